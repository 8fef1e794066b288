/*
 * Backend stand-in: the Starline slots (starline_game_name.php, multibid_starlinegame.php), the Gali Desawar markets
 * (game_name_gd.php, game_gd.php) and the Roulette sessions (roulette_game.php, roulette_gaming.php,
 * roulette_declare.php), from the "starline", "gali_desawar" and "roulette" lists of data.json, whose times are
 * minutes from the stand-in's start. A result in the data shows once its time has come on the stand-in's clock
 * (Games.clock()); a roulette session's digit is declared when its bidding closes, one minute before its end.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class Sections {
    private Sections() {
    }

    static void register() {
        Backend.on("/api/starline_game_name.php", (p, exchange) -> starlineSlots(p.getOrDefault("market", "")));
        Backend.on("/api/multibid_starlinegame.php", (p, exchange) -> starlineBid(p));
        Backend.on("/api/game_name_gd.php", (p, exchange) -> galiDesawarMarkets());
        Backend.on("/api/game_gd.php", (p, exchange) ->
                "view".equals(p.get("type")) ? Histories.view("gd", p) : galiDesawarBid(p));
        Backend.on("/api/roulette_game.php", (p, exchange) -> rouletteSessions(p));
        Backend.on("/api/roulette_gaming.php", (p, exchange) ->
                "view".equals(p.get("type")) ? Histories.view("roulette", p) : rouletteBid(p));
        Backend.on("/api/roulette_declare.php", (p, exchange) -> rouletteDeclare(p.getOrDefault("g_id", "")));
    }

    /** The slots of one Starline market (all markets when none is named): time "HH:mm", result once declared. */
    private static JSONArray starlineSlots(String market) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject slot : list("starline")) {
            if (!market.isEmpty() && !market.equals(slot.getString("market"))) {
                continue;
            }
            boolean declared = passed(State.time(slot.getInt("time")));
            answer.put(new JSONObject().put("id", slot.getString("id")).put("market", slot.getString("market"))
                    .put("name1", State.time(slot.getInt("time")).substring(0, 5))
                    .put("open_pana", declared ? slot.optString("open_pana") : "")
                    .put("open_digit", declared ? slot.optString("open_digit") : "")
                    .put("force_close", slot.optString("force_close", "0")).put("game_date", State.today()));
        }
        return answer;
    }

    /** Bids on one Starline slot: bid_array holds "number-points-open|" for each; sub_game names the number list. */
    private static Object starlineBid(Map<String, String> p) throws Exception {
        JSONObject slot = find("starline", p.getOrDefault("g_id", ""));
        String time = slot == null ? "" : State.time(slot.getInt("time")).substring(0, 5) + ":00";
        String game = p.getOrDefault("sub_game", "");
        String closed = slot == null ? "Game not found" : slot.optString("force_close").equals("1") ? "Market holiday"
                : passed(time) ? "Bid Time Closed" : null;
        List<String[]> rows = rows(p.getOrDefault("bid_array", ""), 3, game.equals("Digit") ? "Single Digits" : game);
        Object refused = refusal(p.getOrDefault("u_id", ""), closed, rows);
        if (refused != null) {
            return refused;
        }
        for (String[] row : rows) {
            bid(p.getOrDefault("u_id", ""), "starline", slot.getString("id"), time, game, "open", row[0], row[1])
                    .put("market", slot.getString("market")).put("from_time", time).put("to_time", "");
        }
        return State.ok("Bid placed successfully");
    }

    /** The Gali Desawar markets: their time "HH:mm:ss" and the jodi once declared. */
    private static JSONArray galiDesawarMarkets() throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject market : list("gali_desawar")) {
            String time = State.time(market.getInt("open"));
            answer.put(new JSONObject().put("id", market.getString("id")).put("name", market.getString("name"))
                    .put("open_time", time).put("jodi", passed(time) ? market.optString("jodi") : "")
                    .put("force_close", market.optString("force_close", "0")).put("game_date", State.today()));
        }
        return answer;
    }

    /** Bids on one Gali Desawar market: bid_array holds "number-points|"; sub_game is Left Digit, Right Digit or Jodi. */
    private static Object galiDesawarBid(Map<String, String> p) throws Exception {
        JSONObject market = find("gali_desawar", p.getOrDefault("g_id", ""));
        String game = p.getOrDefault("sub_game", "");
        String time = market == null ? "" : State.time(market.getInt("open"));
        String closed = market == null ? "Game not found" : market.optString("force_close").equals("1")
                ? "Market holiday" : passed(time) ? "Bid Time Closed" : null;
        List<String[]> rows = rows(p.getOrDefault("bid_array", ""), 2, game);
        Object refused = refusal(p.getOrDefault("u_id", ""), closed, rows);
        if (refused != null) {
            return refused;
        }
        for (String[] row : rows) {
            bid(p.getOrDefault("u_id", ""), "gd", market.getString("id"), market.getString("name"), game, "", row[0], row[1])
                    .put("from_time", "00:00:00").put("to_time", time);
        }
        return State.ok("Bid placed successfully");
    }

    /**
     * Today's roulette sessions: with ?time= those not yet ended at that time (the running one first), with
     * ?declared= those declared on that day, else all. A session's digit shows once declared.
     */
    private static JSONArray rouletteSessions(Map<String, String> p) throws Exception {
        JSONArray answer = new JSONArray();
        for (JSONObject session : list("roulette")) {
            String to = State.time(session.getInt("to"));
            String declare = declared(session) ? session.optString("declare") : "";
            if ((p.containsKey("time") && p.get("time").compareTo(to) >= 0)
                    || (p.containsKey("declared") && (!p.get("declared").equals(State.today()) || declare.isEmpty()))) {
                continue;
            }
            answer.put(new JSONObject().put("id", session.getString("id"))
                    .put("from_time", State.time(session.getInt("from"))).put("to_time", to)
                    .put("declare", declare).put("close", session.optString("close", "0")));
        }
        return answer;
    }

    /** The declared digit of one of today's sessions ("" until it is declared). */
    private static JSONArray rouletteDeclare(String id) throws Exception {
        JSONObject session = find("roulette", id);
        JSONArray answer = new JSONArray();
        if (session != null) {
            answer.put(new JSONObject().put("id", id).put("declare", declared(session) ? session.optString("declare") : ""));
        }
        return answer;
    }

    /** One digit bid on the running session, taken until a minute before its end. */
    private static Object rouletteBid(Map<String, String> p) throws Exception {
        JSONObject session = find("roulette", p.getOrDefault("g_id", ""));
        String closed = session == null ? "Game not found" : session.optString("close").equals("1") ? "Game holiday"
                : !passed(State.time(session.getInt("from"))) ? "Start soon"
                : declared(session) ? "Bid Time Closed" : null;
        List<String[]> rows = rows(p.getOrDefault("digits", "") + "-" + p.getOrDefault("points", ""), 2, "Single Digits");
        Object refused = refusal(p.getOrDefault("u_id", ""), closed, rows);
        if (refused != null) {
            return refused;
        }
        bid(p.getOrDefault("u_id", ""), "roulette", session.getString("id"), p.getOrDefault("game_name", ""), "Roulette",
                "", rows.get(0)[0], rows.get(0)[1]).put("from_time", State.time(session.getInt("from")))
                .put("to_time", State.time(session.getInt("to")));
        return State.ok("Bid placed successfully").put("bid_error", "");
    }

    /** Bidding on a session closes, and its digit is declared, one minute before its end. */
    private static boolean declared(JSONObject session) throws Exception {
        return passed(State.time(session.getInt("to") - 1));
    }

    /** True once the stand-in's clock has reached today's "HH:mm:ss". */
    private static boolean passed(String time) {
        return new SimpleDateFormat("HH:mm:ss").format(Games.clock()).compareTo(time) >= 0;
    }

    private static List<JSONObject> list(String key) throws Exception {
        JSONArray array = State.data.getJSONArray(key);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(String key, String id) throws Exception {
        for (JSONObject item : list(key)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The "number-points[-session]|" parts of a bid_array, each split at its dashes (number, points[, session]);
     * null when a part is not a number of the game's list with whole points of at least the minimum.
     */
    private static List<String[]> rows(String bidArray, int fields, String game) throws Exception {
        List<String[]> rows = new ArrayList<>();
        List<String> numbers = Games.numbers(game);
        for (String part : bidArray.split("\\|")) {
            String[] row = part.split("-", -1);
            if (part.isEmpty()) {
                continue;
            }
            if (row.length != fields || !numbers.contains(row[0]) || !row[1].matches("\\d{1,9}")
                    || Integer.parseInt(row[1]) < minimum()) {
                return null;
            }
            rows.add(row);
        }
        return rows;
    }

    /** Why a bid is refused (the account, the closed game, the numbers, the wallet), or null after taking the points. */
    private static Object refusal(String user, String closed, List<String[]> rows) throws Exception {
        if (!State.USERS.containsKey(user)) {
            return State.error("Account not found");
        }
        if (closed != null) {
            return State.error(closed);
        }
        if (rows == null) {
            return State.error("Invalid digits or points (at least " + (int) minimum() + " points)");
        }
        if (rows.isEmpty()) {
            return State.error("No Bid Added");
        }
        double total = 0;
        for (String[] row : rows) {
            total += Integer.parseInt(row[1]);
        }
        return State.move(user, -total * price()) ? null : State.error("Low points in wallet!");
    }

    private static JSONObject bid(String user, String section, String gameId, String gameName, String game,
                                  String session, String number, String points) throws Exception {
        Date now = Games.clock();
        JSONObject row = new JSONObject().put("id", State.newId()).put("user_id", user).put("section", section)
                .put("game_id", gameId).put("game_name", gameName).put("type_id", "").put("type_name", game)
                .put("session", session).put("digit", number).put("points", points)
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss").format(now)).put("status", "pending");
        synchronized (State.BIDS) {
            State.BIDS.add(row);
        }
        State.walletRow(user, -Double.parseDouble(points) * price(), "bid", "success",
                gameName + " " + game + " " + number);
        return row;
    }

    private static double minimum() throws Exception {
        return Double.parseDouble(State.data.getJSONObject("organisation").optString("min_bid_point", "10"));
    }

    private static double price() throws Exception {
        return Double.parseDouble(State.data.getJSONObject("organisation").optString("point_per_price", "1"));
    }
}
