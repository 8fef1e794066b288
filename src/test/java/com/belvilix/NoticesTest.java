/*
 * Drives the notice board, notification list, support screen, results home and push service
 * through Robolectric against the shared test backend, checking what each screen shows and which
 * intents it starts. Each UI test registers a fresh account through open, which clicks one
 * Dashboard button and returns the activity that click started. The helpers read view text, lay a
 * RecyclerView out into real rows, and unwrap chooser intents. The backend starts once per class,
 * before any test. The results test edits one market in State.data and restores it in a finally
 * block, so other tests still see the original data.
 */
package com.belvilix;

import static com.belvilix.Flow.click;
import static com.belvilix.Flow.next;
import static com.belvilix.Flow.type;
import static com.belvilix.Flow.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilix.appscode11.DefaultApp;
import com.belvilix.appscode4.CUs;
import com.belvilix.appscode4.Dashboard;
import com.belvilix.appscode4.NoticeBorad;
import com.belvilix.appscode4.Notification;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrivio.About;
import com.zalrivio.Launcher;
import com.zalrivio.NService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import backend.State;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    /**
     * Runs once for the whole class, before any test reaches the screens that load from the
     * backend.
     */
    @BeforeClass
    public static void backend() {
        Flow.startBackend();
    }

    /**
     * Opens the same private preference files the app writes, so a test can check session and
     * settings values directly.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The cast is unchecked, so the view must be a TextView or one of its subclasses; anything
     * else throws ClassCastException.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Every call registers a brand-new mobile number with the fixed password, so no two tests
     * share an account. The button must start exactly the screen class passed in, because next is
     * handed that class.
     */
    static <T extends Activity> T open(int button, Class<T> screen) {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        click(dashboard, button);
        return next(dashboard, screen);
    }

    /** The intent a chooser offers, or the intent itself. */
    static Intent started(Activity activity) {
        // Robolectric removes the intent from its queue when it is read, so each call sees the
        // next start in order. If nothing was started since the last read, intent is null and
        // getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    /**
     * Waits until the list is visible with exactly count adapter items, then measures it and lays
     * it out in a 1080 by 4000 box. Robolectric does not run layout by itself, and getChildAt only
     * finds rows that a layout pass has placed inside that height.
     */
    static RecyclerView rows(RecyclerView list, int count) {
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void noticeBoardShowsTheNotice() {
        NoticeBorad board = open(R.id.bt_notice, NoticeBorad.class);
        TextView notice = board.findViewById(R.id.tv_notice);
        // The notice arrives from the backend, so the view is polled until it is shown and only
        // then read.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("Results are declared on time every day.", text(notice));
    }

    @Test
    public void notificationsAreListedNewestFirst() {
        Notification screen = open(R.id.bt_notifications, Notification.class);
        // Exactly three rows must arrive; the title order checked below depends on the order in
        // which the screen lists them.
        RecyclerView list = rows(screen.findViewById(R.id.rv_notification), 3);
        assertEquals("Holiday", text(list.getChildAt(0).findViewById(R.id.tv_title)));
        assertEquals("Sunday Bazar is closed today.", text(list.getChildAt(0).findViewById(R.id.tv_content)));
        assertEquals("New market", text(list.getChildAt(1).findViewById(R.id.tv_title)));
        assertEquals("Welcome", text(list.getChildAt(2).findViewById(R.id.tv_title)));
    }

    @Test
    public void supportOpensCallWhatsAppTelegramAndEmail() {
        CUs support = open(R.id.bt_support, CUs.class);
        // Waits for the loaded number, so each click below builds its intent from the server's
        // contact data.
        waitFor(() -> "+91 98765 43210".equals(text(support.findViewById(R.id.tv_contactnum))));
        // Each click is read back by started, which consumes that intent, so the four checks see
        // four separate intents in click order.
        click(support, R.id.tv_contactnum);
        assertEquals("tel:+91 98765 43210", started(support).getDataString());
        click(support, R.id.tv_whatsapp);
        // The same number is used in two forms: the dial intent keeps the plus sign and spaces,
        // while the chat link carries only the digits 919876543210.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=Hello Admin", started(support).getDataString());
        click(support, R.id.tv_telegram);
        assertEquals("https://t.me/standin", started(support).getDataString());
        click(support, R.id.tv_email);
        assertEquals("support@games.example", started(support).getData().getSchemeSpecificPart());
        type(support, R.id.et_feedback, "Please add a night market");
        click(support, R.id.submit);
        // Only the end of the mail body is checked: the typed feedback after a blank line.
        // Whatever comes before it may differ.
        Intent mail = started(support);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@games.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Query / Suggestion - Belvilix", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nPlease add a night market"));
    }

    @Test
    public void resultsHomeListsRefreshesAndOpensAboutShareRateAndLogout() throws Exception {
        DefaultApp home = open(R.id.bt_results, DefaultApp.class);
        // Row 1 shows the all-asterisk result because its market has no declared values yet.
        RecyclerView list = rows(home.findViewById(R.id.home_list), 4);
        assertEquals("Dear Asha Rao, Welcome to Belvilix family.", text(home.findViewById(R.id.tvdetails)));
        assertEquals("***-**-***", text(list.getChildAt(1).findViewById(R.id.tv_result)));

        // Edits the backend's copy of the second market in place. The finally block removes both
        // keys, so the shared State.data is back as other tests expect it.
        JSONObject market = State.data.getJSONArray("markets").getJSONObject(1);
        market.put("open_pana", "156").put("open_digit", "2");
        try {
            // SwipeRefreshLayout has no public getter for its listener, so reflection reads the
            // private mListener field and fires refreshes without a swipe gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.sllayout));
            // the admin declared Milan Day's open result meanwhile: a pull shows it, and a second pull while the
            // first is answered lists the markets once
            pull.onRefresh();
            pull.onRefresh();
            // The list is laid out again on every poll because a refresh replaces the rows, and
            // only a layout pass creates their child views. With open_pana 156 and open_digit 2,
            // row 1 reads 156-2*-***.
            waitFor(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 4000);
                return list.getChildCount() == 4 && "156-2*-***".equals(text(list.getChildAt(1).findViewById(R.id.tv_result)));
            });
            // Lets pending work finish, so a late answer to the second pull could still add rows
            // before the count is checked.
            Flow.settle();
            assertEquals(4, list.getAdapter().getItemCount());
            // a refused load is asked once and leaves the list hidden
            assertEquals(1, Flow.refused("/api/game_name.php", () -> {
                pull.onRefresh();
                Flow.settle();
                assertEquals(View.GONE, list.getVisibility());
            }));
        } finally {
            market.remove("open_pana");
            market.remove("open_digit");
        }

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction dispatches the drawer item as a tap would, without touching the
        // view.
        drawer.getMenu().performIdentifierAction(R.id.abount, 0);
        About about = next(home, About.class);
        assertEquals("1.0.1", text(about.findViewById(R.id.tv_version)));
        waitFor(() -> "support@games.example".equals(text(about.findViewById(R.id.tv_email))));
        // These rows must be visible once the settings have loaded, and the email wait above
        // ensures they have.
        for (int id : new int[]{R.id.lin_5, R.id.tv_email, R.id.tv_contactnum, R.id.tv_whatsapp}) {
            assertEquals(View.VISIBLE, about.findViewById(id).getVisibility());
        }
        type(about, R.id.et_feedback, "Works well");
        click(about, R.id.submit);
        Intent mail = started(about);
        assertArrayEquals(new String[]{"support@games.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nWorks well"));
        // Going back must start a fresh DefaultApp, because next reads a newly started activity
        // rather than a resumed one.
        about.onBackPressed();
        DefaultApp back = next(about, DefaultApp.class);

        // The drawer is looked up again because the earlier reference belongs to the first
        // DefaultApp.
        drawer = back.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = started(back);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Belvilix", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.belvilix"));
        // Rate goes through the shadow's menu click, which reaches the activity's menu-item
        // handling instead of the drawer's listener.
        shadowOf(back).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=com.belvilix", started(back).getDataString());

        drawer.getMenu().performIdentifierAction(R.id.logout, 0);
        // The logout confirmation is the latest dialog Robolectric recorded, and its positive
        // button confirms it. The activity must then finish, with the session id gone and the
        // settings file emptied.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(back::isFinishing);
        assertEquals("", prefs("teraSession").getString("uId", ""));
        assertTrue(prefs("orgDetails").getAll().isEmpty());
    }

    @Test
    public void pushMessageIsShownAndItsTapOpensLauncher() throws Exception {
        // Builds the RemoteMessage from a raw bundle of notification keys, so onMessageReceived
        // gets a title and body without a real push.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Result declared");
        data.putString("gcm.n.body", "Kalyan Morning: 123-64-789");
        // create() runs the service's onCreate before the message is delivered, as the system
        // would.
        NService service = Robolectric.buildService(NService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Result declared", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Kalyan Morning: 123-64-789", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        // A data-only message shows nothing, and the service goes on.
        Bundle dataOnly = new Bundle();
        dataOnly.putString("result", "123-64-789");
        // The count stays 1 after the data-only message: it added no notification and did not
        // throw.
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(1, shadowOf(manager).size());
        // Sending the tap intent starts the activity from the application context, so the started
        // intent is read from the application's shadow, not the service's.
        PendingIntent tap = shown.contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        // targetSdk 34: a PendingIntent must say whether it is mutable
        assertTrue(shadowOf(tap).isImmutable());
        tap.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), opened.getComponent().getClassName());
    }
}
