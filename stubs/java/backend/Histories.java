/*
 * Backend stand-in: the bid histories (the type=view answers of game.php, starline_game.php, game_gd.php and
 * roulette_gaming.php, read from State.BIDS) and the result chart pages (standard_chart.php, starline_chart.php,
 * gd_chart.php) as plain HTML tables of the results declared in data.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Histories {
    private Histories() {
    }

    static void register() {
        Backend.on("/api/starline_game.php", (p, exchange) ->
                "view".equals(p.get("type")) ? view("starline", p) : State.error("Unknown request"));
        Backend.on("/back_end/standard_chart.php", (p, exchange) -> chart("markets", p.getOrDefault("g_id", "")));
        Backend.on("/back_end/starline_chart.php", (p, exchange) -> chart("starline", ""));
        Backend.on("/back_end/gd_chart.php", (p, exchange) -> chart("gali_desawar", ""));
    }

    /**
     * The bids of user u_id in one section (main, starline, gd, roulette), newest first, narrowed to the day
     * `date`, the game `g_id` and the starline `market` when those are given, in the fields the bid history
     * screens read.
     */
    public static Object view(String section, Map<String, String> params) throws JSONException {
        String userId = params.getOrDefault("u_id", "");
        if (!State.USERS.containsKey(userId)) {
            return State.error("Unknown user");
        }
        String date = params.getOrDefault("date", "");
        String gameId = params.getOrDefault("g_id", "");
        String market = params.getOrDefault("market", "");
        String price = State.data.getJSONObject("organisation").optString("point_per_price", "1");
        List<JSONObject> bids;
        synchronized (State.BIDS) {
            bids = new ArrayList<>(State.BIDS);
        }
        JSONArray answer = new JSONArray();
        for (int i = bids.size() - 1; i >= 0; i--) {
            JSONObject bid = bids.get(i);
            if (!userId.equals(bid.optString("user_id")) || !section.equals(bid.optString("section"))
                    || (!date.isEmpty() && !date.equals(bid.optString("date")))
                    || (!gameId.isEmpty() && !gameId.equals(bid.optString("game_id")))
                    || (!market.isEmpty() && bid.has("market") && !market.equals(bid.optString("market")))) {
                continue;
            }
            String name = bid.optString("game_name");
            if (section.equals("starline") && name.matches("\\d\\d:\\d\\d")) {
                name = name + ":00";
            }
            String declared = bid.optString("status", "pending").equals("pending") ? "0" : "1";
            double points = Double.parseDouble(bid.optString("points", "0"));
            answer.put(new JSONObject().put("id", bid.optString("id", String.valueOf(i + 1)))
                    .put("from_time", bid.optString("from_time")).put("to_time", bid.optString("to_time"))
                    .put("game_name", name).put("sub_game", bid.optString("type_name")).put("session", bid.optString("session"))
                    .put("digits_view", bid.optString("digit")).put("digits", bid.optString("digit"))
                    .put("points", new BigDecimal(bid.optString("points", "0")).stripTrailingZeros().toPlainString()).put("point_per_price", price)
                    .put("total_amt", String.valueOf(points * Double.parseDouble(price))).put("Winamt", bid.optString("win", "0"))
                    .put("declare", declared).put("declare1", declared)
                    .put("date_time", bid.optString("date") + " " + bid.optString("time")));
        }
        return answer;
    }

    /** A page with a table of the declared results of one data.json list (only the game gameId when given). */
    static String chart(String key, String gameId) throws JSONException {
        JSONArray games = State.data.optJSONArray(key);
        StringBuilder page = new StringBuilder("<html><body><table border=\"1\"><tr><th>Date</th><th>Game</th><th>Result</th></tr>");
        String now = new SimpleDateFormat("HH:mm:ss").format(Games.clock());
        for (int i = 0; games != null && i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            // Starline and Gali Desawar results show once their time has come (main results as declared).
            String at = key.equals("markets") ? "" : State.time(game.optInt("time", game.optInt("open")));
            String result = result(game);
            if ((gameId.isEmpty() || gameId.equals(game.optString("id"))) && !result.isEmpty() && at.compareTo(now) <= 0) {
                page.append("<tr><td>").append(State.today()).append("</td><td>")
                        .append(game.optString("name", at.isEmpty() ? "" : at.substring(0, 5)))
                        .append("</td><td>").append(result).append("</td></tr>");
            }
        }
        return page.append("</table></body></html>").toString();
    }

    /** "123-64-789", "578-0" or "45", with stars for a part not declared; "" when nothing is declared. */
    private static String result(JSONObject game) {
        if (game.has("jodi")) {
            return game.optString("jodi");
        }
        String open = game.optString("open_pana") + game.optString("open_digit");
        String close = game.optString("close_digit") + game.optString("close_pana");
        if (open.isEmpty() && close.isEmpty()) {
            return "";
        }
        String text = star(game.optString("open_pana"), "***") + "-" + star(game.optString("open_digit"), "*");
        if (game.has("close_digit") || game.has("close_pana")) {
            text = text + star(game.optString("close_digit"), "*") + "-" + star(game.optString("close_pana"), "***");
        }
        return text;
    }

    private static String star(String value, String stars) {
        return value.isEmpty() ? stars : value;
    }
}
