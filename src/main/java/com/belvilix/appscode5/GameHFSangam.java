/*
 * Runs a screen for placing one bid that pairs a digit with a pana, or two panas, for one game,
 * with a countdown to the game's open time and a wallet balance. onCreate reads the login values
 * and intent extras, shows the input fields that match the type id, and fetches the allowed
 * numbers into the autocomplete adapters. Submitting goes through several steps in order: a
 * device-clock check, then serverData's validation, then the walletAlert confirmation, then
 * systemTime's server-clock check, and finally bidNow's POST. The server* fields, mSession and the
 * wallet fields are the shared state these steps pass along.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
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
 * Every network callback writes to these fields on the main thread. The number lists are replaced
 * each time they are fetched, so validation always checks against the latest response.
 */
public class GameHFSangam extends AppCompatActivity {
    TextView tv_date,internet_not,wal_avl_price;
    ImageView iv_type;
    EditText et_points;
    /**
     * Filled from intent extras in onCreate and left as "" when no extras arrive. stGameOpen must
     * be "HH:mm:ss" so that appending it to getDate() gives the "yyyy-MM-dd HH:mm:ss" form that
     * isDateAfter parses.
     */
    String stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "", stTypeId = "", stTypeTitle = "", stTypeImage = "";

    LinearLayout ll_session, ll_dt_ty;
    RadioButton rb_open, rb_close;
    /**
     * Picks which pair of fields serverData checks and is sent as the "session" parameter. It
     * starts as "open", becomes "close" after rb_close is tapped, and is "" for type id 18, where
     * the session row is hidden.
     */
    String mSession = "open";
    boolean isNetAvailable;
    Button btn_subm;
    ProgressBar pbar_subm;
    SwipeRefreshLayout s_rlayout;
    /**
     * Each list is created when its fetch starts and filled only when the response arrives. A
     * submit made before the response, or after a failed fetch, searches an empty list and is
     * rejected as invalid.
     */
    private ArrayList<HNumberModel> mOpenDigitList, mOpenPanaList, mCloseDigitList, mClosePanaList;
    private HNumberAdapter mOpenDigitAdapter, mCloseDigitAdapter, mOpenPanaAdapter, mClosePanaAdapter;
    AutoCompleteTextView ac_opendigit, ac_closeDigit, ac_openPana, ac_closepana;
    TextView walletBadge;
    /**
     * Parsed balance shown in the badge and the dialog. It stays 0 until walletBalance succeeds,
     * and 0 hides the badge.
     */
    double mWalletAmount = 0;

    /**
     * uWallet holds the raw avail_amount string. Until walletBalance answers it is "", which
     * parses to a wallet of 0 in serverData, so every bid is rejected with "Low points in
     * wallet!".
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile, uWallet = "";
    /**
     * A snapshot of the inputs taken in serverData. walletAlert and bidNow's getParams read these
     * copies, so edits made while the dialog is open are not sent.
     */
    String serverOpenDigits = "", serverCloseDigits = "",serverOpenPana = "", serverClosePana = "", serverPoints = "";

    /**
     * Converts a 24-hour "HH:mm:ss" time to 12-hour form with an am/pm marker, so "15:30:00"
     * becomes "03:30 PM" in an English locale. Unparsable input is logged and null is returned.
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
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Same conversion without the marker, so "15:30:00" becomes "03:30". Returns null when parsing
     * fails.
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
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return str;
    }

    /**
     * Counts down on timerView from start to end, both "yyyy-MM-dd HH:mm:ss", and calls gameStatus
     * when the countdown ends so the submit button switches to closed. Only onCreate calls it, so
     * a swipe refresh does not restart the timer.
     */
    public void sessionTimer(TextView timerView, String start, String end) {
        timerView.setText("00s");
        final String strStartDate = start;
        final String strEndDate = end;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(strStartDate);
            d2 = format.parse(strEndDate);
        } catch (ParseException e) {
            // An unreadable time gets no countdown: the label stays "00s" and, as isDateAfter
            // fails on it too, gameStatus shows bidding closed.
            e.printStackTrace();
            return;
        }
        // Get msec from each, and subtract.
        long diff = d2.getTime() - d1.getTime();
        // Splits the difference into days, hours within a day, minutes and seconds, and
        // totalMillis adds them back. The result is the difference cut to whole seconds. For
        // example, 5415000 ms gives 0 days, 1 hour, 30 minutes and 15 seconds, which adds back to
        // 5415000.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        DecimalFormat f = new DecimalFormat("00");
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) +
                TimeUnit.SECONDS.toMillis(diffSeconds);
        // The timer ticks once a second. A total of zero or less makes CountDownTimer go straight
        // to onFinish, so a start already past end disables the button at once.
        new CountDownTimer(totalMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                );
                String hms;
                // hh is the total remaining hours, not limited to 24. mm is the minutes within the
                // current hour. Together they choose the label shape.
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                // The label drops leading units that are zero. For example, 5415000 ms shows "01h
                // 30m 15s", 307000 ms shows "05m 07s", and 42000 ms shows "42s".
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                }else {
                    hms = String.format("%02ds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    );
                }
                timerView.setText(hms);
            }

            public void onFinish() {
                // Routes gameStatus through runOnUiThread because it changes the button. The timer
                // was started from the main thread, so its callback already runs there and the
                // Runnable executes right away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStatus();
                    }
                });
            }
        }.start();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_half_full_sangam);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // "teraSession" is the login store. uId is sent with the wallet and bid requests and is ""
        // if no one has logged in. bidNow later writes "uLDate" into the same file.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sessionPreferences.getString("uId", "");
        uFullName = sessionPreferences.getString("uFullName", "");
        uUserName = sessionPreferences.getString("uUserName", "");
        uMobile = sessionPreferences.getString("uMobile", "");
        uEmail = sessionPreferences.getString("uEmail", "");
        uRCode = sessionPreferences.getString("uRCode", "");
        uProfile = sessionPreferences.getString("uProfile", "");

        s_rlayout = findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        wal_avl_price = findViewById(R.id.wal_avl_price);
        internet_not = findViewById(R.id.internet_not);
        // getStringExtra is read only when some extras exist. Otherwise every st* field keeps its
        // "" default.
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
        String s =  ", "+  parseTimehhmmss1(stGameOpen) + "-"+ parseTimehhmmss2(stGameClose);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle+", "+stTypeTitle);
        tv_title.setSelected(true);
        Date today = Calendar.getInstance().getTime();
        // Shows today's device date as an abbreviated month, day and year in the default locale.
        // The bid-window checks use getDate and getDateTime, not this label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(today);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);

        final LinearLayout ll_opendigit = findViewById(R.id.ll_opendigit);
        final LinearLayout ll_closepana = findViewById(R.id.ll_closepana);
        final LinearLayout ll_openpana = findViewById(R.id.ll_openpana);
        final LinearLayout ll_closedigit = findViewById(R.id.ll_closedigit);

        iv_type = findViewById(R.id.iv_type);
        ll_dt_ty = findViewById(R.id.ll_dt_ty);

        et_points = findViewById(R.id.et_points);
        ac_opendigit = findViewById(R.id.ac_opendigit);
        ac_closepana = findViewById(R.id.ac_closepana);
        ac_openPana = findViewById(R.id.ac_openPana);
        ac_closeDigit = findViewById(R.id.ac_closeDigit);

        // A threshold of 1 makes each field offer matching numbers from its adapter as soon as one
        // character is typed.
        ac_opendigit.setThreshold(1);
        ac_closepana.setThreshold(1);
        ac_openPana.setThreshold(1);
        ac_closeDigit.setThreshold(1);

        // Each touch listener opens the keyboard through forceOpen. It returns false so the view's
        // own touch handling, such as focus, cursor placement and dropdown, still runs.
        ac_opendigit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ac_opendigit);
                return false;
            }
        });

        ac_closepana.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ac_closepana);
                return false;
            }
        });

        ac_openPana.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ac_openPana);
                return false;
            }
        });

        ac_closeDigit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ac_closeDigit);
                return false;
            }
        });

        ll_session = findViewById(R.id.ll_session);
        rb_open = findViewById(R.id.rb_open);
        rb_close = findViewById(R.id.rb_close);

        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);
        // stTypeImage must be a drawable resource id written as a decimal string, because it is
        // passed straight to Integer.parseInt and setImageResource.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }

        // Type id 17 starts in the open session, showing the open digit and close pana fields. The
        // length caps (1 for digits, 3 for panas) go on all four fields, so switching sessions
        // keeps them. Both the digit list and the pana list are fetched.
        if (stTypeId.equalsIgnoreCase("17")) {
            ll_opendigit.setVisibility(View.VISIBLE);
            ll_closepana.setVisibility(View.VISIBLE);
            ll_openpana.setVisibility(View.GONE);
            ll_closedigit.setVisibility(View.GONE);
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(1);
            ac_opendigit.setFilters(filters);
            ac_closeDigit.setFilters(filters);
            InputFilter[] panaFilters = new InputFilter[1];
            panaFilters[0] = new InputFilter.LengthFilter(3);
            ac_openPana.setFilters(panaFilters);
            ac_closepana.setFilters(panaFilters);
            gameNumber_openclosedigit("Single%20Digits", ac_opendigit, ac_closeDigit);
            gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
        } else if (stTypeId.equalsIgnoreCase("18")) {
            ll_opendigit.setVisibility(View.GONE);
            ll_closepana.setVisibility(View.VISIBLE);
            ll_openpana.setVisibility(View.VISIBLE);
            ll_closedigit.setVisibility(View.GONE);
            mSession = "";
            ll_session.setVisibility(View.GONE);
            InputFilter[] panaFilters = new InputFilter[1];
            panaFilters[0] = new InputFilter.LengthFilter(3);
            ac_openPana.setFilters(panaFilters);
            ac_closepana.setFilters(panaFilters);
            gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
        }
        // Each radio button swaps which pair of fields is visible. The open session uses the open
        // digit and the close pana, and the close session uses the open pana and the close digit.
        // Both buttons then re-check the bid window. The fields keep their text when hidden, but
        // serverData reads only the pair that matches mSession.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                ll_opendigit.setVisibility(View.VISIBLE);
                ll_closepana.setVisibility(View.VISIBLE);
                ll_openpana.setVisibility(View.GONE);
                ll_closedigit.setVisibility(View.GONE);
                mSession = "open";
                gameStatus();
            }
        });

        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                ll_opendigit.setVisibility(View.GONE);
                ll_closepana.setVisibility(View.GONE);
                ll_openpana.setVisibility(View.VISIBLE);
                ll_closedigit.setVisibility(View.VISIBLE);
                mSession = "close";
                gameStatus();
            }
        });
        // First check against the device clock. The button works only while now is strictly before
        // today's open time. For example, now "...14:59:00" with an open time of "15:00:00" passes
        // to serverData, while 15:00:00 exactly shows the closed toast.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean avlBidTime = isDateAfter(getDateTime(), getDate() + " " + stGameOpen);
                if (!avlBidTime) {
                    Toast.makeText(GameHFSangam.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    serverData();
                }
            }
        });

        // A swipe refresh repeats the initial load and refetches the number lists with the same
        // length caps. Each response or error listener stops the spinner. The else branch stops it
        // right away because no list fetch is made for other type ids. When offline, only the
        // banner is shown.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
            isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
            if (!isNetAvailable) {
                internet_not.setVisibility(View.VISIBLE);
                s_rlayout.setRefreshing(false);
            } else {
                internet_not.setVisibility(View.GONE);
                gameStatus();
                walletBalance(uId);
                if (stTypeId.equalsIgnoreCase("17")) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(1);
                    ac_opendigit.setFilters(filters);
                    ac_closeDigit.setFilters(filters);
                    InputFilter[] panaFilters = new InputFilter[1];
                    panaFilters[0] = new InputFilter.LengthFilter(3);
                    ac_openPana.setFilters(panaFilters);
                    ac_closepana.setFilters(panaFilters);
                    gameNumber_openclosedigit("Single%20Digits", ac_opendigit, ac_closeDigit);
                    gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
                } else if (stTypeId.equalsIgnoreCase("18")) {
                    InputFilter[] panaFilters = new InputFilter[1];
                    panaFilters[0] = new InputFilter.LengthFilter(3);
                    ac_openPana.setFilters(panaFilters);
                    ac_closepana.setFilters(panaFilters);
                    gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
                } else {
                    s_rlayout.setRefreshing(false);
                }
            }
        }
    });
        // The initial load runs only when online. It is posted to s_rlayout so it runs after the
        // current layout pass, and it starts the countdown from the device's current time to
        // today's open time.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
        internet_not.setVisibility(View.VISIBLE);
        s_rlayout.setRefreshing(false);
    } else {
            internet_not.setVisibility(View.GONE);
            s_rlayout.post(new Runnable() {
            @Override
            public void run() {
                gameStatus();
                walletBalance(uId);
                sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
            }
        });
    }
    }

    /**
     * When the global automatic-time setting reads 0, a SecureApp is constructed with this
     * activity. A missing setting is silently ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                SecureApp secureApp = new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }

    }
    /**
     * Compares value case-insensitively with each fetched number and returns "find" on the first
     * match, or "" otherwise. Callers only test isEmpty. For example, "123" is found only if some
     * entry's number equals "123". An empty or not-yet-filled list always gives "".
     */
    private String numberCurrentStatus(String value, List<HNumberModel> numbers){
        String status="";
        for(HNumberModel hNumberModel :numbers){
            if(value.equalsIgnoreCase(hNumberModel.getNumber())){
                status="find";
                break;
            }
        }
        return status;
    }

    /**
     * Applies the same device-clock rule as the submit button and sets the button's state, text
     * and background to match. It runs on start, on refresh, on a session change, and when the
     * countdown finishes.
     */
    private void gameStatus() {
        boolean avlBidTime = isDateAfter(getDateTime(), getDate() + " " + stGameOpen);
        if (!avlBidTime) {
            btn_subm.setEnabled(false);
            btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_subm.setText("Bidding Closed");
        } else {
            btn_subm.setEnabled(true);
            btn_subm.setText("Submit Bid");
            btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_1));
        }

    }
    /**
     * type is placed into the query string as given, so callers pass it already URL-encoded, as in
     * "Single%20Digits". Each response entry's "number" is added to both lists. An entry without
     * "number" throws JSONException, is logged and skipped. The adapters are rebuilt from the new
     * lists.
     */
    private void gameNumber_openclosedigit(String type,final AutoCompleteTextView ac_opendigit,final AutoCompleteTextView ac_closedigit) {
        String apiUrl = "https://bidserver.example/api/number_master.php?sub_game=" + type;
        mOpenDigitList = new ArrayList<HNumberModel>();
        mCloseDigitList = new ArrayList<HNumberModel>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(apiUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                String number = response.getJSONObject(i).getString("number");
                                mOpenDigitList.add(new HNumberModel(number));
                                mCloseDigitList.add(new HNumberModel(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mOpenDigitAdapter = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mOpenDigitList);
                        ac_opendigit.setAdapter(mOpenDigitAdapter);
                        mCloseDigitAdapter = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mCloseDigitList);
                        ac_closedigit.setAdapter(mCloseDigitAdapter);
                        s_rlayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        });
        // The timeout is 50000 ms. Because retry rethrows the error, Volley makes no second
        // attempt, and the error listener runs after the first failure or timeout to stop the
        // spinner.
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
        // Creates a new RequestQueue for every fetch instead of sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Same fetch-and-fill pattern as the digit lists, keyed by the "type" query parameter. It
     * fills the two pana lists used by both sessions and by type id 18.
     */
    private void gameNumber_openclosePana(String type,final AutoCompleteTextView ac_openPana,final AutoCompleteTextView ac_closePana) {
        mOpenPanaList = new ArrayList<HNumberModel>();
        mClosePanaList = new ArrayList<HNumberModel>();
        String apiUrl = "https://bidserver.example/api/number_master.php?type=" + type;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(apiUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                String number = response.getJSONObject(i).getString("number");
                                mOpenPanaList.add(new HNumberModel(number));
                                mClosePanaList.add(new HNumberModel(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mOpenPanaAdapter = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mOpenPanaList);
                        ac_openPana.setAdapter(mOpenPanaAdapter);
                        mClosePanaAdapter = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mClosePanaList);
                        ac_closePana.setAdapter(mClosePanaAdapter);
                        s_rlayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        });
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
     * Validates the visible inputs in a fixed order and opens the confirmation dialog only when
     * every check passes. Otherwise it shows a toast for the first failure and focuses that field.
     * The price and minimum come from "orgDetails", defaulting to "1" and "10". Any value that
     * will not parse counts as 0, so an unparsable minimum lets any points through.
     */
    private void serverData() {
        serverOpenDigits = ac_opendigit.getText().toString().trim();
        serverCloseDigits = ac_closeDigit.getText().toString().trim();
        serverOpenPana = ac_openPana.getText().toString().trim();
        serverClosePana = ac_closepana.getText().toString().trim();
        serverPoints = et_points.getText().toString().trim();

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {

        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {

        }

        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e) {

        }
        // The bid cost is price times points. For example, with price 1 and 50 points the cost is
        // 50, which passes a wallet of "120.5" but fails one of "40".
        double bidAmount = bidPrice * bidPoints;
        double walletAmount = 0;
        try {
            walletAmount = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {

        }
        // With type id 17 in the open session, the open digit must be exactly one character and
        // the close pana exactly three characters, and each must appear in its fetched list.
        if (stTypeId.equalsIgnoreCase("17")) {
            if (mSession.equalsIgnoreCase("open")) {
                // Both lookups run before the empty and length checks. Their results are used only
                // once those earlier checks have passed.
                String validNumber1=  numberCurrentStatus(serverOpenDigits,mOpenDigitList);
                String validNumber2= numberCurrentStatus(serverClosePana,mClosePanaList);
                if (serverOpenDigits.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Open Digit", Toast.LENGTH_SHORT).show();
                    ac_opendigit.setCursorVisible(true);
                    ac_opendigit.requestFocus();
                } else if (serverOpenDigits.length() != 1) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Digit", Toast.LENGTH_SHORT).show();
                    ac_opendigit.setCursorVisible(true);
                    ac_opendigit.requestFocus();
                } else if(validNumber1.isEmpty()){
                    Toast.makeText(GameHFSangam.this, "Invalid Open Digit", Toast.LENGTH_SHORT).show();
                    ac_opendigit.setCursorVisible(true);
                    ac_opendigit.requestFocus();
                } else if (serverClosePana.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                    ac_closepana.setCursorVisible(true);
                    ac_closepana.requestFocus();
                } else if (serverClosePana.length() != 3) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                    ac_closepana.setCursorVisible(true);
                    ac_closepana.requestFocus();
                }else if(validNumber2.isEmpty()){
                    Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_LONG).show();
                    ac_closepana.setCursorVisible(true);
                    ac_closepana.requestFocus();
                } else if (serverPoints.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidPoints < bidMinimum) {
                    Toast.makeText(GameHFSangam.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidAmount > walletAmount) {
                    Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                } else {
                    walletAlert();
                }
            } else if (mSession.equalsIgnoreCase("close")) {
                String validNumber1=  numberCurrentStatus(serverOpenPana,mOpenPanaList);
                String validNumber2= numberCurrentStatus(serverCloseDigits,mCloseDigitList);
                if (serverOpenPana.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                    ac_openPana.setCursorVisible(true);
                    ac_openPana.requestFocus();
                } else if(serverOpenPana.length() != 3){
                    Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                    ac_openPana.setCursorVisible(true);
                    ac_openPana.requestFocus();
                }else if(validNumber1.isEmpty()){
                    Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                    ac_openPana.setCursorVisible(true);
                    ac_openPana.requestFocus();
                } else if (serverCloseDigits.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Close Digit", Toast.LENGTH_SHORT).show();
                    ac_closeDigit.setCursorVisible(true);
                    ac_closeDigit.requestFocus();
                } else if(serverCloseDigits.length() != 1) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Digit", Toast.LENGTH_SHORT).show();
                    ac_closeDigit.setCursorVisible(true);
                    ac_closeDigit.requestFocus();
                }else if(validNumber2.isEmpty()){
                    Toast.makeText(GameHFSangam.this, "Invalid Close Digit", Toast.LENGTH_SHORT).show();
                    ac_closeDigit.setCursorVisible(true);
                    ac_closeDigit.requestFocus();
                } else if (serverPoints.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidPoints < bidMinimum) {
                    Toast.makeText(GameHFSangam.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidAmount > walletAmount) {
                    Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                } else {
                    walletAlert();
                }
            }
        } else if (stTypeId.equalsIgnoreCase("18")) {
            String validNumber1=  numberCurrentStatus(serverOpenPana,mOpenPanaList);
            String validNumber2= numberCurrentStatus(serverClosePana,mClosePanaList);
            if (serverOpenPana.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                ac_openPana.setCursorVisible(true);
                ac_openPana.requestFocus();
            } else if (serverOpenPana.length() != 3) {
                Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                ac_openPana.setCursorVisible(true);
                ac_openPana.requestFocus();
            } else if(validNumber1.isEmpty()){
                Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                ac_openPana.setCursorVisible(true);
                ac_openPana.requestFocus();
            } else if (serverClosePana.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                ac_closepana.setCursorVisible(true);
                ac_closepana.requestFocus();
            } else if (serverClosePana.length() != 3) {
                Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                ac_closepana.setCursorVisible(true);
                ac_closepana.requestFocus();
            } else if(validNumber2.isEmpty()){
                Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                ac_closepana.setCursorVisible(true);
                ac_closepana.requestFocus();
            } else if (serverPoints.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                et_points.setCursorVisible(true);
                et_points.requestFocus();
            } else if (bidPoints < bidMinimum) {
                Toast.makeText(GameHFSangam.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                et_points.setCursorVisible(true);
                et_points.requestFocus();
            } else if (bidAmount > walletAmount) {
                Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
            } else {
                walletAlert();
            }
        }
    }

    /**
     * Inflates the menu with a wallet item whose custom action view holds the badge. setupBadge
     * runs here because walletBalance may have answered before the badge view existed. Taps on the
     * action view go to onOptionsItemSelected, which acts only on the home id, so here they fall
     * through to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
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
     * Does nothing until the menu has created walletBadge. A balance of 0 hides the badge, and any
     * other value shows it formatted.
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
     * longValue truncates toward zero before formatting. DecimalFormat groups by the last interval
     * in the pattern, so "#,##,###" groups in threes. For example, 1234567.9 becomes "1,234,567"
     * with the default locale's separator.
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        NumberFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(numValue);
    }
    /**
     * POSTs type=wallet with the user id and reads "avail_amount". A null value or the text "null"
     * becomes "". The label is first set to 0.0 and replaced only if the value parses. If it
     * doesn't parse, mWalletAmount keeps its previous value. A response without "avail_amount"
     * changes nothing, including the spinner.
     */
    private void walletBalance(final String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bidserver.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        uWallet = json.getString("avail_amount");
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }
                        wal_avl_price.setText("Balance : ₹0.0");
                        try {
                            mWalletAmount = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : ₹" + formatNumber(mWalletAmount));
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
                s_rlayout.setRefreshing(false);
            }
        }) {
            // Every request on this screen takes its headers from SavedData.sessionHeader().
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        // Because retry rethrows, the large retry count is never reached. One failure goes
        // straight to the error listener.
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
     * Shows a non-cancelable summary that only its two buttons close. The cost is recomputed from
     * the serverPoints snapshot and the price. The balance comes from mWalletAmount instead of
     * uWallet. For example, a balance of 120.5 and a cost of 50 show "50.0", "120.5" and "70.5"
     * after the bid. Confirm hands off to systemTime, and cancel sends nothing.
     */
    private void walletAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");

        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {

        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {

        }
        double bidAmount = bidPrice * bidPoints;
        double walletAmount = 0;
        try {
            walletAmount = Double.parseDouble(String.valueOf(mWalletAmount));
        } catch (NumberFormatException e) {

        }
        double walletAfterBid = walletAmount - bidAmount;

        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");
        tv_bids.setText("1");
        tv_amount.setText(" " + round(bidAmount));
        tv_bwallet.setText(" " + round(walletAmount));
        tv_awallet.setText(" " + round(walletAfterBid));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                systemTime();
            }
        });
        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Removes the window background and sets the fullscreen flag on the dialog's window before
        // it is shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        final int color = R.color.transparent;
        window.setBackgroundDrawableResource(color);
        dialog.show();
    }
    /**
     * Second check, this time against the server's clock. It hides the submit button in favour of
     * the progress bar, then compares the server's "date time" with the server date plus the open
     * time. The server values must fit "yyyy-MM-dd" and "HH:mm:ss", or isDateAfter returns false
     * and the closed alert appears. If either key is missing, neither branch runs and the progress
     * bar stays in place of the button.
     */
    private void systemTime() {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bidserver.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("date") && json.has("time")) {
                        String serverDate = json.getString("date");
                        String serverTime = json.getString("time");
                        String dateTime = (serverDate + " " + serverTime).trim();
                        String serverDateTime = dateTime.trim();
                        String gametime = (serverDate + " " + stGameOpen).trim();
                        String gameDateTime = gametime.trim();
                        boolean avlBidTime = isDateAfter(serverDateTime, gameDateTime);
                        if (!avlBidTime) {
                            displayAlert();
                        } else {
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
                displayAlert();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            // The request sends no form fields. Only the session headers go with it.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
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
     * Non-cancelable alert whose only button opens Dashboard with the slide animation. It is
     * reached on a closed window, an unreadable response or a network error.
     */
    private void displayAlert() {
        new AlertDialog.Builder(GameHFSangam.this, R.style.AppCompatAlertDialogStyle).setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameHFSangam.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Sends the bid using the snapshot fields. Before the request, today's device date is saved as
     * "dd-MMM-yyyy" under "uLDate" in the login store. The button is restored as soon as any
     * response arrives, before the JSON is read, so a reply without "error" still brings the
     * button back and only refreshes the wallet.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidserver.example/api/game.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject json = jArraySupport.JSONParseVolley();
                try {
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    // On success the screen is restarted with its own intent, so the same game
                    // extras give an empty form. In every case the wallet is fetched again to show
                    // the new balance.
                    if (json.getString("error").equals("false")) {
                        Toast.makeText(GameHFSangam.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(GameHFSangam.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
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
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                params.put("from_time", stGameOpen);
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game", stTypeTitle);
                // digits and digits2 follow the visible pair. With type id 17, the open session
                // sends the open digit and the close pana, and the close session sends the open
                // pana and the close digit. Type id 18 sends both panas.
                if(stTypeId.equalsIgnoreCase("17")) {
                    if (mSession.equalsIgnoreCase("open")) {
                        params.put("digits", serverOpenDigits);
                        params.put("digits2", serverClosePana);
                    } else if (mSession.equalsIgnoreCase("close")) {
                        params.put("digits", serverOpenPana);
                        params.put("digits2", serverCloseDigits);
                    }
                }else if(stTypeId.equalsIgnoreCase("18")){
                    params.put("digits", serverOpenPana);
                    params.put("digits2", serverClosePana);
                }
                params.put("points", serverPoints);
                params.put("session", mSession);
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
     * Formats with one decimal and US symbols, so the decimal mark is always "." whatever the
     * locale. DecimalFormat's default half-even rounding turns 0.25 into "0.2" and 0.35 into
     * "0.4".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            String output = myFormatter.format(value);
            return output;
        } catch (NumberFormatException ex) {
            return value + "";
        }
    }

    /**
     * Today's device-local date as "yyyy-MM-dd". Callers append stGameOpen to it to get today's
     * open moment.
     */
    private String getDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The device's current local time in the same "yyyy-MM-dd HH:mm:ss" form that isDateAfter
     * parses.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }
    // True when endDate lies after startDate; unparsable input counts as false.
    public static boolean isDateAfter(String startDate, String endDate) {
        // The comparison is strict, so equal times return false and the bid window counts as
        // closed at the open second itself. Null or unparsable input also lands in the catch and
        // returns false.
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
     * Skips disabled or unfocusable fields. The request to show the keyboard is posted so it runs
     * after the current touch event has been handled and the field has taken focus.
     */
    private void forceOpen(final EditText editText) {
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

    /**
     * The home button opens GameType1 with only the game extras, not the type extras, and plays
     * the slide animation. This activity is not finished, and the item still goes on to the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            Intent intent = new Intent(GameHFSangam.this, GameType1.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Replaces the default back action by opening GameType1 with the game extras. super is not
     * called, so this activity stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameHFSangam.this, GameType1.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
    }

}
