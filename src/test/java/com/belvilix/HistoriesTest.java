/*
 * Checks the history, result, chart and rate screens against what Backend holds. Bids come either
 * from the app's bid screens through BidsTest's helpers or straight from bid, which posts the same
 * form a bid screen would; so BidsTest.newAccount must run first to set the user and the
 * Dashboard. Screens are opened from Dashboard, Profile or History and followed with Flow.next, or
 * built directly for the pickers nothing in the app starts. Lists are read only once an answer has
 * landed: loaded waits on the spinner, and arrived and pickDay wait for the adapter object to be
 * replaced, since each answer installs a new adapter. Some tests overlap two requests and check no
 * row is listed twice.
 */
package com.belvilix;

import static com.belvilix.BidsTest.row;
import static com.belvilix.BidsTest.text;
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
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilix.appscode2.GameAdapter12;
import com.belvilix.appscode4.Dashboard;
import com.belvilix.appscode4.GChart;
import com.belvilix.appscode4.GaliDesawarGame;
import com.belvilix.appscode4.Profile;
import com.belvilix.appscode4.RouletteGame;
import com.belvilix.appscode4.SGame;
import com.belvilix.appscode4.StarlineGame;
import com.belvilix.appscode5.BidHistory1;
import com.belvilix.appscode5.BidHistory2;
import com.belvilix.appscode5.BidHistory3;
import com.belvilix.appscode5.GameHistory1;
import com.belvilix.appscode5.GameHistory2;
import com.belvilix.appscode5.GameHistory3;
import com.belvilix.appscode5.GameHistory4;
import com.belvilix.appscode5.GameNormal;
import com.belvilix.appscode5.GameRate;
import com.belvilix.appscode5.History;
import com.belvilix.appscode5.ResultHistory1;
import com.belvilix.appscode5.ResultHistory2;
import com.belvilix.appscode5.ResultHistory3;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import backend.State;

@RunWith(RobolectricTestRunner.class)
public class HistoriesTest {
    @BeforeClass
    public static void backend() {
        Flow.startBackend();
    }

    /** Places a bid the way the bid screens do: a form POST to the stand-in, which must accept it. */
    static void bid(String path, String... pairs) throws Exception {
        // pairs alternate name and value, and only values are URL-encoded: ("g_id", "43",
        // "bid_array", "5-10-open|") appends "&g_id=43&bid_array=5-10-open%7C".
        StringBuilder form = new StringBuilder("u_id=" + BidsTest.userId);
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("https://games.example/api/" + path).openConnection();
        // Asking for output makes the connection a POST with the form as its body, the way the bid
        // screens send it.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The answer's "error" must be the string "false"; on failure the whole answer is the
        // message.
        assertEquals(answer.toString(), "false", answer.getString("error"));
    }

    /** The rows a list shows once its answer is in, each as the texts of the given views joined by " | ". */
    static List<String> rows(Activity activity, int count, int... ids) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The count must match exactly, so an expected 0 waits for an empty adapter; each row is
        // then bound through BidsTest.row and its texts joined, for example "Gali (Jodi) | 45 | 20
        // | 20.0 | " plus the day.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    static List<String> bidRows(Activity history, int count) {
        // The spinner is waited on first, so a count of 0 is taken from the answer and not from
        // the list shown while it was asked for.
        loaded(history);
        return rows(history, count, R.id.tv_game, R.id.tv_digits, R.id.tv_points, R.id.tv_amount, R.id.tv_time);
    }

    /** Picks a day in the date dialog the view opens, then waits for the list of that day to arrive. */
    static void pickDay(Activity history, int id, Calendar day) {
        choose(history, id, day);
        arrived(history);
    }

    /** Picks a day in the date dialog the view opens. */
    static void choose(Activity history, int id, Calendar day) {
        click(history, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0 as the date picker does, so the parts pass straight
        // through; the positive click then runs the dialog's listener as if OK were tapped.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the first load of a screen has its answer (its spinner stops). */
    static void loaded(Activity history) {
        // Idling first lets a refresh started while the screen was created show its spinner before
        // the check, so the wait doesn't pass before loading has begun.
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout spinner = history.findViewById(R.id.sl_data);
        waitFor(() -> !spinner.isRefreshing());
    }

    /** Waits until the answer replaces the empty list set while it was asked for. */
    static void arrived(Activity history) {
        RecyclerView list = history.findViewById(R.id.rv_list);
        // The adapter installed when the day was asked for is kept, and the wait is for a
        // different object rather than a count, so an empty answer is caught as well.
        RecyclerView.Adapter<?> pending = list.getAdapter();
        waitFor(() -> list.getAdapter() != pending);
    }

    /** Back opens the screen named for it and closes this one. */
    static void back(Activity history, Class<? extends Activity> to) {
        history.onBackPressed();
        // Back starts the named screen explicitly and finishes this one, so the start is checked
        // by class name along with the finish.
        assertEquals(to.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        assertTrue(history.isFinishing());
    }

    static String title(Activity activity) {
        return String.valueOf(((AppCompatActivity) activity).getSupportActionBar().getTitle());
    }

    static String day(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    static String time(int minutes) {
        // Formats State.time the way the history adapters show a time, so the expected rows match
        // the screen's text.
        return GameAdapter12.parseTimehhmmss(State.time(minutes));
    }

    @Test
    public void bidsPlacedShowInTheBidHistoryByDay() {
        BidsTest.newAccount(500);
        GameNormal single = BidsTest.open(BidsTest.OPEN, BidsTest.SINGLE_DIGITS, GameNormal.class);
        BidsTest.number(single, R.id.ac_digits, "5");
        type(single, R.id.ed_points, "10");
        click(single, R.id.btn_add);
        BidsTest.submit(single);
        waitForToast("Bid placed successfully");

        Dashboard dashboard = BidsTest.dashboard;
        click(dashboard, R.id.bt_history);
        History history = next(dashboard, History.class);
        click(history, R.id.cv_bid_history1);
        GameHistory1 bids = next(history, GameHistory1.class);
        assertEquals("Standard Bid History", title(bids));
        String today = day(new Date(), "dd MMM yyyy");
        // The OPEN market is listed with its game and session, then digits, points, a points value
        // as a double, and the day as "dd MMM yyyy".
        List<String> todays = List.of("Milan Day (Single Digits-Open) | 5 | 10 | 10.0 | " + today);
        assertEquals(todays, bidRows(bids, 1));
        // The win row is hidden in this history.
        assertEquals(View.GONE, bids.findViewById(R.id.ll_win).getVisibility());

        // A day with no bids shows an empty list; the day of the bid shows it again; Reset shows every day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDay(bids, R.id.tv_date, yesterday);
        // The picked day shows as "yyyy-MM-dd" and its row becomes visible, though list rows keep
        // "dd MMM yyyy".
        assertEquals(day(yesterday.getTime(), "yyyy-MM-dd"), text(bids, R.id.tv_date));
        assertEquals(View.VISIBLE, bids.findViewById(R.id.ll_date).getVisibility());
        assertEquals(List.of(), bidRows(bids, 0));
        // The floating calendar button opens the same picker; choosing today brings the bid back.
        pickDay(bids, R.id.fb_calendar, Calendar.getInstance());
        assertEquals(todays, bidRows(bids, 1));
        // Reset clears the day, hides its row and asks again for every day's bids, which arrived
        // waits for.
        click(bids, R.id.tv_reset);
        arrived(bids);
        assertEquals("", text(bids, R.id.tv_date));
        assertEquals(View.GONE, bids.findViewById(R.id.ll_date).getVisibility());
        assertEquals(todays, bidRows(bids, 1));

        // Profile's card opens the same history.
        click(dashboard, R.id.bt_profile);
        Profile profile = next(dashboard, Profile.class);
        click(profile, R.id.cv_bid_history1);
        assertEquals(todays, bidRows(next(profile, GameHistory1.class), 1));

        // A refused request ends at its first answer: the spinner stops, and the server is asked once.
        assertEquals(1, refused("/api/game.php", () -> {
            click(profile, R.id.cv_bid_history1);
            // With the request refused, the history still stops its spinner and shows an empty
            // list, and refused reports one request.
            assertEquals(List.of(), bidRows(next(profile, GameHistory1.class), 0));
        }));
    }

    @Test
    public void starlineGaliDesawarAndRouletteBidsShowInTheirHistories() throws Exception {
        BidsTest.newAccount(500);
        // The roulette game name is a session from two minutes ago to fifty minutes ahead, in the
        // same form the history shows it.
        String roulette = time(-2) + " : " + time(50);
        bid("multibid_starlinegame.php", "g_id", "43", "sub_game", "Single Digits", "bid_array", "5-10-open|", "market", "1");
        bid("game_gd.php", "type", "start", "g_id", "52", "sub_game", "Jodi", "bid_array", "45-20|");
        bid("roulette_gaming.php", "type", "start", "g_id", "63", "game_name", roulette, "digits", "7", "points", "30");
        String today = day(new Date(), "dd MMM yyyy");

        Dashboard dashboard = BidsTest.dashboard;
        click(dashboard, R.id.bt_profile);
        Profile profile = next(dashboard, Profile.class);
        click(profile, R.id.cv_bid_history2);
        GameHistory2 starline = next(profile, GameHistory2.class);
        assertEquals("Starline Games", title(starline));
        // The starline history shows the slot's time from State.time(240) with seconds set to 00,
        // upper-cased.
        String slot = GameAdapter12.parseTimehhmmss(State.time(240).substring(0, 5) + ":00").toUpperCase();
        assertEquals(List.of(slot + " (Single Digits) | 5 | 10 | 10.0 | " + today), bidRows(starline, 1));
        back(starline, Profile.class);

        click(profile, R.id.cv_bid_history3);
        GameHistory4 galiDesawar = next(profile, GameHistory4.class);
        // This history dates its rows as "dd MMM, yyyy", with a comma, unlike the others.
        assertEquals(List.of("Gali (Jodi) | 45 | 20 | 20.0 | " + day(new Date(), "dd MMM, yyyy")), bidRows(galiDesawar, 1));
        // The day picked again while its list is on its way lists the bid once.
        choose(galiDesawar, R.id.tv_date, Calendar.getInstance());
        // The first pick's request is still on its way when the second is made; settle lets the
        // late answer arrive, and the list still holds the bid once.
        pickDay(galiDesawar, R.id.tv_date, Calendar.getInstance());
        Flow.settle();
        assertEquals(1, ((RecyclerView) galiDesawar.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        back(galiDesawar, Profile.class);

        click(profile, R.id.cv_bid_history4);
        GameHistory3 sessions = next(profile, GameHistory3.class);
        // The roulette history puts the session's name where the other histories put the game.
        assertEquals(List.of(roulette + " | 7 | 30 | 30.0 | " + today), bidRows(sessions, 1));
        // The roulette history of another day is empty.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Yesterday's roulette list is empty, so the day picked reaches the request.
        pickDay(sessions, R.id.tv_date, yesterday);
        assertEquals(List.of(), bidRows(sessions, 0));
        back(sessions, Profile.class);
    }

    @Test
    public void resultHistoriesShowTheDeclaredResults() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        // The starline button only shows once the organisation answer turns it on.
        waitFor(() -> dashboard.findViewById(R.id.bt_starline).getVisibility() == View.VISIBLE);

        click(dashboard, R.id.bt_starline);
        StarlineGame starline = next(dashboard, StarlineGame.class);
        click(starline, R.id.tv_res_history);
        ResultHistory1 slots = next(starline, ResultHistory1.class);
        assertEquals("Starline Games Result History", title(slots));
        // Two declared slots show pana and digit, the two still to come show masks; the third
        // row's game is the slot time.
        assertEquals(List.of("128-1", "570-2", "***-*", "***-*"), rows(slots, 4, R.id.tv_result));
        assertEquals(GameAdapter12.parseTimehhmmss(State.time(240).substring(0, 5) + ":00"),
                rows(slots, 4, R.id.tv_game).get(2));
        back(slots, StarlineGame.class);

        click(dashboard, R.id.bt_gali);
        GaliDesawarGame galiDesawar = next(dashboard, GaliDesawarGame.class);
        click(galiDesawar, R.id.tv_res_history);
        ResultHistory3 markets = next(galiDesawar, ResultHistory3.class);
        // Rows show each market's time from State.time; only Desawar, an hour past, has a declared
        // result, and the other three show a mask.
        assertEquals(List.of("Desawar (" + time(-60) + ") | 47", "Gali (" + time(240) + ") | **",
                "Ghaziabad (" + time(300) + ") | **", "Faridabad (" + time(270) + ") | **"),
                rows(markets, 4, R.id.tv_game, R.id.tv_result));
        back(markets, GaliDesawarGame.class);

        // Today's declared roulette sessions, the latest first.
        click(dashboard, R.id.bt_roulette);
        RouletteGame rouletteGame = next(dashboard, RouletteGame.class);
        click(rouletteGame, R.id.tv_res_history);
        ResultHistory2 sessions = next(rouletteGame, ResultHistory2.class);
        // Two sessions already ended today, latest first; the one still running is not listed.
        assertEquals(List.of(time(-60) + " : " + time(-2) + " | 9", time(-120) + " : " + time(-60) + " | 4"),
                rows(sessions, 2, R.id.tv_game, R.id.tv_result));
        back(sessions, RouletteGame.class);
    }

    @Test
    public void chartsOpenOnTheMarketsChartPage() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        click(dashboard, R.id.bt_charts);
        SGame markets = next(dashboard, SGame.class);
        // The chart list gives the four markets in this order, and position 2 opens Rajdhani
        // Night's chart.
        assertEquals(List.of("Kalyan Morning", "Milan Day", "Rajdhani Night", "Sunday Bazar"), rows(markets, 4, R.id.tv_game));
        row(markets.findViewById(R.id.rv_list), 2).findViewById(R.id.iv_chart).performClick();
        GChart chart = next(markets, GChart.class);
        assertEquals("Rajdhani Night Result Chart", title(chart));
        WebView page = chart.findViewById(R.id.webview);
        // The chart page loads a URL carrying the market's id, and the title names the market.
        assertEquals("https://charts.example/back_end/standard_chart.php?g_id=3", shadowOf(page).getLastLoadedUrl());
        back(chart, SGame.class);
        // Back from the chart reopens SGame, and back from SGame reopens Dashboard.
        back(markets, Dashboard.class);

        waitFor(() -> dashboard.findViewById(R.id.bt_starline).getVisibility() == View.VISIBLE);
        click(dashboard, R.id.bt_starline);
        StarlineGame starline = next(dashboard, StarlineGame.class);
        click(starline, R.id.tv_res_chart);
        GChart starlineChart = next(starline, GChart.class);
        assertEquals("Starline Games Result Chart", title(starlineChart));
        assertEquals("https://starline-games.example/back_end/starline_chart.php",
                shadowOf((WebView) starlineChart.findViewById(R.id.webview)).getLastLoadedUrl());
        // Back from a starline chart starts StarlineGame again.
        starlineChart.onBackPressed();
        next(starlineChart, StarlineGame.class);
    }

    @Test
    public void gameRatesShowTheGamesTheOrganisationTurnsOn() {
        Dashboard dashboard = AccountsTest.registerAndStart(Flow.newMobile(), "secret1");
        // rougame turning "1" shows the organisation answer is stored, which decides the rate tabs
        // shown.
        waitFor(() -> "1".equals(AccountsTest.prefs("orgDetails").getString("rougame", "")));
        click(dashboard, R.id.bt_rates);
        GameRate rates = next(dashboard, GameRate.class);
        // Each row gives the game's name and its rate text; the standard tab lists eight games.
        assertEquals(List.of("Single Digits | 10 - 95", "Jodi Digits | 10 - 950", "Single Pana | 10 - 1500",
                "Double Pana | 10 - 3000", "Triple Pana | 10 - 10000", "Half Sangam | 10 - 10000",
                "Full Sangam | 10 - 100000", "Red Bracket | 10 - 950"), rows(rates, 8, R.id.tv_name, R.id.tv_rate));
        click(rates, R.id.rb_starline);
        assertEquals(List.of("Single Digits | 10 - 95", "Single Pana | 10 - 1500", "Double Pana | 10 - 3000",
                "Triple Pana | 10 - 10000"), rows(rates, 4, R.id.tv_name, R.id.tv_rate));
        click(rates, R.id.rb_galidesawar);
        assertEquals(List.of("Left Digit | 10 - 95", "Right Digit | 10 - 95", "Jodi Digit | 10 - 950"),
                rows(rates, 3, R.id.tv_name, R.id.tv_rate));
        click(rates, R.id.rb_roulette);
        assertEquals(List.of("Digit | 10 - 90"), rows(rates, 1, R.id.tv_name, R.id.tv_rate));
        // Two tabs tapped before an answer: the later answer, held back here, doesn't add its rows again.
        CountDownLatch hold = new CountDownLatch(1);
        // The one-element array lets the wrapper call the handler that Backend.on returns when it
        // is installed.
        AtomicInteger asked = new AtomicInteger();
        Backend.Handler[] original = new Backend.Handler[1];
        original[0] = Backend.on("/api/organisation.php", (p, exchange) -> {
            // Only the second request after install waits on the latch, so the tab tapped second
            // gets its answer late.
            if (asked.incrementAndGet() == 2) {
                hold.await();
            }
            return original[0].handle(p, exchange);
        });
        try {
            click(rates, R.id.rb_standard);
            click(rates, R.id.rb_starline);
            RecyclerView list = rates.findViewById(R.id.rv_list);
            // With the second answer held back, the list already shows the starline tab's four
            // rows.
            waitFor(() -> list.getAdapter().getItemCount() == 4);
            RecyclerView.Adapter<?> first = list.getAdapter();
            hold.countDown();
            // Releasing the latch lets the held answer install a new adapter; it must still hold
            // four rows, not eight.
            waitFor(() -> list.getAdapter() != first);
            assertEquals(4, list.getAdapter().getItemCount());
        } finally {
            // Counted down again in finally, so a failed wait does not leave a server thread
            // blocked; the original handler is put back too.
            hold.countDown();
            Backend.on("/api/organisation.php", original[0]);
        }

        // A game the organisation turns off has no tab.
        AccountsTest.prefs("orgDetails").edit().putString("gdgame", "0").putString("rougame", "0").commit();
        // commit writes "0" for gdgame and rougame before GameRate opens, so its tabs for those
        // games are hidden.
        click(dashboard, R.id.bt_rates);
        GameRate fewer = next(dashboard, GameRate.class);
        assertEquals(View.VISIBLE, fewer.findViewById(R.id.rb_standard).getVisibility());
        assertEquals(View.VISIBLE, fewer.findViewById(R.id.rb_starline).getVisibility());
        assertEquals(View.GONE, fewer.findViewById(R.id.rb_galidesawar).getVisibility());
        assertEquals(View.GONE, fewer.findViewById(R.id.rb_roulette).getVisibility());
    }

    /** Nothing in the app starts BidHistory1..3: the test starts each as its own call. */
    @Test
    public void bidHistoryPickersOpenTheBidsOfOneGame() throws Exception {
        BidsTest.newAccount(500);
        // Five bids across two markets, two starline slots and one roulette session, so each
        // picker can show one game's bids alone.
        bid("multibid_game.php", "g_id", "2", "sub_game", "Single Digits", "bid_array", "5-10-open|");
        bid("multibid_game.php", "g_id", "3", "sub_game", "Single Pana", "bid_array", "128-20-close|");
        bid("multibid_starlinegame.php", "g_id", "43", "sub_game", "Single Digits", "bid_array", "5-10-open|", "market", "1");
        bid("multibid_starlinegame.php", "g_id", "44", "sub_game", "Single Pana", "bid_array", "128-20-open|", "market", "1");
        bid("roulette_gaming.php", "type", "start", "g_id", "63", "game_name", "now", "digits", "7", "points", "30");
        String today = day(new Date(), "dd MMM yyyy");

        BidHistory1 markets = Robolectric.buildActivity(BidHistory1.class).setup().get();
        assertEquals(List.of("Kalyan Morning", "Milan Day", "Rajdhani Night", "Sunday Bazar"), rows(markets, 4, R.id.tv_game));
        // The third market opens a history with its name as the title, listing only that market's
        // close-session single pana and not the other market's single digit.
        row(markets.findViewById(R.id.rv_list), 2).findViewById(R.id.tv_game).performClick();
        GameHistory1 rajdhani = next(markets, GameHistory1.class);
        assertEquals("Rajdhani Night", title(rajdhani));
        assertEquals(List.of("Rajdhani Night (Single Pana-Close) | 128 | 20 | 20.0 | " + today), bidRows(rajdhani, 1));
        back(rajdhani, BidHistory1.class);
        back(markets, History.class);

        // The extras give this picker its type and the title it passes on; rows are the four slot
        // times from State.time.
        BidHistory2 slots = Robolectric.buildActivity(BidHistory2.class, new Intent()
                .putExtra("type_key", "1").putExtra("type_name", "Starline Games")).setup().get();
        assertEquals(List.of(time(-180), time(-1), time(240), time(300)), rows(slots, 4, R.id.tv_game));
        row(slots.findViewById(R.id.rv_list), 3).findViewById(R.id.tv_game).performClick();
        GameHistory2 slot = next(slots, GameHistory2.class);
        assertEquals(List.of(GameAdapter12.parseTimehhmmss(State.time(300).substring(0, 5) + ":00").toUpperCase()
                + " (Single Pana) | 128 | 20 | 20.0 | " + today), bidRows(slot, 1));
        // Back from this picker starts StarlineGame, not History.
        back(slots, StarlineGame.class);

        BidHistory3 sessions = Robolectric.buildActivity(BidHistory3.class).setup().get();
        // The third of five sessions is the one running now; its history lists the bid posted with
        // game name "now".
        assertEquals(time(-2) + " : " + time(50), rows(sessions, 5, R.id.tv_game).get(2));
        row(sessions.findViewById(R.id.rv_list), 2).findViewById(R.id.tv_game).performClick();
        GameHistory3 session = next(sessions, GameHistory3.class);
        assertEquals(time(-2) + " : " + time(50), title(session));
        assertEquals(List.of("now | 7 | 30 | 30.0 | " + today), bidRows(session, 1));
        // The session before it has no bids, so its history opens empty.
        row(sessions.findViewById(R.id.rv_list), 1).findViewById(R.id.tv_game).performClick();
        assertEquals(List.of(), bidRows(next(sessions, GameHistory3.class), 0));
        // Back from the session picker starts RouletteGame.
        back(sessions, RouletteGame.class);
    }
}
