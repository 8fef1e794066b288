/*
 * Backend stand-in: the main markets (game_name.php, from data.json with times counted from the start) and
 * the wallet balance (check_avail_amount.php).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class Games {
    private Games() {
    }

    static void register() {
        Backend.on("/api/game_name.php", (p, exchange) -> markets());
        Backend.on("/api/check_avail_amount.php", (p, exchange) ->
                new JSONObject().put("avail_amount", String.valueOf(State.balance(p.getOrDefault("user_id", "")))));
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
}
