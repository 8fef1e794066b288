/*
 * Runs the bid-entry screen for one game and sub-game. The user comes from the "teraSession"
 * preferences and the game from the launching intent. The user picks a session, open or close, and
 * a set of candidates. For type "2" these are odd or even numbers fetched from the number
 * endpoint; for type "11" they come from a pana table filtered by an entered key digit. Add Bid
 * turns every candidate into a staged bid with the entered points. Submit checks the total cost
 * against the wallet, asks for confirmation, checks the server's clock and only then posts the
 * bids. Bidding stays open only while today's session time lies after the clock, and a countdown
 * plus gameStatus keep the buttons in step with that.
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
 * Implements Action1 so a list adapter can call onDelete with a row position; this activity is
 * passed as the third constructor argument of both bid adapters.
 */
public class GameStandard extends AppCompatActivity implements Action1 {
    JArraySupport jArraySupport ;
    JSONObject json;
    /**
     * Only uWallet starts as ""; the other user strings stay null until onCreate fills them from
     * preferences, each defaulting to "" when absent. uWallet keeps the raw balance text from
     * walletBalance and is what serverData compares the cost against.
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile, uWallet ="";
    /**
     * Parsed balance from the last successful walletBalance call; the toolbar badge and the
     * confirmation dialog read it, and exactly 0 hides the badge.
     */
    double mWalletAmount = 0;
    /**
     * Game fields from the intent. The open and close values are times of day in "HH:mm:ss": they
     * are appended to a "yyyy-MM-dd " date and parsed as "yyyy-MM-dd HH:mm:ss" wherever the
     * bidding window is checked.
     */
    String stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "";
    /**
     * stTypeId picks the layout: "2" shows odd/even candidates from the server and "11" shows the
     * pana selector. stTypeImage must be a numeric drawable resource id. stTypeTitle is shown in
     * the dialog and sent as sub_game.
     */
    String stTypeId = "", stTypeTitle = "", stTypeImage = "";
    /**
     * Candidate kind: "odd" or "even" for type "2", or "sp", "dp" or "tp" for type "11";
     * evenoddList and spdptpList branch on it.
     */
    String mType = "odd";
    TextView tv_digits, tv_date;
    LinearLayout ll_game, ll_session, ll_odd_even, ll_sp_dp_tp, ll_dt_ty, ll_bid;
    RadioButton rb_odd, rb_even, rb_open, rb_close, rb_sp, rb_dp, rb_tp;
    ImageView iv_type;
    /**
     * btn_subm is hidden and pbar_subm shown while the server time check and the bid request are
     * running.
     */
    Button btn_add, btn_subm;
    ProgressBar pbar_subm;
    /**
     * mDigitList holds the candidate digits for the current selection. mPointList holds the staged
     * bids that bidValue and bidPoint read.
     */
    List<BidPointModel> mDigitList = new ArrayList<>();
    BidPointAdapter1 mDigitAdapter;
    /**
     * Numbers from gameNumber, kept as strings; evenoddList filters them by parity into
     * mDigitList.
     */
    private ArrayList<HNumberModel> mNumberList = new ArrayList<>();
    RecyclerView mDigitRView;
    EditText ed_points, ed_digits;
    /**
     * Container for the key-digit entry, shown only for type "11".
     */
    LinearLayout ll_digits;
    TextView wal_avl_price, internet_not;
    TextView walletBadge;
    /**
     * Its spinner is started on load and stopped by walletBalance or gameNumber.
     */
    SwipeRefreshLayout s_rlayout;
    /**
     * Result of the last connectivity check; when false, loading and refresh only show
     * internet_not.
     */
    boolean isNetAvailable;
    /**
     * "open" or "close": decides whether stGameOpen or stGameClose bounds the bidding window, and
     * it is stored on each staged bid.
     */
    String mSession = "open";
    List<BidPointModel> mPointList = new ArrayList<>();
    RecyclerView mPointRView;
    BidPointAdapter2 mPointAdapter;
    /**
     * Filled by serverData from mPointList just before the dialog opens. walletAlert reads
     * serverPoints and bidNow sends serverBid, so serverData has to run first on every submit.
     */
    String serverBid = "", serverPoints = "";

    /**
     * Converts a 24-hour "HH:mm:ss" time to 12-hour time with a marker in the default locale;
     * "14:05:00" becomes "02:05 PM" in an English locale. When the text does not parse, it logs
     * the error and returns null.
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
     * Same conversion without the marker, so "14:05:00" gives "02:05" and morning or evening can
     * no longer be told apart. Returns null when parsing fails.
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

    CountDownTimer mCountDownTimer;

    /**
     * Counts down from start to end, both "yyyy-MM-dd HH:mm:ss". Any earlier timer is cancelled
     * first, so only one timer writes to the view and calls gameStatus when it ends.
     */
    public void sessionTimer(TextView timerView, String start, String end) {
        // Placeholder shown until the first onTick replaces it.
        timerView.setText("00s");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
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
        // Splits diff into days, hours, minutes and seconds. For example, 93,784,000 ms is 93,784
        // s, which gives 1 day, 2 h, 3 min and 4 s.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat formatter = new DecimalFormat("00");

        // Rebuilds the difference from its parts, which equals diff without its sub-second
        // remainder: 93,784,500 ms gives 93,784,000. When the end time has already passed, the
        // parts are zero or negative. CountDownTimer then calls onFinish at once, which re-runs
        // gameStatus and disables the buttons.
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays) +
                TimeUnit.MINUTES.toMillis(diffMinutes) +
                TimeUnit.HOURS.toMillis(diffHours) +
                TimeUnit.SECONDS.toMillis(diffSeconds);

        // Ticks every 1000 ms, and each tick rebuilds the label from the milliseconds left.
        mCountDownTimer = new CountDownTimer(totalMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                String hms;
                // hh and mm choose the label format: "01h 05m 09s" while hours remain, "05m 09s"
                // while only minutes remain, otherwise "09s". Hours are not wrapped at 24, so 26
                // hours left show as "26h ...".
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                if (hh > 0) {
                    // Example: 3,725,000 ms gives toHours 1, minutes 62 − 60 = 2 and seconds 3725
                    // − 3720 = 5, so the label reads "01h 02m 05s".
                    hms = String.format("%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                timerView.setText(hms);

            }

            // By now the session time has been reached, so gameStatus finds it no longer after the
            // clock and disables both buttons.
            public void onFinish() {
                // gameStatus changes the buttons, so it runs on the UI thread.
                runOnUiThread(new Runnable() {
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
        // SavedData receives the application context first, before the layout or any request is
        // set up.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_standard);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar with an Up arrow; Up is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        btn_add = findViewById(R.id.btn_add);
        wal_avl_price = findViewById(R.id.wal_avl_price);

        // User identity comes from the "teraSession" preferences, and a missing key yields "". uId
        // is sent with the wallet and bid requests.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = sessionPreferences.getString("uId", "");
        uFullName = sessionPreferences.getString("uFullName", "");
        uUserName = sessionPreferences.getString("uUserName", "");
        uMobile = sessionPreferences.getString("uMobile", "");
        uEmail = sessionPreferences.getString("uEmail", "");
        uRCode = sessionPreferences.getString("uRCode", "");
        uProfile = sessionPreferences.getString("uProfile", "");


        // Extras are read only when some are present; otherwise every game and type field keeps
        // its "" default.
        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        final TextView tv_timer = findViewById(R.id.tv_timer);
        String times = ", " + parseTimehhmmss1(stGameOpen) + "-" + parseTimehhmmss2(stGameClose);
        TextView tv_title = findViewById(R.id.tv_title);
        // The title shows the type title as it was passed in, before it is renamed just below.
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);
        // For these two types the title used in the dialog and sent as sub_game is fixed here. For
        // type "11" the sp, dp and tp buttons overwrite it again.
        if (stTypeId.equalsIgnoreCase("2")) {
            stTypeTitle = "Single Digits";
        } else if (stTypeId.equalsIgnoreCase("11")) {
            stTypeTitle = "Single Pana";
        }
        getSupportActionBar().setTitle(stGameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Date today = Calendar.getInstance().getTime();
        // Today's device date in the default locale, with two spaces before the year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(today);
        tv_digits = findViewById(R.id.tv_digits);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);
        iv_type = findViewById(R.id.iv_type);

        // Each panel is shown or hidden by stTypeId once loading starts.
        ll_game = findViewById(R.id.ll_game);
        ll_odd_even = findViewById(R.id.ll_odd_even);
        rb_odd = findViewById(R.id.rb_odd);
        rb_even = findViewById(R.id.rb_even);
        ll_session = findViewById(R.id.ll_session);
        rb_open = findViewById(R.id.rb_open);
        rb_close = findViewById(R.id.rb_close);
        ll_sp_dp_tp = findViewById(R.id.ll_sp_dp_tp);
        rb_sp = findViewById(R.id.rb_sp);
        rb_dp = findViewById(R.id.rb_dp);
        rb_tp = findViewById(R.id.rb_tp);
        ll_dt_ty = findViewById(R.id.ll_dt_ty);

        ll_bid = findViewById(R.id.ll_bid);
        mPointRView = findViewById(R.id.bid_list);
        mPointRView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Staged bids start empty; only addValueToBid fills this list and only onDelete removes
        // from it.
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(this, mPointList, this);
        mPointRView.setAdapter(mDigitAdapter);


        // stTypeImage is parsed as an int resource id. An empty value hides the icon; a
        // non-numeric value throws NumberFormatException.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }
        // Changing session discards the staged bids and hides the bid panel. It then restarts the
        // countdown toward that session's time and refreshes the buttons. The candidate list is
        // left as it is.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                mSession = "open";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                if (mSession.equalsIgnoreCase("open")) {
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                }
                gameStatus();
            }
        });
        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                mSession = "close";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                if (mSession.equalsIgnoreCase("close")) {
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                }
                gameStatus();
            }
        });
        // Choosing odd or even also discards staged bids, then rebuilds the candidates from
        // mNumberList. If the numbers have not arrived yet, the list stays empty.
        rb_odd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_odd.setChecked(true);
                rb_even.setChecked(false);
                mType = "odd";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                evenoddList(mType);
            }
        });
        rb_even.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rb_odd.setChecked(false);
                rb_even.setChecked(true);
                mType = "even";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                evenoddList(mType);
            }
        });

        // Choosing a pana kind resets the staged bids and renames the type title, then needs a key
        // in ed_digits. With no key the button is unchecked again and a toast asks for digits, but
        // mType keeps the new kind.
        rb_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(true);
                rb_dp.setChecked(false);
                rb_tp.setChecked(false);
                mType = "sp";
                stTypeTitle = "Single Pana";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                // The key is trimmed here and read again by spdptpList.
                String digits = ed_digits.getText().toString().trim();
                if (digits.isEmpty()) {
                    rb_sp.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    spdptpList();
                }
            }
        });
        rb_dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(false);
                rb_dp.setChecked(true);
                rb_tp.setChecked(false);
                mType = "dp";
                stTypeTitle = "Double Pana";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                String digits = ed_digits.getText().toString().trim();
                if (digits.isEmpty()) {
                    rb_dp.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    spdptpList();
                }
            }


        });
        rb_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(false);
                rb_dp.setChecked(false);
                rb_tp.setChecked(true);
                mType = "tp";
                stTypeTitle = "Triple Pana";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList, GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                String digits = ed_digits.getText().toString().trim();
                if (digits.isEmpty()) {
                    rb_tp.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    spdptpList();
                }
            }
        });
        // The submit button and its progress bar swap visibility during network calls.
        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);
        s_rlayout = findViewById(R.id.s_rlayout);
        internet_not = findViewById(R.id.internet_not);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        mDigitRView = findViewById(R.id.points_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mDigitRView.setLayoutManager(layoutManager);
        // Candidates start empty until odd/even or a pana kind is chosen.
        mDigitList = new ArrayList<>();

        ll_digits = findViewById(R.id.ll_digits);
        ed_points = findViewById(R.id.ed_points);
        ed_digits = findViewById(R.id.ed_digits);
        // Returning false lets the EditText handle the touch itself (focus, cursor); forceOpen
        // only adds a keyboard request.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_points);
                return false;
            }
        });
        ed_digits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_digits);
                return false;
            }
        });
        // Pull-to-refresh repeats the startup load but does not restart the countdown. For type
        // "11", mNumberList is only cleared, because pana candidates come from local tables.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameStatus();
                    walletBalance(uId);
                    // Type "2" shows the candidate list with odd/even; type "11" shows key entry
                    // with sp/dp/tp. Any other type leaves the layout unchanged.
                    if (stTypeId.equalsIgnoreCase("2") || stTypeId.equalsIgnoreCase("11")) {
                        if (stTypeId.equalsIgnoreCase("2")) {
                            mDigitRView.setVisibility(View.VISIBLE);
                            ll_game.setVisibility(View.VISIBLE);
                            ll_digits.setVisibility(View.GONE);
                            ll_odd_even.setVisibility(View.VISIBLE);
                            ll_sp_dp_tp.setVisibility(View.GONE);
                        } else if (stTypeId.equalsIgnoreCase("11")) {
                            ll_game.setVisibility(View.VISIBLE);
                            mDigitRView.setVisibility(View.GONE);
                            ll_digits.setVisibility(View.VISIBLE);
                            ll_odd_even.setVisibility(View.GONE);
                            ll_sp_dp_tp.setVisibility(View.VISIBLE);
                        }
                    }
                    // The number list is emptied before gameNumber appends to it, so repeated
                    // refreshes do not duplicate numbers.
                    if (stTypeId.equalsIgnoreCase("2")) {
                        mNumberList = new ArrayList<HNumberModel>();
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("11")) {
                        mNumberList = new ArrayList<HNumberModel>();
                    }
                }

            }
        });

        // Startup check: when offline, only the notice is shown. The timer, wallet and button
        // state are not loaded until a later refresh.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting the work to the refresh layout defers it until the view is attached, so
            // setRefreshing(true) can show the spinner at startup.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    gameStatus();
                    walletBalance(uId);
                    s_rlayout.setRefreshing(true);
                    if (stTypeId.equalsIgnoreCase("2") || stTypeId.equalsIgnoreCase("11")) {
                        if (stTypeId.equalsIgnoreCase("2")) {
                            mDigitRView.setVisibility(View.VISIBLE);
                            ll_game.setVisibility(View.VISIBLE);
                            ll_digits.setVisibility(View.GONE);
                            ll_odd_even.setVisibility(View.VISIBLE);
                            ll_sp_dp_tp.setVisibility(View.GONE);
                        } else if (stTypeId.equalsIgnoreCase("11")) {
                            ll_game.setVisibility(View.VISIBLE);
                            mDigitRView.setVisibility(View.GONE);
                            ll_digits.setVisibility(View.VISIBLE);
                            ll_odd_even.setVisibility(View.GONE);
                            ll_sp_dp_tp.setVisibility(View.VISIBLE);
                        }
                    }
                    if (stTypeId.equalsIgnoreCase("2")) {
                        mNumberList = new ArrayList<HNumberModel>();
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("11")) {
                        mNumberList = new ArrayList<HNumberModel>();
                    }
                    // At startup the session is "open", so the countdown targets today's open
                    // time.
                    if (mSession.equalsIgnoreCase("open")) {
                        sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                    } else if (mSession.equalsIgnoreCase("close")) {
                        sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                    }
                }
            });
        }
        // The window is checked again at tap time with the device clock; a tap at or after the
        // session time only shows a toast.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")) {
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                }
            }
        });
        // Submit repeats the device-clock check before serverData; after confirmation, systemTime
        // checks again with the server's clock.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")) {
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();

                    }
                }
            }
        });
    }

    /**
     * Validates the entry, then stages one bid per candidate after a one-second progress dialog.
     * The minimum comes from "orgDetails" with default "10", and the test is bidPoints < minimum:
     * with minimum 10, "10" passes and "9" fails. Unparsable points count as 0, and so does an
     * unparsable minimum.
     */
    private void pointAdd() {
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");
        // Session and points are captured now, so edits made during the one-second delay do not
        // change the staged bids.
        final String finalServerSession = mSession;
        final String finalServerDigits = mDigitList.size() + "";
        final String finalServerPoints = ed_points.getText().toString().trim();
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(finalServerPoints);
        } catch (NumberFormatException nfe) {
        }
        bidPoints = 1 * bidPoints;
        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException nfe) {
        }
        // An empty candidate list is reported first, before the points are checked.
        if (mDigitList.size() == 0) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            ed_digits.setCursorVisible(true);
            ed_digits.requestFocus();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            // The keyboard is closed before the progress dialog appears.
            hideKeyboard(ed_points);
            // A main-looper handler, so the delayed step runs on the UI thread where the adapter
            // and views may be changed.
            Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(this, R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it during the delay; the delayed step
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    addValueToBid(finalServerPoints, finalServerSession);
                }
            }, 1000);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Replaces the staged list instead of extending it: each candidate becomes one bid with the
     * same points and session. Example: five odd candidates with points "20" give five bids of 20,
     * and a second Add Bid with "30" leaves five bids of 30.
     */
    private void addValueToBid(String points, String session) {
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(this, mPointList, this);
        mPointRView.setAdapter(mPointAdapter);
        for (BidPointModel bidPointModel : mDigitList) {
            String digits = bidPointModel.getBidValue();
            mPointList.add(new BidPointModel(digits, points, session));
        }
        // A fresh adapter over the filled list is set so every new row is shown, then the bid
        // panel is made visible.
        mPointAdapter = new BidPointAdapter2(this, mPointList, this);
        mPointRView.setAdapter(mPointAdapter);
        mPointRView.setVisibility(View.VISIBLE);
        ll_bid.setVisibility(View.VISIBLE);
    }

    /**
     * Checked on every resume: when automatic network time is off (AUTO_TIME reads 0), a SecureApp
     * is created with this activity. A missing setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if ((Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0)) {
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Builds the payload strings, then decides whether to confirm. With no staged bids it shows
     * "No Bid Added". Otherwise the cost is the price times the sum from bidPoint, with the price
     * from "orgDetails" (default "1"), and it must not exceed uWallet. Example: price 1, sum 100
     * and wallet "80" give "Low points in wallet!". A cost equal to the balance passes.
     */
    private void serverData() {
        serverBid = "";
        serverPoints = "";
        // Both strings are rebuilt from the current staged list on every submit, so deletions made
        // since the last attempt are reflected.
        serverBid = bidValue();
        serverPoints = bidPoint();
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException nfe) {
        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException nfe) {
        }
        final double bidAmount = bidPrice * bidPoints;

        double walletAmount = 0;
        try {
            // An empty or unparsable uWallet counts as 0, so any positive cost is then refused.
            walletAmount = Double.parseDouble(uWallet);
        } catch (NumberFormatException nfe) {
        }
        if (mPointList.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else {
            if (bidAmount > walletAmount) {
                Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog reads serverPoints, which was set just above.
                walletAlert();
            }
        }
    }

    /**
     * Serialises the staged bids as getBidDigit, getBidValue and getBidType joined by "-", each
     * bid followed by "|", the last one included. Two bids give the form "a-b-c|d-e-f|", and an
     * empty list gives "". The result is sent as bid_array.
     */
    private String bidValue() {
        StringBuilder rValue = new StringBuilder();
        StringBuilder bidPointData = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit());
            bidPointData.append("-");
            bidPointData.append(bidPointModel.getBidValue());
            bidPointData.append("-");
            bidPointData.append(bidPointModel.getBidType());
            bidPointData.append("|");
        }
        if (mPointList.isEmpty()) {
            rValue.append("");
        } else {
            rValue.append(bidPointData + "");
        }
        return rValue + "";
    }

    /**
     * Sums getBidValue over the staged bids as doubles, skipping empty or unparsable values, and
     * returns Java's double text: "20" and "30" give "50.0", and no bids give "0.0".
     */
    private String bidPoint() {
        double value = 0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    double points = Double.parseDouble(bidPointModel.getBidValue());
                    value = value + points;
                } catch (NumberFormatException nfe) {

                }
            }
        }
        return value + "";
    }

    /**
     * Confirmation dialog showing the bid count, the cost, and the balance before and after. The
     * balance here is mWalletAmount, the parsed value from the same response that set uWallet.
     * Example: balance 500 and cost 50 show 500.0 and 450.0. Cancel only closes the dialog and
     * keeps the staged bids.
     */
    @SuppressLint("SetTextI18n")
    private void walletAlert() {
        // Not cancelable, so only the two buttons close it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // Same price source and default as serverData, so the dialog shows the cost that
        // serverData checked.
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException nfe) {
        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException nfe) {
        }
        double bidAmount = bidPrice * bidPoints;
        double walletAmount = 0;
        try {
            walletAmount = Double.parseDouble(mWalletAmount + "");
        } catch (NumberFormatException nfe) {
        }
        // Example: balance 300.5 and cost 100 show 300.5 before and 200.5 after.
        double walletAfterBid = walletAmount - bidAmount;
        // The title uses the current stTypeTitle, which includes any rename from the sp, dp or tp
        // buttons.
        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");
        tv_bids.setText(mPointList.size() + "");
        // round gives one decimal, so a cost of 450 shows as "450.0".
        tv_amount.setText(" " + round(bidAmount));
        tv_bwallet.setText(" " + round(walletAmount));
        tv_awallet.setText(" " + round(walletAfterBid));
        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming does not send the bids directly; systemTime first checks the window
                // against the server's clock.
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
        // The dialog window is made fullscreen and its background transparent.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Confirms the window with the server's clock instead of the device's. The bid is placed only
     * when the session time on the server's date lies after the server time. A request error, a
     * body that is not JSON or a time already passed each show displayAlert. The submit button
     * stays hidden with the progress bar shown until bidNow's response restores it.
     */
    private void systemTime(final String session) {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        String url = "https://app-server.example/api/date_time.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Both "date" and "time" must be present for either outcome to follow.
                    if (json.has("date") && json.has("time")) {
                        String serverDate = json.getString("date");
                        String serverTime = json.getString("time");
                        String dateTime = serverDate + " " + serverTime;
                        String serverDateTime = dateTime.trim();
                        String gametime = "";
                        if (session.equalsIgnoreCase("open")) {
                            // The session passed in picks the time; the caller passes the mSession
                            // value from when Submit was confirmed.
                            gametime = serverDate + " " + stGameOpen;
                        } else if (session.equalsIgnoreCase("close")) {
                            gametime = serverDate + " " + stGameClose;
                        }
                        String gameDateTime = gametime.trim();
                        // Example: server time 10:15:00 with open "10:30:00" on the same date
                        // gives true, so bidNow runs; exactly 10:30:00 gives false.
                        boolean beforeGameTime = isDateAfter(serverDateTime, gameDateTime);
                        if (!beforeGameTime) {
                            displayAlert();
                        } else {
                            bidNow(btn_subm, pbar_subm);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object is treated like a closed window.
                    displayAlert();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                displayAlert();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form fields are sent, only the session headers.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Waits up to 50,000 ms. retry rethrows, so Volley makes no retry and a timeout goes
        // straight to the error listener, which shows the closed alert.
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

        // A new request queue is built for each call from the base context.
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        queue.add(strReq);
    }

    /**
     * Cannot be dismissed by back or outside taps. Ok opens the Dashboard with a slide animation;
     * this activity is not finished here.
     */
    private void displayAlert() {
        new AlertDialog.Builder(GameStandard.this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameStandard.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                }).setCancelable(false).show();
    }

    /**
     * Saves today's date as "uLDate" ("dd-MMM-yyyy") in "teraSession", then posts serverBid with
     * the user, game and session times. On success a new instance of this screen starts from the
     * same intent, so it begins with nothing staged; on an API error only the message is shown.
     * The wallet is refreshed after every outcome.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        //get current date time with Date()
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        // apply writes the preference asynchronously and does not wait before the request is sent.
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();
        String URL = "https://app-server.example/api/multibid_game.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // JArraySupport turns the raw response into a JSONObject. A missing key throws
                // JSONException, which is handled below by refreshing the wallet, with the button
                // already restored.
                jArraySupport = new JArraySupport(response);
                json = jArraySupport.JSONParseVolley();
                try {
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    // "error" is compared as the text "false". On success, a non-empty "bid_error"
                    // is shown instead of "msg".
                    if (json.getString("error").equals("false")) {
                        if (!json.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameStandard.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GameStandard.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Restarting from getIntent keeps the same game and type extras.
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(GameStandard.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    walletBalance(uId);
                } catch (JSONException e) {
                    walletBalance(uId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the button comes back and the staged bids stay, so the user
                // can submit again.
                btn_submit.setVisibility(View.VISIBLE);
                pbar_submit.setVisibility(View.GONE);
                walletBalance(uId);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The bid endpoint receives these fields; sub_game is the possibly renamed type
                // title and bid_array the string from bidValue.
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
        // Same policy as the other requests: 50,000 ms timeout and no retries.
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
     * Shows the soft keyboard for a touched field and skips disabled or non-focusable ones. The
     * request is posted so it runs after the touch in progress has been handled and the field has
     * focus.
     */
    private void forceOpen(final EditText editText) {
        if (!editText.isEnabled() || !editText.isFocusable()) {
            return;
        }
        editText.post(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT asks for the keyboard without forcing it.
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * A literal "null" balance is treated as empty. When the balance does not parse, mWalletAmount
     * and the label keep their previous values, but uWallet is left as "". The refresh spinner is
     * stopped only when "avail_amount" is present, or on a request error.
     */
    private void walletBalance(final String uid) {
        String url = "https://app-server.example/api/check_avail_amount.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        uWallet = json.getString("avail_amount");
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }
                        try {
                            mWalletAmount = Double.parseDouble(uWallet);
							// formatNumber drops the fraction, so a balance of 1234.75 shows as
							// "Balance : ₹1,234".
							wal_avl_price.setText("Balance : \u20B9" + formatNumber(mWalletAmount));
                        } catch (NumberFormatException nfe) {
                        }
                        s_rlayout.setRefreshing(false);
                        // setupBadge runs after each balance update so the toolbar badge follows
                        // mWalletAmount.
                        setupBadge();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The endpoint expects type "wallet" and the user id as form fields.
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        // 50,000 ms timeout; retry rethrows, so a failure reaches the error listener, which stops
        // the spinner.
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

        RequestQueue queue = Volley.newRequestQueue(getBaseContext());
        queue.add(strReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wallet item's action view holds the badge, which is filled at once from the last
        // known balance.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        // A custom action view takes the taps itself, so they are forwarded to
        // onOptionsItemSelected by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    /**
     * walletBadge is null until the menu has been created, so earlier calls do nothing. A balance
     * of exactly 0 hides the badge; any other value shows it formatted.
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
     * Truncates toward zero through longValue, then groups the digits. Java's DecimalFormat uses
     * only the last group size of "#,##,###", so 1234567.9 gives "1,234,567" in a locale with
     * comma grouping, and −0.5 gives "0".
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(numValue);
    }

    /**
     * Called by an adapter with a row position. It acts only while the staged list is visible,
     * removes that bid and hides the panel once none remain. The notifyDataSetChanged after the
     * removal rebinds every row.
     */
    @Override
    public void onDelete(int position) {
        if (mPointRView.getVisibility() == View.VISIBLE) {
            mPointList.remove(position);
            mPointAdapter.notifyItemRemoved(position);
            mPointAdapter.notifyDataSetChanged();
            if (mPointList.size() == 0) {
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The type must already be URL-encoded, as in "Single%20Digits". Results are appended to
     * mNumberList, so callers clear it first. Entries without a "number" are skipped. For type "2"
     * the odd or even candidates are rebuilt once the numbers arrive.
     */
    private void gameNumber(String type) {
        // The spinner runs until the numbers arrive or the request fails.
        s_rlayout.setRefreshing(true);
        String url = "https://app-server.example/api/number_master.php?sub_game=" + type;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Each element is read on its own, so a bad element is logged and skipped without
                // losing the rest.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String number = jsonObject.getString("number");
                        mNumberList.add(new HNumberModel(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner stops here even if walletBalance has not finished yet.
                s_rlayout.setRefreshing(false);
                if (stTypeId.equalsIgnoreCase("2")) {
                    evenoddList(mType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        });
        // 50,000 ms timeout with no retries; a failure only stops the spinner and leaves
        // mNumberList empty.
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
     * Each number must be an integer string, otherwise parseInt throws NumberFormatException. Any
     * type other than "odd" or "even" leaves the candidate list empty. Until gameNumber has loaded
     * numbers, the list is empty.
     */
    private void evenoddList(String type) {
        // A new list on every call, so candidates never pile up across calls. Example: numbers "0"
        // to "9" with "odd" give 1, 3, 5, 7, 9; a negative odd number such as −3 also passes,
        // since −3 % 2 is −1.
        mDigitList = new ArrayList<>();
        if (type.equalsIgnoreCase("even")) {
            for (HNumberModel hNumberModel : mNumberList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 == 0) {
                    mDigitList.add(new BidPointModel(num + "", "even"));
                }
            }
        } else if (type.equalsIgnoreCase("odd")) {
            for (HNumberModel hNumberModel : mNumberList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 != 0) {
                    mDigitList.add(new BidPointModel(num + "", "odd"));
                }
            }
        }
        // The header and list are shown even when no candidate matched.
        tv_digits.setVisibility(View.VISIBLE);
        mDigitRView.setVisibility(View.VISIBLE);
        // A new adapter is needed because mDigitList now refers to a new list object.
        mDigitAdapter = new BidPointAdapter1(this, mDigitList, this);
        mDigitRView.setAdapter(mDigitAdapter);
    }

    /**
     * Clears the candidates and hides the list, then picks the table by mType and filters it by
     * the trimmed key from ed_digits. The filter step shows the list again only when something
     * matched; any other mType leaves it empty and hidden.
     */
    private void spdptpList() {
        mDigitList = new ArrayList<>();
        mDigitRView.setVisibility(View.GONE);
        mDigitAdapter = new BidPointAdapter1(this, mDigitList, this);
        mDigitRView.setAdapter(mDigitAdapter);
        String digits = ed_digits.getText().toString().trim();
        if (mType.equalsIgnoreCase("sp")) {
            spNumber(digits);
        } else if (mType.equalsIgnoreCase("dp")) {
            dpNumber(digits);
        } else if (mType.equalsIgnoreCase("tp")) {
            tpNumber(digits);
        }
    }

    /**
     * Each entry pairs a three-digit value with a key digit, 12 per key and 120 in all, and the
     * three digits of an entry are distinct. The key matches the last digit of the digits' sum:
     * 1+2+8 = 11 puts 128 under key 1. Entering 1 yields 12 candidates, 128 through 678.
     */
    private void spNumber(String key) {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("128", "1", "sp"));
        digitwiseList.add(new BidPointModel("137", "1", "sp"));
        digitwiseList.add(new BidPointModel("146", "1", "sp"));
        digitwiseList.add(new BidPointModel("236", "1", "sp"));
        digitwiseList.add(new BidPointModel("245", "1", "sp"));
        digitwiseList.add(new BidPointModel("290", "1", "sp"));
        digitwiseList.add(new BidPointModel("380", "1", "sp"));
        digitwiseList.add(new BidPointModel("470", "1", "sp"));
        digitwiseList.add(new BidPointModel("489", "1", "sp"));
        digitwiseList.add(new BidPointModel("560", "1", "sp"));
        digitwiseList.add(new BidPointModel("579", "1", "sp"));
        digitwiseList.add(new BidPointModel("678", "1", "sp"));
        digitwiseList.add(new BidPointModel("129", "2", "sp"));
        digitwiseList.add(new BidPointModel("138", "2", "sp"));
        digitwiseList.add(new BidPointModel("147", "2", "sp"));
        digitwiseList.add(new BidPointModel("156", "2", "sp"));
        digitwiseList.add(new BidPointModel("237", "2", "sp"));
        digitwiseList.add(new BidPointModel("246", "2", "sp"));
        digitwiseList.add(new BidPointModel("345", "2", "sp"));
        digitwiseList.add(new BidPointModel("390", "2", "sp"));
        digitwiseList.add(new BidPointModel("480", "2", "sp"));
        digitwiseList.add(new BidPointModel("570", "2", "sp"));
        digitwiseList.add(new BidPointModel("589", "2", "sp"));
        digitwiseList.add(new BidPointModel("679", "2", "sp"));
        digitwiseList.add(new BidPointModel("120", "3", "sp"));
        digitwiseList.add(new BidPointModel("139", "3", "sp"));
        digitwiseList.add(new BidPointModel("148", "3", "sp"));
        digitwiseList.add(new BidPointModel("157", "3", "sp"));
        digitwiseList.add(new BidPointModel("238", "3", "sp"));
        digitwiseList.add(new BidPointModel("247", "3", "sp"));
        digitwiseList.add(new BidPointModel("256", "3", "sp"));
        digitwiseList.add(new BidPointModel("346", "3", "sp"));
        digitwiseList.add(new BidPointModel("490", "3", "sp"));
        digitwiseList.add(new BidPointModel("580", "3", "sp"));
        digitwiseList.add(new BidPointModel("670", "3", "sp"));
        digitwiseList.add(new BidPointModel("689", "3", "sp"));
        digitwiseList.add(new BidPointModel("130", "4", "sp"));
        digitwiseList.add(new BidPointModel("149", "4", "sp"));
        digitwiseList.add(new BidPointModel("158", "4", "sp"));
        digitwiseList.add(new BidPointModel("167", "4", "sp"));
        digitwiseList.add(new BidPointModel("239", "4", "sp"));
        digitwiseList.add(new BidPointModel("248", "4", "sp"));
        digitwiseList.add(new BidPointModel("257", "4", "sp"));
        digitwiseList.add(new BidPointModel("347", "4", "sp"));
        digitwiseList.add(new BidPointModel("356", "4", "sp"));
        digitwiseList.add(new BidPointModel("590", "4", "sp"));
        digitwiseList.add(new BidPointModel("680", "4", "sp"));
        digitwiseList.add(new BidPointModel("789", "4", "sp"));
        digitwiseList.add(new BidPointModel("140", "5", "sp"));
        digitwiseList.add(new BidPointModel("159", "5", "sp"));
        digitwiseList.add(new BidPointModel("168", "5", "sp"));
        digitwiseList.add(new BidPointModel("230", "5", "sp"));
        digitwiseList.add(new BidPointModel("249", "5", "sp"));
        digitwiseList.add(new BidPointModel("258", "5", "sp"));
        digitwiseList.add(new BidPointModel("267", "5", "sp"));
        digitwiseList.add(new BidPointModel("348", "5", "sp"));
        digitwiseList.add(new BidPointModel("357", "5", "sp"));
        digitwiseList.add(new BidPointModel("456", "5", "sp"));
        digitwiseList.add(new BidPointModel("690", "5", "sp"));
        digitwiseList.add(new BidPointModel("780", "5", "sp"));
        digitwiseList.add(new BidPointModel("123", "6", "sp"));
        digitwiseList.add(new BidPointModel("150", "6", "sp"));
        digitwiseList.add(new BidPointModel("169", "6", "sp"));
        digitwiseList.add(new BidPointModel("178", "6", "sp"));
        digitwiseList.add(new BidPointModel("240", "6", "sp"));
        digitwiseList.add(new BidPointModel("259", "6", "sp"));
        digitwiseList.add(new BidPointModel("268", "6", "sp"));
        digitwiseList.add(new BidPointModel("349", "6", "sp"));
        digitwiseList.add(new BidPointModel("358", "6", "sp"));
        digitwiseList.add(new BidPointModel("367", "6", "sp"));
        digitwiseList.add(new BidPointModel("457", "6", "sp"));
        digitwiseList.add(new BidPointModel("790", "6", "sp"));
        digitwiseList.add(new BidPointModel("124", "7", "sp"));
        digitwiseList.add(new BidPointModel("160", "7", "sp"));
        digitwiseList.add(new BidPointModel("179", "7", "sp"));
        digitwiseList.add(new BidPointModel("250", "7", "sp"));
        digitwiseList.add(new BidPointModel("269", "7", "sp"));
        digitwiseList.add(new BidPointModel("278", "7", "sp"));
        digitwiseList.add(new BidPointModel("340", "7", "sp"));
        digitwiseList.add(new BidPointModel("359", "7", "sp"));
        digitwiseList.add(new BidPointModel("368", "7", "sp"));
        digitwiseList.add(new BidPointModel("458", "7", "sp"));
        digitwiseList.add(new BidPointModel("467", "7", "sp"));
        digitwiseList.add(new BidPointModel("890", "7", "sp"));
        digitwiseList.add(new BidPointModel("125", "8", "sp"));
        digitwiseList.add(new BidPointModel("134", "8", "sp"));
        digitwiseList.add(new BidPointModel("170", "8", "sp"));
        digitwiseList.add(new BidPointModel("189", "8", "sp"));
        digitwiseList.add(new BidPointModel("260", "8", "sp"));
        digitwiseList.add(new BidPointModel("279", "8", "sp"));
        digitwiseList.add(new BidPointModel("350", "8", "sp"));
        digitwiseList.add(new BidPointModel("369", "8", "sp"));
        digitwiseList.add(new BidPointModel("378", "8", "sp"));
        digitwiseList.add(new BidPointModel("459", "8", "sp"));
        digitwiseList.add(new BidPointModel("468", "8", "sp"));
        digitwiseList.add(new BidPointModel("567", "8", "sp"));
        digitwiseList.add(new BidPointModel("126", "9", "sp"));
        digitwiseList.add(new BidPointModel("135", "9", "sp"));
        digitwiseList.add(new BidPointModel("180", "9", "sp"));
        digitwiseList.add(new BidPointModel("234", "9", "sp"));
        digitwiseList.add(new BidPointModel("270", "9", "sp"));
        digitwiseList.add(new BidPointModel("289", "9", "sp"));
        digitwiseList.add(new BidPointModel("360", "9", "sp"));
        digitwiseList.add(new BidPointModel("379", "9", "sp"));
        digitwiseList.add(new BidPointModel("450", "9", "sp"));
        digitwiseList.add(new BidPointModel("469", "9", "sp"));
        digitwiseList.add(new BidPointModel("478", "9", "sp"));
        digitwiseList.add(new BidPointModel("568", "9", "sp"));
        digitwiseList.add(new BidPointModel("127", "0", "sp"));
        digitwiseList.add(new BidPointModel("136", "0", "sp"));
        digitwiseList.add(new BidPointModel("145", "0", "sp"));
        digitwiseList.add(new BidPointModel("190", "0", "sp"));
        digitwiseList.add(new BidPointModel("235", "0", "sp"));
        digitwiseList.add(new BidPointModel("280", "0", "sp"));
        digitwiseList.add(new BidPointModel("370", "0", "sp"));
        digitwiseList.add(new BidPointModel("389", "0", "sp"));
        digitwiseList.add(new BidPointModel("460", "0", "sp"));
        digitwiseList.add(new BidPointModel("479", "0", "sp"));
        digitwiseList.add(new BidPointModel("569", "0", "sp"));
        digitwiseList.add(new BidPointModel("578", "0", "sp"));

        // Filtering happens in spbidList, which appends to the list spdptpList has just cleared.
        spbidList(key, digitwiseList);
    }

    /**
     * Each entry has exactly two equal digits, with nine entries per key and 90 in all. As with
     * the sp table, the key matches the last digit of the sum: 1+1+9 = 11 puts 119 under key 1.
     */
    private void dpNumber(String key) {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("100", "1", "dp"));
        digitwiseList.add(new BidPointModel("119", "1", "dp"));
        digitwiseList.add(new BidPointModel("155", "1", "dp"));
        digitwiseList.add(new BidPointModel("227", "1", "dp"));
        digitwiseList.add(new BidPointModel("335", "1", "dp"));
        digitwiseList.add(new BidPointModel("344", "1", "dp"));
        digitwiseList.add(new BidPointModel("399", "1", "dp"));
        digitwiseList.add(new BidPointModel("588", "1", "dp"));
        digitwiseList.add(new BidPointModel("669", "1", "dp"));
        digitwiseList.add(new BidPointModel("110", "2", "dp"));
        digitwiseList.add(new BidPointModel("200", "2", "dp"));
        digitwiseList.add(new BidPointModel("228", "2", "dp"));
        digitwiseList.add(new BidPointModel("255", "2", "dp"));
        digitwiseList.add(new BidPointModel("336", "2", "dp"));
        digitwiseList.add(new BidPointModel("499", "2", "dp"));
        digitwiseList.add(new BidPointModel("660", "2", "dp"));
        digitwiseList.add(new BidPointModel("688", "2", "dp"));
        digitwiseList.add(new BidPointModel("778", "2", "dp"));
        digitwiseList.add(new BidPointModel("166", "3", "dp"));
        digitwiseList.add(new BidPointModel("229", "3", "dp"));
        digitwiseList.add(new BidPointModel("300", "3", "dp"));
        digitwiseList.add(new BidPointModel("337", "3", "dp"));
        digitwiseList.add(new BidPointModel("355", "3", "dp"));
        digitwiseList.add(new BidPointModel("445", "3", "dp"));
        digitwiseList.add(new BidPointModel("599", "3", "dp"));
        digitwiseList.add(new BidPointModel("779", "3", "dp"));
        digitwiseList.add(new BidPointModel("788", "3", "dp"));
        digitwiseList.add(new BidPointModel("112", "4", "dp"));
        digitwiseList.add(new BidPointModel("220", "4", "dp"));
        digitwiseList.add(new BidPointModel("266", "4", "dp"));
        digitwiseList.add(new BidPointModel("338", "4", "dp"));
        digitwiseList.add(new BidPointModel("400", "4", "dp"));
        digitwiseList.add(new BidPointModel("446", "4", "dp"));
        digitwiseList.add(new BidPointModel("455", "4", "dp"));
        digitwiseList.add(new BidPointModel("699", "4", "dp"));
        digitwiseList.add(new BidPointModel("770", "4", "dp"));
        digitwiseList.add(new BidPointModel("113", "5", "dp"));
        digitwiseList.add(new BidPointModel("122", "5", "dp"));
        digitwiseList.add(new BidPointModel("177", "5", "dp"));
        digitwiseList.add(new BidPointModel("339", "5", "dp"));
        digitwiseList.add(new BidPointModel("366", "5", "dp"));
        digitwiseList.add(new BidPointModel("447", "5", "dp"));
        digitwiseList.add(new BidPointModel("500", "5", "dp"));
        digitwiseList.add(new BidPointModel("799", "5", "dp"));
        digitwiseList.add(new BidPointModel("889", "5", "dp"));
        digitwiseList.add(new BidPointModel("114", "6", "dp"));
        digitwiseList.add(new BidPointModel("277", "6", "dp"));
        digitwiseList.add(new BidPointModel("330", "6", "dp"));
        digitwiseList.add(new BidPointModel("448", "6", "dp"));
        digitwiseList.add(new BidPointModel("466", "6", "dp"));
        digitwiseList.add(new BidPointModel("556", "6", "dp"));
        digitwiseList.add(new BidPointModel("600", "6", "dp"));
        digitwiseList.add(new BidPointModel("880", "6", "dp"));
        digitwiseList.add(new BidPointModel("899", "6", "dp"));
        digitwiseList.add(new BidPointModel("115", "7", "dp"));
        digitwiseList.add(new BidPointModel("133", "7", "dp"));
        digitwiseList.add(new BidPointModel("188", "7", "dp"));
        digitwiseList.add(new BidPointModel("223", "7", "dp"));
        digitwiseList.add(new BidPointModel("377", "7", "dp"));
        digitwiseList.add(new BidPointModel("449", "7", "dp"));
        digitwiseList.add(new BidPointModel("557", "7", "dp"));
        digitwiseList.add(new BidPointModel("566", "7", "dp"));
        digitwiseList.add(new BidPointModel("700", "7", "dp"));
        digitwiseList.add(new BidPointModel("116", "8", "dp"));
        digitwiseList.add(new BidPointModel("224", "8", "dp"));
        digitwiseList.add(new BidPointModel("233", "8", "dp"));
        digitwiseList.add(new BidPointModel("288", "8", "dp"));
        digitwiseList.add(new BidPointModel("440", "8", "dp"));
        digitwiseList.add(new BidPointModel("477", "8", "dp"));
        digitwiseList.add(new BidPointModel("558", "8", "dp"));
        digitwiseList.add(new BidPointModel("800", "8", "dp"));
        digitwiseList.add(new BidPointModel("990", "8", "dp"));
        digitwiseList.add(new BidPointModel("117", "9", "dp"));
        digitwiseList.add(new BidPointModel("144", "9", "dp"));
        digitwiseList.add(new BidPointModel("199", "9", "dp"));
        digitwiseList.add(new BidPointModel("225", "9", "dp"));
        digitwiseList.add(new BidPointModel("388", "9", "dp"));
        digitwiseList.add(new BidPointModel("559", "9", "dp"));
        digitwiseList.add(new BidPointModel("577", "9", "dp"));
        digitwiseList.add(new BidPointModel("667", "9", "dp"));
        digitwiseList.add(new BidPointModel("900", "9", "dp"));
        digitwiseList.add(new BidPointModel("118", "0", "dp"));
        digitwiseList.add(new BidPointModel("226", "0", "dp"));
        digitwiseList.add(new BidPointModel("244", "0", "dp"));
        digitwiseList.add(new BidPointModel("299", "0", "dp"));
        digitwiseList.add(new BidPointModel("334", "0", "dp"));
        digitwiseList.add(new BidPointModel("488", "0", "dp"));
        digitwiseList.add(new BidPointModel("550", "0", "dp"));
        digitwiseList.add(new BidPointModel("668", "0", "dp"));
        digitwiseList.add(new BidPointModel("677", "0", "dp"));

        // Filtering happens in dpbidList.
        dpbidList(key, digitwiseList);
    }

    /**
     * One entry per key, with all three digits the same: 7+7+7 = 21 puts 777 under key 1, and 000
     * sits under key 0.
     */
    private void tpNumber(String key) {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("777", "1", "tp"));
        digitwiseList.add(new BidPointModel("444", "2", "tp"));
        digitwiseList.add(new BidPointModel("111", "3", "tp"));
        digitwiseList.add(new BidPointModel("888", "4", "tp"));
        digitwiseList.add(new BidPointModel("555", "5", "tp"));
        digitwiseList.add(new BidPointModel("222", "6", "tp"));
        digitwiseList.add(new BidPointModel("999", "7", "tp"));
        digitwiseList.add(new BidPointModel("666", "8", "tp"));
        digitwiseList.add(new BidPointModel("333", "9", "tp"));
        digitwiseList.add(new BidPointModel("000", "0", "tp"));

        // Filtering happens in tpbidList.
        tpbidList(key, digitwiseList);
    }

    /**
     * Appends as a candidate, built from its getBidDigit and "sp", each entry whose getBidValue
     * equals the key, ignoring case. A key such as "12" or "x" matches nothing, which hides the
     * list and its header.
     */
    private void spbidList(String key, List<BidPointModel> panaTable) {
        for (BidPointModel bidPointModel : panaTable) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mDigitList.add(new BidPointModel(bidPointModel.getBidDigit(), "sp"));
            }
        }
        mDigitAdapter = new BidPointAdapter1(this, mDigitList, this);
        mDigitRView.setAdapter(mDigitAdapter);
        // The header and list appear only when at least one entry matched.
        if (mDigitList.size() > 0) {
            mDigitRView.setVisibility(View.VISIBLE);
            tv_digits.setVisibility(View.VISIBLE);
        } else {
            mDigitRView.setVisibility(View.GONE);
            tv_digits.setVisibility(View.GONE);
        }
    }

    /**
     * Same filter as spbidList, with candidates tagged "dp"; a key with no match hides the list
     * and header.
     */
    private void dpbidList(String key, List<BidPointModel> panaTable) {
        for (BidPointModel bidPointModel : panaTable) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mDigitList.add(new BidPointModel(bidPointModel.getBidDigit(), "dp"));
            }
        }
        mDigitAdapter = new BidPointAdapter1(this, mDigitList, this);
        mDigitRView.setAdapter(mDigitAdapter);
        if (mDigitList.size() > 0) {
            tv_digits.setVisibility(View.VISIBLE);
            mDigitRView.setVisibility(View.VISIBLE);
        } else {
            tv_digits.setVisibility(View.GONE);
            mDigitRView.setVisibility(View.GONE);
        }
    }

    /**
     * Same filter with candidates tagged "tp"; at most one entry can match a single digit.
     */
    private void tpbidList(String key, List<BidPointModel> panaTable) {
        for (BidPointModel bidPointModel : panaTable) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mDigitList.add(new BidPointModel(bidPointModel.getBidDigit(), "tp"));
            }
        }
        mDigitAdapter = new BidPointAdapter1(this, mDigitList, this);
        mDigitRView.setAdapter(mDigitAdapter);

        if (mDigitList.size() > 0) {
            mDigitRView.setVisibility(View.VISIBLE);
            tv_digits.setVisibility(View.VISIBLE);
        } else {
            tv_digits.setVisibility(View.GONE);
            mDigitRView.setVisibility(View.GONE);
        }
    }

    /**
     * One decimal place with US symbols and no grouping: 450 gives "450.0" and 1234.56 gives
     * "1234.6".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", otherSymbols);
            return myFormatter.format(value);
        } catch (NumberFormatException nfe) {
            return value + "";
        }
    }
    /**
     * Enables Add and Submit only while the current session's time today lies after the device
     * clock. Otherwise both are disabled, relabelled "Bidding Closed" and restyled. Example: at
     * 10:00:00 with open "11:30:00" they are enabled, and from 11:30:00 on they are closed. An
     * mSession with neither value changes nothing.
     */
    private void gameStatus() {
        if (mSession.equalsIgnoreCase("open")) {
            // An unparsable session time makes isDateAfter false, so that case also shows bidding
            // closed.
            boolean beforeGameTime = isDateAfter(getDateTime(), getDate() + " " + stGameOpen);
            if (!beforeGameTime) { 
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);
                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");

            } else {

                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);
                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");
                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));

            }
        } else if (mSession.equalsIgnoreCase("close")) {
            boolean beforeGameTime = isDateAfter(getDateTime(), getDate() + " " + stGameClose);
            if (!beforeGameTime) {
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);
                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");

            } else {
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
     * Device date in the default time zone as "yyyy-MM-dd"; appending a session time builds the
     * end of the window.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //get current date time with Date()
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Current device time in the same pattern that isDateAfter parses.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //get current date time with Date()
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * True only when endDate is strictly later than startDate. Equal times give false, and so do a
     * parse failure or a null argument; callers read false as the window being closed.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date endingDate = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            // Check if endDate is after startDate
            return endingDate.after(startingDate);
        } catch (Exception e) {
            return false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens the game type screen with only the game extras; the type extras are not passed
        // on.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, GameType1.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        // The result of super is returned for every item, the home item included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the game type screen like Up. super is not called, so the back press does not
        // finish this activity.
        Intent intent = new Intent(this, GameType1.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

    }
}
