/*
 * Static access to the private savedData preferences. setMyappContext must run first, because
 * every other call reads appContext and would throw a NullPointerException without it.
 * writeSessionPreference stores a string asynchronously through apply. sessionHeader reads the
 * token key back into a one-entry header map, with an empty value when no token is stored.
 */
package com.belvilix.appscode1;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Keeps the session token that Register and Login write, and sends it as the header of every signed-in call. */
public class SavedData {
    public static final String PREF_TOKENVALUE = "tokenValue";
    private static final String PREF_FILE = "savedData";
    private static Context appContext;

    public static void setMyappContext(Context context) {
        appContext = context;
    }

    private static SharedPreferences preferences() {
        return appContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static void writeSessionPreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static Map<String, String> sessionHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AUTHNEW", preferences().getString(PREF_TOKENVALUE, ""));
        return headers;
    }
}
