/*
 * Drives the account screens under Robolectric against the local Backend: registering, logging in,
 * resetting a password, and the dashboard's markets, wallet and logout. Each test builds the first
 * screen itself and then follows every Intent a screen starts with Flow.next, so screens open in
 * the order the app launches them. State that outlives a screen is read from the application's
 * preference files "teraSession", "savedData" and "orgDetails". Several tests clear "teraSession"
 * after registering, so that Launcher sends them to Login again while the mobile stays registered
 * on Backend. BidsTest and HistoriesTest reuse registerAndStart and prefs.
 */
package com.belvilix;

import static com.belvilix.Flow.click;
import static com.belvilix.Flow.next;
import static com.belvilix.Flow.type;
import static com.belvilix.Flow.waitFor;
import static com.belvilix.Flow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.belvilix.appscode4.Dashboard;
import com.zalrivio.ForgotReset;
import com.zalrivio.Launcher;
import com.zalrivio.Login;
import com.zalrivio.Register;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.appcompat.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    @BeforeClass
    public static void backend() {
        // Backend is started once per class, before any screen sends a request; a checked failure
        // to start comes back as IllegalStateException and fails the class.
        Flow.startBackend();
    }

    /**
     * Opens the same named file in private mode through the Robolectric application, so the test
     * reads exactly what the screens stored and can clear it between steps.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * With no "uId" in "teraSession", Launcher forwards to Login; next fails the test if it starts
     * any other screen.
     */
    static Login start() {
        return next(Robolectric.buildActivity(Launcher.class).setup().get(), Login.class);
    }

    static Register openRegister() {
        Login login = start();
        click(login, R.id.tv_register);
        return next(login, Register.class);
    }

    /** Registers a new account from Launcher and returns the Dashboard it ends on. */
    public static Dashboard registerAndStart(String mobile, String password) {
        Register register = openRegister();
        fillRegister(register, "Asha Rao", mobile, password);
        click(register, R.id.reg_btn);
        // A successful registration starts Launcher rather than Dashboard; Launcher then finds the
        // saved session and opens Dashboard, hence the two next calls.
        Launcher launcher = next(register, Launcher.class);
        return next(launcher, Dashboard.class);
    }

    /**
     * Username and email are fixed, and all five fields are rewritten on every call, so no value
     * from an earlier attempt carries over (a blank name from one attempt is replaced by the next
     * call's name).
     */
    static void fillRegister(Register register, String name, String mobile, String password) {
        type(register, R.id.ed_name, name);
        type(register, R.id.ed_uname, "asha");
        type(register, R.id.ed_mobile, mobile);
        type(register, R.id.ed_email, "asha@mail.example");
        type(register, R.id.ed_pwd, password);
    }

    /**
     * Returns the Login screen itself, not what it opens, so a caller can either wait for a
     * refusal toast or pass it to next to follow a successful login.
     */
    static Activity logIn(String mobile, String password) {
        Login login = start();
        type(login, R.id.ed_mobile, mobile);
        type(login, R.id.ed_pwd, password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void startOpensLoginWithoutSessionAndDashboardWithOne() {
        start();
        // apply updates the in-memory preferences at once, so the Launcher built next already sees
        // the stored id and opens Dashboard.
        prefs("teraSession").edit().putString("uId", "7").apply();
        next(Robolectric.buildActivity(Launcher.class).setup().get(), Dashboard.class);
    }

    @Test
    public void registerSavesSessionAndOpensDashboard() {
        String mobile = Flow.newMobile();
        registerAndStart(mobile, "secret1");
        assertEquals(mobile, prefs("teraSession").getString("uMobile", ""));
        assertEquals("Asha Rao", prefs("teraSession").getString("uFullName", ""));
        // Only the length of the saved token is checked (100 characters or more); its content is
        // not.
        assertTrue(prefs("savedData").getString("tokenValue", "").length() >= 100);
    }

    @Test
    public void registerRefusesBlankShortAndTakenMobile() {
        String mobile = Flow.newMobile();
        registerAndStart(mobile, "secret1");
        // Clearing the session makes Launcher open Login again; the mobile stays taken on Backend,
        // which the last attempt below relies on.
        prefs("teraSession").edit().clear().apply();
        Register register = openRegister();
        // Each attempt breaks one rule, so the toasts show the order of the checks: blank name,
        // blank mobile, mobile format ("1234" is refused), blank password, and finally Backend's
        // duplicate check. waitForToast only looks at the latest toast, so each expected text must
        // differ from the one before it, or the wait would pass on the old toast.
        fillRegister(register, "", mobile, "pw");
        click(register, R.id.reg_btn);
        waitForToast("Name field is blank.");
        fillRegister(register, "Ravi", "", "pw");
        click(register, R.id.reg_btn);
        waitForToast("Mobile field is blank.");
        fillRegister(register, "Ravi", "1234", "pw");
        click(register, R.id.reg_btn);
        waitForToast("Invalid mobile.");
        fillRegister(register, "Ravi", mobile, "");
        click(register, R.id.reg_btn);
        waitForToast("Password field is blank.");
        fillRegister(register, "Ravi", mobile, "pw");
        click(register, R.id.reg_btn);
        waitForToast("Mobile number is already registered.");
    }

    @Test
    public void logInFillsSessionAndWrongPasswordIsRefused() {
        String mobile = Flow.newMobile();
        registerAndStart(mobile, "secret1");
        prefs("teraSession").edit().clear().apply();
        // A wrong password only toasts and leaves this Login open; the later login builds a new
        // Login through start.
        logIn(mobile, "wrong");
        waitForToast("Wrong password.");
        // next on the Login that logIn returns waits for Launcher, and Launcher then opens
        // Dashboard from the session the login stored.
        next(next(logIn(mobile, "secret1"), Launcher.class), Dashboard.class);
        assertEquals("Asha Rao", prefs("teraSession").getString("uFullName", ""));
        assertEquals("asha@mail.example", prefs("teraSession").getString("uEmail", ""));
        // The login fills the session from Backend's answer: the full name and email given at
        // registration, plus a non-empty id.
        assertTrue(!prefs("teraSession").getString("uId", "").isEmpty());
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        String mobile = Flow.newMobile();
        registerAndStart(mobile, "old-pass");
        prefs("teraSession").edit().clear().apply();
        Login login = start();
        // The mobile is typed on Login before Forgot is tapped, so the reset screen is started
        // from a Login that already holds it.
        type(login, R.id.ed_mobile, mobile);
        click(login, R.id.tv_forgot);
        ForgotReset reset = next(login, ForgotReset.class);
        // The blank check is met before the match check, so this order gives two different toasts
        // in turn.
        type(reset, R.id.et_new_pass, "");
        click(reset, R.id.reset_btn);
        waitForToast("New Password is Blank.");
        type(reset, R.id.et_new_pass, "new-pass");
        type(reset, R.id.et_cnf_pass, "other");
        click(reset, R.id.reset_btn);
        waitForToast("Password do not match.");
        type(reset, R.id.et_cnf_pass, "new-pass");
        click(reset, R.id.reset_btn);
        // A successful reset returns to Login; afterwards the old password is refused and the new
        // one reaches Launcher.
        next(reset, Login.class);
        logIn(mobile, "old-pass");
        waitForToast("Wrong password.");
        next(logIn(mobile, "new-pass"), Launcher.class);
    }

    @Test
    public void dashboardShowsMarketsWalletAndLogsOut() {
        Dashboard dashboard = registerAndStart(Flow.newMobile(), "secret1");
        RecyclerView list = dashboard.findViewById(R.id.rv_list);
        // Waits for all four markets and at least one laid-out child; measure and a 1080 by 4000
        // layout then bind the rows so getChildAt can read them. Rows 0 to 2 show a full, a fully
        // masked and a partly masked result.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("123-64-789", ((TextView) list.getChildAt(0).findViewById(R.id.tv_result)).getText().toString());
        assertEquals("***-**-***", ((TextView) list.getChildAt(1).findViewById(R.id.tv_result)).getText().toString());
        assertEquals("578-0*-***", ((TextView) list.getChildAt(2).findViewById(R.id.tv_result)).getText().toString());
        // min_deposit reaching "orgDetails" shows the organisation request has been answered; the
        // wallet badge shows a zero balance with two decimals.
        waitFor(() -> "500".equals(prefs("orgDetails").getString("min_deposit", "")));
        assertEquals("1", prefs("orgDetails").getString("app_action", ""));
        TextView badge = dashboard.findViewById(R.id.wallet_badge);
        waitFor(() -> badge != null && "0.00".equals(badge.getText().toString()));

        click(dashboard, R.id.bt_logout);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Logout asks first; the positive button finishes Dashboard, removes the session id and
        // empties "orgDetails", and start then proves Launcher goes back to Login.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(dashboard::isFinishing);
        assertEquals("", prefs("teraSession").getString("uId", ""));
        assertTrue(prefs("orgDetails").getAll().isEmpty());
        start();
    }
}
