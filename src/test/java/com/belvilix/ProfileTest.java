/*
 * Exercises Profile and the screens it opens against the shared test backend. The tests cover the
 * account fields and balance, the bid-history and payment cards, the notification switch, password
 * changes, and payment details reused for withdrawal. Each test makes a fresh account through
 * AccountsTest.registerAndStart. openProfile waits until orgDetails holds mtkgame 1 before opening
 * Profile, because card visibility follows those settings, as the rougame checks show. Tests
 * change server data directly through State.move and State.USERS and local data through
 * SharedPreferences, then poll the screens with waitFor and waitForToast until they react.
 */
package com.belvilix;

import static com.belvilix.Flow.click;
import static com.belvilix.Flow.next;
import static com.belvilix.Flow.type;
import static com.belvilix.Flow.waitFor;
import static com.belvilix.Flow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvilix.appscode4.Dashboard;
import com.belvilix.appscode4.MProfile;
import com.belvilix.appscode4.Profile;
import com.belvilix.appscode5.GameHistory1;
import com.belvilix.appscode5.GameHistory2;
import com.belvilix.appscode5.GameHistory3;
import com.belvilix.appscode5.GameHistory4;
import com.belvilix.appscode5.Kyc;
import com.belvilix.appscode5.WMoney;
import com.belvilix.appscode5.Wallet;
import com.suke.widget.SwitchButton;
import com.zalrivio.Launcher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Starts the backend once before any test in the class.
     */
    @BeforeClass
    public static void backend() {
        Flow.startBackend();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The cast is unchecked, so the id must name a TextView on that activity; an EditText also
     * works because it extends TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers a new account and opens Profile from Dashboard once the organisation settings are in. */
    static Profile openProfile(String mobile, String password) {
        Dashboard dashboard = AccountsTest.registerAndStart(mobile, password);
        // The wait makes sure Profile opens only after the settings it reads have been stored.
        waitFor(() -> "1".equals(prefs("orgDetails").getString("mtkgame", "")));
        click(dashboard, R.id.bt_profile);
        return next(dashboard, Profile.class);
    }

    @Test
    public void profileShowsAccountAndBalanceAndItsCardsOpenTheirScreens() {
        String mobile = Flow.newMobile();
        Dashboard dashboard = AccountsTest.registerAndStart(mobile, "secret1");
        // Credits 12500 to the new account on the server, so the balance is shown as ₹12,500, with
        // the rupee sign and grouping.
        State.move(prefs("teraSession").getString("uId", ""), 12500);
        waitFor(() -> "1".equals(prefs("orgDetails").getString("mtkgame", "")));
        // rougame is written after the settings arrive, so the loaded settings cannot overwrite
        // it; 0 starts the fourth history card hidden.
        prefs("orgDetails").edit().putString("rougame", "0").apply();
        click(dashboard, R.id.bt_profile);
        Profile profile = next(dashboard, Profile.class);
        assertEquals("Asha Rao", text(profile, R.id.tv_fullname));
        assertEquals(mobile, text(profile, R.id.tv_mobile));
        assertEquals("asha@mail.example", text(profile, R.id.tv_email));
        assertEquals("asha", text(profile, R.id.tv_username));
        waitFor(() -> "₹12,500".equals(text(profile, R.id.wal_avl_price)));

        click(profile, R.id.cv_my_details);
        MProfile details = next(profile, MProfile.class);
        assertEquals("Asha Rao", text(details, R.id.tv_fullname));
        assertEquals(mobile, text(details, R.id.tv_mobile));

        click(profile, R.id.cv_bid_history1);
        // Each card starts its history screen with extras, and the test reads those from the
        // started activity's intent rather than from its views.
        assertEquals("Standard Bid History", next(profile, GameHistory1.class).getIntent().getStringExtra("gameTitle"));
        click(profile, R.id.cv_bid_history2);
        assertEquals("1", next(profile, GameHistory2.class).getIntent().getStringExtra("gameMarketKey"));
        click(profile, R.id.cv_bid_history3);
        // The third card opens GameHistory4, while the fourth card, checked below, opens
        // GameHistory3.
        assertEquals("GaliDesawar Bid History", next(profile, GameHistory4.class).getIntent().getStringExtra("gameTitle"));
        assertEquals(View.GONE, profile.findViewById(R.id.cv_bid_history4).getVisibility());
        // rougame is set to 1 before going back, so the new Profile created from Dashboard reads
        // it and shows the fourth card.
        prefs("orgDetails").edit().putString("rougame", "1").apply();
        profile.onBackPressed();
        Dashboard home = next(profile, Dashboard.class);
        click(home, R.id.bt_profile);
        Profile again = next(home, Profile.class);
        click(again, R.id.cv_bid_history4);
        assertEquals("Roulette Bid History", next(again, GameHistory3.class).getIntent().getStringExtra("gameTitle"));

        // Cards and titles are paired by index, so both arrays must keep the same length and
        // order.
        int[] cards = {R.id.cv_bank, R.id.cv_paytm, R.id.cv_gpay, R.id.cv_pnpe};
        String[] titles = {"Bank Details", "Paytm Details", "Google Pay Details", "Phonepe Details"};
        for (int i = 0; i < cards.length; i++) {
            click(again, cards[i]);
            assertEquals(titles[i], next(again, Kyc.class).getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void notificationSwitchIsStoredOnTheServer() throws Exception {
        Profile profile = openProfile(Flow.newMobile(), "secret1");
        SwitchButton notify = profile.findViewById(R.id.notf_status);
        JSONObject account = State.USERS.get(prefs("teraSession").getString("uId", ""));
        // the switch starts off, so the server starts at "0": the first wait then sees the switch's own "1"
        account.put("notify_me", "0");
        // Each toggle is followed by one second of main-looper time, so any delayed send runs
        // before the server copy is polled.
        notify.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "1".equals(account.optString("notify_me")) && notify.isChecked());
        notify.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "0".equals(account.optString("notify_me")));
    }

    @Test
    public void changePasswordFromProfileCardAndMyDetails() {
        String mobile = Flow.newMobile();
        Profile profile = openProfile(mobile, "first-pass");
        click(profile, R.id.cv_password);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_pwd_details).getVisibility());
        // Each empty or mismatched field is rejected with its own toast before anything is sent:
        // first the new password, then the confirmation, then whether they match.
        click(profile, R.id.btn_changepwd);
        waitForToast(profile.getString(R.string.pro_prf_en_pwd));
        type(profile, R.id.et_newpwd, "second-pass");
        click(profile, R.id.btn_changepwd);
        waitForToast(profile.getString(R.string.pro_prf_c_pwd));
        type(profile, R.id.et_cnfpwd, "other-pass");
        click(profile, R.id.btn_changepwd);
        waitForToast(profile.getString(R.string.pro_prf_pwd_msg));
        type(profile, R.id.et_cnfpwd, "second-pass");
        click(profile, R.id.btn_changepwd);
        waitForToast("Password changed successfully.");

        click(profile, R.id.cv_my_details);
        MProfile details = next(profile, MProfile.class);
        type(details, R.id.et_newpwd, "third-pass");
        type(details, R.id.et_cnfpwd, "third-pass");
        // a refused change is sent once, and the button comes back
        assertEquals(1, Flow.refused("/api/customer.php", () -> {
            click(details, R.id.btn_changepwd);
            waitFor(() -> details.findViewById(R.id.btn_changepwd).getVisibility() == View.VISIBLE);
        }));
        click(details, R.id.btn_changepwd);
        waitForToast("Password changed successfully.");

        // Clearing the session logs out locally, so the log-ins below go through the server's
        // password check. Only the third password, set last, reaches Launcher.
        prefs("teraSession").edit().clear().apply();
        AccountsTest.logIn(mobile, "first-pass");
        waitForToast("Wrong password.");
        AccountsTest.logIn(mobile, "second-pass");
        waitForToast("Wrong password.");
        next(AccountsTest.logIn(mobile, "third-pass"), Launcher.class);
    }

    @Test
    public void paymentDetailsAreSavedShownAgainAndListedForWithdrawal() throws Exception {
        Profile profile = openProfile(Flow.newMobile(), "secret1");
        String userId = prefs("teraSession").getString("uId", "");
        click(profile, R.id.cv_paytm);
        Kyc paytm = next(profile, Kyc.class);
        // A new account has no saved Paytm number, so Kyc starts with Details Pending.
        assertEquals("Details Pending", text(paytm, R.id.tv_status));
        click(paytm, R.id.bttn_submit);
        waitForToast("Please enter your payment details.");
        type(paytm, R.id.ed_paytm, "9876501234");
        // The refused submit shows the Volley error's class name in a toast; the count returned by
        // refused is not checked here.
        Flow.refused("/api/kyc.php", () -> {
            click(paytm, R.id.bttn_submit);
            waitForToast("com.android.volley.AuthFailureError");
        });
        click(paytm, R.id.bttn_submit);
        waitForToast("Payment Method Added Successfully.");
        // A saved number must appear both in the local session preferences and in the server's
        // user record.
        waitFor(() -> "9876501234".equals(prefs("teraSession").getString("uPaytm", "")));
        assertEquals("9876501234", State.USERS.get(userId).optString("paytm"));

        paytm.onBackPressed();
        Profile back = next(paytm, Profile.class);
        click(back, R.id.cv_bank);
        Kyc bank = next(back, Kyc.class);
        type(bank, R.id.et_acc_holder, "Asha Rao");
        type(bank, R.id.et_acc_no, "001122334455");
        click(bank, R.id.bttn_submit);
        // Bank details need the holder, account number and IFSC code; with only two of them
        // filled, one combined message is shown.
        waitForToast("Please enter the account holder, account number and IFSC code.");
        type(bank, R.id.et_ifsc, "SBIN0001234");
        click(bank, R.id.bttn_submit);
        waitForToast("Payment Method Added Successfully.");
        waitFor(() -> prefs("teraSession").getString("uBank", "").contains("SBIN0001234"));

        // Opening the bank card again shows every saved detail, including the Paytm number entered
        // on the earlier screen.
        click(back, R.id.cv_bank);
        Kyc again = next(back, Kyc.class);
        assertEquals("Details Added", text(again, R.id.tv_status));
        assertEquals("Asha Rao", text(again, R.id.et_acc_holder));
        assertEquals("001122334455", text(again, R.id.et_acc_no));
        assertEquals("SBIN0001234", text(again, R.id.et_ifsc));
        assertEquals("9876501234", text(again, R.id.ed_paytm));

        back.onBackPressed();
        Dashboard dashboard = next(back, Dashboard.class);
        click(dashboard, R.id.bt_wallet);
        Wallet wallet = next(dashboard, Wallet.class);
        click(wallet, R.id.cv_wid_funds);
        WMoney withdraw = next(wallet, WMoney.class);
        // Withdrawal lists only the methods saved in this test: Paytm and bank are shown, PhonePe
        // and Google Pay are hidden.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.rb_paytm).getVisibility());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.rb_bank).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.rb_phonepe).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.rb_googlepay).getVisibility());

        State.USERS.get(userId).put("trash", "1"); // setup: the account is removed on the server
        // Submitting from the still-open Kyc screen for an account the server has removed finishes
        // that screen and empties the whole session file, so its map prints as {}.
        click(again, R.id.bttn_submit);
        waitFor(again::isFinishing);
        assertEquals("{}", prefs("teraSession").getAll().toString());
    }
}
