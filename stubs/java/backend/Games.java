/*
 * Backend stand-in: the main markets (game_name.php, from data.json with times counted from the start), the
 * wallet balance (check_avail_amount.php), the server clock (date_time.php), the number lists the bid screens
 * check against (number_master.php) and the main-market bids (multibid_game.php, game.php).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class Games {
    /** Moves the stand-in's clock (date_time.php and the bid windows) by this many milliseconds. */
    public static volatile long clockShift;
    private static final Map<String, String> TYPE_IDS = Map.of("Single Digits", "3", "Jodi Digits", "4",
            "Single Pana", "8", "Double Pana", "9", "Triple Pana", "10", "Half Sangam", "17", "Full Sangam", "18");

    private Games() {
    }

    static void register() {
        Backend.on("/api/game_name.php", (p, exchange) -> markets());
        Backend.on("/api/check_avail_amount.php", (p, exchange) ->
                new JSONObject().put("avail_amount", String.valueOf(State.balance(p.getOrDefault("user_id", "")))));
        Backend.on("/api/date_time.php", (p, exchange) -> {
            Date now = clock();
            return new JSONObject().put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                    .put("time", new SimpleDateFormat("HH:mm:ss").format(now));
        });
        Backend.on("/api/number_master.php", (p, exchange) -> {
            List<String> numbers = numbers(p.containsKey("sub_game") ? p.get("sub_game") : p.getOrDefault("type", ""));
            if (numbers.isEmpty()) {
                return State.error("Unknown game");
            }
            JSONArray answer = new JSONArray();
            for (String number : numbers) {
                answer.put(new JSONObject().put("number", number));
            }
            return answer;
        });
        Backend.on("/api/multibid_game.php", (p, exchange) -> multibid(p));
        Backend.on("/api/game.php", (p, exchange) ->
                "view".equals(p.get("type")) ? Histories.view("main", p) : sangam(p));
    }

    /** The main markets as game_name.php answers: times of today, results as declared. */
    static JSONArray markets() throws Exception {
        JSONArray markets = State.data.getJSONArray("markets");
        JSONArray answer = new JSONArray();
        for (int i = 0; i < markets.length(); i++) {
            JSONObject market = markets.getJSONObject(i);
            answer.put(new JSONObject().put("id", market.getString("id")).put("name1", market.getString("name"))
                    .put("from_time", State.time(market.getInt("open"))).put("to_time", State.time(market.getInt("close")))
                    .put("open_pana", market.optString("open_pana")).put("open_digit", market.optString("open_digit"))
                    .put("close_digit", market.optString("close_digit")).put("close_pana", market.optString("close_pana"))
                    .put("force_close", market.optString("force_close", "0")).put("game_date", State.today()));
        }
        return answer;
    }

    static Date clock() {
        return new Date(System.currentTimeMillis() + clockShift);
    }

    /**
     * The numbers a game takes. Panas are three digits written in rising order with 0 counted as the highest
     * (as the app's own tables write them): all different for Single Pana, two alike for Double Pana, all alike
     * for Triple Pana; "sangam" takes any pana. A red bracket is a jodi whose digits are alike or five apart.
     */
    static List<String> numbers(String game) {
        List<String> numbers = new ArrayList<>();
        switch (game) {
            case "Single Digits":
            case "Left Digit":
            case "Right Digit":
                for (int digit = 0; digit < 10; digit++) {
                    numbers.add(String.valueOf(digit));
                }
                break;
            case "Jodi Digits":
            case "Jodi":
            case "Red Bracket":
                for (int jodi = 0; jodi < 100; jodi++) {
                    if (!game.equals("Red Bracket") || (jodi % 10 - jodi / 10 + 10) % 5 == 0) {
                        numbers.add(String.format("%02d", jodi));
                    }
                }
                break;
            case "Single Pana":
            case "Double Pana":
            case "Triple Pana":
            case "sangam":
                String order = "1234567890";
                for (int a = 0; a < 10; a++) {
                    for (int b = a; b < 10; b++) {
                        for (int c = b; c < 10; c++) {
                            int alike = (a == b ? 1 : 0) + (b == c ? 1 : 0);
                            if (game.equals("sangam") || game.equals(new String[]{"Single Pana", "Double Pana", "Triple Pana"}[alike])) {
                                numbers.add("" + order.charAt(a) + order.charAt(b) + order.charAt(c));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return numbers;
    }

    /** The bid window of a market: refused on a holiday, or once the session's time has passed on the clock. */
    private static String closed(JSONObject market, String session) throws Exception {
        if (market == null) {
            return "Game not found";
        }
        if (market.optString("force_close", "0").equals("1")) {
            return "Market holiday";
        }
        Date now = clock();
        String cutoff = new SimpleDateFormat("yyyy-MM-dd").format(now) + " "
                + State.time(market.getInt(session.equals("close") ? "close" : "open"));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now).compareTo(cutoff) < 0 ? null : "Bid Time Closed";
    }

    private static JSONObject market(String id) throws Exception {
        JSONArray markets = State.data.getJSONArray("markets");
        for (int i = 0; i < markets.length(); i++) {
            if (markets.getJSONObject(i).getString("id").equals(id)) {
                return markets.getJSONObject(i);
            }
        }
        return null;
    }

    private static double minimum() throws Exception {
        return Double.parseDouble(State.data.getJSONObject("organisation").optString("min_bid_point", "10"));
    }

    private static double price() throws Exception {
        return Double.parseDouble(State.data.getJSONObject("organisation").optString("point_per_price", "1"));
    }

    /** Bids on several numbers of one game: bid_array holds "number-points-session|" for each. */
    private static Object multibid(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("u_id", "");
        String game = p.getOrDefault("sub_game", "");
        JSONObject market = market(p.getOrDefault("g_id", ""));
        if (!State.USERS.containsKey(user)) {
            return State.error("Account not found");
        }
        List<String[]> rows = new ArrayList<>();
        double total = 0;
        for (String part : p.getOrDefault("bid_array", "").split("\\|")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] row = part.split("-", -1);
            if (row.length != 3) {
                return State.error("Invalid bid " + part);
            }
            String refusal = refusal(market, game, row[2], row[1], row[0]);
            if (refusal != null) {
                return State.error(refusal);
            }
            rows.add(row);
            total += Double.parseDouble(row[1]);
        }
        if (rows.isEmpty()) {
            return State.error("No Bid Added");
        }
        if (!State.move(user, -total * price())) {
            return State.error("Low points in wallet!");
        }
        for (String[] row : rows) {
            bid(p, market, game, row[2], row[0], Double.parseDouble(row[1]));
        }
        return State.ok("Bid placed successfully").put("bid_error", "");
    }

    /** A Half Sangam (digit and pana, in the order of the session) or Full Sangam (open and close pana) bid. */
    private static Object sangam(Map<String, String> p) throws Exception {
        String user = p.getOrDefault("u_id", "");
        String game = p.getOrDefault("sub_game", "");
        String session = p.getOrDefault("session", "");
        String digits = p.getOrDefault("digits", "");
        String digits2 = p.getOrDefault("digits2", "");
        String points = p.getOrDefault("points", "");
        JSONObject market = market(p.getOrDefault("g_id", ""));
        if (!State.USERS.containsKey(user)) {
            return State.error("Account not found");
        }
        if (!game.equals("Half Sangam") && !game.equals("Full Sangam")) {
            return State.error("Unknown game");
        }
        boolean openDigit = game.equals("Half Sangam") && session.equals("open");
        boolean closeDigit = game.equals("Half Sangam") && session.equals("close");
        String refusal = refusal(market, openDigit ? "Single Digits" : "sangam", "open", points, digits);
        if (refusal == null) {
            refusal = refusal(market, closeDigit ? "Single Digits" : "sangam", "open", points, digits2);
        }
        if (refusal != null) {
            return State.error(refusal);
        }
        if (!State.move(user, -Double.parseDouble(points) * price())) {
            return State.error("Low points in wallet!");
        }
        bid(p, market, game, session, digits + "-" + digits2, Double.parseDouble(points));
        return State.ok("Bid placed successfully");
    }

    /** Why one number can't be bid, or null: the window, the number list, the minimum points. */
    private static String refusal(JSONObject market, String game, String session, String points, String number)
            throws Exception {
        String closed = closed(market, session);
        if (closed != null) {
            return closed;
        }
        if (!numbers(game).contains(number)) {
            return "Invalid number " + number;
        }
        double value;
        try {
            value = Double.parseDouble(points);
        } catch (NumberFormatException e) {
            return "Invalid points " + points;
        }
        return value < minimum() ? "Points should be greater than " + State.data.getJSONObject("organisation")
                .optString("min_bid_point", "10") : null;
    }

    private static void bid(Map<String, String> p, JSONObject market, String game, String session, String number,
            double points) throws Exception {
        Date now = clock();
        String user = p.get("u_id");
        JSONObject row = new JSONObject().put("id", State.newId()).put("user_id", user).put("section", "main")
                .put("from_time", p.getOrDefault("from_time", "")).put("to_time", p.getOrDefault("to_time", ""))
                .put("game_id", market.getString("id")).put("game_name", market.getString("name"))
                .put("type_id", TYPE_IDS.getOrDefault(game, "")).put("type_name", game).put("session", session)
                .put("digit", number).put("points", points)
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(now))
                .put("time", new SimpleDateFormat("HH:mm:ss").format(now)).put("status", "pending");
        synchronized (State.BIDS) {
            State.BIDS.add(row);
        }
        State.walletRow(user, -points * price(), "bid", "success", market.getString("name") + " " + game + " " + number);
    }
}
