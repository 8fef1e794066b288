/*
 * Lets a user build a list of digit bids with points for one game and sub-type, then submit them
 * in one request. onCreate reads the game and type from the intent, sets the accepted digit length
 * and session choice by type id, and loads that type's valid numbers into mNumberList, which backs
 * both the autocomplete and the check in pointAdd. Each added bid lands in mPointList, and
 * submitting runs serverData (bid string, total and wallet check), walletAlert (confirmation),
 * systemTime (server clock check) and bidNow (the post), in that order. The time picked by
 * mSession gates the add and submit buttons against the device clock, while systemTime repeats
 * that check against the server's clock. The wallet balance is fetched into uWallet and
 * mWalletAmount and shown on a label and a toolbar badge.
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
 * Implements Action1 through onDelete, and every BidPointAdapter2 built here is given this
 * activity as that Action1, so removals from the shown list come back through onDelete.
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class GameNormal extends AppCompatActivity implements Action1 {
    SwipeRefreshLayout s_rlayout;
    JArraySupport jArraySupport;JSONObject json;
    TextView internet_not; boolean isNetAvailable;
    TextView tv_date;ImageView iv_type; AutoCompleteTextView ac_digits;
    TextView wal_avl_price;TextView walletBadge;
    EditText ed_points;LinearLayout ll_dt_ty,ll_bid,ll_session;
    Button btn_subm,btn_add;ProgressBar pbar_subm;
    RadioButton rb_open,rb_close;
    RecyclerView points_list;

    // Game and sub-type details from the launching intent. stGameOpen and stGameClose are appended
    // to today's date and parsed as "yyyy-MM-dd HH:mm:ss", so they must have the form "HH:mm:ss",
    // and stTypeImage is parsed as an int drawable resource id.
    String stGameId = "", stGameTitle = "",stGameOpen ="",stGameClose ="";
    String stTypeId = "", stTypeTitle = "",stTypeImage ="";

    String uId,uFullName,uUserName,uMobile,uEmail,uRCode,uProfile;

    private ArrayList<HNumberModel> mNumberList = new ArrayList<>();
    private HNumberAdapter mNumberAdapter;
    // Session tag stored on each new bid and used to pick which time gates the buttons. It is
    // "open" or "close" for types 3, 8, 9 and 10, and "" for types 4 and 5, in which case the open
    // time is used wherever a time is picked.
    String mSession ="open";
    // Parsed balance shown by the badge and the confirmation dialog; it changes only when a wallet
    // response parses as a number.
    double mWalletAmount =0;
    BidPointAdapter2 mPointAdapter;
    // Raw balance text from the last wallet response, which serverData parses. While it is still
    // "", the parsed balance is 0, so any bid costing more than 0 is refused.
    String uWallet ="";
    // Bids waiting to be submitted. pointAdd appends to this list and rebuilds the adapter around
    // it, and the session handlers swap in a new empty list.
    List<BidPointModel> mPointList = new ArrayList<>();
    // Holds "find" when the digits last checked in pointAdd appear in mNumberList, otherwise "".
    String validNumber ="";
    // Snapshot taken by serverData: serverBid is the bid string that bidNow posts, and
    // serverPoints is the summed points that walletAlert reads.
    String serverBid ="", serverPoints="";

    // Converts a 24-hour "HH:mm:ss" time to 12-hour text with an AM/PM marker, so "15:30:00" gives
    // "03:30 PM" in an English locale. An unparsable time is logged and null is returned.
    @SuppressLint("SimpleDateFormat")
    public String parseTimehhmmss2(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    // Same conversion without the marker, so "15:30:00" gives "03:30". onCreate pairs it with
    // parseTimehhmmss2 to build a range such as ", 03:30-05:00 PM".
    @SuppressLint("SimpleDateFormat")
    public String parseTimehhmmss1(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    // The single running countdown, kept so sessionTimer can cancel it before starting another.
    CountDownTimer mCountDownTimer;
    // Counts down on timerView from start to end, both given as "yyyy-MM-dd HH:mm:ss". Any running
    // countdown is cancelled first, so only one timer ever writes to the label.
    public void sessionTimer(final TextView timerView, String start, String end) {
        timerView.setText("00s");
        if(mCountDownTimer!=null){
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
        // Splits the gap into days, hours, minutes and seconds and adds them back, so totalMillis
        // equals the gap minus any leftover milliseconds. For example, start 10:00:00 and end
        // 11:30:15 give 0 d, 1 h, 30 m and 15 s, which is 5,415,000 ms.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        @SuppressLint({"NewApi", "LocalSuppress"}) DecimalFormat f = new DecimalFormat("00");
        long totalMillis = (TimeUnit.DAYS.toMillis(diffDays))
                + (TimeUnit.MINUTES.toMillis(diffMinutes))
                + (TimeUnit.HOURS.toMillis(diffHours))
                + (TimeUnit.SECONDS.toMillis(diffSeconds));
        // Ticks once a second, and millisUntilFinished holds the time still left.
        mCountDownTimer = new CountDownTimer(totalMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // hh and mm pick the label shape: "01h 30m 15s" while at least an hour is left,
                // "30m 15s" under an hour, and "15s" under a minute. Hours are not wrapped at 24.
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                String hms = "";
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                timerView.setText(hms);
            }

            // When the countdown reaches zero, gameStatus re-reads the clock, which disables both
            // bid buttons once the session time has passed.
            public void onFinish() {
                // Runs gameStatus through runOnUiThread because it changes the text, background
                // and enabled state of the buttons.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStatus();
                    }
                });
            }
        }.start();
    }

    // Setup order matters: every view is found before the listeners use it, and the first
    // gameStatus call and countdown run in a posted task that comes after btn_add and btn_subm
    // have been assigned.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SavedData gets the application context first; its sessionHeader supplies the headers for
        // every request in this activity.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_normal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The user's id and details come from the "teraSession" preferences. Of these, only uId is
        // sent to the server, as the user id for the wallet and bid requests.
        SharedPreferences sharedPreferences = this.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sharedPreferences.getString("uId", "");
        uFullName = sharedPreferences.getString("uFullName", "");
        uUserName = sharedPreferences.getString("uUserName", "");
        uMobile = sharedPreferences.getString("uMobile", "");
        uEmail = sharedPreferences.getString("uEmail", "");
        uRCode = sharedPreferences.getString("uRCode", "");
        uProfile = sharedPreferences.getString("uProfile", "");

        s_rlayout = findViewById(R.id.s_rlayout);
        //Setting the colors that will appear on Swipe Layout
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        internet_not = findViewById(R.id.internet_not);

        // Extras are read only when the intent carries any. Otherwise the fields keep their ""
        // defaults, which hides the type icon and leaves no type branch below matching.
        if (getIntent().getExtras() != null) {
            stGameId = (getIntent().getStringExtra("gameId"));
            stGameTitle = (getIntent().getStringExtra("gameTitle"));
            stGameOpen = (getIntent().getStringExtra("gameOpen"));
            stGameClose = (getIntent().getStringExtra("gameClose"));

            stTypeId = (getIntent().getStringExtra("typeId"));
            stTypeTitle = (getIntent().getStringExtra("typeTitle"));
            stTypeImage = (getIntent().getStringExtra("typeIcon"));

        }

        // tv_timer is final because the session listeners and the posted start-up task all restart
        // the countdown on it.
        final TextView tv_timer = findViewById(R.id.tv_timer);

        String msg = ", "+parseTimehhmmss1(stGameOpen)+"-"+parseTimehhmmss2(stGameClose);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);

        wal_avl_price = findViewById(R.id.wal_avl_price);

        // Today's date, formatted in the default locale as a short month name, day and year, for
        // tv_date.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = df.format(c);

        ll_bid = findViewById(R.id.ll_bid);
        btn_add = findViewById(R.id.btn_add);
        points_list = findViewById(R.id.points_list);
        points_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(this, mPointList, this);
        points_list.setAdapter(mPointAdapter);

        iv_type = findViewById(R.id.iv_type);

        ed_points = findViewById(R.id.ed_points);
        ll_dt_ty = findViewById(R.id.ll_dt_ty);

        ac_digits = findViewById(R.id.ac_digits);
        // Suggestions from the number list appear after a single typed character.
        ac_digits.setThreshold(1);
        // An empty stTypeImage hides the icon; otherwise its text is used as the image resource
        // id.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }

        ll_session = findViewById(R.id.ll_session);
        rb_open = findViewById(R.id.rb_open);
        rb_close = findViewById(R.id.rb_close);

        // Both touch listeners return false, so the view still handles the touch itself (focus,
        // cursor) after forceOpen has queued the keyboard.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_points);
                return false;
            }
        });

        ac_digits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ac_digits);
                return false;
            }
        });

        // Each type id fixes the digit length the field accepts and the sub_game key passed to
        // gameNumber. Type 3 takes 1 digit with the open/close choice shown, 4 and 5 take 2 digits
        // with no session, and 8, 9 and 10 take 3 digits with the session choice. A type id
        // matching none of these leaves the field unlimited and mNumberList empty, so pointAdd
        // rejects every entry.
        if (stTypeId.equalsIgnoreCase("3")) {
            mSession ="open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            // The LengthFilter stops input past one character, and the new filter array replaces
            // any filters set earlier.
            int maxLength = 1;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            // The sub_game value is passed already URL-encoded, with each space written as %20.
            gameNumber("Single%20Digits");

        } else if (stTypeId.equalsIgnoreCase("4")) {
            mSession ="";
            ll_dt_ty.setWeightSum(1);
            ll_session.setVisibility(View.GONE);
            int maxLength = 2;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Jodi%20Digits");
        } else if (stTypeId.equalsIgnoreCase("5")) {
            mSession ="";
            ll_dt_ty.setWeightSum(1);
            ll_session.setVisibility(View.GONE);
            int maxLength = 2;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Red%20Bracket");}
        else if (stTypeId.equalsIgnoreCase("8")) {
            mSession ="open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            int maxLength = 3;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Single%20Pana");
        } else if (stTypeId.equalsIgnoreCase("9")) {
            mSession ="open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            int maxLength = 3;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Double%20Pana");
        }else if (stTypeId.equalsIgnoreCase("10")) {
            mSession ="open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            int maxLength = 3;
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(filters);
            gameNumber("Triple%20Pana");
        }

        ll_dt_ty.setWeightSum(1);

        tv_date = findViewById(R.id.tv_date);
        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);

        tv_date.setText(formattedDate);


        // Choosing open discards the bids added so far and hides their list, so every submitted
        // batch carries one session. The countdown then restarts toward today's open time, and
        // gameStatus re-gates the buttons.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                mSession = "open";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameNormal.this, mPointList, GameNormal.this);
                points_list.setAdapter(mPointAdapter);
                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);
                if(mSession.equalsIgnoreCase("open")){
                    sessionTimer(tv_timer, getDateTime(), getDate() + " "+stGameOpen);
                }
                gameStatus();
            }
        });

        // The close choice mirrors the open one but counts down to and gates on stGameClose.
        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                mSession = "close";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameNormal.this, mPointList, GameNormal.this);
                points_list.setAdapter(mPointAdapter);
                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);
                if(mSession.equalsIgnoreCase("close")){
                    sessionTimer(tv_timer, getDateTime(), getDate() + " "+stGameClose);
                }
                gameStatus();
            }
        });


        // A swipe re-checks connectivity, and without a connection only the offline notice shows.
        // With a connection it re-gates the buttons, reloads the wallet and, depending on the
        // type, reloads the number list.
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

                    // The spinner is stopped by the callbacks of gameNumber or walletBalance, or
                    // at once by the final else, which runs for every type other than 8, 9 and 10.
                    // That includes types 3 and 4, after their reload has started.
                    if (stTypeId.equalsIgnoreCase("3")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("4")) {
                        // For type 4, the session is reset to "" and its choice hidden again, as
                        // onCreate does.
                        mSession = "";
                        ll_session.setVisibility(View.GONE);
                        int maxLength = 2;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Jodi%20Digits");
                    }

                    if (stTypeId.equalsIgnoreCase("8")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Single%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("9")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Double%20Pana");
                    }else if (stTypeId.equalsIgnoreCase("10")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        gameNumber("Triple%20Pana");
                    } else {
                        s_rlayout.setRefreshing(false);
                    }
                }
            }
        });

        // Without a connection at start-up, gameStatus, the wallet request and the countdown are
        // all skipped; the number list request has already been sent by the type branch above.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        }else{
            internet_not.setVisibility(View.GONE);
            // post queues the work on the view's message queue, so it runs only after onCreate has
            // finished assigning the buttons and listeners below.
            s_rlayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   gameStatus();
                                   walletBalance(uId);
                                   // Session "" (types 4 and 5) counts down to the open time, the
                                   // same as "open".
                                   if (mSession.equalsIgnoreCase("open")) {
                                       sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                                   } else  if (mSession.equalsIgnoreCase("close")) {
                                       sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                                   }else{
                                       sessionTimer(tv_timer, getDateTime(), getDate() + " "+ stGameOpen);
                                   }
                               }
                           }
            );
        }

        // Submit checks the chosen session's time against the device clock again before
        // serverData, because the buttons were enabled at an earlier moment. The open time also
        // stands in for session "".
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")) {
                    if(!isDateAfter(getDateTime(), getDate() + " "+stGameOpen)){
                        Toast.makeText(GameNormal.this,  "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }else{
                        serverData();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    if(!isDateAfter(getDateTime(), getDate() + " "+stGameClose)){
                        Toast.makeText(GameNormal.this,  "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }else{
                        serverData();
                    }
                }else{
                    if(!isDateAfter(getDateTime(), getDate() + " "+stGameOpen)){
                        Toast.makeText(GameNormal.this,  "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    }else{
                        serverData();
                    }
                }
            }
        });

        // Add applies the same time check before pointAdd.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")) {
                    if(!isDateAfter(getDateTime(), getDate() + " "+stGameOpen)){
                        Toast.makeText(GameNormal.this,  "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }else{
                        pointAdd();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    if(!isDateAfter(getDateTime(), getDate() + " "+stGameClose)){
                        Toast.makeText(GameNormal.this,  "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }else{
                        pointAdd();
                    }
                }else{
                    if(!isDateAfter(getDateTime(), getDate() + " "+stGameOpen)){
                        Toast.makeText(GameNormal.this,  "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    }else{
                        pointAdd();
                    }
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // AUTO_TIME reads 0 when automatic network time is turned off, and the countdown and
            // button gates depend on the device clock. In that case a SecureApp is constructed
            // with this activity. A missing setting is ignored.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    private void pointAdd() {

        // The minimum number of points comes from the "orgDetails" preferences and defaults to
        // "10".
        SharedPreferences sharedPreferences = this.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointMinimum = sharedPreferences.getString("point_minimum", "10");

        String serverSession = mSession;
        String serverDigits = ac_digits.getText().toString().trim();
        String serverPoints = ed_points.getText().toString().trim();

        // The digits must match an entry in mNumberList. Until gameNumber's response arrives that
        // list is empty, so every entry is rejected as invalid.
        validNumber = numberCurrentStatus(serverDigits, mNumberList);

        // Points text that does not parse counts as 0, which fails any positive minimum.
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e1) {
        }

        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e1) {
        }

        // The checks run in this order: empty digits, digit count for the type, membership in
        // mNumberList, empty points, then the minimum. The first failure shows a toast and focuses
        // its field, and nothing is added.
        if (serverDigits.isEmpty()) {

            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        } else if (stTypeId.equalsIgnoreCase("3") && serverDigits.length() != 1) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        }else if (stTypeId.equalsIgnoreCase("4") && serverDigits.length() != 2) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        }else if (stTypeId.equalsIgnoreCase("5") && serverDigits.length() != 2) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        }else if (stTypeId.equalsIgnoreCase("8") && serverDigits.length() != 3) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        }else if (stTypeId.equalsIgnoreCase("9") && serverDigits.length() != 3) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        }else if (stTypeId.equalsIgnoreCase("10") && serverDigits.length() != 3) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        }else if (validNumber.isEmpty()) {

            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_LONG).show();

            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();

        } else if (serverPoints.isEmpty()) {

            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();

            ed_points.setCursorVisible(true);
            ed_points.requestFocus();

        } else if (bidPoints < bidMinimum) {

            Toast.makeText(this, "Points should be greater than "+gamePointMinimum, Toast.LENGTH_SHORT).show();

            ed_points.setCursorVisible(true);
            ed_points.requestFocus();

        } else {


            // On success both fields are cleared, the bid is appended with the current session,
            // and a new adapter is set so the list redraws. The same digits may be added more than
            // once, and each becomes a separate bid.
            ed_points.setText("");
            ac_digits.setText("");

            mPointList.add(new BidPointModel(serverDigits, serverPoints, serverSession));

            mPointAdapter = new BidPointAdapter2(GameNormal.this, mPointList, GameNormal.this);
            points_list.setAdapter(mPointAdapter);
            points_list.setVisibility(View.VISIBLE);
            ll_bid.setVisibility(View.VISIBLE);
        }
    }

    // Linear, case-insensitive scan that returns "find" on the first match and "" otherwise, which
    // includes an empty list.
    private String numberCurrentStatus(String value, List<HNumberModel> numbers) {
        String status = "";
        for (HNumberModel hNumberModel : numbers) {
            if(value.equalsIgnoreCase(hNumberModel.getNumber())){
                status = "find";
                break;
            }
        }
        return status;
    }

    // Enables both buttons only while today's time for the current session (the open time when the
    // session is "") is still later than the device clock. At or after that time, both buttons
    // show "Bidding Closed" and are disabled. It is called on start, on refresh, on a session
    // change and when the countdown ends.
    private void gameStatus() {
        if (mSession.equalsIgnoreCase("open")) {
            if(!isDateAfter(getDateTime(), getDate() + " "+stGameOpen)){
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

        } else if (mSession.equalsIgnoreCase("close")) {
            if(!isDateAfter(getDateTime(), getDate() + " "+stGameClose)){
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

        }else{

            if(!isDateAfter(getDateTime(), getDate() + " "+stGameOpen)){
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

    // Fills the fresh list from each response entry's "number", skipping any entry whose "number"
    // cannot be read. The autocomplete adapter is built only once the response arrives, and either
    // outcome stops the refresh spinner.
    private void gameNumber(String type) {
        mNumberList = new ArrayList<>();

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://api.backend.example/api/number_master.php?sub_game=" + type,
                new com.android.volley.Response.Listener<JSONArray>() {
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
                        mNumberAdapter = new HNumberAdapter(GameNormal.this, R.layout.custom_row, mNumberList);
                        ac_digits.setAdapter(mNumberAdapter);

                        s_rlayout.setRefreshing(false);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hiding the progressbar after completion
                s_rlayout.setRefreshing(false);
            }
        });

        // Each attempt times out after 50 s. retry rethrows the error, so a timed-out request goes
        // straight to the error listener with no second attempt, whatever count is reported.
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

        // Each call builds its own RequestQueue for this one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);

    }
    // Encodes each bid as digit-points-session followed by "|", so bids (5, 10, open) and (7, 20,
    // open) give "5-10-open|7-20-open|", trailing bar included. A sessionless bid such as (23, 10,
    // "") gives "23-10-|", and an empty list gives "".
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();

        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit()).append("-").append(bidPointModel.getBidValue()).append("-").append(bidPointModel.getBidType()).append("|");
        }

        String rValue;
        if (mPointList.isEmpty()) {
            rValue = "";
        } else {
            rValue = "" + bidPointData;
        }
        return rValue;
    }
    // Sums all bid points as doubles and returns the Double's text, so bids of 10 and 20 give
    // "30.0". Blank or unparsable values add nothing, and an empty list gives "0.0".
    private String bidPoint() {
        double value = 0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    value += Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException e1) {
                }
            }
        }
        return "" + value;
    }

    // Must run before walletAlert and bidNow, which read serverPoints and serverBid. The cost is
    // the point price from "orgDetails" (default "1") times the total points: price 1 with 30
    // points costs 30, which against a uWallet of "25" shows "Low points in wallet!". A cost equal
    // to the balance passes.
    private void serverData(){
        serverBid ="";
        serverPoints="";
        serverBid = bidValue();
        serverPoints = bidPoint();

        SharedPreferences sharedPreferences = this.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = sharedPreferences.getString("point_price", "1");

        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e1) {
        }

        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e1) {
        }

        double bidAmount =  bidPrice * bidPoints;
        double walletAmount = 0;
        try {
            walletAmount = Double.parseDouble(uWallet);
        } catch (NumberFormatException e1) {
        }

        // An empty list is refused first, then a cost above the balance; only if both checks pass
        // does the confirmation dialog open.
        if(mPointList.size()==0){
            Toast.makeText(GameNormal.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if(bidAmount >walletAmount){
            Toast.makeText(GameNormal.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else{
            walletAlert();
        }

    }


    // Shows the given progress bar in place of the button while the post runs, and puts the button
    // back in both the response and error paths.
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {


        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        Date date = new Date();
        final String stCurrentDate = dateFormat.format(date);

        final SharedPreferences sharedPreferences = this.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // uLDate is written as "dd-MMM-yyyy" before the request goes out, so it is stored whether
        // or not the server accepts the bids.
        editor.putString("uLDate", stCurrentDate);
        editor.apply();

        final String url = "https://api.backend.example/api/multibid_game.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                jArraySupport = new JArraySupport(response);
                json = jArraySupport.JSONParseVolley();

                try {

                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);

                    // An "error" of "false" means the bids were accepted. The toast then shows
                    // "bid_error" when it is non-empty and "msg" otherwise, and the activity is
                    // started again from its own intent, reloading the same game and type with an
                    // empty bid list. Any other value only shows "msg".
                    if(json.getString("error").equals("false")){

                        if (!json.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameNormal.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GameNormal.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        startActivity(getIntent());
                    }else{
                        Toast.makeText(GameNormal.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    // The balance is reloaded after every reply, including one whose JSON lacks an
                    // expected key.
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

            // The post sends the user id, game id, open and close times, game and type titles, and
            // serverBid as bid_array; the points total is not sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("type", "start");

                params.put("u_id", uId);
                params.put("g_id", stGameId);

                params.put("from_time", stGameOpen);
                params.put("to_time", stGameClose);

                params.put("game_name", stGameTitle);
                params.put("sub_game",  stTypeTitle);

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

        //Creating request queue
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    // Acts only on an enabled, focusable field. Posting runs showSoftInput after the current touch
    // has been handled, by which time the field can hold focus.
    private void forceOpen(final EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    // The wallet item uses a custom action view, so its clicks are forwarded to
    // onOptionsItemSelected by hand. The badge view is found here and filled from whatever balance
    // has already loaded.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        final View actionView = walletItem.getActionView();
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
    // walletBadge is null until the menu is created. A zero balance hides the badge.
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

    // Truncates the value to a whole number and groups by threes, since the pattern's last group
    // sets a grouping size of 3; 1234567.9 becomes "1,234,567".
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###");
        return decimalFormat.format(numValue);
    }

    // Loads the available balance into the label, the badge, uWallet and mWalletAmount.
    private void walletBalance(final String uid) {


        String url = "https://api.backend.example/api/check_avail_amount.php";

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // A response without "avail_amount" changes nothing, not even the
                            // refresh spinner.
                            if (obj.has("avail_amount")) {
                                uWallet = obj.getString("avail_amount");
                                // A missing or literal "null" amount becomes "". The label then
                                // stays at 0.0, and mWalletAmount keeps its previous value because
                                // parsing fails.
                                if(uWallet==null || uWallet.equalsIgnoreCase("null")){ uWallet = "";}
                                // The label is reset first, so an unparsable amount shows 0.0
                                // rather than the previous balance.
                                wal_avl_price.setText("Balance : ₹0.0");

                                try {
                                    mWalletAmount = Double.parseDouble(uWallet);
                                    wal_avl_price.setText("Balance : ₹" +formatNumber(mWalletAmount));
                                } catch (NumberFormatException e1) {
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
                // Posting parameters
                Map<String, String> params = new HashMap<>();
                // The server selects the balance query by type "wallet" and the given user id.
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

        };

        // Same 50 s timeout as the other requests, with no retries because retry rethrows.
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

        // Adding request to request queue
        Volley.newRequestQueue(getBaseContext()).add(strReq);

    }

    // Up opens GameType1 with the game's id, title and times but without the type extras, and this
    // activity is not finished. Other items go to the default handler.
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(GameNormal.this, GameType1.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Back does the same as Up and does not call super, so pressing back does not finish this
    // activity.
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameNormal.this, GameType1.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    // Non-cancelable summary of the pending submission: bid count, cost (serverPoints times the
    // point price), and the balance before and after. Confirm runs systemTime for the current
    // session, and cancel only dismisses the dialog, keeping the bids.
    @SuppressLint("SetTextI18n")
    private void walletAlert(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);


        SharedPreferences sharedPreferences = this.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = sharedPreferences.getString("point_price", "1");

        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e1) {
        }

        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e1) {
        }

        double bidAmount =  bidPrice * bidPoints;
        double walletAmount = 0;

        // The balance shown here comes from mWalletAmount, while serverData compares against the
        // uWallet text. Both are set by the same wallet response.
        try {
            walletAmount = Double.parseDouble(String.valueOf(mWalletAmount));
        } catch (NumberFormatException e1) {
        }

        // With a balance of 100 and a cost of 30, the dialog shows 100.0, 30.0 and 70.0.
        double walletAfterBid = walletAmount-bidAmount;

        tv_title.setText(stGameTitle +" ("+stTypeTitle+")");
        tv_bids.setText(""+mPointList.size());
        tv_amount.setText(" "+round(bidAmount));
        tv_bwallet.setText(" "+round(walletAmount));
        tv_awallet.setText(" "+round(walletAfterBid));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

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
        // The window is fullscreen with a transparent background, so only the layout's own drawing
        // is visible.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }


    // Formats to one decimal place with US symbols whatever the device locale, and without
    // grouping, so 1234.56 gives "1234.6".
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            @SuppressLint("DefaultLocale") DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
            return value + "";
        }
    }

    // Returns true only when endDate is strictly later than startDate, both in "yyyy-MM-dd
    // HH:mm:ss" form. Equal times and unparsable or null text give false, which every caller
    // treats as a closed window. For example, now at 14:59:59 against 15:00:00 on the same day is
    // true, and 15:00:00 against 15:00:00 is false.
    public static boolean isDateAfter(String startDate,String endDate){
        try
        {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date endingDate = df.parse(endDate);
            Date startingDate = df.parse(startDate);

            return endingDate.after(startingDate);
        }
        catch (Exception e){
            return false;
        }
    }

    // Called by BidPointAdapter2 with a row position. It removes that bid, refreshes the list, and
    // hides the panel and list once no bids remain.
    @Override
    public void onDelete(int position) {

        mPointList.remove(position);
        mPointAdapter.notifyItemRemoved(position);
        mPointAdapter.notifyDataSetChanged();
        if (mPointList.size() == 0) {
            ll_bid.setVisibility(View.GONE);
            points_list.setVisibility(View.GONE);
        } else {
            ll_bid.setVisibility(View.VISIBLE);
            points_list.setVisibility(View.VISIBLE);
        }

    }

    // Final check against the server's clock rather than the device's. It posts with no parameters
    // and compares the server's date and time with the session's time on the server's date, using
    // the open time for both "" and "open". If the game time is still later, bidNow posts the
    // bids; otherwise, or on a parse or network error, displayAlert is shown.
    private void systemTime(final String session){
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);

        String url = "https://api.backend.example/api/date_time.php";

        // Request a string response from the provided URL.
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if (obj.has("date") && obj.has("time")) {
                                String serverDate = obj.getString("date");
                                String serverTime = obj.getString("time");
                                // A blank game time leaves only the date in gameDateTime, which
                                // fails to parse, so isDateAfter returns false and the alert is
                                // shown.
                                String dateTime = (serverDate +" "+ serverTime).trim();
                                String serverDateTime = dateTime.trim();
                                String gametime = "";

                                if(session.isEmpty()){
                                    gametime = (serverDate +" "+ stGameOpen).trim();
                                }else if(session.equalsIgnoreCase("open")){
                                    gametime = (serverDate +" "+ stGameOpen).trim();
                                }else if(session.equalsIgnoreCase("close")){
                                    gametime = (serverDate +" "+ stGameClose).trim();
                                }
                                String gameDateTime = gametime.trim();

                                if(!isDateAfter(serverDateTime, gameDateTime)) {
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

        // Adding request to request queue
        Volley.newRequestQueue(getBaseContext()).add(strReq);

    }

    // Non-cancelable notice whose only button opens Dashboard; this activity stays on the back
    // stack.
    private void displayAlert() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(GameNormal.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                })
                .setCancelable(false)
                .show();
    }

    // Today's date from the device clock as "yyyy-MM-dd", in the default time zone. Joined with a
    // game time, it forms the "yyyy-MM-dd HH:mm:ss" text that isDateAfter and sessionTimer parse.
    @SuppressLint("SimpleDateFormat")
    private String getDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }
    // Current device time in the same format, used as the start point of every device-side
    // comparison and countdown.
    @SuppressLint("SimpleDateFormat")
    private String getDateTime(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }
}
