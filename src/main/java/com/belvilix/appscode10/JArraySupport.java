/*
 * Parsing happens only when JSONParseVolley is called. The constructor just stores the response
 * text.
 */
package com.belvilix.appscode10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads a server answer, an object or an array of objects, as one JSONObject (an empty one when it can't). */
public class JArraySupport {
    private final String response;

    public JArraySupport(String response) {
        this.response = response;
    }

    /**
     * Surrounding whitespace is trimmed first. For an array, only element 0 is returned, so
     * [{"a":1},{"a":2}] gives {"a":1}. Null, empty or malformed text, an empty array, or a first
     * element that is not an object all give an empty object.
     */
    public JSONObject JSONParseVolley() {
        try {
            String body = response == null ? "" : response.trim();
            if (body.startsWith("[")) {
                JSONArray array = new JSONArray(body);
                return array.length() > 0 ? array.getJSONObject(0) : new JSONObject();
            }
            return new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
