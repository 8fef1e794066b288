/*
 * Backend stand-in: customer.php, the accounts. Registration creates the account that login and the
 * forgot-password lookup then find; change_pass replaces the password.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Accounts {
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final String[] PROFILE = {"cref_code", "photo", "dob", "facebook", "address", "paytm", "phonepe",
            "googlepay", "bank_details", "uidai"};

    private Accounts() {
    }

    static void register() {
        Backend.on("/api/customer.php", (p, exchange) -> {
            String type = p.getOrDefault("type", "");
            JSONObject user = byMobile(p.getOrDefault("mobile", "").trim());
            switch (type) {
                case "registration":
                    return registration(p, user);
                case "login":
                    if (user == null) {
                        return State.error("Mobile number is not registered.");
                    }
                    if (!PASSWORDS.get(user.getString("id")).equals(p.get("password"))) {
                        return State.error("Wrong password.");
                    }
                    return answer(user, "Login successful.");
                case "find":
                    return user == null ? State.error("Mobile number is not registered.") : answer(user, "Account found.");
                case "user_details":
                    JSONObject account = State.USERS.get(p.getOrDefault("id", ""));
                    if (account == null) {
                        return State.error("Account not found.");
                    }
                    return new JSONArray().put(new JSONObject(account.toString()).put("trash", account.opt("trash") == null
                            ? JSONObject.NULL : account.get("trash")));
                case "change_pass":
                    String id = p.getOrDefault("id", "");
                    if (!State.USERS.containsKey(id) || p.getOrDefault("password", "").isEmpty()) {
                        return State.error("Account not found.");
                    }
                    PASSWORDS.put(id, p.get("password"));
                    return State.ok("Password changed successfully.");
                default:
                    return State.error("Unknown request type.");
            }
        });
    }

    private static Object registration(Map<String, String> p, JSONObject existing) throws Exception {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (mobile.isEmpty() || p.getOrDefault("fullname", "").trim().isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return State.error("Name, mobile and password are required.");
        }
        if (existing != null) {
            return State.error("Mobile number is already registered.");
        }
        String id = State.newId();
        JSONObject user = new JSONObject().put("id", id).put("fullname", p.get("fullname").trim())
                .put("username", p.getOrDefault("username", "")).put("mobile", mobile)
                .put("email", p.getOrDefault("email", "")).put("notify_me", "1");
        for (String field : PROFILE) {
            user.put(field, "");
        }
        State.USERS.put(id, user);
        PASSWORDS.put(id, p.get("password"));
        return answer(user, "Successfully registered.");
    }

    static JSONObject byMobile(String mobile) {
        for (JSONObject user : State.USERS.values()) {
            if (user.optString("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject answer(JSONObject user, String msg) throws Exception {
        return new JSONObject(user.toString()).put("error", "false").put("msg", msg);
    }
}
