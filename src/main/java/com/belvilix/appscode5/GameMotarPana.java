/*
 * Lets a user build and submit a set of three-digit bids on one game's open or close session,
 * after a wallet balance check. onCreate reads the stored user id and the game passed in the
 * intent, then gameStatus and sessionTimer enable or disable the two buttons against today's
 * session time on the device clock. Add turns the entered digits into rows of mPointList by
 * filtering the spNumber or dpNumber table. Submit totals the rows in serverData, confirms them in
 * walletAlert, checks the server clock in systemTime and only then posts them in bidNow. mSession,
 * mPointList and the wallet fields are shared by all these steps.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.SecureApp;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JArraySupport;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode3.GameType1;
import com.belvilix.appscode4.Dashboard;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onDelete, the Action1 callback further down, removes a row from mPointList and updates the list
 * and bid area to match.
 */
public class GameMotarPana extends AppCompatActivity implements Action1 {

    /**
     * Game id, title and session times, copied from the intent extras; they stay "" when the
     * intent has no extras. The open and close times are appended to getDate() to form "yyyy-MM-dd
     * HH:mm:ss", so they must be "HH:mm:ss" for the time checks and the countdown to work.
     */
    String stGameId="", stGameTitle="", stGameOpen="", stGameClose="";
    /**
     * stTypeId picks the bid table: "25" uses spNumber, "26" uses dpNumber, and any other value
     * makes Add produce nothing. stTypeTitle is replaced for those two ids and sent as sub_game.
     * stTypeImage must hold a drawable resource id written in decimal.
     */
    String stTypeId="", stTypeTitle="", stTypeImage="";

    Button btn_add, btn_subm;
    RadioButton rb_open, rb_close;
    RecyclerView points_list;
    BidPointAdapter2 mPointAdapter;
    EditText ed_digits, ed_points;
    TextView tv_date;
    ProgressBar pbar_subm;
    LinearLayout ll_bid, ll_session, ll_dt_ty;
    ImageView iv_type;

    /**
     * Numbers loaded by gameNumber; in this class the list is read only to decide whether a failed
     * load is retried.
     */
    private ArrayList<HNumberModel> mNumberList = new ArrayList<>();
    TextView wal_avl_price, internet_not, walletBadge;
    /**
     * Current session, "open" or "close". It chooses which game time every check and the countdown
     * compare against, and it is stored in each new bid row.
     */
    String mSession = "open";
    /**
     * Balance parsed by walletBalance; drives the toolbar badge and the before/after figures in
     * walletAlert. It keeps its last value when a new balance fails to parse.
     */
    double  mWalletAmount = 0;
    /**
     * Raw balance text from the server, "" until loaded or when the server sends null. serverData
     * parses it, so an empty value counts as zero and blocks any bid with a positive cost.
     */
    String uWallet="";
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;

    /**
     * Rows currently shown. Each reset assigns a new list and a new adapter over it instead of
     * clearing, so the two must always be replaced together or the adapter would keep showing the
     * old rows.
     */
    List<BidPointModel> mPointList = new ArrayList<>();
    /**
     * Filled by serverData just before the confirmation dialog opens; walletAlert reads
     * serverPoints, and bidNow's getParams reads serverBid when Volley builds the request body.
     */
    String serverBid = "", serverPoints = "";
    SwipeRefreshLayout s_rlayout;
    boolean isNetAvailable;
    /**
     * Parse state of the last bid response, set inside bidNow's response listener.
     */
    JArraySupport jArraySupport;
    JSONObject json;

    /**
     * Turns a 24-hour "HH:mm:ss" time into 12-hour "hh:mm a" with the default locale's marker,
     * e.g. "15:30:00" gives "03:30 PM" in an English locale. Returns null when the text cannot be
     * parsed.
     */
    public String parseTimehhmmss2(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same parse as parseTimehhmmss2 but without the marker, so "15:30:00" gives "03:30" and
     * morning and afternoon times look alike. Returns null on unparsable input.
     */
    public String parseTimehhmmss1(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Single countdown shared by both sessions; sessionTimer cancels it before starting a new one.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Counts down from start to end, both "yyyy-MM-dd HH:mm:ss", and shows the time left in
     * timerView. When it finishes it refreshes the button state.
     */
    public void sessionTimer(TextView timerView, String start, String end) {
        // Reset the label and cancel any running timer first, so switching session never leaves
        // two timers writing to the same label.
        timerView.setText("00s");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        Date d1 = null;
        Date d2 = null;
        // Both ends must match this pattern; callers pass the device's current time as start and
        // today's session time as end.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d1 = format.parse(start);
            d2 = format.parse(end);
        } catch (ParseException e) {
            // An unreadable time gets no countdown: the label stays "00s" and, as isDateAfter
            // fails on it too, gameStatus shows bidding closed.
            e.printStackTrace();
            return;
        }

        // Get msec from each, and subtract.
        long diff = d2.getTime() - d1.getTime();
        // Splits the gap into days, hours, minutes and seconds. With Java's % every part keeps the
        // sign of diff, so a session time already passed gives parts that are all zero or
        // negative.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        DecimalFormat df = new DecimalFormat("00");

        // Recombining the parts gives diff cut down to whole seconds: 3,725,400 ms splits into 0
        // d, 1 h, 2 m and 5 s, and comes back as 3,725,000 ms.
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays) +
                TimeUnit.MINUTES.toMillis(diffMinutes) +
                TimeUnit.HOURS.toMillis(diffHours) +
                TimeUnit.SECONDS.toMillis(diffSeconds);

        // When the session time has already passed, totalMillis is zero or negative. CountDownTimer
        // then finishes without ticking, so the label stays "00s" and gameStatus runs.
        mCountDownTimer = new CountDownTimer(totalMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                String hms;
                // hh is total hours left, not hours within a day, and mm the minutes past that
                // hour. For 3,725,000 ms the label reads "01h 02m 05s"; under an hour, 125,000 ms
                // reads "02m 05s"; under a minute, 45,000 ms reads "45s".
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    if (mm > 0) {
                        hms = String.format("%02dm %02ds",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    } else {
                        hms = String.format("%02ds",
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    }
                }
                timerView.setText(hms);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, gameStatus runs again, which disables both buttons
                // because the session time has now passed.
                GameMotarPana.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStatus();
                    }
                });
            }
        }.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_motar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Logged-in user's details saved under "teraSession". uId, "" when absent, is the id sent
        // with the wallet and bid requests.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sessionPreferences.getString("uId","");
        uFullName = sessionPreferences.getString("uFullName","");
        uUserName = sessionPreferences.getString("uUserName","");
        uMobile = sessionPreferences.getString("uMobile","");
        uEmail = sessionPreferences.getString("uEmail","");
        uRCode = sessionPreferences.getString("uRCode","");
        uProfile = sessionPreferences.getString("uProfile","");

        s_rlayout = findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        internet_not=findViewById(R.id.internet_not);

        // Extras are read only when the intent carries any. bidNow's success path starts this
        // screen again with getIntent(), so the same extras bring the user back to the same game.
        if(getIntent().getExtras()!=null){
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen =getIntent().getStringExtra("gameOpen");
            stGameClose =getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        TextView tv_timer = findViewById(R.id.tv_timer);

        String timeRange = ", " + parseTimehhmmss1(stGameOpen) + "-" + parseTimehhmmss2(stGameClose);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);

        wal_avl_price = findViewById(R.id.wal_avl_price);
        // Today's device date in the default locale, shaped "MMM, dd  yyyy" (month abbreviation,
        // comma, day, two spaces, year), for tv_date.
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(today);

        ll_bid = findViewById(R.id.ll_bid);
        btn_add = findViewById(R.id.btn_add);

        points_list = findViewById(R.id.points_list);
        points_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Empty list and adapter from the start, so serverData sees zero rows and shows "No Bid
        // Added" until Add produces some.
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
        points_list.setAdapter(mPointAdapter);

        iv_type = findViewById(R.id.iv_type);
        ed_digits = findViewById(R.id.ed_digits);
        ed_points = findViewById(R.id.ed_points);
        ll_dt_ty = findViewById(R.id.ll_dt_ty);

        // Integer.parseInt throws on non-numeric text, so a non-empty stTypeImage must be a
        // resource id; an empty one hides the icon.
        if(!stTypeImage.isEmpty()){
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        }else{
            iv_type.setVisibility(View.GONE);
        }

        ll_session = findViewById(R.id.ll_session);
        rb_open = findViewById(R.id.rb_open);
        rb_close = findViewById(R.id.rb_close);

        // Returning false lets the EditText still handle the touch itself, for focus and cursor,
        // after forceOpen has queued the keyboard request.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_points);
                return false;
            }
        });

        // Same keyboard handling for the digits field.
        ed_digits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_digits);
                return false;
            }
        });

        // Both supported types start on the open session and show the session selector. The title
        // set here is what the confirmation dialog shows and what bidNow sends as sub_game.
        if (stTypeId.equalsIgnoreCase("25")){
            mSession = "open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            stTypeTitle = "Single Pana";
        } else if (stTypeId.equalsIgnoreCase("26")){
            mSession = "open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            stTypeTitle = "Double Pana";
        }

        ll_dt_ty.setWeightSum(1);

        tv_date = findViewById(R.id.tv_date);
        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);

        tv_date.setText(formattedDate);

        // Switching session discards all rows, because each row was built with the session active
        // at that time. The countdown is then restarted toward the open time and the buttons are
        // re-evaluated for it.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                mSession = "open";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
                points_list.setAdapter(mPointAdapter);

                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);

                if (mSession.equalsIgnoreCase("open")){
                    sessionTimer(tv_timer, getDateTime(), getDate()+" "+stGameOpen);
                }
                gameStatus();
            }
        });

        // Same as the open handler, but the countdown and the button state follow the close time.
        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                mSession = "close";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
                points_list.setAdapter(mPointAdapter);

                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);

                if (mSession.equalsIgnoreCase("close")){
                    sessionTimer(tv_timer, getDateTime(), getDate()+" "+stGameClose);
                }
                gameStatus();
            }
        });

        // Pull-to-refresh: with no connection it only shows the offline banner and stops the
        // spinner; otherwise it reloads button state, balance and the number list. The spinner is
        // stopped later by those requests' listeners.
        s_rlayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                        if(!isNetAvailable) {
                            internet_not.setVisibility(View.VISIBLE);
                            s_rlayout.setRefreshing(false);
                        } else {
                            internet_not.setVisibility(View.GONE);
                            gameStatus();
                            walletBalance(uId);
                            gameNumber("sangam");
                        }
                    }
                }
        );

        // Initial load. It is posted to the layout so setRefreshing(true) runs after the view is
        // attached. With no connection neither gameStatus nor the countdown runs, so the buttons
        // keep their layout state until a refresh runs gameStatus.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if(!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    s_rlayout.setRefreshing(true);
                    gameStatus();
                    walletBalance(uId);
                    gameNumber("sangam");

                    // The countdown target follows the session; mSession is still "open" here
                    // unless a radio button was tapped before the posted task ran.
                    if (mSession.equalsIgnoreCase("open")){
                        sessionTimer(tv_timer, getDateTime(), getDate()+" "+stGameOpen);
                    } else if (mSession.equalsIgnoreCase("close")){
                        sessionTimer(tv_timer, getDateTime(), getDate()+" "+stGameClose);
                    }
                }
            });
        }

        // The window is checked again on click because time may have passed since gameStatus last
        // ran. isDateAfter(now, today plus session time) is true only while that time is still
        // ahead: at 14:59:59 against "15:00:00" it passes, at 15:00:00 it fails.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")){
                    boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameOpen);
                    if (!isAfter){
                        Toast.makeText(GameMotarPana.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                }else if (mSession.equalsIgnoreCase("close")){
                    boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameClose);
                    if (!isAfter){
                        Toast.makeText(GameMotarPana.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                }else {
                    boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameOpen);
                    if (!isAfter){
                        Toast.makeText(GameMotarPana.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                }
            }
        });

        // Same time gate as Submit, guarding pointAdd instead of serverData.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")){
                    boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameOpen);
                    if (!isAfter){
                        Toast.makeText(GameMotarPana.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                }else if (mSession.equalsIgnoreCase("close")){
                    boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameClose);
                    if (!isAfter){
                        Toast.makeText(GameMotarPana.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                }else {
                    boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameOpen);
                    if (!isAfter){
                        Toast.makeText(GameMotarPana.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        /** For Auto Time **/
        try {
            // A value of 0 means the device clock is set by hand. The window checks before
            // systemTime use the device clock, so in that case the activity is handed to
            // SecureApp. A missing setting is ignored.
            if (android.provider.Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new SecureApp(GameMotarPana.this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }

    }

    private void pointAdd() {
        // The minimum comes from "orgDetails", defaulting to "10". Unparsable points or minimum
        // count as 0, so non-numeric points fail the minimum check whenever the minimum is above
        // 0.
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointMinimum = orgDetails.getString("point_minimum", "10");
        String serverSession = mSession;
        String serverDigits = ed_digits.getText().toString().trim();
        String serverPoints = ed_points.getText().toString().trim();
        double bidPoints = 0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        }catch (NumberFormatException e){ }
        double bidMinimum = 0.0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        }catch (NumberFormatException e){ }

        // Checks run in this order and stop at the first failure. Fewer than two digits can match
        // no row in either table, so they are refused at once. Points equal to the minimum pass,
        // because only a smaller value is rejected.
        if (serverDigits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
        }else if (serverDigits.length() < 2) {
            Toast.makeText(this, "Combination Not Possible", Toast.LENGTH_SHORT).show();
        }else if (serverPoints.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }else if (bidPoints < bidMinimum) {
            Toast.makeText(this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }else {
            // The dialog shows for a fixed 1000 ms before the rows are built; for a type id other
            // than "25" or "26" it just closes and nothing is added.
            hideKeyboard(ed_points);
            Handler handler = new Handler(Looper.getMainLooper());
            String finalServerDigits = serverDigits;
            String finalServerSession = serverSession;
            String finalServerPoints = serverPoints;
            ProgressDialog progressDialog = new ProgressDialog(this, R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (stTypeId.equalsIgnoreCase("25")){
                        generateBidList(finalServerDigits, spNumber(), finalServerPoints, finalServerSession);
                    } else if (stTypeId.equalsIgnoreCase("26")){
                        generateBidList(finalServerDigits, dpNumber(), finalServerPoints, finalServerSession);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Hides the soft keyboard from the window that view belongs to.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Replaces the list with every table entry whose three characters all occur somewhere in
     * keyValue, each given the entered points and the session. Order and repeats in the input
     * don't matter: "1289" with spNumber keeps 128, 129, 189 and 289, and "10" with dpNumber keeps
     * 100 and 110, since a repeated digit needs only one occurrence.
     */
    private void generateBidList(String keyValue, List<BidPointModel> digitList, String serverPoints, String serverSession) {
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
        points_list.setAdapter(mPointAdapter);
        for(BidPointModel bidPointModel : digitList){
            // charAt(0..2) needs each digit string to have at least three characters, which holds
            // for both tables.
            String value1 = "" + bidPointModel.getBidDigit().charAt(0);
            String value2 = "" + bidPointModel.getBidDigit().charAt(1);
            String value3 = "" + bidPointModel.getBidDigit().charAt(2);

            if (keyValue.contains(value1) && keyValue.contains(value2) && keyValue.contains(value3)){
                    mPointList.add(new BidPointModel(bidPointModel.getBidDigit(), serverPoints, serverSession));
            }
        }

        // When nothing matches, the list and bid area are hidden and the combination is reported
        // as impossible; the previous rows are already gone by then.
        if(mPointList.size()>0){
            mPointAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
            points_list.setAdapter(mPointAdapter);

            points_list.setVisibility(View.VISIBLE);
            ll_bid.setVisibility(View.VISIBLE);
        }else{
            points_list.setVisibility(View.GONE);
            ll_bid.setVisibility(View.GONE);
            Toast.makeText(this, "Combination Not Possible", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables both buttons while today's session time is still ahead of the device clock, and
     * shows them as closed otherwise. A session other than "open" or "close" is checked against
     * the open time.
     */
    private void gameStatus() {
        if (mSession.equalsIgnoreCase("open")){
            boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameOpen);
            if (!isAfter){
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);
                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            }else{
                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);
                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");
                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
            }
        }else if (mSession.equalsIgnoreCase("close")){
            boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameClose);
            if (!isAfter){
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);
                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            }else{
                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);
                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");
                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));

            }
        }else {
            boolean isAfter = isDateAfter(getDateTime(), getDate()+" "+stGameOpen);
            if (!isAfter){
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);
                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            }else{
                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);
                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");
                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));

            }
        }

    }



    /**
     * Fills mNumberList with the "number" field of each returned object. Entries without it are
     * skipped.
     */
    private void gameNumber(String type) {
        // Starts the spinner and replaces the list, so a reload never mixes old and new numbers.
        s_rlayout.setRefreshing(true);
        mNumberList = new ArrayList<>();
        String urlJsonArray = "https://bidhost.example/api/number_master.php?" + "type=" + type;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(urlJsonArray,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Get current json object
                                JSONObject jsonObject = response.getJSONObject(i);
                                // getString throws when "number" is missing, and that is how such
                                // entries get skipped.
                                String number = jsonObject.getString("number");
                                mNumberList.add(new HNumberModel(number));
                            } catch (JSONException e) {
                            }
                        }
                        s_rlayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                // If nothing has loaded yet, the request is retried every 10 s for as long as
                // errors keep coming and the screen is still open.
                if (mNumberList.size()==0){
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the delay ends, so no retry is sent once the activity
                            // is finishing or destroyed.
                            if (!isFinishing() && !isDestroyed()) {
                                gameNumber("sangam");
                            }
                        }
                    }, 10000);
                }
            }
        });
        // Timeout is 50,000 ms. retry() throws, so a timeout reaches the
        // error listener.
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Fixed table of 120 entries, twelve per group, each made of three distinct digits in
     * ascending order with 0 placed after 9. The second value is the last digit of the digit sum:
     * 1+2+8=11 gives "1", and 1+2+7=10 gives "0".
     */
    private List<BidPointModel> spNumber() {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("128","1","sp"));
        digitwiseList.add(new BidPointModel("137","1","sp"));
        digitwiseList.add(new BidPointModel("146","1","sp"));
        digitwiseList.add(new BidPointModel("236","1","sp"));
        digitwiseList.add(new BidPointModel("245","1","sp"));
        digitwiseList.add(new BidPointModel("290","1","sp"));
        digitwiseList.add(new BidPointModel("380","1","sp"));
        digitwiseList.add(new BidPointModel("470","1","sp"));
        digitwiseList.add(new BidPointModel("489","1","sp"));
        digitwiseList.add(new BidPointModel("560","1","sp"));
        digitwiseList.add(new BidPointModel("579","1","sp"));
        digitwiseList.add(new BidPointModel("678","1","sp"));

        digitwiseList.add(new BidPointModel("129","2","sp"));
        digitwiseList.add(new BidPointModel("138","2","sp"));
        digitwiseList.add(new BidPointModel("147","2","sp"));
        digitwiseList.add(new BidPointModel("156","2","sp"));
        digitwiseList.add(new BidPointModel("237","2","sp"));
        digitwiseList.add(new BidPointModel("246","2","sp"));
        digitwiseList.add(new BidPointModel("345","2","sp"));
        digitwiseList.add(new BidPointModel("390","2","sp"));
        digitwiseList.add(new BidPointModel("480","2","sp"));
        digitwiseList.add(new BidPointModel("570","2","sp"));
        digitwiseList.add(new BidPointModel("589","2","sp"));
        digitwiseList.add(new BidPointModel("679","2","sp"));

        digitwiseList.add(new BidPointModel("120","3","sp"));
        digitwiseList.add(new BidPointModel("139","3","sp"));
        digitwiseList.add(new BidPointModel("148","3","sp"));
        digitwiseList.add(new BidPointModel("157","3","sp"));
        digitwiseList.add(new BidPointModel("238","3","sp"));
        digitwiseList.add(new BidPointModel("247","3","sp"));
        digitwiseList.add(new BidPointModel("256","3","sp"));
        digitwiseList.add(new BidPointModel("346","3","sp"));
        digitwiseList.add(new BidPointModel("490","3","sp"));
        digitwiseList.add(new BidPointModel("580","3","sp"));
        digitwiseList.add(new BidPointModel("670","3","sp"));
        digitwiseList.add(new BidPointModel("689","3","sp"));

        digitwiseList.add(new BidPointModel("130","4","sp"));
        digitwiseList.add(new BidPointModel("149","4","sp"));
        digitwiseList.add(new BidPointModel("158","4","sp"));
        digitwiseList.add(new BidPointModel("167","4","sp"));
        digitwiseList.add(new BidPointModel("239","4","sp"));
        digitwiseList.add(new BidPointModel("248","4","sp"));
        digitwiseList.add(new BidPointModel("257","4","sp"));
        digitwiseList.add(new BidPointModel("347","4","sp"));
        digitwiseList.add(new BidPointModel("356","4","sp"));
        digitwiseList.add(new BidPointModel("590","4","sp"));
        digitwiseList.add(new BidPointModel("680","4","sp"));
        digitwiseList.add(new BidPointModel("789","4","sp"));

        digitwiseList.add(new BidPointModel("140","5","sp"));
        digitwiseList.add(new BidPointModel("159","5","sp"));
        digitwiseList.add(new BidPointModel("168","5","sp"));
        digitwiseList.add(new BidPointModel("230","5","sp"));
        digitwiseList.add(new BidPointModel("249","5","sp"));
        digitwiseList.add(new BidPointModel("258","5","sp"));
        digitwiseList.add(new BidPointModel("267","5","sp"));
        digitwiseList.add(new BidPointModel("348","5","sp"));
        digitwiseList.add(new BidPointModel("357","5","sp"));
        digitwiseList.add(new BidPointModel("456","5","sp"));
        digitwiseList.add(new BidPointModel("690","5","sp"));
        digitwiseList.add(new BidPointModel("780","5","sp"));

        digitwiseList.add(new BidPointModel("123","6","sp"));
        digitwiseList.add(new BidPointModel("150","6","sp"));
        digitwiseList.add(new BidPointModel("169","6","sp"));
        digitwiseList.add(new BidPointModel("178","6","sp"));
        digitwiseList.add(new BidPointModel("240","6","sp"));
        digitwiseList.add(new BidPointModel("259","6","sp"));
        digitwiseList.add(new BidPointModel("268","6","sp"));
        digitwiseList.add(new BidPointModel("349","6","sp"));
        digitwiseList.add(new BidPointModel("358","6","sp"));
        digitwiseList.add(new BidPointModel("367","6","sp"));
        digitwiseList.add(new BidPointModel("457","6","sp"));
        digitwiseList.add(new BidPointModel("790","6","sp"));

        digitwiseList.add(new BidPointModel("124","7","sp"));
        digitwiseList.add(new BidPointModel("160","7","sp"));
        digitwiseList.add(new BidPointModel("179","7","sp"));
        digitwiseList.add(new BidPointModel("250","7","sp"));
        digitwiseList.add(new BidPointModel("269","7","sp"));
        digitwiseList.add(new BidPointModel("278","7","sp"));
        digitwiseList.add(new BidPointModel("340","7","sp"));
        digitwiseList.add(new BidPointModel("359","7","sp"));
        digitwiseList.add(new BidPointModel("368","7","sp"));
        digitwiseList.add(new BidPointModel("458","7","sp"));
        digitwiseList.add(new BidPointModel("467","7","sp"));
        digitwiseList.add(new BidPointModel("890","7","sp"));

        digitwiseList.add(new BidPointModel("125","8","sp"));
        digitwiseList.add(new BidPointModel("134","8","sp"));
        digitwiseList.add(new BidPointModel("170","8","sp"));
        digitwiseList.add(new BidPointModel("189","8","sp"));
        digitwiseList.add(new BidPointModel("260","8","sp"));
        digitwiseList.add(new BidPointModel("279","8","sp"));
        digitwiseList.add(new BidPointModel("350","8","sp"));
        digitwiseList.add(new BidPointModel("369","8","sp"));
        digitwiseList.add(new BidPointModel("378","8","sp"));
        digitwiseList.add(new BidPointModel("459","8","sp"));
        digitwiseList.add(new BidPointModel("468","8","sp"));
        digitwiseList.add(new BidPointModel("567","8","sp"));

        digitwiseList.add(new BidPointModel("126","9","sp"));
        digitwiseList.add(new BidPointModel("135","9","sp"));
        digitwiseList.add(new BidPointModel("180","9","sp"));
        digitwiseList.add(new BidPointModel("234","9","sp"));
        digitwiseList.add(new BidPointModel("270","9","sp"));
        digitwiseList.add(new BidPointModel("289","9","sp"));
        digitwiseList.add(new BidPointModel("360","9","sp"));
        digitwiseList.add(new BidPointModel("379","9","sp"));
        digitwiseList.add(new BidPointModel("450","9","sp"));
        digitwiseList.add(new BidPointModel("469","9","sp"));
        digitwiseList.add(new BidPointModel("478","9","sp"));
        digitwiseList.add(new BidPointModel("568","9","sp"));

        digitwiseList.add(new BidPointModel("127","0","sp"));
        digitwiseList.add(new BidPointModel("136","0","sp"));
        digitwiseList.add(new BidPointModel("145","0","sp"));
        digitwiseList.add(new BidPointModel("190","0","sp"));
        digitwiseList.add(new BidPointModel("235","0","sp"));
        digitwiseList.add(new BidPointModel("280","0","sp"));
        digitwiseList.add(new BidPointModel("370","0","sp"));
        digitwiseList.add(new BidPointModel("389","0","sp"));
        digitwiseList.add(new BidPointModel("460","0","sp"));
        digitwiseList.add(new BidPointModel("479","0","sp"));
        digitwiseList.add(new BidPointModel("569","0","sp"));
        digitwiseList.add(new BidPointModel("578","0","sp"));

        return digitwiseList;
    }

    /**
     * Fixed table of 90 entries, nine per group, each with exactly two equal digits, ordered as in
     * spNumber with 0 last. The second value is again the last digit of the digit sum: 1+1+9=11
     * gives "1", and 9+9+0=18 gives "8".
     */
    private List<BidPointModel> dpNumber() {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("100","1","dp"));
        digitwiseList.add(new BidPointModel("119","1","dp"));
        digitwiseList.add(new BidPointModel("155","1","dp"));
        digitwiseList.add(new BidPointModel("227","1","dp"));
        digitwiseList.add(new BidPointModel("335","1","dp"));
        digitwiseList.add(new BidPointModel("344","1","dp"));
        digitwiseList.add(new BidPointModel("399","1","dp"));
        digitwiseList.add(new BidPointModel("588","1","dp"));
        digitwiseList.add(new BidPointModel("669","1","dp"));

        digitwiseList.add(new BidPointModel("110","2","dp"));
        digitwiseList.add(new BidPointModel("200","2","dp"));
        digitwiseList.add(new BidPointModel("228","2","dp"));
        digitwiseList.add(new BidPointModel("255","2","dp"));
        digitwiseList.add(new BidPointModel("336","2","dp"));
        digitwiseList.add(new BidPointModel("499","2","dp"));
        digitwiseList.add(new BidPointModel("660","2","dp"));
        digitwiseList.add(new BidPointModel("688","2","dp"));
        digitwiseList.add(new BidPointModel("778","2","dp"));

        digitwiseList.add(new BidPointModel("166","3","dp"));
        digitwiseList.add(new BidPointModel("229","3","dp"));
        digitwiseList.add(new BidPointModel("300","3","dp"));
        digitwiseList.add(new BidPointModel("337","3","dp"));
        digitwiseList.add(new BidPointModel("355","3","dp"));
        digitwiseList.add(new BidPointModel("445","3","dp"));
        digitwiseList.add(new BidPointModel("599","3","dp"));
        digitwiseList.add(new BidPointModel("779","3","dp"));
        digitwiseList.add(new BidPointModel("788","3","dp"));

        digitwiseList.add(new BidPointModel("112","4","dp"));
        digitwiseList.add(new BidPointModel("220","4","dp"));
        digitwiseList.add(new BidPointModel("266","4","dp"));
        digitwiseList.add(new BidPointModel("338","4","dp"));
        digitwiseList.add(new BidPointModel("400","4","dp"));
        digitwiseList.add(new BidPointModel("446","4","dp"));
        digitwiseList.add(new BidPointModel("455","4","dp"));
        digitwiseList.add(new BidPointModel("699","4","dp"));
        digitwiseList.add(new BidPointModel("770","4","dp"));

        digitwiseList.add(new BidPointModel("113","5","dp"));
        digitwiseList.add(new BidPointModel("122","5","dp"));
        digitwiseList.add(new BidPointModel("177","5","dp"));
        digitwiseList.add(new BidPointModel("339","5","dp"));
        digitwiseList.add(new BidPointModel("366","5","dp"));
        digitwiseList.add(new BidPointModel("447","5","dp"));
        digitwiseList.add(new BidPointModel("500","5","dp"));
        digitwiseList.add(new BidPointModel("799","5","dp"));
        digitwiseList.add(new BidPointModel("889","5","dp"));

        digitwiseList.add(new BidPointModel("114","6","dp"));
        digitwiseList.add(new BidPointModel("277","6","dp"));
        digitwiseList.add(new BidPointModel("330","6","dp"));
        digitwiseList.add(new BidPointModel("448","6","dp"));
        digitwiseList.add(new BidPointModel("466","6","dp"));
        digitwiseList.add(new BidPointModel("556","6","dp"));
        digitwiseList.add(new BidPointModel("600","6","dp"));
        digitwiseList.add(new BidPointModel("880","6","dp"));
        digitwiseList.add(new BidPointModel("899","6","dp"));

        digitwiseList.add(new BidPointModel("115","7","dp"));
        digitwiseList.add(new BidPointModel("133","7","dp"));
        digitwiseList.add(new BidPointModel("188","7","dp"));
        digitwiseList.add(new BidPointModel("223","7","dp"));
        digitwiseList.add(new BidPointModel("377","7","dp"));
        digitwiseList.add(new BidPointModel("449","7","dp"));
        digitwiseList.add(new BidPointModel("557","7","dp"));
        digitwiseList.add(new BidPointModel("566","7","dp"));
        digitwiseList.add(new BidPointModel("700","7","dp"));

        digitwiseList.add(new BidPointModel("116","8","dp"));
        digitwiseList.add(new BidPointModel("224","8","dp"));
        digitwiseList.add(new BidPointModel("233","8","dp"));
        digitwiseList.add(new BidPointModel("288","8","dp"));
        digitwiseList.add(new BidPointModel("440","8","dp"));
        digitwiseList.add(new BidPointModel("477","8","dp"));
        digitwiseList.add(new BidPointModel("558","8","dp"));
        digitwiseList.add(new BidPointModel("800","8","dp"));
        digitwiseList.add(new BidPointModel("990","8","dp"));

        digitwiseList.add(new BidPointModel("117","9","dp"));
        digitwiseList.add(new BidPointModel("144","9","dp"));
        digitwiseList.add(new BidPointModel("199","9","dp"));
        digitwiseList.add(new BidPointModel("225","9","dp"));
        digitwiseList.add(new BidPointModel("388","9","dp"));
        digitwiseList.add(new BidPointModel("559","9","dp"));
        digitwiseList.add(new BidPointModel("577","9","dp"));
        digitwiseList.add(new BidPointModel("667","9","dp"));
        digitwiseList.add(new BidPointModel("900","9","dp"));

        digitwiseList.add(new BidPointModel("118","0","dp"));
        digitwiseList.add(new BidPointModel("226","0","dp"));
        digitwiseList.add(new BidPointModel("244","0","dp"));
        digitwiseList.add(new BidPointModel("299","0","dp"));
        digitwiseList.add(new BidPointModel("334","0","dp"));
        digitwiseList.add(new BidPointModel("488","0","dp"));
        digitwiseList.add(new BidPointModel("550","0","dp"));
        digitwiseList.add(new BidPointModel("668","0","dp"));
        digitwiseList.add(new BidPointModel("677","0","dp"));

        return digitwiseList;
    }




    /**
     * Serialises the rows for bid_array: digit, value and type joined by "-", with each row closed
     * by "|", so two rows give two "|"-ended segments and a trailing "|". An empty list gives "".
     */
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit())
                    .append("-")
                    .append(bidPointModel.getBidValue())
                    .append("-")
                    .append(bidPointModel.getBidType())
                    .append("|");
        }
        String rValue;
        if (mPointList.isEmpty()) {
            rValue = "";
        }else{
            rValue = "" + bidPointData;
        }
        return rValue;
    }


    /**
     * Sums each row's value as a double; empty or unparsable values add nothing. Three rows of
     * "10" return "30.0", and no rows return "0.0".
     */
    private String bidPoint() {
        double value = 0.0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()){
                try {
                    value = value + Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException e) {
                    value = value + 0;
                }
            }
        }
        return "" + value;
    }

    /**
     * Rebuilds serverBid and serverPoints from the current rows, then checks for no rows first and
     * for cost above balance second. Cost is point_price (default "1") times total points: price 1
     * with total 30.0 costs 30 and is refused when uWallet is "25". At or below the balance the
     * confirmation dialog opens.
     */
    private void serverData() {
        serverBid = "";
        serverPoints = "";
        serverBid = bidValue();
        serverPoints = bidPoint();

        SharedPreferences orgDetails = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgDetails.getString("point_price", "1");

        double bidPoints = 0.0;
        try { bidPoints = Double.parseDouble(serverPoints); }catch (NumberFormatException e){ }
        double bidPrice = 0.0;
        try { bidPrice = Double.parseDouble(gamePointPrice); }catch (NumberFormatException e){ }

        double bidAmount = bidPrice * bidPoints;
        double walletAmount = 0.0;
        try { walletAmount = Double.parseDouble(uWallet); }catch (NumberFormatException e){ }

        if (mPointList.size() == 0){
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        }else if (bidAmount > walletAmount){
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            walletAlert();
        }
    }


    /**
     * Hides Submit behind a progress bar until the response or error arrives, and records today's
     * device date as "dd-MMM-yyyy" under "uLDate" before posting.
     */
    private void bidNow(Button btn_submit, ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();

        final String url = "https://bidhost.example/api/multibid_game.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        jArraySupport = new JArraySupport(response);
                        json = jArraySupport.JSONParseVolley();
                        try {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);
                            // The server reports success as the string "false" in "error". On
                            // success a non-empty bid_error is shown in place of msg, then this
                            // screen is started again with its own intent so it begins from an
                            // empty list. A missing key throws JSONException, which only reloads
                            // the balance.
                            if (json.getString("error").equals("false")) {
                                if(!json.getString("bid_error").isEmpty()){
                                    Toast.makeText(GameMotarPana.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(GameMotarPana.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(GameMotarPana.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // The balance is reloaded after every response and error, whether or
                            // not the bids were accepted.
                            walletBalance(uId);
                        } catch (JSONException e) {
                            walletBalance(uId);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn_submit.setVisibility(View.VISIBLE);
                pbar_submit.setVisibility(View.GONE);
                walletBalance(uId);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // Requests on this screen send SavedData.sessionHeader() as their headers.
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley sends the request, so bid_array carries serverBid as
                // serverData last set it.
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                params.put("from_time", stGameOpen);
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game", stTypeTitle);
                params.put("bid_array", serverBid);
                return params;
            }
        };
        // Timeout is 50,000 ms. retry() throws, so on a timeout Volley calls the error listener
        // instead of resending the request.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);


    }

    /**
     * Asks for the soft keyboard only on an enabled, focusable field. Posting lets the current
     * touch finish first, so the field has focus when showSoftInput runs.
     */
    private void forceOpen(EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        // The wallet entry uses a custom action view, which doesn't pass taps to the menu by
        // itself, so its click is forwarded to onOptionsItemSelected by hand.
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        // walletBadge exists only from this point on, so the badge is filled now with whatever
        // balance has already loaded.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    /**
     * Hides the badge when the balance is exactly 0 and shows it formatted otherwise; does nothing
     * while the menu has not been created.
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
     * The fraction is dropped through longValue before grouping, so 12345.9 shows as "12,345" in a
     * locale that uses commas.
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###");
        return decimalFormat.format(numValue);
    }

    /**
     * Posts the user id and, on a reply that has "avail_amount", updates uWallet, the balance
     * label and the badge. serverData checks against uWallet, so a bid can be refused until this
     * request has answered.
     */
    private void walletBalance(final String uid)  {
        final String url = "https://bidhost.example/api/check_avail_amount.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("avail_amount")) {
                                uWallet = json.getString("avail_amount");
                                // Both a null value and the literal text "null" count as empty.
                                if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                                    uWallet = "";
                                }
                                // "0.0" is shown first and replaced only if the amount parses.
                                // mWalletAmount keeps its earlier value when parsing fails. The
                                // refresh spinner stops only if avail_amount is present.
                                wal_avl_price.setText("Balance : \u20b9" + "0.0");
                                try {
                                    mWalletAmount = Double.parseDouble(uWallet);
                                    wal_avl_price.setText("Balance : \u20b9" + formatNumber(mWalletAmount));
                                } catch (NumberFormatException e) {
                                }
                                s_rlayout.setRefreshing(false);
                                setupBadge();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only stops the spinner; uWallet and the label keep their previous
                // values.
                s_rlayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The request body is the "wallet" type plus the given user id.
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        // Timeout is 50,000 ms. retry() throws, so a timeout reaches the
        // error listener.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        Volley.newRequestQueue(getBaseContext()).add(strReq);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the toolbar opens GameType1 with the game's id, title and times, sliding in from
        // the left.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(GameMotarPana.this, GameType1.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never just closes this screen; it opens GameType1 with the
        // same extras as the Up button.
        Intent intent = new Intent(GameMotarPana.this, GameType1.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    @SuppressLint("SetTextI18n")
    private void walletAlert() {
        // Confirmation dialog with bid count, cost, and balance before and after the bid. It
        // closes only through its buttons, and Cancel keeps the rows. With price 1, 30.0 points
        // and 100 in the wallet it shows 30.0, 100.0 and 70.0.
        Dialog dialog = new Dialog(GameMotarPana.this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);

        SharedPreferences orgDetails = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        // Same cost formula as serverData, using the serverPoints it has just set.
        String gamePointPrice = orgDetails.getString("point_price", "1");

        double bidPoints = 0.0;
        try { bidPoints = Double.parseDouble(serverPoints); }catch (NumberFormatException e){ }
        double bidPrice = 0.0;
        try { bidPrice = Double.parseDouble(gamePointPrice); }catch (NumberFormatException e){ }

        double bidAmount = bidPrice * bidPoints;
        double walletAmount = 0.0;
        // The balance here comes from mWalletAmount, while serverData compares against uWallet.
        try { walletAmount = Double.parseDouble(String.valueOf(mWalletAmount)); }catch (NumberFormatException e){ }

        double walletAfterBid = walletAmount - bidAmount;

        tv_title.setText(stGameTitle +" ("+ stTypeTitle +")");
        tv_bids.setText("" + mPointList.size());
        tv_amount.setText(" " + round(bidAmount));
        tv_bwallet.setText(" " + round(walletAmount));
        tv_awallet.setText(" " + round(walletAfterBid));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming still checks the server clock before anything is sent.
                systemTime(mSession);
            }
        });

        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Full-screen flags plus a transparent window background, so only the layout's own drawing
        // is visible.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * One decimal with US symbols, so the decimal mark is always "."; 12.34 gives "12.3" and 5
     * gives "5.0".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", dfs);
            return myFormatter.format(value);
        }catch (NumberFormatException e){
            return "" + value;
        }
    }

    /**
     * True only when endDate is strictly later than startDate, both "yyyy-MM-dd HH:mm:ss". Any
     * failure, including unreadable text, returns false, and every caller here treats false as the
     * window being closed.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date endingDate = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            return endingDate.after(startingDate);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Called through Action1 with the row to remove; position must be a valid index of mPointList.
     * The full refresh after the removal notice rebinds the remaining rows, and the bid area hides
     * once the last row is gone.
     */
    @Override
    public void onDelete(int position) {
        mPointList.remove(position);
        mPointAdapter.notifyItemRemoved(position);
        mPointAdapter.notifyDataSetChanged();
        if(mPointList.size() == 0) {
            ll_bid.setVisibility(View.GONE);
            points_list.setVisibility(View.GONE);
        }else{
            ll_bid.setVisibility(View.VISIBLE);
            points_list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Final gate before posting: asks the server for its date and time and compares them with the
     * session time on the server's date, so the device clock does not decide it. Submit stays
     * hidden behind the progress bar meanwhile.
     */
    private void systemTime(final String session) {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        final String url = "https://bidhost.example/api/date_time.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // If either key is missing, neither branch runs and the progress bar
                            // stays in place of Submit.
                            if (json.has("date") && json.has("time")) {
                                String serverDate = json.getString("date");
                                String serverTime = json.getString("time");
                                String dateTime = serverDate+" "+serverTime;
                                String serverDateTime = dateTime.trim();

                                String gametime = "";
                                // An empty session falls back to the open time, as in the other
                                // checks.
                                if (session.isEmpty()){
                                    gametime = serverDate + " " + stGameOpen;
                                }else if (session.equalsIgnoreCase("open")) {
                                    gametime = serverDate + " " + stGameOpen;
                                }else if (session.equalsIgnoreCase("close")) {
                                    gametime = serverDate + " " + stGameClose;
                                }
                                String gameDateTime = gametime.trim();

                                // false, whether from a time already passed or an unparsable
                                // server value, shows the closed alert, which leads away to
                                // Dashboard.
                                boolean beforeGameTime = isDateAfter(serverDateTime, gameDateTime);
                                if (!beforeGameTime) {
                                    displayAlert();
                                }else {
                                    bidNow(btn_subm, pbar_subm);
                                }
                            }
                        } catch (JSONException e) {
                            displayAlert();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also ends in the alert, so bidNow runs only after a successful
                // server time check.
                displayAlert();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No body parameters are sent, only the session headers.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        Volley.newRequestQueue(getBaseContext()).add(strReq);
    }

    /**
     * The alert cannot be dismissed without OK, and OK opens Dashboard.
     */
    private void displayAlert() {
        new AlertDialog.Builder(GameMotarPana.this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(GameMotarPana.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Device date as "yyyy-MM-dd"; with a "HH:mm:ss" game time appended it matches the pattern
     * that isDateAfter and sessionTimer parse.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Device clock in that same pattern, used as "now" by every window check except the one in
     * systemTime.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }




}
