/*
 * Runs a roulette betting screen: it counts down to the game's draw time, shows how many points
 * the user has bet on each digit 0 to 9 today, and lets them place a new bet from a bottom sheet.
 * onCreate reads the session user id and the game fields passed in the Intent, then starts
 * separate Volley requests for server time, today's bets and the wallet balance. Their replies
 * arrive later, in any order, and write into shared fields such as uWallet, mWalletAmount and the
 * digit labels, which the views then read. Tapping a digit tile calls onSelect to open the bet
 * sheet, and every submit reloads the balance and the bets. When the countdown ends, the wheel
 * screen opens.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.SecureApp;
import com.belvilix.appscode10.JArraySupport;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode4.RouletteGame;
import com.belvilix.appscode4.RouletteWheel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Action2 so the digit adapter can report a tapped tile through onSelect.
 */
public class GameRoulette extends AppCompatActivity implements Action2 {

    /**
     * Game fields come from the launching Intent and stay empty strings if it carried no extras;
     * uWallet holds the raw balance text from the last wallet reply and is parsed again wherever a
     * number is needed.
     */
    String gameId= "", gameName= "", gameOpen= "", gameClose= "", gameTime= "", uId= "", uWallet= "";

    /**
     * Holds the parsed reply of the most recent bet submission; it is overwritten by each
     * response.
     */
    JArraySupport jArraySupport; JSONObject json;

    /**
     * walletBadge stays null until onCreateOptionsMenu inflates the wallet action view, so any
     * code that touches it checks for null first.
     */
    TextView walletBadge, tv_time; CardView cv_bid_view;

    RecyclerView mHistoryRView, mDigitRView;

    BidPointAdapter4 mHistoryAdapter; BidPointAdapter5 mDigitAdapter;

    /**
     * Both lists are replaced, not cleared, each time their grid is rebuilt.
     */
    List<BidPointModel> mHistoryList = new ArrayList<>();
    List<BidPointModel> mDigitList = new ArrayList<>();

    /**
     * One label per digit, in the form "<points> Points", which feeds the history grid;
     * gameDetails resets every label to "0 Points" before each reload.
     */
    String digit0Points = "0 Points", digit1Points = "0 Points", digit2Points = "0 Points", digit3Points = "0 Points", digit4Points = "0 Points", digit5Points = "0 Points";
    /**
     * popUpStatus is non-empty only while a bet sheet is open; mWalletAmount keeps its last good
     * parsed value when a later balance reply cannot be parsed.
     */
    String digit6Points = "0 Points", digit7Points = "0 Points", digit8Points = "0 Points", digit9Points = "0 Points"; String popUpStatus = ""; double mWalletAmount = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_roulette_bid);
        ActionBar actionBar = getSupportActionBar(); actionBar.setTitle("Roulette Game");

        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        // Falls back to an empty id when no session is stored, and that empty id is then sent with
        // every request.
        uId = sessionPreferences.getString("uId","");

        cv_bid_view = findViewById(R.id.cv_bid_view);

        tv_time = findViewById(R.id.tv_time);

        // Without extras, the game fields stay empty, so the history query and bet submission send
        // blank game values.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameName = getIntent().getStringExtra("gameName");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            gameTime = getIntent().getStringExtra("gameTime");
        }

        // set up the RecyclerView
        mHistoryRView = findViewById(R.id.rv_list1);
        // History grid has 3 columns, and the digit grid below has 5 columns, which gives two rows
        // for the ten digits.
        mHistoryRView.setLayoutManager(new GridLayoutManager(this, 3));
        mHistoryRView.setNestedScrollingEnabled(false);

        mDigitRView = findViewById(R.id.rv_list2);
        mDigitRView.setLayoutManager(new GridLayoutManager(this, 5));
        mDigitRView.setNestedScrollingEnabled(false);

        // These four calls only start work. Each network result lands later through its own
        // callback, so no step waits on another.
        systemTime();

        gameDetails();

        // Builds the tappable digit tiles synchronously, so they exist before any network reply
        // arrives.
        gameBidType();

        walletBalance(uId);

    }

    /**
     * Asks the server for its clock so the countdown does not depend on the device time. Only the
     * time part is passed to timer, together with the game time. If the reply lacks either field
     * or fails, no countdown starts and tv_time keeps its layout text.
     */
    private void systemTime() {
        String stUrl = "https://games.example/api/date_time.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.has("date") && json.has("time")) {

                                String serverDate = json.getString("date");
                                String serverTime = json.getString("time");

                                String dateTime = serverDate+" "+serverTime;

                                dateTime = dateTime.trim();

                                // Countdown length is the game time minus the server time, both
                                // read as times of day.
                                timer(serverTime, gameTime);
                            }

                        }catch (JSONException ignored) { }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { }
        }) {
            @Override
            public Map<String, String> getHeaders() { return SavedData.sessionHeader(); }

            // Passing some request fields to web server...
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request sends no form fields; only the session headers go with it.
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        // Each attempt may wait 50 seconds. retry rethrows the error, so Volley never tries again,
        // and the first timeout or failure goes straight to the error listener whatever count is
        // reported.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });
        // A new request queue is created on every call instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        requestQueue.add(stringRequest); }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so turning automatic time off while away from the screen is
        // caught on return.
        try {
            // automatic network time must stay enabled
            if(Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0){
                // Constructed only when AUTO_TIME reads 0; a missing setting is silently ignored
                // by the catch below.
                new SecureApp(GameRoulette.this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }

    }

    /**
     * Loads the user's available balance into uWallet and mWalletAmount, then refreshes the badge.
     * It runs at start and after every bet attempt, so the badge follows the server's balance.
     */
    private void walletBalance(String uid) {
        String stUrl = "https://games.example/api/check_avail_amount.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.has("avail_amount")) {

                                uWallet = json.getString("avail_amount");

                                // A JSON null, or the literal text "null", becomes an empty
                                // string, which later parses to 0 in the bet sheet.
                                if (uWallet == null) {
                                    uWallet = "";
                                } else if (uWallet.equalsIgnoreCase("null")) {
                                    uWallet = "";
                                }

                                // When the text is not a number, mWalletAmount keeps its previous
                                // value, while uWallet already holds the new text.
                                try {
                                    mWalletAmount = Double.parseDouble(uWallet);
                                } catch (NumberFormatException ne) {

                                }

                            }

                            // Runs even when the reply has no avail_amount key, so the badge shows
                            // whatever amount is currently held.
                            setupBadge();

                        }catch (JSONException ex) { ex.printStackTrace(); }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { }
        }) {
            @Override
            public Map<String, String> getHeaders() { return SavedData.sessionHeader(); }

            // Passing some request fields to web server...
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        requestQueue.add(stringRequest); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        // The badge lives inside the menu item's custom action view, so it can only be found after
        // inflation.
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true); View actionView = walletItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        // Called here as well because a balance reply that arrived before the menu existed found
        // walletBadge null and drew nothing.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps on the custom view; onOptionsItemSelected acts only on the home
                // id, so this tap reaches just the superclass handler.
                onOptionsItemSelected(walletItem);
            }
        });

        return true;
    }

    /**
     * Hides the badge for an exact zero balance; any other amount, including negative, is shown as
     * a grouped whole number.
     */
    private void setupBadge() {
        if (walletBadge != null) {
            if (mWalletAmount == 0) {
                if (walletBadge.getVisibility() != View.GONE) {
                    walletBadge.setVisibility(View.GONE);
                }
            } else {
                walletBadge.setText(formatNumber(mWalletAmount));
                if (walletBadge.getVisibility() != View.VISIBLE) {
                    walletBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Truncates toward zero before formatting, and DecimalFormat applies the last grouping size of
     * 3 throughout; for example 1234567.9 becomes 1234567 and prints as "1,234,567".
     */
    public static String formatNumber(Number number) {
        long s = number.longValue();
        return new DecimalFormat("#,##,###").format(s);}

    /**
     * Builds the ten betting tiles "0" to "9". Passing this as the listener routes each tap to
     * onSelect with that digit's text.
     */
    private void gameBidType() {
        mDigitList = new ArrayList<>();

        mDigitList.add(new BidPointModel("0"));
        mDigitList.add(new BidPointModel("1"));
        mDigitList.add(new BidPointModel("2"));
        mDigitList.add(new BidPointModel("3"));
        mDigitList.add(new BidPointModel("4"));
        mDigitList.add(new BidPointModel("5"));
        mDigitList.add(new BidPointModel("6"));
        mDigitList.add(new BidPointModel("7"));
        mDigitList.add(new BidPointModel("8"));
        mDigitList.add(new BidPointModel("9"));

        // set up the RecyclerView
        mDigitAdapter = new BidPointAdapter5(GameRoulette.this, mDigitList, this);
        mDigitRView.setAdapter(mDigitAdapter); }

    /**
     * Rebuilds the read-only history grid from ten labels given in digit order; each label pairs
     * with its digit by position, so the argument order must stay 0 to 9.
     */
    private void gameBidHistory(String points0, String points1, String points2,
                                String points3, String points4, String points5,
                                String points6, String points7, String points8,
                                String points9) {
        mHistoryList = new ArrayList<>();

        mHistoryList.add(new BidPointModel("0", points0, "history"));
        mHistoryList.add(new BidPointModel("1", points1, "history"));
        mHistoryList.add(new BidPointModel("2", points2, "history"));
        mHistoryList.add(new BidPointModel("3", points3, "history"));
        mHistoryList.add(new BidPointModel("4", points4, "history"));
        mHistoryList.add(new BidPointModel("5", points5, "history"));
        mHistoryList.add(new BidPointModel("6", points6, "history"));
        mHistoryList.add(new BidPointModel("7", points7, "history"));
        mHistoryList.add(new BidPointModel("8", points8, "history"));
        mHistoryList.add(new BidPointModel("9", points9, "history"));

        // set up the RecyclerView
        mHistoryAdapter = new BidPointAdapter4(GameRoulette.this, mHistoryList);
        mHistoryRView.setAdapter(mHistoryAdapter); }

    /**
     * Both arguments are read as HH:mm:ss times of day on the same base date, so a draw time after
     * midnight, or one already past, gives a zero or negative difference instead of a wrap to the
     * next day.
     */
    public void timer(String fromDate, String toDate) {
        // time format
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date startDate = null, endDate = null;
        try {
            startDate = simpleDateFormat.parse(fromDate); // parses the start time
            endDate = simpleDateFormat.parse(toDate);// parses the end time
        } catch (ParseException e) {
            // An unreadable time counts as passed, as the game list takes it: the countdown ends
            // at once and the wheel opens.
            e.printStackTrace();
            startDate = endDate = new Date();
        }
        // Calculate the difference between start and end date.
        long difference = endDate.getTime() - startDate.getTime(); // Here difference is calculated in milliseconds

        // calculate the seconds
        long secondsInMilli = 1000;
        // Splits the difference into parts; for a server time of 10:15:30 and a game time of
        // 11:00:00, the difference is 2,670,000 ms, which gives 30 seconds, 44 minutes, 0 hours
        // and 0 days.
        long differenceSeconds = difference / secondsInMilli % 60;

        // calculate the minutes
        long minutesInMilli = secondsInMilli * 60;
        long differenceMinutes = difference / minutesInMilli % 60;

        // calculate the hours
        long hoursInMilli = minutesInMilli * 60;
        long differenceHours = difference / hoursInMilli % 24;

        // calculate the days
        long daysInMilli = hoursInMilli * 24;
        long differenceDays = difference / daysInMilli;

        NumberFormat f = new DecimalFormat("00");

        long totalMillis;
        // Recombining the parts gives back the original difference for any non-negative value
        // under a day; in the example it gives 44 min 30 s = 2,670,000 ms.
        totalMillis = TimeUnit.DAYS.toMillis(differenceDays)+
                TimeUnit.MINUTES.toMillis(differenceMinutes)+
                TimeUnit.HOURS.toMillis(differenceHours)+
                TimeUnit.SECONDS.toMillis(differenceSeconds);
        // CountDownTimer calls onTick about once a second with the time left, and calls onFinish
        // once when it reaches zero.
        new CountDownTimer(totalMillis, 1000) { // ticks every second
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the time left as hh:mm:ss by removing the larger units each time;
                // 2,670,000 ms shows as "00:44:30".
                String dTime = "" +
                        f.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))) + ":" +
                        f.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) + ":" +
                        f.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tv_time.setText(dTime);

            }
            @Override
            public void onFinish() {
                GameRoulette.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the launch if the activity is already closing, so a timer still
                        // running after the user leaves does not open the wheel over another
                        // screen.
                        if (!GameRoulette.this.isFinishing()){
                            // This activity is not finished here, so it stays on the back stack
                            // beneath the wheel.
                            startActivity(new Intent(getBaseContext(), RouletteWheel.class));
                            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                        }
                    }
                });

            }
        }.start();
    }

    // Back Button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled; it opens the game list with a slide and does not finish
        // this screen.
        if (id == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), RouletteGame.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action: the game list is started and super is not called, so
        // this activity is not finished.
        startActivity(new Intent(getBaseContext(), RouletteGame.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    @Override
    public void onSelect(String digits) {
        // Ignores taps while a sheet is already open, so fast repeated taps cannot stack several
        // bet sheets.
        if(popUpStatus.isEmpty()){
            walletAlert(digits);
        }
    }

    /**
     * Shows the bet sheet for one digit. Radio chips add fixed amounts to the points field, and
     * the submit button checks the entry against the minimum and the balance before calling
     * bidNow. Closing the sheet in any way clears popUpStatus, so the next tap can open a new
     * sheet.
     */
    @SuppressLint("SetTextI18n")
    public void walletAlert(String digits){

        popUpStatus = "Opend";

        final View view = View.inflate(this, R.layout.wallet_alert_2, null);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);

        bottomSheetDialog.show();

        final TextView wAvlAmt = view.findViewById(R.id.wal_avl_price);

        final EditText ed_points = view.findViewById(R.id.ed_points);

        final RadioGroup ponts_r_g = view.findViewById(R.id.ponts_r_g);
        // The listener runs when the checked chip changes, and each chip adds its value to
        // whatever the field holds; for example, a field showing 25 becomes 75 when the 50 chip is
        // picked.
        ponts_r_g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.p_rb_button_1) {

                    int points = 0;

                    // An empty field counts as 0, so the first chip picked sets the field to that
                    // chip's value.
                    if (!ed_points.getText().toString().trim().isEmpty()) {
                        points = Integer.parseInt(ed_points.getText().toString().trim());
                    }

                    points = points + 10;


                    ed_points.setText(""+points);
                    // Moves the cursor to the end so further typing appends to the new total.
                    ed_points.setSelection(ed_points.getText().length());

                } else if (checkedId == R.id.p_rb_button_2) {

                    int points = 0;

                    if (!ed_points.getText().toString().trim().isEmpty()) {
                        points = Integer.parseInt(ed_points.getText().toString().trim());
                    }

                    points = points + 25;

                    ed_points.setText(""+points);
                    ed_points.setSelection(ed_points.getText().length());

                } else if (checkedId == R.id.p_rb_button_3) {

                    int points = 0;

                    if (!ed_points.getText().toString().trim().isEmpty()) {
                        points = Integer.parseInt(ed_points.getText().toString().trim());
                    }

                    points = points + 50;

                    ed_points.setText(""+points);
                    ed_points.setSelection(ed_points.getText().length());

                }  else if (checkedId == R.id.p_rb_button_4) {

                    int points = 0;

                    if (!ed_points.getText().toString().trim().isEmpty()) {
                        points = Integer.parseInt(ed_points.getText().toString().trim());
                    }

                    points = points + 100;

                    ed_points.setText(""+points);
                    ed_points.setSelection(ed_points.getText().length());

                }  else if (checkedId == R.id.p_rb_button_5) {

                    int points = 0;

                    if (!ed_points.getText().toString().trim().isEmpty()) {
                        points = Integer.parseInt(ed_points.getText().toString().trim());
                    }

                    points = points + 200;

                    ed_points.setText(""+points);
                    ed_points.setSelection(ed_points.getText().length());

                }  else if (checkedId == R.id.p_rb_button_6) {

                    int points = 0;

                    if (!ed_points.getText().toString().trim().isEmpty()) {
                        points = Integer.parseInt(ed_points.getText().toString().trim());
                    }

                    points = points + 500;

                    ed_points.setText(""+points);
                    ed_points.setSelection(ed_points.getText().length());

                }
            }
        });

        // Unparsable or empty balance text shows as 0 here, rounded to one decimal place.
        double balance = 0;

        try {
            balance = Double.parseDouble(uWallet);
        }catch (NumberFormatException e){
            balance = 0;
        }

        wAvlAmt.setText(getString(R.string.a_balance) + "\n" + round(balance, 1));

        Button btn_subm = view.findViewById(R.id.btn_subm);
        ProgressBar pbar_subm = view.findViewById(R.id.pbar_subm);

        // Reads the point price and minimum at tap time from stored org details, using "1" and
        // "10" when they are absent; text that cannot be parsed counts as 0 in each case.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String points = ed_points.getText().toString().trim();

                SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String gamePointPrice = orgPreferences.getString("point_price","1");
                String gamePointMinimum = orgPreferences.getString("point_minimum","10");

                double bidPoints = 0;

                try {
                    bidPoints = Double.parseDouble(points);
                }catch (NumberFormatException e){
                    bidPoints = 0;
                }

                double bidPrice = 0;
                try {
                    bidPrice = Double.parseDouble(gamePointPrice);
                }catch (NumberFormatException e){
                    bidPrice = 0;
                }

                double bidMinimum = 0;
                try {
                    bidMinimum = Double.parseDouble(gamePointMinimum);
                }catch (NumberFormatException e){
                    bidMinimum = 0;
                }

                // Cost is price times points; with price 1 and 25 points, the cost is 25 and needs
                // a balance of at least 25.
                double bidAmount = bidPrice * bidPoints;

                double walletAmount = 0;
                try {
                    walletAmount = Double.parseDouble(uWallet);
                }catch (NumberFormatException e){
                    walletAmount = 0;
                }

                // Checks run in this order: empty entry, below the minimum (for example 5 points
                // against a minimum of 10), cost over the balance, and only then submission.
                if (points.isEmpty()) {
                    Toast.makeText(GameRoulette.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    ed_points.setCursorVisible(true);
                    ed_points.requestFocus();

                } else if (bidPoints < bidMinimum) {
                    Toast.makeText(GameRoulette.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                    ed_points.setCursorVisible(true);
                    ed_points.requestFocus();

                } else if (bidAmount > walletAmount) {
                    Toast.makeText(GameRoulette.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();

                } else {

                    bidNow(btn_subm, pbar_subm, digits, points, bottomSheetDialog);

                }

            }
        };
        btn_subm.setOnClickListener(clickListener);

        // Fires on every way the sheet closes, including the dismiss calls made after a submit,
        // and that is what makes digit taps work again.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog.dismiss();
                popUpStatus = "";
            }
        });
    }

    /**
     * Posts the bet for one digit and points value with the game's id, name and open and close
     * times. Every outcome, whether success, server error, malformed reply or network failure,
     * restores the button, closes the sheet, and reloads the balance and the history.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit, final String serverDigits,
                        final String serverPoints, final BottomSheetDialog bottomSheetDialog) {

        // Swapping the button for a progress bar stops a second submit while this request is in
        // flight.
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);

        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionPreferences.edit();

        // Stores today's date in the session preferences under uLDate as, for example, 05-Mar-2024
        // in dd-MMM-yyyy form.
        editor.putString("uLDate", stCurrentDate);
        editor.apply();

        String stUrl = "https://games.example/api/roulette_gaming.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, stUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply goes through JArraySupport before the fields are read; a
                        // missing key lands in the JSONException branch below.
                        jArraySupport = new JArraySupport(response); json = jArraySupport.JSONParseVolley();

                        try {
                            // When error is "false", a non-empty bid_error is shown ahead of msg;
                            // for any other error value, msg is shown.
                            if (json.getString("error").equals("false")){

                                if (!json.getString("bid_error").isEmpty()){
                                    Toast.makeText(GameRoulette.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(GameRoulette.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(GameRoulette.this, json.getString("msg"), Toast.LENGTH_SHORT).show();

                            }

                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);
                            bottomSheetDialog.dismiss();

                            // The balance and per-digit totals are fetched again, so the screen
                            // reflects the server's view after this bet.
                            walletBalance(uId);

                            gameDetails();

                        }catch (JSONException e) {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);
                            bottomSheetDialog.dismiss();

                            walletBalance(uId);

                            gameDetails();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn_submit.setVisibility(View.VISIBLE);
                pbar_submit.setVisibility(View.GONE);
                bottomSheetDialog.dismiss();

                walletBalance(uId);

                gameDetails();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() { return SavedData.sessionHeader(); }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", gameId);
                params.put("game_name", gameName);
                params.put("from_time", gameOpen);
                params.put("to_time", gameClose);
                params.put("sub_game", "");
                params.put("digits", serverDigits);
                params.put("points", serverPoints);
                return params;
            }
        };
        // Same single-attempt policy as the other requests: 50 seconds, then the error listener,
        // with no retry.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError { throw error; }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(GameRoulette.this);
        requestQueue.add(stringRequest); }

    /**
     * Scales, rounds half up and scales back; for example round(12.34, 1) gives 123.4, then 123,
     * then 12.3. Negative places throw.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Loads today's per-digit bet totals for this game and user, then redraws the history grid.
     * Labels are reset first, so digits missing from the reply show "0 Points", and a failed
     * request still draws the grid with zeros.
     */
    private void gameDetails() {

        digit0Points = "0 Points";
        digit1Points = "0 Points";
        digit2Points = "0 Points";
        digit3Points = "0 Points";
        digit4Points = "0 Points";
        digit5Points = "0 Points";
        digit6Points = "0 Points";
        digit7Points = "0 Points";
        digit8Points = "0 Points";
        digit9Points = "0 Points";

        Date c = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The date comes from the device clock in yyyy-MM-dd form, unlike the countdown, which
        // uses the server time.
        String gameDate = df.format(c);

        // Query values are joined into the URL as they are, with no encoding.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/roulette_gaming.php?type=view&date="+gameDate+"&g_id="+gameId+"&u_id="+uId,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        // Rows whose digits value is not 0 to 9 are ignored, a later row for the
                        // same digit replaces an earlier one, and a malformed row is skipped
                        // without stopping the loop.
                        for (int i=0;i<response.length();i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                String gameDigits = jsonObject.getString("digits");
                                String gamePoints = jsonObject.getString("points");

                                if (gameDigits.equalsIgnoreCase("0")) {
                                    digit0Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("1")) {
                                    digit1Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("2")) {
                                    digit2Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("3")) {
                                    digit3Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("4")) {
                                    digit4Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("5")) {
                                    digit5Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("6")) {
                                    digit6Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("7")) {
                                    digit7Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("8")) {
                                    digit8Points = gamePoints + " Points";
                                }else if (gameDigits.equalsIgnoreCase("9")) {
                                    digit9Points = gamePoints + " Points";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        gameBidHistory(digit0Points, digit1Points, digit2Points, digit3Points, digit4Points, digit5Points, digit6Points, digit7Points, digit8Points, digit9Points);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid is redrawn with the reset zero labels, so earlier totals are
                // not kept on screen.
                gameBidHistory(digit0Points, digit1Points, digit2Points, digit3Points, digit4Points, digit5Points, digit6Points, digit7Points, digit8Points, digit9Points);

            }

        });
        // One attempt of up to 50 seconds, since retry rethrows the error.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(GameRoulette.this);
        requestQueue.add(jsonArrayRequest);
    }

}
