/*
 * Backend stand-in: the server's state, kept in memory and seeded from stubs/data.json. Accounts, wallets,
 * bids and wallet rows live here so that every area of the stand-in reads what the others wrote.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class State {
    /** The seed data: organisation, markets, results, rates, notices. */
    public static JSONObject data;
    /** Accounts by id; each holds the fields customer.php answers with. */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** Wallet balance by user id. */
    public static final Map<String, Double> BALANCES = new ConcurrentHashMap<>();
    /**
     * Every bid placed, newest last. Each row holds: user_id, section (main, starline, gd, roulette), game_id,
     * game_name, type_id, type_name, session (open, close or ""), digit (the number bid), points, date
     * (yyyy-MM-dd), time (HH:mm:ss), status (pending until a result settles it: won or lost).
     */
    public static final List<JSONObject> BIDS = new ArrayList<>();
    /**
     * Every wallet row, newest last: id, user_id, amount, kind (deposit, withdraw, bid, win), status (pending,
     * success, failed, cancel), note, image (a receipt's file name or ""), date (yyyy-MM-dd), time (HH:mm:ss).
     */
    public static final List<JSONObject> WALLET_ROWS = new ArrayList<>();
    /** When the stand-in started: times in data.json given as minutes are counted from here. */
    public static long startMillis;
    private static int nextId = 100;

    private State() {
    }

    static void load() throws Exception {
        startMillis = System.currentTimeMillis();
        data = new JSONObject(new String(Files.readAllBytes(Path.of("stubs", "data.json")), StandardCharsets.UTF_8));
    }

    public static synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public static JSONObject error(String msg) {
        return answer("true", msg);
    }

    public static JSONObject ok(String msg) {
        return answer("false", msg);
    }

    private static JSONObject answer(String error, String msg) {
        try {
            return new JSONObject().put("error", error).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The time of day, "HH:mm:ss", that lies the given minutes from the stand-in's start, kept within today. */
    public static String time(int minutes) {
        long day = startOfDay();
        long at = Math.max(day, Math.min(day + 86_399_000L, startMillis + minutes * 60_000L));
        return new SimpleDateFormat("HH:mm:ss").format(new Date(at));
    }

    public static long startOfDay() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.parse(format.format(new Date(startMillis))).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static double balance(String userId) {
        return BALANCES.getOrDefault(userId, 0.0);
    }

    /** Adds (or, with a negative amount, takes) points; false when the wallet would go below zero. */
    public static synchronized boolean move(String userId, double amount) {
        double after = balance(userId) + amount;
        if (after < 0) {
            return false;
        }
        BALANCES.put(userId, after);
        return true;
    }

    /** Adds a wallet row (see WALLET_ROWS) and returns it. */
    public static JSONObject walletRow(String userId, double amount, String kind, String status, String note) {
        try {
            Date at = new Date();
            JSONObject row = new JSONObject().put("id", newId()).put("user_id", userId).put("amount", amount)
                    .put("kind", kind).put("status", status).put("note", note).put("image", "")
                    .put("date", new SimpleDateFormat("yyyy-MM-dd").format(at))
                    .put("time", new SimpleDateFormat("HH:mm:ss").format(at));
            synchronized (WALLET_ROWS) {
                WALLET_ROWS.add(row);
            }
            return row;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }
}
