/*
 * Checks the wallet screens end to end under Robolectric against the in-process backend: balance
 * display, UPI deposits, withdraw requests, and the paged transaction, withdraw and bid histories.
 * Each test registers a new account, seeds points or wallet rows through backend.State and
 * Wallets, then walks from the Dashboard to the Wallet and beyond. A UPI app is represented by an
 * activity registered for the upi scheme in the shadow package manager, and answer() plays that
 * app by returning a result to the payment screen. The session and org details are read from the
 * app's shared preferences through AccountsTest.prefs.
 */
package com.belvilix;

import static com.belvilix.AccountsTest.prefs;
import static com.belvilix.Flow.click;
import static com.belvilix.Flow.next;
import static com.belvilix.Flow.type;
import static com.belvilix.Flow.waitFor;
import static com.belvilix.Flow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import com.belvilix.appscode1.TouchImageView;
import com.belvilix.appscode4.Dashboard;
import com.belvilix.appscode5.AMoney;
import com.belvilix.appscode5.PSuccess;
import com.belvilix.appscode5.WHistory;
import com.belvilix.appscode5.WMoney;
import com.belvilix.appscode5.Wallet;
import com.belvilix.appscode8.PaymentActivity2;
import com.belvilix.appscode9.PaymentActivity1;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import backend.State;
import backend.Wallets;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The package that AMoney's Google Pay card sends its request to; ANY_UPI_APP is just some
     * package that accepts upi links.
     */
    private static final String GOOGLE_PAY = "com.google.android.apps.nbu.paisa.user";
    private static final String ANY_UPI_APP = "in.example.upi";

    @BeforeClass
    public static void backend() {
        Flow.startBackend();
    }

    static String userId() {
        // The logged-in account's id as the app saved it; empty when there is no session.
        return prefs("teraSession").getString("uId", "");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Wallet openWallet(Dashboard dashboard) {
        // The wallet is clicked only after the Dashboard has saved org details with a non-empty
        // wctime.
        waitFor(() -> !prefs("orgDetails").getString("wctime", "").isEmpty());
        click(dashboard, R.id.bt_wallet);
        return next(dashboard, Wallet.class);
    }

    /** A UPI app on the phone. It is another program: the test plays its part (see answer). */
    static void installUpiApp(String packageName) {
        // Registers an activity with a VIEW filter for the upi scheme, so that upi intents resolve
        // to this package.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
        packageManager.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        packageManager.addIntentFilterForActivity(pay, filter);
    }

    static AMoney openDeposit(Wallet wallet) {
        click(wallet, R.id.cv_add_funds);
        return next(wallet, AMoney.class);
    }

    static void deposit(AMoney addMoney, int card, String amount) {
        // Picks the payment card, types the amount and taps Add Money; the card chosen decides
        // which payment screen, if any, opens.
        click(addMoney, card);
        type(addMoney, R.id.ed_amt, amount);
        click(addMoney, R.id.btn_add_money);
    }

    /** The UPI app answers the payment request it was handed; a null response is the user backing out. */
    static Intent answer(Activity payment, String response) {
        // The intent the payment screen started for a result is the request handed to the UPI app.
        ShadowActivity.IntentForResult request = shadowOf(payment).getNextStartedActivityForResult();
        // Robolectric may list the same hand-over among the plainly started activities too: it is not the app's next screen
        Intent listed = shadowOf(payment).peekNextStartedActivity();
        // filterEquals compares action, data, type, class, package and categories, and ignores
        // extras.
        if (listed != null && listed.filterEquals(request.intent)) {
            shadowOf(payment).getNextStartedActivity();
        }
        // A response string returns as RESULT_OK with a response extra; null returns as
        // RESULT_CANCELED with no data.
        shadowOf(payment).receiveResult(request.intent, response == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                response == null ? null : new Intent().putExtra("response", response));
        // The payment screen must close itself once it has the result.
        assertTrue(payment.isFinishing());
        return request.intent;
    }

    static void waitForRequestDone() {
        // Waits until the most recent dialog has been dismissed, which marks the request's end.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static RecyclerView rows(WHistory history, int count) {
        RecyclerView list = history.findViewById(R.id.t_rec_view);
        // Waits for the adapter to hold exactly count rows, then measures and lays out the list so
        // that getChildAt returns row views; a list that has not been laid out has no children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void walletShowsBalanceWithMenu() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        State.move(userId(), 2500); // setup: the account already holds points
        Wallet wallet = openWallet(dashboard);
        // The wallet screen shows the rupee sign with thousands grouping, while the badge shows
        // the grouped number alone.
        waitFor(() -> "\u20B92,500".equals(text(wallet, R.id.wal_avl_price)));
        assertEquals("2,500", text(wallet, R.id.wallet_badge));
        assertEquals("My Wallet", wallet.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void depositPaidByUpiAppCreditsWallet() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        installUpiApp(ANY_UPI_APP);
        AMoney addMoney = openDeposit(openWallet(dashboard));
        // 750 clears the 500 minimum; the cv_other card goes through PaymentActivity1 and a
        // chooser.
        deposit(addMoney, R.id.cv_other, "750");
        Intent chooser = answer(next(addMoney, PaymentActivity1.class), "txnId=AX1&responseCode=00&Status=SUCCESS&ApprovalRefNo=77");
        Uri pay = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi://pay", pay.getScheme() + "://" + pay.getAuthority());
        assertEquals("pay@stand-in", pay.getQueryParameter("pa"));
        assertEquals("750.0", pay.getQueryParameter("am"));

        // On success AMoney moves to PSuccess; going back from there returns to the Dashboard, and
        // the wallet then shows the 750 credited.
        PSuccess success = next(addMoney, PSuccess.class);
        assertEquals("Payment Success", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        success.onBackPressed();
        Wallet wallet = openWallet(next(success, Dashboard.class));
        waitFor(() -> "\u20B9750".equals(text(wallet, R.id.wal_avl_price)));
    }

    @Test
    public void depositUnderMinimumFailedOrCancelledLeavesBalance() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        AMoney addMoney = openDeposit(openWallet(dashboard));
        deposit(addMoney, R.id.cv_other, "100");
        // 100 is under the 500 minimum, so the test sees a toast and no next screen.
        waitForToast("Add Fund point should be greater than 500.0");
        assertNull(shadowOf(addMoney).getNextStartedActivity());

        // Google Pay not on the phone: AMoney's own fallback asks the admin on WhatsApp.
        deposit(addMoney, R.id.cv_gpay, "600");
        assertTrue(shadowOf(addMoney).getNextStartedActivity().getDataString()
                .startsWith("https://api.whatsapp.com/send?phone=919876543210&text=Hello%20Admin"));

        installUpiApp(GOOGLE_PAY);
        deposit(addMoney, R.id.cv_gpay, "600");
        // A FAILURE status from the app is reported as Payment Failed; the request goes directly
        // to the Google Pay package.
        Intent request = answer(next(addMoney, PaymentActivity2.class), "txnId=AX2&responseCode=ZD&Status=FAILURE");
        assertEquals(GOOGLE_PAY, request.getPackage());
        assertEquals("gpay@stand-in", request.getData().getQueryParameter("pa"));
        waitForToast("Payment Failed");
        waitForRequestDone();

        installUpiApp(ANY_UPI_APP);
        deposit(addMoney, R.id.cv_other, "700");
        // A null answer stands for the user backing out, and is reported as Payment Cancel.
        answer(next(addMoney, PaymentActivity1.class), null);
        waitForToast("Payment Cancel");
        waitForRequestDone();

        addMoney.onBackPressed();
        Wallet wallet = next(addMoney, Wallet.class);
        click(wallet, R.id.cv_trans_history);
        WHistory history = next(wallet, WHistory.class);
        // Two rows, newest first: the cancelled 700 and the failed 600. Neither the refused 100
        // nor the fallback left a row, and the balance is still 0.0.
        RecyclerView list = rows(history, 2);
        assertEquals("0.0", text(history, R.id.wal_avl_price));
        assertEquals("700.0", text(list.getChildAt(0), R.id.w_t_amt));
        assertEquals("Cancel", text(list.getChildAt(0), R.id.w_t_status));
        assertEquals("600.0", text(list.getChildAt(1), R.id.w_t_amt));
        assertEquals("Failed", text(list.getChildAt(1), R.id.w_t_status));
    }

    @Test
    public void withdrawRequestIsPendingInWithdrawHistory() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        State.move(userId(), 2500); // setup: the account already holds points
        prefs("teraSession").edit().putString("uPaytm", "9876543210").apply(); // setup: a payment method, as Kyc saves it
        Wallet wallet = openWallet(dashboard);
        click(wallet, R.id.cv_wid_funds);
        WMoney withdrawMoney = next(wallet, WMoney.class);
        // WMoney shows the balance unformatted, as a double.
        waitFor(() -> "2500.0".equals(text(withdrawMoney, R.id.wal_avl_price)));
        click(withdrawMoney, R.id.rb_paytm);
        type(withdrawMoney, R.id.ed_amt, "1500");
        // a refused request is sent once, and the screen is left as it was
        assertEquals(1, Flow.refused("/api/withdraw_request.php", () -> {
            click(withdrawMoney, R.id.btn_send_money);
            waitForRequestDone();
        }));
        // After the refusal the screen stays where it was; the second tap is served and opens the
        // withdraw history.
        assertNull(shadowOf(withdrawMoney).getNextStartedActivity());
        click(withdrawMoney, R.id.btn_send_money);

        WHistory history = next(withdrawMoney, WHistory.class);
        assertEquals("Withdraw History", history.getSupportActionBar().getTitle().toString());
        RecyclerView list = rows(history, 1);
        // The history reads 2500 - 1500 = 1000 while the request is still pending.
        assertEquals("1000.0", text(history, R.id.wal_avl_price));
        assertEquals("Debit", text(list.getChildAt(0), R.id.w_type));
        assertEquals("1500.0", text(list.getChildAt(0), R.id.w_t_amt));
        assertEquals("Pending", text(list.getChildAt(0), R.id.w_t_status));
        history.onBackPressed();
        next(history, Wallet.class);
    }

    @Test
    public void withdrawRefusedWithoutMethodUnderMinimumOrOverBalance() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        State.move(userId(), 1200); // setup: the account already holds points
        Wallet wallet = openWallet(dashboard);
        click(wallet, R.id.cv_wid_funds);
        WMoney noMethod = next(wallet, WMoney.class);
        // Without a saved payment method, WMoney says so as it opens and starts Profile.
        waitForToast("Add Your Payment Method");
        assertEquals("com.belvilix.appscode4.Profile",
                shadowOf(noMethod).getNextStartedActivity().getComponent().getClassName());

        prefs("teraSession").edit().putString("uPaytm", "9876543210").apply(); // setup: a payment method, as Kyc saves it
        click(wallet, R.id.cv_wid_funds);
        WMoney withdrawMoney = next(wallet, WMoney.class);
        waitFor(() -> "1200.0".equals(text(withdrawMoney, R.id.wal_avl_price)));
        // 1100 passes on amount, so this refusal shows that a method has to be picked first.
        type(withdrawMoney, R.id.ed_amt, "1100");
        click(withdrawMoney, R.id.btn_send_money);
        waitForToast("Select Payment Method");
        click(withdrawMoney, R.id.rb_paytm);
        // 900 falls under the 1000 minimum; the 1300 that follows exceeds the 1200 held.
        type(withdrawMoney, R.id.ed_amt, "900");
        click(withdrawMoney, R.id.btn_send_money);
        waitForToast("Withdrawal fund should be greater than 1000.0");
        type(withdrawMoney, R.id.ed_amt, "1300");
        click(withdrawMoney, R.id.btn_send_money);
        waitForToast("Low Fund in wallet!");
        assertNull(shadowOf(withdrawMoney).getNextStartedActivity());
        // None of the refused attempts started a screen or changed the balance.
        assertEquals(1200.0, State.balance(userId()), 0);
    }

    @Test
    public void walletHistoryListsRowsWithStateAndOpensReceipt() throws Exception {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        String userId = userId();
        // setup: rows as the stand-in records them: a paid deposit, a bid (the bid endpoints add it), and a
        // withdrawal the admin has paid, with its receipt
        State.walletRow(userId, 500, "deposit", "success", "From Online");
        State.walletRow(userId, 20, "bid", "success", "Milan Day (Single Digit) 5");
        Wallets.payWithdrawal(State.walletRow(userId, 1000, "withdraw", "pending", "Request From App (paytm)"));
        Wallet wallet = openWallet(dashboard);

        click(wallet, R.id.cv_trans_history);
        WHistory history = next(wallet, WHistory.class);
        // Only two rows: the bid row is left out of the transaction history and appears under bid
        // history instead; the withdrawal, being newest, comes first.
        RecyclerView list = rows(history, 2);
        View withdrawal = list.getChildAt(0);
        assertEquals("Money Withdraw From", text(withdrawal, R.id.w_title));
        assertEquals("Debit", text(withdrawal, R.id.w_type));
        assertEquals("Success", text(withdrawal, R.id.w_t_status));
        assertEquals("Credit", text(list.getChildAt(1), R.id.w_type));
        assertEquals("500.0", text(list.getChildAt(1), R.id.w_t_amt));
        // Only the paid withdrawal has a receipt image to open.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.p_image).getVisibility());

        withdrawal.findViewById(R.id.p_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The receipt dialog fills the full width of the screen.
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        TouchImageView receipt = dialog.findViewById(R.id.iv_image);
        waitFor(() -> receipt.getDrawable() != null);
        // the stand-in's receipt is 240x120: a picture of that shape, not a placeholder
        assertEquals(2 * receipt.getDrawable().getIntrinsicHeight(), receipt.getDrawable().getIntrinsicWidth());

        history.onBackPressed();
        Wallet back = next(history, Wallet.class);
        click(back, R.id.cv_bid_history);
        WHistory bids = next(back, WHistory.class);
        // The same WHistory class, opened from cv_bid_history, lists bids instead.
        assertEquals("Bid History", bids.getSupportActionBar().getTitle().toString());
        View bid = rows(bids, 1).getChildAt(0);
        assertEquals("Milan Day (Single Digit) 5", text(bid, R.id.w_t_content));
        assertEquals("20.0", text(bid, R.id.w_t_amt));
    }

    @Test
    public void walletHistoryPagesOnScrollUntilAllLoaded() throws Exception {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        String userId = userId();
        // setup: 21 rows as the stand-in records them; the oldest, a paid withdrawal with its receipt, is on page 2,
        // and the next, a failed deposit, is shown in a row that showed a paid one
        Wallets.payWithdrawal(State.walletRow(userId, 1000, "withdraw", "pending", "Request From App (paytm)"));
        for (int i = 1; i <= 20; i++) {
            // i = 1 is the oldest deposit and the only failed one; amounts run from 501 to 520.
            State.walletRow(userId, 500 + i, "deposit", i == 1 ? "failed" : "success", "From Online");
        }
        Wallet wallet = openWallet(dashboard);
        click(wallet, R.id.cv_trans_history);
        WHistory history = next(wallet, WHistory.class);
        // The first page holds 20 rows; the withdrawal, older than every deposit, waits for the
        // next page.
        RecyclerView list = rows(history, 20);
        // A 400 px viewport makes the list scrollable, so scrolling past the end asks for the next
        // page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The count reaches 21 after the second page; laying out and scrolling again bring the
        // last rows into view so their holders exist.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.layout(0, 0, 1080, 400);
        list.scrollBy(0, 100_000);
        // Position 19 is the failed 501 deposit; its type, amount and status must share one colour
        // even when the row view earlier showed a paid deposit.
        View failed = list.findViewHolderForAdapterPosition(19).itemView;
        assertEquals("Failed", text(failed, R.id.w_t_status));
        int plain = ((TextView) failed.findViewById(R.id.w_type)).getCurrentTextColor();
        assertEquals(plain, ((TextView) failed.findViewById(R.id.w_t_amt)).getCurrentTextColor());
        assertEquals(plain, ((TextView) failed.findViewById(R.id.w_t_status)).getCurrentTextColor());
        // Position 20 is the withdrawal, and its receipt image is visible.
        View oldest = list.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("1000.0", text(oldest, R.id.w_t_amt));
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.p_image).getVisibility());
        // A further load finds no more rows: a toast says so, and the count stays at 21.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForToast("All data loaded.");
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
