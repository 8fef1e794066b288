/*
 * Volley runs parseNetworkResponse on its worker thread and decodes the body as UTF-8 whatever
 * charset the response names. deliverResponse then hands the array to the listener on the main
 * thread. A body that is not a JSON array becomes a ParseError, which goes to the error listener
 * instead. Cache headers are taken from the response through HttpHeaderParser.
 */
package com.belvilix.appscode10;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/** A POST request whose answer is a JSON array; callers may override getParams() for the form it sends. */
public class JPArrayVolley extends Request<JSONArray> {
    private final Response.Listener<JSONArray> listener;

    public JPArrayVolley(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(new JSONArray(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse(response);
    }
}
