/*
 * Backend stand-in: the wallet's endpoints (see Backend). add_wallet.php opens a pending deposit row,
 * wallet_status.php closes it with the UPI app's answer (only a success credits the wallet, once),
 * withdraw_request.php takes the points of a pending withdrawal row, wallet_history.php lists a user's rows,
 * and each withdrawal receipt image is served under /back_end/upload/wallet/.
 */
package backend;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Wallets {
    private static final int PAGE_SIZE = 20;

    private Wallets() {
    }

    static void register() {
        Backend.on("/api/add_wallet.php", (p, exchange) -> addWallet(p));
        Backend.on("/api/wallet_status.php", (p, exchange) -> walletStatus(p));
        Backend.on("/api/withdraw_request.php", (p, exchange) -> withdrawRequest(p));
        Backend.on("/api/wallet_history.php", (p, exchange) -> walletHistory(p));
    }

    private static Object addWallet(Map<String, String> p) throws Exception {
        String userId = p.getOrDefault("f_uid", "");
        double amount = amount(p);
        double minDeposit = org().optDouble("min_deposit", 0);
        if (!State.USERS.containsKey(userId)) {
            return State.error("Account not found.");
        }
        if (amount < minDeposit) {
            return State.error("Add Fund point should be greater than " + minDeposit);
        }
        JSONObject row = State.walletRow(userId, amount, "deposit", "pending", p.getOrDefault("description", ""));
        row.put("trans_id", "TXN" + row.getString("id")).put("method", p.getOrDefault("t_method", ""));
        return State.ok("Deposit started.").put("trans_id", row.getString("trans_id")).put("amount", String.valueOf(amount));
    }

    /** The UPI app's answer for a deposit: success credits the wallet; a row already closed stays as it is. */
    private static Object walletStatus(Map<String, String> p) throws Exception {
        String status = p.getOrDefault("status", "");
        JSONObject row = null;
        synchronized (State.WALLET_ROWS) {
            for (JSONObject each : State.WALLET_ROWS) {
                if (each.optString("trans_id").equals(p.getOrDefault("trans_id", "")) && each.getString("kind").equals("deposit")) {
                    row = each;
                }
            }
        }
        if (row == null) {
            return State.error("Transaction not found.");
        }
        if (!List.of("success", "failed", "cancel", "pending").contains(status)) {
            return State.error("Unknown status.");
        }
        synchronized (row) {
            if (!row.getString("status").equals("pending")) {
                return State.error("Transaction already " + row.getString("status") + ".");
            }
            row.put("status", status).put("response", p.getOrDefault("t_response", ""));
            if (status.equals("success")) {
                State.move(row.getString("user_id"), row.getDouble("amount"));
            }
        }
        return State.ok("Transaction " + status + ".");
    }

    /** A withdrawal takes its points at once and waits, pending, for the admin to pay it. */
    private static Object withdrawRequest(Map<String, String> p) throws Exception {
        String userId = p.getOrDefault("f_uid", "");
        double amount = amount(p);
        JSONObject org = org();
        double minWithdrawal = org.optDouble("min_withdrawal", 0);
        String now = new SimpleDateFormat("HH:mm:ss").format(new Date());
        if (!State.USERS.containsKey(userId)) {
            return State.error("Account not found.");
        }
        if (now.compareTo(org.optString("wotime")) < 0 || now.compareTo(org.optString("wctime")) > 0) {
            return State.error("You can withdraw between " + org.optString("wotime") + " to " + org.optString("wctime"));
        }
        if (amount < minWithdrawal) {
            return State.error("Withdrawal fund should be greater than " + minWithdrawal);
        }
        if (!State.move(userId, -amount)) {
            return State.error("Low Fund in wallet!");
        }
        JSONObject row = State.walletRow(userId, amount, "withdraw", "pending",
                p.getOrDefault("description", "") + " (" + p.getOrDefault("req_mthd", "") + ")");
        row.put("trans_id", "TXN" + row.getString("id"));
        return State.ok("Withdraw request sent.");
    }

    /**
     * The user's rows, newest first, 20 a page: lottery=yes are bids and wins, no are deposits and withdrawals;
     * t_type cr is money in, dr money out. A page past the last answers with an error.
     */
    private static Object walletHistory(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        synchronized (State.WALLET_ROWS) {
            for (int i = State.WALLET_ROWS.size() - 1; i >= 0; i--) {
                JSONObject row = State.WALLET_ROWS.get(i);
                String kind = row.getString("kind");
                String lottery = kind.equals("bid") || kind.equals("win") ? "yes" : "no";
                String tType = kind.equals("deposit") || kind.equals("win") ? "cr" : "dr";
                if (row.getString("user_id").equals(p.getOrDefault("f_uid", ""))
                        && p.getOrDefault("lottery", lottery).equals(lottery) && p.getOrDefault("t_type", tType).equals(tType)) {
                    rows.add(historyRow(row, lottery, tType));
                }
            }
        }
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int from = (page - 1) * PAGE_SIZE;
        if (page > 1 && from >= rows.size()) {
            return State.error("No more transactions.");
        }
        return State.array(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())));
    }

    private static JSONObject historyRow(JSONObject row, String lottery, String tType) throws Exception {
        String kind = row.getString("kind");
        String title = kind.equals("deposit") ? "Added to" : kind.equals("withdraw") ? "Money Withdraw From"
                : kind.equals("bid") ? "Bid Placed" : "Winning Added to";
        return new JSONObject().put("id", row.getString("id")).put("trans_id", row.optString("trans_id", "TXN" + row.getString("id")))
                .put("type", lottery.equals("yes") ? "GAME" : "WALLET").put("title", title).put("subject", "Wallet")
                .put("description", row.getString("note")).put("t_type", tType).put("amount", String.valueOf(row.getDouble("amount")))
                .put("date", row.getString("date") + " " + row.getString("time")).put("status", row.getString("status"))
                .put("req_receipt", row.getString("image"));
    }

    /**
     * What the admin does outside the app: pays a pending withdrawal and attaches the payment's receipt, an image
     * served under /back_end/upload/wallet/. Tests use it as setup.
     */
    public static void payWithdrawal(JSONObject row) throws Exception {
        BufferedImage receipt = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < receipt.getWidth(); x++) {
            for (int y = 0; y < receipt.getHeight(); y++) {
                receipt.setRGB(x, y, y < 30 ? 0x2E7D32 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(receipt, "png", png);
        String name = "receipt_" + row.getString("id") + ".png";
        byte[] image = png.toByteArray();
        Backend.on("/back_end/upload/wallet/" + name, (p, exchange) -> image);
        synchronized (row) {
            row.put("status", "success").put("image", name);
        }
    }

    private static double amount(Map<String, String> p) {
        try {
            return Double.parseDouble(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject org() throws Exception {
        return State.data.getJSONObject("organisation");
    }
}
