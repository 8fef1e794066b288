/*
 * Backend stand-in: the organisation's settings (organisation.php) and the admin's notifications
 * (notifications.php, newest first), from data.json.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Notices {
    private Notices() {
    }

    static void register() {
        Backend.on("/api/organisation.php", (p, exchange) -> new JSONArray().put(State.data.getJSONObject("organisation")));
        Backend.on("/api/notifications.php", (p, exchange) -> {
            // Each notice's "minutes" is when it was sent, counted from the stand-in's start.
            JSONArray seed = State.data.getJSONArray("notifications");
            List<JSONObject> notices = new ArrayList<>();
            for (int i = 0; i < seed.length(); i++) {
                notices.add(seed.getJSONObject(i));
            }
            notices.sort((a, b) -> Long.compare(b.optLong("minutes"), a.optLong("minutes")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject notice : notices) {
                Date at = new Date(State.startMillis + notice.getLong("minutes") * 60_000L);
                rows.add(new JSONObject().put("id", notice.getString("id")).put("title", notice.getString("title"))
                        .put("content", notice.getString("content")).put("image", notice.optString("image"))
                        .put("not_date", new SimpleDateFormat("yyyy-MM-dd").format(at))
                        .put("not_time", new SimpleDateFormat("HH:mm:ss").format(at)));
            }
            return State.array(rows);
        });
    }
}
