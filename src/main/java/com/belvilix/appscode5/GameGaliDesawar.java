/*
 * Lets the user build a list of digit-and-points bids for one game sub-type and submit it
 * together. onCreate reads the session and intent extras, then starts a countdown to today's open
 * time. It also loads the allowed numbers for the sub-type and the wallet balance. Add runs
 * pointAdd, which checks the input against mNumberList and the point minimum and appends to
 * mPointList. Submit runs serverData, which compares the total cost with the wallet, then
 * walletAlert asks for confirmation, systemTime checks the server clock, and bidNow posts the
 * bids. Local clock checks through isDateAfter and gameStatus gate both buttons, and the server
 * clock is checked again before posting.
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
import com.belvilix.appscode3.GameType3;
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
 * onDelete is the Action1 callback: every BidPointAdapter3 is built with this activity as its
 * third argument, so a row's delete action comes back here.
 */
public class GameGaliDesawar extends AppCompatActivity implements Action1{

    /**
     * Rebuilt on every gameNumber response so ac_digits suggests only the latest fetched numbers.
     */
    private HNumberAdapter mNumberAdapter;

    AutoCompleteTextView ac_digits;
    EditText ed_points;
    LinearLayout ll_bid, ll_dt_ty;
    RecyclerView points_list;
    ImageView iv_type;

    BidPointAdapter3 mPointAdapter;
    SwipeRefreshLayout s_rlayout;
    /**
     * Filled from the "teraSession" preferences in onCreate, with "" for a missing key; uId is the
     * value sent to the server as u_id and user_id.
     */
    String uId = "", uFullName = "", uUserName = "", uMobile = "", uEmail = "", uRCode= "", uProfile= "";
    boolean isNetAvailable;
    TextView internet_not;
    Button btn_add, btn_subm;
    ProgressBar pbar_subm;
    /**
     * Intent extras. stGameOpen is appended to today's date and parsed as "yyyy-MM-dd HH:mm:ss",
     * so it must be a "HH:mm:ss" time; stTypeImage holds a drawable resource id in text form.
     */
    String stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "", stTypeId = "", stTypeTitle = "",
            stTypeImage = "";
    TextView tv_date;

    /**
     * Numbers the server allows for the current sub-type. pointAdd accepts only digits found here.
     * The field is replaced by an empty list as soon as gameNumber starts, so every add fails as
     * "Invalid Digits" until the response arrives.
     */
    private ArrayList<HNumberModel> mNumberList = new ArrayList<>();

    TextView  wal_avl_price;
    /**
     * Last successfully parsed balance; drives the badge and the confirmation dialog. uWallet
     * keeps the raw text, which serverData parses; before the first response it is "", so any
     * positive bid is rejected as "Low points in wallet!".
     */
    double mWalletAmount=0;
    String  uWallet = "";

    private TextView walletBadge;

    /**
     * Pending bids shared with BidPointAdapter3; pointAdd appends, onDelete removes, and bidValue
     * and bidPoint read it at submit time.
     */
    List<BidPointModel> mPointList = new ArrayList<>();
    String validNumber = "";

    /**
     * Set by serverData and read later by walletAlert and by bidNow's getParams, so serverData
     * must run before either. pointAdd's local serverPoints shadows this field and never changes
     * it.
     */
    String serverBid="", serverPoints = "";

    /**
     * Kept so a new countdown can cancel the running one.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Counts down from start to end, both in "yyyy-MM-dd HH:mm:ss", and writes the remaining time
     * into timerView each second; when it ends it reruns gameStatus. The difference is split into
     * days, hours, minutes and seconds and added back to get the timer length. For example, a
     * start of 10:00:00 and an end of 13:25:30 give 12,330,000 ms, shown first as "03h 25m 30s".
     * If end is not after start, the sum is zero or negative and CountDownTimer calls onFinish at
     * once, so the buttons switch to closed.
     */
    public void sessionTimer(TextView timerView, String start, String end) {

        // Set before parsing so a parse failure still leaves a defined label.
        timerView.setText("00s");

        // Without this, two timers would write the same label and each would call gameStatus when
        // it finishes.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        String format = "yyyy-MM-dd HH:mm:ss";

        // Uses the default time zone and locale; both inputs come from the same device clock
        // format, so their difference is consistent.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(start);
            d2 = sdf.parse(end);
        } catch (ParseException e) {
            // An unreadable time gets no countdown: the label stays "00s" and, as isDateAfter
            // fails on it too, gameStatus shows bidding closed.
            e.printStackTrace();
            return;
        }

        //in milliseconds
        long diff = d2.getTime() - d1.getTime();

        // Java's % keeps the sign, so a negative diff gives negative parts and a negative sum,
        // which the timer treats as already finished.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        DecimalFormat formatter = new DecimalFormat("00");
        // For a non-negative diff the parts add back to diff exactly; the split only checks that
        // the value round-trips through whole seconds.
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays)
                + TimeUnit.MINUTES.toMillis(diffMinutes)
                + TimeUnit.HOURS.toMillis(diffHours)
                + TimeUnit.SECONDS.toMillis(diffSeconds);

        // Ticks every 1000 ms until totalMillis has run out.
        mCountDownTimer = new CountDownTimer(totalMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Later branches always replace this value. Hours are not capped at 24, so a
                // 26-hour wait shows "26h ..." and the days value never appears.
                String hms=String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                // Drops leading zero units. For example, 1,530,000 ms gives hh 0 and mm 25, so the
                // label is "25m 30s"; 42,000 ms gives "42s".
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }

                timerView.setText(hms);//set text
            }

            @Override
            public void onFinish() {
                // Reevaluates the local clock against the open time; normally the open time has
                // just passed, so both buttons become "Bidding Closed".
                GameGaliDesawar.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStatus();
                    }
                });
            }

        }.start();

    }

    /**
     * Sets up the views, reads the session and extras, configures the digit field for the
     * sub-type, starts the countdown and the first loads, and wires the add and submit checks.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());
        setContentView(R.layout.view_bid_gali_desawar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Each session key defaults to "" when it is missing.
        SharedPreferences sessionPreferences=getSharedPreferences("teraSession", MODE_PRIVATE);
        uId= sessionPreferences.getString("uId", "");
        uFullName= sessionPreferences.getString("uFullName", "");
        uUserName= sessionPreferences.getString("uUserName", "");
        uMobile= sessionPreferences.getString("uMobile", "");
        uEmail= sessionPreferences.getString("uEmail", "");
        uRCode= sessionPreferences.getString("uRCode", "");
        uProfile= sessionPreferences.getString("uProfile", "");

        s_rlayout = findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        internet_not = findViewById(R.id.internet_not);

        // With no extras at all, every game field stays "", so nt has no time, its parse fails and
        // bidding is shown as closed.
        if (getIntent().getExtras() != null) {

            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle+", "+ stTypeTitle);
        tv_title.setSelected(true);

        TextView tv_timer = findViewById(R.id.tv_timer);
        // Today's date plus the open time; the countdown, gameStatus and both button checks all
        // use this same deadline.
        String nt = getDate()+" "+stGameOpen;

        wal_avl_price = findViewById (R.id.wal_avl_price);

        Date today = Calendar.getInstance().getTime();
        // The date label uses the device locale's month abbreviation, which is why the locale is
        // set here but not in the machine-readable formats.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(today);

        ll_bid = findViewById(R.id.ll_bid);
        btn_add =  findViewById(R.id.btn_add);

        points_list = findViewById(R.id.points_list);
        points_list.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.VERTICAL, false));
        mPointList = new ArrayList<>();
        // The adapter and the list share mPointList, so removals in onDelete are seen directly by
        // the adapter.
        mPointAdapter = new BidPointAdapter3(this, mPointList, this);
        points_list.setAdapter(mPointAdapter);

        iv_type = findViewById(R.id.iv_type);
        ed_points = findViewById(R.id.ed_points);
        ll_dt_ty = findViewById(R.id.ll_dt_ty);
        ac_digits  = findViewById(R.id.ac_digits);
        // Suggestions from mNumberAdapter start after the first typed character.
        ac_digits.setThreshold( 1 );

        if(!stTypeImage.isEmpty()){
            // parseInt throws on non-numeric text, so typeIcon must carry a resource id.
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        }else {
            iv_type.setVisibility(View.GONE);
        }

        // Returns false so normal touch handling, such as focus and cursor placement, still runs
        // after the keyboard request.
        ed_points.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // Force Open Soft Keyboard
                forceOpen(ed_points);
                return false;
            }
        } );

        ac_digits.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                // Force Open Soft Keyboard
                forceOpen(ac_digits);
                return false;
            }
        } );

        // Type 27 and type 28 allow one character and type 29 allows two, and each fetches its own
        // number list. The "%20" is a URL-encoded space, because the name is placed straight into
        // the query string. Any other type id gets no length filter and no number list, so every
        // add fails the validNumber check.
        if(stTypeId.equalsIgnoreCase("27")) {
            ll_dt_ty.setWeightSum(1);
            int maxLength = 1;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Left%20Digit");
        }else if(stTypeId.equalsIgnoreCase("28")) {
            ll_dt_ty.setWeightSum(1);
            int maxLength = 1;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Right%20Digit");
        }else if(stTypeId.equalsIgnoreCase("29")) {
            ll_dt_ty.setWeightSum(1);
            int maxLength = 2;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Jodi");
        }

        // Applied for every type, including ids the branches above don't handle.
        ll_dt_ty.setWeightSum(1);
        tv_date = findViewById(R.id.tv_date);
        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);
        tv_date.setText(formattedDate);
        // Started once the buttons are found: a time already passed finishes the countdown at
        // once, and its gameStatus sets them.
        sessionTimer(tv_timer, getDateTime(), nt);

        // A pull to refresh repeats the status, wallet and number-list loads. Offline, it stops
        // the spinner at once. Online, whichever of the wallet or number response comes first
        // stops the spinner.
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
                    if (stTypeId.equalsIgnoreCase("27")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Left%20Digit");
                    } else if (stTypeId.equalsIgnoreCase("28")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Right%20Digit");
                    } else if (stTypeId.equalsIgnoreCase("29")) {
                        int maxLength = 2;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Jodi");
                    } else {
                        s_rlayout.setRefreshing(false);
                    }
                }
            }
        });

        // The first status and wallet load only happen when online; gameNumber has already been
        // sent above in either case.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posted to the layout's queue so it runs once the views are attached, after onCreate
            // returns.
            s_rlayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    gameStatus();
                                    walletBalance(uId);
                                }
                            }
            );
        }

        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the local clock only; the server clock is checked later in systemTime,
                // after the user confirms.
                if (!isDateAfter(getDateTime(), getDate()+" "+stGameOpen)) {
                    Toast.makeText(GameGaliDesawar.this, "Bidding window is closed",
                            Toast.LENGTH_SHORT).show();
                } else {
                    serverData();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDateAfter(getDateTime(), getDate()+" "+stGameOpen)) {
                    Toast.makeText(GameGaliDesawar.this, "Bidding window is closed",
                            Toast.LENGTH_SHORT).show();
                } else {
                    pointAdd();
                }
            }
        });
    }

    @Override
    protected void onResume () {
        super.onResume();

        try {
            // AUTO_TIME == 0 means the device clock is set by hand, which all the local deadline
            // checks rely on. The SecureApp object isn't kept, so any effect comes from its
            // constructor. A missing setting is ignored.
            if (android.provider.Settings.Global.getInt(getContentResolver(),
                    android.provider.Settings.Global.AUTO_TIME) == 0) {
                SecureApp cd = new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Checks the digit and points fields in order and stops at the first failure with a toast and
     * focus on the bad field. On success it clears both fields and appends a bid. The digit must
     * exactly match, case-insensitively, an entry in mNumberList. The points must parse and be at
     * least "point_minimum" from "orgDetails", which is 10 when unset. For example, with a minimum
     * of 10, "5" is rejected; "abc" parses as 0 and is rejected too.
     */
    private void pointAdd(){
        SharedPreferences orgPreferences=getSharedPreferences("orgDetails", MODE_PRIVATE);
        // serverSession is never assigned, so every BidPointModel added here carries "" as its
        // third value.
        String serverDigits = "", serverSession = "", serverPoints = "";
        double bidPoints = 0, bidMinimum = 0;
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");

        serverDigits = ac_digits.getText().toString().trim();
        serverPoints = ed_points.getText().toString().trim();
        // "find" when the digit is in the fetched list, otherwise "".
        validNumber = numberCurrentStatus(serverDigits, mNumberList);

        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException n){}

        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException n){}

        if(serverDigits.isEmpty()){
            Toast.makeText(this,"Enter Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (stTypeId.equalsIgnoreCase("3") && serverDigits.length() !=1 ){
            Toast.makeText(this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (stTypeId.equalsIgnoreCase("4") && serverDigits.length() !=2 ){
            Toast.makeText(this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (stTypeId.equalsIgnoreCase("5") && serverDigits.length() !=2 ){
            Toast.makeText(this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (stTypeId.equalsIgnoreCase("8") && serverDigits.length() !=3 ){
            Toast.makeText(this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (stTypeId.equalsIgnoreCase("9") && serverDigits.length() !=3 ){
            Toast.makeText(this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (stTypeId.equalsIgnoreCase("10") && serverDigits.length() !=3 ){
            Toast.makeText(this,"Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (validNumber.isEmpty()) {
            Toast.makeText(this,"Invalid Digits",Toast.LENGTH_LONG).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (serverPoints.isEmpty()) {
            Toast.makeText(this,"Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }else if(bidPoints < bidMinimum){
            Toast.makeText(this,"Points should be greater than "+ gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            ed_points.setText("");
            ac_digits.setText("");

            // Duplicate digits are not merged; adding the same digit twice makes two rows, and
            // both are sent.
            mPointList.add(new BidPointModel(serverDigits,serverPoints, serverSession));
            // A fresh adapter over the same list redraws every row instead of notifying a single
            // insert.
            mPointAdapter = new BidPointAdapter3(this, mPointList, this);
            points_list.setAdapter(mPointAdapter);
            points_list.setVisibility(View.VISIBLE);
            ll_bid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan that returns "find" on the first case-insensitive match and "" otherwise,
     * including for an empty list.
     */
    private String numberCurrentStatus(String value, List<HNumberModel> numbers){
        String status = "";
        for (HNumberModel hNumberModel : numbers) {
            if(value.equalsIgnoreCase(hNumberModel.getNumber())) {
                status = "find";
                break;
            }
        }
        return status;
    }

    /**
     * Open only when today's open time is strictly after the current time. For example, with an
     * open time of 14:00:00, the buttons are enabled at 13:59:59 and closed at 14:00:00 and after.
     * A parse failure also closes them.
     */
    private void gameStatus() {
        if (!isDateAfter(getDateTime(), getDate()+" "+stGameOpen)) {
            this.btn_add.setEnabled(false);
            this.btn_subm.setEnabled(false);
            this.btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            this.btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            this.btn_add.setText("Bidding Closed");
            this.btn_subm.setText("Bidding Closed");
        } else {
            this.btn_add.setEnabled(true);
            this.btn_subm.setEnabled(true);
            this.btn_add.setText("Add Bid");
            this.btn_subm.setText("Submit Bid");
            this.btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
            this.btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
        }
    }

    /**
     * Fetches the allowed numbers for sub_game=type and replaces the suggestion adapter. An entry
     * without a "number" key is logged and skipped, and an error only stops the refresh spinner.
     */
    private void gameNumber(final String type) {
        // Replaced before the request is sent, so the old numbers are dropped even if the request
        // then fails.
        mNumberList = new ArrayList<>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://bidapp.example/api/number_master.php?sub_game="+type,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                String number = response.getJSONObject(i).getString("number");
                                mNumberList.add(new HNumberModel(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mNumberAdapter = new HNumberAdapter(GameGaliDesawar.this, R.layout.custom_row,
                                mNumberList);
                        ac_digits.setAdapter(mNumberAdapter);
                        s_rlayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        s_rlayout.setRefreshing(false);
                    }
                });

        // Each attempt waits up to 50 s. retry rethrows the error, so Volley gives up after the
        // first failure whatever the retry count says. The same policy is used for every request
        // in this class.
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
        // Volley.newRequestQueue builds and starts a new queue on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Encodes every pending bid as "digit-points|" in list order, keeping the trailing pipe. For
     * example, bids 5/20 and 7/30 give "5-20|7-30|". An empty list gives "". bidNow sends this as
     * bid_array.
     */
    private String bidValue(){
        String rValue = "";
        StringBuilder stringBuilder = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            stringBuilder.append(bidPointModel.getBidDigit());
            stringBuilder.append("-");
            stringBuilder.append(bidPointModel.getBidValue());
            stringBuilder.append("|");
        }
        if (mPointList.isEmpty()) {
            rValue = "";
        } else {
            rValue = "" + stringBuilder;
        }
        return rValue;
    }

    /**
     * Sums the points of all pending bids as a double and returns its text. Empty or unparseable
     * values add nothing, so bids 20 and 30 give "50.0".
     */
    private String bidPoint(){
        String rPoint = "";
        double totalPoints = 0;

        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    totalPoints = totalPoints + Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException n){}
            }
        }
        rPoint = ""+totalPoints;
        return rPoint;
    }

    /**
     * Computes the cost as points × "point_price", which is 1 when unset, and compares it with
     * uWallet. An empty list or a cost above the balance stops with a toast; a cost equal to the
     * balance is allowed. For example, 50 points at price 1 against a balance of 40 is rejected.
     */
    private void serverData() {
        SharedPreferences orgPreferences=getSharedPreferences("orgDetails", MODE_PRIVATE);

        serverBid = "";
        serverPoints = "";
        double bidPoints = 0, bidPrice = 0, bidAmount = 0, walletAmount = 0;
        String gamePointPrice = orgPreferences.getString("point_price", "1");

        serverBid = bidValue();
        serverPoints = bidPoint();

        try {
            bidPoints= Double.parseDouble(serverPoints);
        } catch (NumberFormatException n){}

        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException n){}

        bidAmount = bidPrice * bidPoints;

        try {
            walletAmount= Double.parseDouble(uWallet);
        } catch (NumberFormatException n){}

        if (mPointList.size() ==0) {
            Toast.makeText(this,"No Bid Added", Toast.LENGTH_SHORT).show();
        }else if (bidAmount > walletAmount) {
            Toast.makeText(this,"Low points in wallet!", Toast.LENGTH_SHORT).show();
        }else{
            walletAlert();
        }
    }

    /**
     * Posts the pending bids with the game and user details, showing the progress bar in place of
     * the submit button while it runs. Every outcome brings the button back and reloads the wallet
     * balance.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit){

        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        java.util.Date date = new Date();
        String stCurrentDate = dateFormat.format(date);

        SharedPreferences sessionPreferences=getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor=sessionPreferences.edit();

        // Records today's date in "dd-MMM-yyyy" form as uLDate in the session before the request
        // is sent.
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://bidapp.example/api/game_gd.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JArraySupport jArraySupport = new JArraySupport(response);
                        JSONObject json = jArraySupport.JSONParseVolley();
                        try {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);
                            // The server reports success as the text "false" in "error"; its "msg"
                            // is shown either way.
                            if (json.getString("error").equals("false")) {
                                Toast.makeText(GameGaliDesawar.this, json.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                                // Starts the intent this screen was opened with, which gives a
                                // fresh screen with an empty bid list.
                                Intent i = getIntent();
                                startActivity(i);

                            } else {
                                Toast.makeText(GameGaliDesawar.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                            walletBalance(uId);

                        } catch (JSONException e) {
                            walletBalance(uId);
                        }
                    }
                },
                new Response.ErrorListener() {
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
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                // from_time is always "00:00:00" and to_time is the game close time; the total
                // points are not sent, only bid_array.
                params.put("from_time", "00:00:00");
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game", stTypeTitle);
                params.put("bid_array", serverBid);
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

        RequestQueue requestQueue = Volley.newRequestQueue(GameGaliDesawar.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for the soft keyboard only when the field can take input. Posting lets the touch finish
     * giving the field focus before the request runs.
     */
    private void forceOpen( final EditText editText )
    {
        if ( editText.isEnabled() && editText.isFocusable() )
        {
            editText.post( new Runnable()
            {
                @Override
                public void run()
                {
                    Context context = getApplicationContext();
                    InputMethodManager imm = ( InputMethodManager )
                            context.getSystemService( Context.INPUT_METHOD_SERVICE );
                    imm.showSoftInput( editText, InputMethodManager.SHOW_IMPLICIT );
                }
            } );
        }
    }

    /**
     * Inflates the menu and connects the wallet badge. Clicks on the wallet's custom action view
     * are forwarded to onOptionsItemSelected, which a custom action view does not trigger by
     * itself.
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
     * walletBadge is null until the menu is inflated. Calls from both onCreateOptionsMenu and
     * walletBalance mean whichever of the two happens last shows the balance. A zero balance hides
     * the badge.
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
     * Drops the fraction through longValue, then groups digits. DecimalFormat uses only the last
     * grouping interval, so "#,##,###" groups by three: 1234567.9 gives "1,234,567" with the
     * locale's separator.
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        return new DecimalFormat("#,##,###").format(numValue);
    }

    /**
     * Requests the available amount for uid and updates uWallet, the balance label and the badge.
     * The literal text "null" is treated as empty. An unparseable amount shows "₹0.0" but leaves
     * mWalletAmount at its last parsed value. A response without "avail_amount" changes nothing.
     */
    private void walletBalance(final String uid){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://bidapp.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    if(json.has("avail_amount")) {

                        uWallet = json.getString("avail_amount");

                        if(uWallet == null || uWallet.equalsIgnoreCase("null")){
                            uWallet = "";
                        }
                        wal_avl_price.setText("Balance : \u20b90.0");

                        try {
                            mWalletAmount = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : \u20b9" + formatNumber(mWalletAmount));
                        } catch (NumberFormatException l) {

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
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow opens GameType3 with only the game extras and does not finish this
        // screen; super still runs afterwards.
        if (item.getItemId()==android.R.id.home){
            Intent i = new Intent(this, GameType3.class);
            i.putExtra("gameId", stGameId);
            i.putExtra("gameTitle", stGameTitle);
            i.putExtra("gameOpen", stGameOpen);
            i.putExtra("gameClose", stGameClose);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish this screen; it opens GameType3 on top with
        // the game extras.
        Intent i = new Intent(this, GameType3.class);
        i.putExtra("gameId", stGameId);
        i.putExtra("gameTitle", stGameTitle);
        i.putExtra("gameOpen", stGameOpen);
        i.putExtra("gameClose", stGameClose);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    /**
     * Shows a confirmation dialog that the user can't dismiss by tapping outside it. It lists the
     * number of bids, the cost, the balance before the bid and the balance after it. Confirming
     * runs systemTime. The cost comes from the serverPoints field that serverData set, and the
     * balance from mWalletAmount. For example, 50 points at price 1 with a balance of 120 shows
     * 50.0, 120.0 and 70.0.
     */
    @SuppressLint("SetTextI18n")
    private void walletAlert()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);

        SharedPreferences orgPreferences=getSharedPreferences("orgDetails", MODE_PRIVATE);
        double bidPoints = 0, bidPrice = 0, bidAmount = 0, walletAmount = 0, walletAfterBid = 0;
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        try {
            bidPoints= Double.parseDouble(serverPoints);
        } catch (NumberFormatException n){}

        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException n){}

        bidAmount = bidPrice * bidPoints;

        try {
            // Converts the double to text and back, which gives the same value.
            walletAmount= Double.parseDouble(String.valueOf(mWalletAmount));
        } catch (NumberFormatException n){}

        walletAfterBid = walletAmount - bidAmount;

        tv_title.setText(stGameTitle +" ("+ stTypeTitle+")");
        tv_bids.setText(mPointList.size()+"");
        tv_amount.setText(" "+round(bidAmount));
        tv_bwallet.setText(" "+round(walletAmount));
        tv_awallet.setText(" "+round(walletAfterBid));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                systemTime();
            }
        });

        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // Fullscreen flags and a transparent window background let the layout draw its own frame.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Formats with one decimal and a period separator whatever the device locale. DecimalFormat
     * rounds half-even by default, so 12.25 gives "12.2" and 7 gives "7.0".
     */
    public String round(double value){
        String rValue = "";
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols)
                    ;
            rValue = myFormatter.format(value);

        }catch(NumberFormatException n){
            rValue = "" + value;
        }
        return rValue;
    }

    /**
     * True only when endDate is strictly later than startDate. Equal times, a null value or any
     * parse failure give false, which every caller treats as bidding closed.
     */
    public static boolean isDateAfter(String startDate,String endDate) {
        try
        {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date endingDate = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            if (endingDate.after(startingDate))
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Removes the bid at the adapter's position. The full data-set refresh after the removal
     * notice rebinds every row, so later rows get their new positions. An empty list hides the
     * list and the bid panel.
     */
    @Override
    public void onDelete(int position) {
        mPointList.remove(position);
        mPointAdapter.notifyItemRemoved(position);
        mPointAdapter.notifyDataSetChanged();
        if(mPointList.size() == 0){
            ll_bid.setVisibility(View.GONE);
            points_list.setVisibility(View.GONE);
        }else{
            ll_bid.setVisibility(View.VISIBLE);
            points_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for its date and time and compares them with the server's date plus the open
     * time, so a changed device clock can't keep bidding open. Open leads to bidNow. Closed, a
     * malformed reply or a network error leads to displayAlert. The submit button is hidden here,
     * and only bidNow's callbacks show it again.
     */
    private void systemTime(){
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://bidapp.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // If "date" or "time" is missing, neither branch runs and the progress bar
                    // stays in place of the button.
                    if(json.has("date") && json.has("time")) {
                        String serverDate = json.getString("date");
                        String serverTime = json.getString("time");
                        String dateTime = serverDate+" "+serverTime;
                        dateTime = dateTime.trim();
                        String serverDateTime = dateTime.trim();
                        String gametime = serverDate+" "+stGameOpen;
                        gametime = gametime.trim();
                        String gameDateTime = gametime.trim();
                        if (!isDateAfter(serverDateTime, gameDateTime)) {
                            displayAlert();
                        } else{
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

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request carries no form fields; only the session headers are sent.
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
     * Shows a dialog that can't be cancelled. Its OK button opens Dashboard; this screen is not
     * finished.
     */
    private void displayAlert() {
        new AlertDialog.Builder(this, R.style. AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(GameGaliDesawar.this, Dashboard.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                }).setCancelable(false).show();
    }

    /**
     * Today's date on the device clock in the default time zone, in the same date form that
     * isDateAfter expects.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate(){
        DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return defaultFormat.format(date);
    }

    /**
     * The current device time in the exact "yyyy-MM-dd HH:mm:ss" form that isDateAfter and
     * sessionTimer parse.
     */
    @SuppressLint("SimpleDateFormat")
    private String getDateTime(){
        DateFormat defaultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return defaultFormat.format(date);
    }
}
