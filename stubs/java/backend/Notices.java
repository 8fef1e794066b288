/*
 * Backend stand-in: the organisation's settings (organisation.php), from data.json.
 */
package backend;

import org.json.JSONArray;

final class Notices {
    private Notices() {
    }

    static void register() {
        Backend.on("/api/organisation.php", (p, exchange) -> new JSONArray().put(State.data.getJSONObject("organisation")));
    }
}
