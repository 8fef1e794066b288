/*
 * Places bids through the app's bid screens under Robolectric and checks them against Backend's
 * State: the balance shown and charged, and the bids kept in State.BIDS. A test first calls
 * newAccount, which registers and funds a user and sets the static userId and dashboard that every
 * helper reads, so it must run before any of them. open then walks a Dashboard row's Play, a
 * GameType1 tile and the bid screen, waiting for the balance line. Numbers go in through number,
 * which waits for the field's drop-down to narrow to that one entry, rows are staged with Add Bid,
 * and submit confirms them. HistoriesTest reuses these helpers and fields.
 */
package com.belvilix;

import static com.belvilix.Flow.click;
import static com.belvilix.Flow.next;
import static com.belvilix.Flow.refused;
import static com.belvilix.Flow.type;
import static com.belvilix.Flow.waitFor;
import static com.belvilix.Flow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilix.appscode3.GameType1;
import com.belvilix.appscode4.Dashboard;
import com.belvilix.appscode5.GameHFSangam;
import com.belvilix.appscode5.GameMotarPana;
import com.belvilix.appscode5.GameNormal;
import com.belvilix.appscode5.GameRBracket;
import com.belvilix.appscode5.GameStandard;
import com.belvilix.appscode5.HNumberModel;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Games;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class BidsTest {
    // Dashboard rows (stubs/data.json): 0 closed for the day, 1 open, 2 past its open time but not its close, 3 holiday.
    static final int CLOSED = 0, OPEN = 1, CLOSE_ONLY = 2;
    // GameType1 tiles, in the order it lists them.
    static final int SINGLE_DIGITS = 0, JODI = 1, SINGLE_PANA = 2, ODD_EVEN = 5, SP_DP_TP = 6, RED_BRACKET = 7,
            SP_MOTOR = 8, DP_MOTOR = 9, HALF_SANGAM = 10, FULL_SANGAM = 11;

    /**
     * Id of the account made by the latest newAccount; it funds the account through State.move,
     * reads its balance and filters State.BIDS down to this account's bids.
     */
    static String userId;
    /**
     * The Dashboard the latest newAccount ended on; open always starts from it, and every bid
     * screen is reached from this one instance.
     */
    static Dashboard dashboard;

    @BeforeClass
    public static void backend() {
        Flow.startBackend();
    }

    /** A new account, given the points as setup (State.move), on its Dashboard with the markets listed. */
    static void newAccount(double points) {
        dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        userId = AccountsTest.prefs("teraSession").getString("uId", "");
        // The points are set on Backend directly, after registration; the screens only learn the
        // new balance when they ask for it, which is what the balance wait in open waits for.
        State.move(userId, points);
        // app_action turning "1" in "orgDetails" shows the organisation answer has been stored
        // before any market is opened.
        waitFor(() -> "1".equals(AccountsTest.prefs("orgDetails").getString("app_action", "")));
    }

    static View row(RecyclerView list, int position) {
        // Waits until the adapter holds more rows than the position; measure and layout then bind
        // view holders, so findViewHolderForAdapterPosition can give the row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Dashboard → a market's Play → its bid types → one type's bid screen, with the balance shown. */
    static <T extends Activity> T open(int market, int tile, Class<T> screen) {
        row(dashboard.findViewById(R.id.rv_list), market).findViewById(R.id.rl_play).performClick();
        GameType1 menu = next(dashboard, GameType1.class);
        row(menu.findViewById(R.id.rv_list), tile).findViewById(R.id.iv_type).performClick();
        T bids = next(menu, screen);
        // The expected text uses GameNormal.formatNumber on Backend's balance, so this waits for
        // the screen's own balance request to return; an account funded with 500 must read
        // "Balance : ₹500".
        waitFor(() -> text(bids, R.id.wal_avl_price).equals("Balance : ₹" + GameNormal.formatNumber(State.balance(userId))));
        return bids;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a number field and waits until its drop-down shows just that number. */
    static void number(Activity activity, int id, String number) {
        AutoCompleteTextView field = activity.findViewById(id);
        // The number list arrives asynchronously, so filtering before an adapter exists would have
        // nothing to narrow.
        waitFor(() -> field.getAdapter() != null);
        field.setText(number);
        // setText starts the drop-down's filter, and waitFor keeps idling the main looper until
        // exactly one entry remains and that entry is the typed number.
        waitFor(() -> field.getAdapter().getCount() == 1
                && number.equals(((HNumberModel) field.getAdapter().getItem(0)).getNumber()));
    }

    /** Add Bid on the screens that stage their rows after a one-second progress dialog. */
    static void addAfterProgress(Activity activity) {
        click(activity, R.id.btn_add);
        // Advancing the main looper's clock by one second runs the delayed staging at once,
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }

    /** Submit Bid, then Submit in the confirmation dialog. */
    static void submit(Activity activity) {
        click(activity, R.id.btn_subm);
        // The confirmation is the latest dialog shown; asserting it is showing fails before the
        // click if Submit was refused locally.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btt_submit).performClick();
    }

    /** The bids this account placed, as "type session number points". */
    static List<String> bids() {
        List<String> bids = new ArrayList<>();
        // Copies under the list's own lock, so the copy is whole while requests still add to it;
        // the result keeps the order in which bids were stored.
        synchronized (State.BIDS) {
            for (JSONObject bid : State.BIDS) {
                if (bid.optString("user_id").equals(userId)) {
                    // A missing session gives an empty word, so a jodi bid reads "Jodi Digits  05
                    // 10.0" with two spaces, and points print as a double, such as "10.0".
                    bids.add(bid.optString("type_name") + " " + bid.optString("session") + " " + bid.optString("digit")
                            + " " + bid.optDouble("points"));
                }
            }
        }
        return bids;
    }

    @Test
    public void mainMarketBidsTakeTheirPointsFromTheWallet() {
        newAccount(500);
        GameNormal single = open(OPEN, SINGLE_DIGITS, GameNormal.class);
        number(single, R.id.ac_digits, "5");
        type(single, R.id.ed_points, "10");
        click(single, R.id.btn_add);
        number(single, R.id.ac_digits, "7");
        type(single, R.id.ed_points, "20");
        click(single, R.id.btn_add);
        // Two Add Bid taps stage two rows (5 for 10 points, 7 for 20) before anything is sent.
        assertEquals(2, rows(single, R.id.points_list));
        // A refused submission is asked once, then gives Submit back and shows the balance again.
        type(single, R.id.wal_avl_price, "");
        // Blanking the balance first means the inner wait can only pass once the screen has asked
        // for the balance again after the 401; refused returns 1, so the submission was sent once
        // and not retried.
        assertEquals(1, refused("/api/multibid_game.php", () -> {
            submit(single);
            waitFor(() -> text(single, R.id.wal_avl_price).equals("Balance : ₹500"));
        }));
        // After the refusal Submit is shown again and its progress bar hidden, so the same rows
        // can be sent at once.
        assertEquals(View.VISIBLE, single.findViewById(R.id.btn_subm).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.pbar_subm).getVisibility());
        submit(single);
        waitForToast("Bid placed successfully");
        // 500 less the staged 10 and 20 leaves 470, both on Backend and on the screen.
        assertEquals(470, State.balance(userId), 0);
        waitFor(() -> text(single, R.id.wal_avl_price).equals("Balance : ₹470"));

        GameNormal jodi = open(OPEN, JODI, GameNormal.class);
        number(jodi, R.id.ac_digits, "05");
        type(jodi, R.id.ed_points, "10");
        click(jodi, R.id.btn_add);
        submit(jodi);
        waitFor(() -> text(jodi, R.id.wal_avl_price).equals("Balance : ₹460"));

        // Past its open time, the market still takes close-session bids.
        GameNormal pana = open(CLOSE_ONLY, SINGLE_PANA, GameNormal.class);
        // On a market past its open time the open session is selected first, and Add Bid reads
        // "Bidding Closed" until the close session is chosen.
        assertEquals("Bidding Closed", text(pana, R.id.btn_add));
        click(pana, R.id.rb_close);
        assertEquals("Add Bid", text(pana, R.id.btn_add));
        number(pana, R.id.ac_digits, "128");
        type(pana, R.id.ed_points, "10");
        click(pana, R.id.btn_add);
        submit(pana);
        waitFor(() -> text(pana, R.id.wal_avl_price).equals("Balance : ₹450"));
        // Four bids in placement order: two single digits, a jodi with no session, and a
        // close-session single pana; the balance went 500, 470, 460, 450.
        assertEquals(List.of("Single Digits open 5 10.0", "Single Digits open 7 20.0", "Jodi Digits  05 10.0",
                "Single Pana close 128 10.0"), bids());
    }

    @Test
    public void halfAndFullSangam() {
        // Half sangam takes 10 of 100 points and full sangam 20, leaving 70.
        newAccount(100);
        GameHFSangam half = open(OPEN, HALF_SANGAM, GameHFSangam.class);
        // Half sangam pairs an open digit with a close pana and stores them as one number,
        // "5-123".
        number(half, R.id.ac_opendigit, "5");
        number(half, R.id.ac_closepana, "123");
        type(half, R.id.et_points, "10");
        submit(half);
        waitForToast("Bid placed successfully");

        // Typing the close pana must not narrow the open pana's list.
        GameHFSangam full = open(OPEN, FULL_SANGAM, GameHFSangam.class);
        // number fails unless each list narrows to exactly its typed pana, so a close-pana filter
        // acting on the open-pana field would fail here.
        number(full, R.id.ac_openPana, "123");
        number(full, R.id.ac_closepana, "456");
        type(full, R.id.et_points, "20");
        submit(full);
        waitFor(() -> text(full, R.id.wal_avl_price).equals("Balance : ₹70"));
        assertEquals(List.of("Half Sangam open 5-123 10.0", "Full Sangam  123-456 20.0"), bids());
    }

    @Test
    public void oddEvenAndSpDpTpStageEveryNumberOfTheirSet() {
        newAccount(1000);
        GameStandard oddEven = open(OPEN, ODD_EVEN, GameStandard.class);
        // The odd-even screen lists its five numbers before any input; one points value then
        // stages all five.
        waitFor(() -> rows(oddEven, R.id.points_list) == 5);
        type(oddEven, R.id.ed_points, "10");
        addAfterProgress(oddEven);
        // Five rows at 10 points take 50 from 1000, leaving 950.
        assertEquals(5, rows(oddEven, R.id.bid_list));
        submit(oddEven);
        waitFor(() -> text(oddEven, R.id.wal_avl_price).equals("Balance : ₹950"));

        GameStandard spDpTp = open(OPEN, SP_DP_TP, GameStandard.class);
        type(spDpTp, R.id.ed_digits, "8");
        click(spDpTp, R.id.rb_sp);
        type(spDpTp, R.id.ed_points, "10");
        addAfterProgress(spDpTp);
        // Digit 8 with the SP choice stages twelve single panas, 567 among them; at 10 points
        // each, 120 more leaves 830.
        assertEquals(12, rows(spDpTp, R.id.bid_list));
        submit(spDpTp);
        waitFor(() -> text(spDpTp, R.id.wal_avl_price).equals("Balance : ₹830"));
        List<String> bids = bids();
        assertEquals(List.of("Single Digits open 1 10.0", "Single Digits open 3 10.0", "Single Digits open 5 10.0",
                "Single Digits open 7 10.0", "Single Digits open 9 10.0"), bids.subList(0, 5));
        // Five odd single digits plus twelve single panas make 17 bids, the odd digits first in
        // ascending order.
        assertEquals(17, bids.size());
        assertTrue(bids.contains("Single Pana open 567 10.0"));
    }

    @Test
    public void redBracketAndMotorBids() {
        newAccount(1000);
        GameRBracket bracket = open(OPEN, RED_BRACKET, GameRBracket.class);
        // Red bracket lists ten jodis before any input; 10 points on each take 100, leaving 900,
        // and the first stored is 05.
        waitFor(() -> rows(bracket, R.id.points_list) == 10);
        type(bracket, R.id.ed_points, "10");
        addAfterProgress(bracket);
        submit(bracket);
        waitFor(() -> text(bracket, R.id.wal_avl_price).equals("Balance : ₹900"));
        assertEquals("Jodi Digits  05 10.0", bids().get(0));

        // Every single pana made of the digits typed, 567 among them.
        GameMotarPana sp = open(OPEN, SP_MOTOR, GameMotarPana.class);
        type(sp, R.id.ed_digits, "5678");
        type(sp, R.id.ed_points, "10");
        addAfterProgress(sp);
        // Four distinct digits give four three-digit combinations (567, 568, 578, 678), so four
        // rows; 40 points leave 860.
        assertEquals(4, rows(sp, R.id.points_list));
        submit(sp);
        waitFor(() -> text(sp, R.id.wal_avl_price).equals("Balance : ₹860"));

        GameMotarPana dp = open(OPEN, DP_MOTOR, GameMotarPana.class);
        type(dp, R.id.ed_digits, "12");
        type(dp, R.id.ed_points, "10");
        addAfterProgress(dp);
        submit(dp);
        waitFor(() -> text(dp, R.id.wal_avl_price).equals("Balance : ₹840"));
        // Bids 10 to 15 are the four single panas and the two double panas (112, 122) from digits
        // 1 and 2, which leave 840; they are sorted because order within one submission is not
        // asserted.
        List<String> motor = new ArrayList<>(bids().subList(10, 16));
        Collections.sort(motor);
        assertEquals(List.of("Double Pana open 112 10.0", "Double Pana open 122 10.0", "Single Pana open 567 10.0",
                "Single Pana open 568 10.0", "Single Pana open 578 10.0", "Single Pana open 678 10.0"), motor);
    }

    @Test
    public void bidsAreRefusedUnderTheMinimumForUnknownNumbersOnALowWalletAndOnceClosed() throws Exception {
        // No points, so the wallet check near the end must refuse.
        newAccount(0);
        row(dashboard.findViewById(R.id.rv_list), CLOSED).findViewById(R.id.rl_play).performClick();
        waitForToast("Bid Time Closed");
        // The closed market only toasts and starts nothing, so there is no Intent to follow.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());

        // With the device's automatic time off, the bid screen asks for it and Close leaves.
        Settings.Global.putInt(dashboard.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // AUTO_TIME 0 makes the bid screen ask for automatic time; the negative button finishes
        // it, and the setting goes back to 1 so later screens don't ask.
        GameNormal unsure = open(OPEN, SINGLE_DIGITS, GameNormal.class);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Turn on automatic date & time to place bids.", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(unsure::isFinishing);
        Settings.Global.putInt(dashboard.getContentResolver(), Settings.Global.AUTO_TIME, 1);

        GameNormal pana = open(OPEN, SINGLE_PANA, GameNormal.class);
        waitFor(() -> pana.<AutoCompleteTextView>findViewById(R.id.ac_digits).getAdapter() != null);
        // 112 is typed straight into the field and refused as "Invalid Digits", while 120, picked
        // through number, is accepted.
        type(pana, R.id.ac_digits, "112");
        type(pana, R.id.ed_points, "10");
        click(pana, R.id.btn_add);
        waitForToast("Invalid Digits");
        number(pana, R.id.ac_digits, "120");
        type(pana, R.id.ed_points, "5");
        click(pana, R.id.btn_add);
        // Five points is refused by the minimum before the wallet is looked at; ten is staged.
        waitForToast("Points should be greater than 10");
        type(pana, R.id.ed_points, "10");
        click(pana, R.id.btn_add);
        // With 0 points Submit is refused locally with a toast, and no confirmation is asked for.
        click(pana, R.id.btn_subm);
        waitForToast("Low points in wallet!");

        // The market closes on the server's clock while the screen still shows it open.
        State.move(userId, 100);
        // Back returns to the market's GameType1, and the same tile opens a fresh GameNormal that
        // reads the new balance of 100.
        pana.onBackPressed();
        GameType1 menu = next(pana, GameType1.class);
        row(menu.findViewById(R.id.rv_list), SINGLE_PANA).findViewById(R.id.iv_type).performClick();
        GameNormal late = next(menu, GameNormal.class);
        waitFor(() -> text(late, R.id.wal_avl_price).equals("Balance : ₹100"));
        number(late, R.id.ac_digits, "120");
        type(late, R.id.ed_points, "10");
        click(late, R.id.btn_add);
        String open = late.getIntent().getStringExtra("gameOpen");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The shift moves Backend's clock to the market's open time today: if "gameOpen" is
        // 10:00:00 and it is 09:30 now, the shift is plus 30 minutes, so the server judges the bid
        // at 10:00 while the screen still shows the market open.
        Games.clockShift = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(today + " " + open).getTime()
                - System.currentTimeMillis();
        try {
            submit(late);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Bid Time Closed", shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next(late, Dashboard.class);
        } finally {
            // Reset in finally, so a failure here cannot leave the shifted clock for later tests.
            Games.clockShift = 0;
        }
        // The refused bid charged nothing and stored nothing: the balance stays 100 and the list
        // is empty.
        assertEquals(100, State.balance(userId), 0);
        assertTrue(bids().isEmpty());
    }
}
