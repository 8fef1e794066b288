/*
 * Backend stand-in: the profile's endpoints. notify_me.php stores the account's notification choice; kyc.php
 * stores the payment details and address that the account's later answers (login, user_details) carry.
 */
package backend;

import org.json.JSONObject;

import java.util.Map;

final class Profiles {
    private Profiles() {
    }

    static void register() {
        Backend.on("/api/notify_me.php", (p, exchange) -> {
            JSONObject user = State.USERS.get(p.getOrDefault("id", ""));
            String choice = p.getOrDefault("notify_me", "");
            if (user == null) {
                return State.error("Account not found.");
            }
            if (!choice.equals("0") && !choice.equals("1")) {
                return State.error("Unknown notification choice.");
            }
            user.put("notify_me", choice);
            return State.ok(choice.equals("1") ? "Notifications turned on." : "Notifications turned off.");
        });
        Backend.on("/api/kyc.php", (p, exchange) -> {
            JSONObject user = State.USERS.get(p.getOrDefault("id", ""));
            if (user == null) {
                return State.error("Account not found.");
            }
            if (!p.getOrDefault("type", "").equals("edit")) {
                return State.error("Unknown request type.");
            }
            return edit(user, p);
        });
    }

    // Kyc sends every field on each edit. The bank's three parts go together; and something must be entered.
    private static JSONObject edit(JSONObject user, Map<String, String> p) throws Exception {
        String bank = p.getOrDefault("bank_details", "");
        String[] parts = {between(bank, "Account Holder :", "Account Number :"),
                between(bank, "Account Number :", "Ifsc Code :"), between(bank, "Ifsc Code :", null)};
        int filled = 0;
        for (String part : parts) {
            filled += part.isEmpty() ? 0 : 1;
        }
        if (filled > 0 && filled < parts.length) {
            return State.error("Please enter the account holder, account number and IFSC code.");
        }
        String[] fields = {"paytm", "phonepe", "googlepay", "address"};
        boolean any = filled > 0;
        for (String field : fields) {
            any |= !p.getOrDefault(field, "").trim().isEmpty();
        }
        if (!any) {
            return State.error("Please enter your payment details.");
        }
        for (String field : fields) {
            user.put(field, p.getOrDefault(field, "").trim());
        }
        user.put("bank_details", bank);
        return State.ok("Details updated.");
    }

    private static String between(String text, String label, String next) {
        int start = text.indexOf(label);
        if (start < 0) {
            return "";
        }
        int end = next == null ? -1 : text.indexOf(next, start);
        return text.substring(start + label.length(), end < 0 ? text.length() : end).trim();
    }
}
