/*
 * Drives the Starline, Gali Desawar and Roulette sections end to end under Robolectric, against
 * the in-process backend that is started once for the class, and checks both the screens and the
 * backend's records. Each test opens a new account through section(), which stores the user id and
 * the Dashboard in static fields that play(), bids() and later clicks read, so section() must run
 * first in every test. play() walks from a market row to a bid-type tile and on to its bid screen.
 * add() queues bids, and placed() confirms that the screen reopened itself after a submit. Tests
 * that move the backend clock through the static Games.clockShift reset it in a finally block, so
 * the shift cannot leak into later tests.
 */
package com.belvilix;

import static com.belvilix.BidsTest.addAfterProgress;
import static com.belvilix.BidsTest.number;
import static com.belvilix.BidsTest.row;
import static com.belvilix.BidsTest.rows;
import static com.belvilix.BidsTest.submit;
import static com.belvilix.BidsTest.text;
import static com.belvilix.Flow.click;
import static com.belvilix.Flow.next;
import static com.belvilix.Flow.refused;
import static com.belvilix.Flow.type;
import static com.belvilix.Flow.waitFor;
import static com.belvilix.Flow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilix.appscode3.GameType2;
import com.belvilix.appscode3.GameType3;
import com.belvilix.appscode4.Dashboard;
import com.belvilix.appscode4.GaliDesawarGame;
import com.belvilix.appscode4.RouletteGame;
import com.belvilix.appscode4.RouletteWheel;
import com.belvilix.appscode4.StarlineGame;
import com.belvilix.appscode5.GameGaliDesawar;
import com.belvilix.appscode5.GameHistory2;
import com.belvilix.appscode5.GameHistory3;
import com.belvilix.appscode5.GameHistory4;
import com.belvilix.appscode5.GameRoulette;
import com.belvilix.appscode5.GameStarline;
import com.belvilix.appscode5.ResultHistory1;
import com.belvilix.appscode5.ResultHistory2;
import com.belvilix.appscode5.ResultHistory3;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Games;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    // StarlineGame rows (stubs/data.json, market 1): 0 and 1 past and declared, 2 and 3 still open.
    static final int CLOSED = 1, OPEN = 2;
    // GameType2 tiles, in the order it lists them; GameType3's.
    static final int SINGLE_DIGIT = 0, SINGLE_PANA = 1, TRIPLE_PANA = 3, ODD_EVEN = 4, SP_DP_TP = 5;
    static final int LEFT_DIGIT = 0, RIGHT_DIGIT = 1, JODI = 2;

    /**
     * Set by section() and read by play() and bids(); the value belongs to whichever test called
     * section() last.
     */
    static String userId;
    static Dashboard dashboard;

    @BeforeClass
    public static void backend() {
        Flow.startBackend();
    }

    /** A new account, given the points as setup (State.move), then the Dashboard button of one section. */
    static <T extends Activity> T section(double points, int button, Class<T> screen) {
        // A new mobile number on every call keeps each test's balance and bids apart from earlier
        // tests, because the backend lives for the whole class.
        dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        // The id the app saved at login is the key that State.move, State.balance and each bid's
        // user_id use.
        userId = AccountsTest.prefs("teraSession").getString("uId", "");
        State.move(userId, points);
        // The section button is clicked only once the Dashboard has made it visible.
        waitFor(() -> dashboard.findViewById(button).getVisibility() == View.VISIBLE);
        click(dashboard, button);
        return next(dashboard, screen);
    }

    /** A row's Play, then one tile of the bid types, then its bid screen with the balance shown. */
    static <T extends Activity> T play(Activity list, int position, Class<? extends Activity> types, int tile,
                                       Class<T> screen) {
        // Position counts rows in the list's order, so OPEN and CLOSED refer to the Starline
        // markets in the stub data.
        row(list.findViewById(R.id.rv_list), position).findViewById(R.id.rl_play).performClick();
        Activity menu = next(list, types);
        // The tile index follows the order the bid-type screen lists its tiles, as the class
        // constants record.
        row(menu.findViewById(R.id.rv_list), tile).findViewById(R.id.iv_type).performClick();
        T bids = next(menu, screen);
        // Matching the shown balance to the backend's, formatted by GameStarline.formatNumber,
        // proves the bid screen has loaded the wallet before any bid is added.
        waitFor(() -> text(bids, R.id.wal_avl_price).equals("Balance : ₹" + GameStarline.formatNumber(State.balance(userId))));
        return bids;
    }

    /** On success the screen says so and opens itself again, fresh. */
    static void placed(Activity bids) {
        // A one-element array lets the lambda pass the started intent back out, because locals
        // captured by a lambda must be effectively final.
        Intent[] again = new Intent[1];
        // getNextStartedActivity consumes the intent, so the value seen during the wait is kept
        // instead of being read a second time.
        waitFor(() -> (again[0] = shadowOf(bids).getNextStartedActivity()) != null);
        // The next screen is the bid screen's own class, which is how a fresh, emptied form
        // appears after success.
        assertEquals(bids.getClass().getName(), again[0].getComponent().getClassName());
        assertEquals("Bid placed successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the number through BidsTest.number and types the points, then taps Add to queue one
     * bid; nothing is sent until submit.
     */
    static void add(Activity bids, String digits, String points) {
        number(bids, R.id.ac_digits, digits);
        type(bids, R.id.ed_points, points);
        click(bids, R.id.btn_add);
    }

    static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity.findViewById(R.id.rv_list), position).findViewById(id)).getText().toString();
    }

    /**
     * Returns the count it waited for, so a caller can use it inline.
     */
    static int listed(Activity activity, int count) {
        waitFor(() -> rows(activity, R.id.rv_list) == count);
        return count;
    }

    /** This account's bids in one section, as "type number points". */
    static List<String> bids(String section) {
        List<String> bids = new ArrayList<>();
        // Iterates while holding the list's monitor; the result keeps the backend's insertion
        // order, which the sublist checks in the Starline test depend on.
        synchronized (State.BIDS) {
            for (JSONObject bid : State.BIDS) {
                if (bid.optString("user_id").equals(userId) && bid.optString("section").equals(section)) {
                    // Joining type name, digit and points with spaces gives strings such as
                    // "Triple Pana 777 10".
                    bids.add(bid.optString("type_name") + " " + bid.optString("digit") + " " + bid.optString("points"));
                }
            }
        }
        return bids;
    }

    /** The texts of a list's rows in one view. */
    static List<String> texts(Activity activity, int listId, int id) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Counts the adapter's items, not the attached child views.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void starlineSlotsTakeDigitPanaOddEvenAndSpDpTpBids() {
        // 200 covers what these bids are charged (180), not points times queued bids for Odd Even and SP/DP/TP.
        StarlineGame starline = section(200, R.id.bt_starline, StarlineGame.class);
        // Four markets; row 0 shows its declared result, while the OPEN row's result is still
        // masked with stars.
        listed(starline, 4);
        assertEquals("128-1", rowText(starline, 0, R.id.tv_result));
        assertEquals("***-*", rowText(starline, OPEN, R.id.tv_result));
        assertEquals("Closed for today", rowText(starline, CLOSED, R.id.tv_status));
        // Play on a closed row does not open the bid types; only a toast appears.
        row(starline.findViewById(R.id.rv_list), CLOSED).findViewById(R.id.rl_play).performClick();
        waitForToast("Bid Time Closed");

        GameStarline digit = play(starline, OPEN, GameType2.class, SINGLE_DIGIT, GameStarline.class);
        add(digit, "5", "10");
        add(digit, "7", "20");
        assertEquals(2, rows(digit, R.id.bid_list));
        submit(digit);
        placed(digit);
        // The two digit bids of 10 and 20 leave 200 - 30 = 170.
        assertEquals(170, State.balance(userId), 0);

        GameStarline pana = play(starline, OPEN, GameType2.class, TRIPLE_PANA, GameStarline.class);
        add(pana, "777", "10");
        submit(pana);
        placed(pana);

        GameStarline oddEven = play(starline, OPEN, GameType2.class, ODD_EVEN, GameStarline.class);
        // Odd Even fills its points list with five digits by itself, before any points are typed.
        waitFor(() -> rows(oddEven, R.id.points_list) == 5);
        type(oddEven, R.id.ed_points, "10");
        // A single Add after the list loads queues one bid per listed digit: five bids of 10,
        // charged 50 in all.
        addAfterProgress(oddEven);
        assertEquals(5, rows(oddEven, R.id.bid_list));
        submit(oddEven);
        placed(oddEven);

        // SP/DP/TP: the pana kind picked is what the bids are placed as; digit 8's single panas include 567.
        GameStarline spDpTp = play(starline, OPEN, GameType2.class, SP_DP_TP, GameStarline.class);
        type(spDpTp, R.id.ac_digits, "8");
        click(spDpTp, R.id.rb_sp);
        // With rb_sp chosen, digit 8 lists 12 single panas; 567 belongs because 5+6+7 = 18 ends in
        // 8, while 890 sums to 17 and belongs to digit 7.
        List<String> single = texts(spDpTp, R.id.points_list, R.id.tv_point);
        assertEquals(12, single.size());
        assertTrue(single.contains("567"));
        assertFalse(single.contains("890"));
        // Switching to rb_dp before Add makes every queued bid a Double Pana; the count is read
        // back because the test does not fix how many double panas digit 8 has.
        click(spDpTp, R.id.rb_dp);
        type(spDpTp, R.id.ed_points, "10");
        addAfterProgress(spDpTp);
        int doubles = rows(spDpTp, R.id.bid_list);
        submit(spDpTp);
        placed(spDpTp);

        List<String> bids = bids("starline");
        // The first eight records follow placement order; Odd Even's bids are stored as Digit bids
        // for 1, 3, 5, 7 and 9.
        assertEquals(List.of("Digit 5 10", "Digit 7 20", "Triple Pana 777 10", "Digit 1 10", "Digit 3 10",
                "Digit 5 10", "Digit 7 10", "Digit 9 10"), bids.subList(0, 8));
        // Every bid after the eighth came from the SP/DP/TP screen with the double option chosen.
        assertTrue(bids.subList(8, bids.size()).stream().allMatch(bid -> bid.startsWith("Double Pana ")));
        assertEquals(8 + doubles, bids.size());
        // Charges so far are 30 for the two digits, 10 for 777 and 50 for the five odd digits, 90
        // in all; each double pana adds 10 more.
        assertEquals(200 - 90 - 10 * doubles, State.balance(userId), 0);

        // The section's bid history lists these bids; its result history the market's slots.
        click(starline, R.id.tv_bid_history);
        // Both history screens are opened from the Starline list, which stays open beneath the bid
        // screens it launched.
        GameHistory2 history = next(starline, GameHistory2.class);
        // One history row per bid this account placed in Starline.
        listed(history, bids.size());
        click(starline, R.id.tv_res_history);
        ResultHistory1 results = next(starline, ResultHistory1.class);
        // Four result rows, one for each slot on the Starline screen.
        listed(results, 4);
    }

    @Test
    public void starlineBidScreenRefusesUnknownNumbersLowPointsAndAClosedSlot() throws Exception {
        // 30 points cover one 20-point bid but not two, which drives the wallet check below.
        StarlineGame starline = section(30, R.id.bt_starline, StarlineGame.class);
        listed(starline, 4);
        GameStarline pana = play(starline, OPEN, GameType2.class, SINGLE_PANA, GameStarline.class);
        // 112 repeats a digit, so the single-pana screen rejects it before it checks points.
        type(pana, R.id.ac_digits, "112");
        type(pana, R.id.ed_points, "10");
        click(pana, R.id.btn_add);
        waitForToast("Invalid Digits");
        // 5 points fall under the 10-point minimum.
        add(pana, "128", "5");
        waitForToast("Points should be greater than 10");
        add(pana, "128", "20");
        add(pana, "129", "20");
        // Two queued bids of 20 make 40 against a balance of 30, so the screen refuses the submit
        // itself.
        click(pana, R.id.btn_subm);
        waitForToast("Low points in wallet!");
        // A pull to refresh keeps the queued bids that the list still shows.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(pana.findViewById(R.id.s_rlayout))).onRefresh();

        // The slot closes on the server's clock while the screen still shows it open.
        row(pana.findViewById(R.id.bid_list), 1).findViewById(R.id.tv_point).performClick();
        assertEquals(1, rows(pana, R.id.bid_list));
        // The slot's open time comes from the intent that launched the bid screen, as HH:mm:ss,
        // and is joined to today's date.
        String slot = pana.getIntent().getStringExtra("gameOpen");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Shifting the backend clock by the gap between now and that time places the server at the
        // slot's opening; for example, a slot at 18:00:00 seen at 17:00:00 gives a shift of
        // 3,600,000 ms.
        Games.clockShift = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(today + " " + slot).getTime()
                - System.currentTimeMillis();
        try {
            submit(pana);
            // The server's refusal arrives as an AlertDialog, not as a toast.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Bid Time Closed", shadowOf(alert).getMessage().toString());
            // The dialog's positive button sends the user back to the Dashboard.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next(pana, Dashboard.class);
        } finally {
            // Reset in finally so that a failed assertion cannot leave later tests on a shifted
            // clock.
            Games.clockShift = 0;
        }
        // The refused submit charged nothing and stored no bid.
        assertEquals(30, State.balance(userId), 0);
        assertTrue(bids("starline").isEmpty());

        // The slots refused: asked once, the spinner stops and the screen says there is nothing.
        assertEquals(1, refused("/api/starline_game_name.php", () -> {
            click(dashboard, R.id.bt_starline);
            StarlineGame again = next(dashboard, StarlineGame.class);
            waitForToast("No Data Found.");
            // The spinner must stop even though the load failed.
            assertFalse(((SwipeRefreshLayout) again.findViewById(R.id.sl_data)).isRefreshing());
        }));
    }

    @Test
    public void galiDesawarMarketsTakeLeftRightAndJodiBids() {
        GaliDesawarGame galiDesawar = section(100, R.id.bt_gali, GaliDesawarGame.class);
        // Row 0 has a declared result, row 1 is open with its result masked, and row 3 is on
        // holiday.
        listed(galiDesawar, 4);
        assertEquals("47", rowText(galiDesawar, 0, R.id.tv_result));
        assertEquals("**", rowText(galiDesawar, 1, R.id.tv_result));
        row(galiDesawar.findViewById(R.id.rv_list), 0).findViewById(R.id.rl_play).performClick();
        waitForToast("Bid Time Closed");
        row(galiDesawar.findViewById(R.id.rv_list), 3).findViewById(R.id.rl_play).performClick();
        waitForToast("Market holiday");

        // The two arrays are parallel: index i pairs a tile with its number and points.
        int[] tiles = {LEFT_DIGIT, RIGHT_DIGIT, JODI};
        String[][] bids = {{"4", "10"}, {"7", "10"}, {"47", "20"}};
        for (int i = 0; i < tiles.length; i++) {
            // Each pass opens the bid screen again from row 1, because placed() leaves the
            // reopened screen unused.
            GameGaliDesawar bid = play(galiDesawar, 1, GameType3.class, tiles[i], GameGaliDesawar.class);
            add(bid, bids[i][0], bids[i][1]);
            submit(bid);
            placed(bid);
        }
        assertEquals(List.of("Left Digit 4 10", "Right Digit 7 10", "Jodi 47 20"), bids("gd"));
        // 100 minus 10, 10 and 20 leaves 60.
        assertEquals(60, State.balance(userId), 0);

        click(galiDesawar, R.id.tv_bid_history);
        // Three bids appear in the bid history, and four result rows, one per market.
        listed(next(galiDesawar, GameHistory4.class), 3);
        click(galiDesawar, R.id.tv_res_history);
        listed(next(galiDesawar, ResultHistory3.class), 4);
    }

    @Test
    public void rouletteTakesADigitBidAndTheWheelTurnsToTheDeclaredDigit() throws Exception {
        RouletteGame roulette = section(100, R.id.bt_roulette, RouletteGame.class);
        // Three sessions: 0 is running, 1 has not started yet, and 2 is on holiday.
        listed(roulette, 3);
        assertEquals("Running now", rowText(roulette, 0, R.id.tv_status));
        assertEquals("Game holiday", rowText(roulette, 2, R.id.tv_status));
        row(roulette.findViewById(R.id.rv_list), 1).findViewById(R.id.rl_play).performClick();
        waitForToast("Start soon");
        row(roulette.findViewById(R.id.rv_list), 0).findViewById(R.id.rl_play).performClick();
        GameRoulette game = next(roulette, GameRoulette.class);
        // The bid screen is ready once the wallet badge shows the 100 points and the countdown
        // text is filled in.
        waitFor(() -> "100".equals(text(game, R.id.wallet_badge)) && !text(game, R.id.tv_time).isEmpty());

        // Row 7 of rv_list2 is digit 7; clicking it opens a dialog for the stake.
        row(game.findViewById(R.id.rv_list2), 7).findViewById(R.id.cn_content).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.ed_points)).setText("500");
        sheet.findViewById(R.id.btn_subm).performClick();
        waitForToast("Low points in wallet!");
        ((TextView) sheet.findViewById(R.id.ed_points)).setText("5");
        sheet.findViewById(R.id.btn_subm).performClick();
        waitForToast("Points should be greater than 10");
        ((TextView) sheet.findViewById(R.id.ed_points)).setText("");
        // The third preset button fills 50 into the emptied field.
        sheet.findViewById(R.id.p_rb_button_3).performClick();
        assertEquals("50", ((TextView) sheet.findViewById(R.id.ed_points)).getText().toString());
        sheet.findViewById(R.id.btn_subm).performClick();
        waitForToast("Bid placed successfully");
        // 100 - 50 leaves 50; rv_list1's row for digit 7 then shows the stake.
        assertEquals(50, State.balance(userId), 0);
        assertEquals(List.of("Roulette 7 50"), bids("roulette"));
        waitFor(() -> texts(game, R.id.rv_list1, R.id.tv_point).get(7).equals("50 Points"));

        // Betting ends a minute before the session does; the stand-in then declares the session's digit.
        // Setup: the stand-in's clock moves on to that minute, in place of waiting for it.
        String close = game.getIntent().getStringExtra("gameClose");
        // The session's close time from the launch intent, converted to epoch milliseconds today.
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + close).getTime();
        // The backend is placed 55 s before close, inside the last minute, when betting has
        // already ended.
        Games.clockShift = end - 55_000 - System.currentTimeMillis();
        try {
            // The bid screen's countdown ends with the betting; the wheel opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - 60_000 - System.currentTimeMillis() + 2_000));
            RouletteWheel wheel = next(game, RouletteWheel.class);
            View luckyWheel = wheel.findViewById(R.id.luckyWheel);
            // The wheel's dialog has to close before its clock is run.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // Its countdown runs to the session's end, asking for the result in its last minute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(end - 58_000 - System.currentTimeMillis()));
            // Expects slice 7, the digit bid on above, within 70 one-second steps with a 30 ms
            // pause each.
            assertEquals(7, landedSlice(luckyWheel, 70, 30));
        } finally {
            Games.clockShift = 0;
        }

        // The parent list, still open, leads to one bid row and two result rows.
        click(roulette, R.id.tv_bid_history);
        listed(next(roulette, GameHistory3.class), 1);
        click(roulette, R.id.tv_res_history);
        listed(next(roulette, ResultHistory2.class), 2);
    }

    /**
     * Runs the clock a second at a time (pausing for the stand-in's answers) until the wheel starts turning, lets
     * it stop, and gives the slice under the pointer: slice i (of ten, clockwise from the top) is there when the
     * wheel has turned -36i-18 degrees.
     */
    static int landedSlice(View luckyWheel, int seconds, long pauseMillis) throws InterruptedException {
        // Stops as soon as the rotation is non-zero, which marks the start of the spin, or after
        // the given number of steps.
        for (int second = 0; second < seconds && luckyWheel.getRotation() == 0; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Idling advances only the main looper's clock; the sleep gives the answer real time
            // to arrive.
            Thread.sleep(pauseMillis);
        }
        // Six more seconds let the spin settle before the angle is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Maps any rotation, negative or beyond a full turn, to the clockwise angle turned in
        // 0..359; for example, -270 gives (360 + 270) % 360 = 270, and 270 / 36 = 7.5 truncates to
        // slice 7. A rotation of +90 gives the same 270.
        float turned = (360 - luckyWheel.getRotation() % 360) % 360;
        return (int) (turned / 36);
    }

    @Test
    public void rouletteWheelTurnsToADigitDeclaredAfterItsCountdownAndItsClockStopsWhenClosed() throws Exception {
        // Opened straight from Robolectric, not through the bid screen, so it shows the session
        // the backend reports as running.
        ActivityController<RouletteWheel> opened = Robolectric.buildActivity(RouletteWheel.class).setup();
        RouletteWheel wheel = opened.get();
        View luckyWheel = wheel.findViewById(R.id.luckyWheel);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The running session's countdown reaches its last minute, then ends; the stand-in's clock stays
        // before the declaration, so the result polls find none.
        for (int step = 0; step < 120 && wheel.findViewById(R.id.play).isEnabled(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        // Seventy more seconds, with real pauses so the polls can be answered, must still leave
        // the wheel at rotation 0.
        for (int second = 0; second < 70; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        assertEquals(0, luckyWheel.getRotation(), 0);
        // Setup: the stand-in's clock moves past the session, which declares its digit; the next poll has it.
        Games.clockShift = Duration.ofHours(1).toMillis();
        try {
            assertEquals(7, landedSlice(luckyWheel, 60, 50));
        } finally {
            Games.clockShift = 0;
        }

        // Closed, the wheel's clock stops.
        opened.pause().stop().destroy();
        String shown = text(wheel, R.id.tv_time);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(shown, text(wheel, R.id.tv_time));
    }
}
