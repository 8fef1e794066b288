/*
 * Runs a bid screen for a paired-digit game. The user picks "half" or "full" to load a fixed list
 * of ten two-digit pairs, enters points, and adds one bid per pair. They then confirm against a
 * wallet balance fetched from the server and submit. Device-clock checks in gameStatus,
 * isDateAfter and the add/submit handlers open and close the bidding window against today's open
 * time, and a countdown calls gameStatus when that time is reached. Submission takes this order:
 * serverData snapshots the bids into serverBid/serverPoints, walletAlert confirms, systemTime
 * checks the server clock, and bidNow posts the bids and refreshes the wallet.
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

import org.json.JSONException;
import org.json.JSONObject;

public class GameRBracket extends AppCompatActivity implements Action1 {
    TextView tv_date,tv_digits,wal_avl_price;
    LinearLayout ll_half_full, ll_dt_ty, ll_bid;
    ImageView iv_type;
    EditText ed_points;
    Button btn_subm,btn_add;
    ProgressBar pbar_subm;
    // braket
    RadioButton rb_half, rb_full;
    /**
     * Current bracket type, "half" or "full"; halffullList reads it to choose which ten pairs to
     * load, and the radio buttons change it.
     */
    String mType="half";
    /**
     * Selectable pairs for the current bracket; empty until halffullList runs, which happens at
     * start only when the type id is "5", otherwise on a radio click.
     */
    List<BidPointModel> mDigitList = new ArrayList<BidPointModel>();
    RecyclerView mDigitRView;
    BidPointAdapter1 mDigitAdapter;
    private ArrayList<HNumberModel> mNumberList = new ArrayList<>();
    String mSession="";
    /**
     * Bids the user has added; the adapter, onDelete, bidValue, bidPoint and the confirm dialog
     * all read this same list, so each replacement here is followed by a new adapter.
     */
    List<BidPointModel> mPointList = new ArrayList<BidPointModel>();
    RecyclerView mPointRView;
    BidPointAdapter2 mPointAdapter;
    // server data
    String serverBid="";
    String serverPoints="";
    // System
    String uWallet="";
    JArraySupport jArraySupport;
    JSONObject json;
    double mWalletAmount=0;
    SwipeRefreshLayout s_rlayout;
    TextView internet_not;
    boolean isNetAvailable;
    String stGameId="",stGameTitle="",stGameOpen="",stGameClose="";
    String stTypeId="",stTypeTitle="",stTypeImage="";
    // User Details
    String uId,uFullName,uUserName,uMobile,uEmail,uRCode,uProfile;
    /**
     * Converts a 24-hour "HH:mm:ss" time to 12-hour text with an AM/PM marker, for example
     * "13:05:00" to "01:05 PM"; on unparsable input it prints the trace and returns null.
     */
    public String parseTimehhmmss2(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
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
    /**
     * Same conversion without the marker, so "13:05:00" gives "01:05"; returns null when the input
     * does not match "HH:mm:ss".
     */
    public String parseTimehhmmss1(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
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
    /**
     * Shows a live countdown in timerView from start to end, both in "yyyy-MM-dd HH:mm:ss", and
     * calls gameStatus when it runs out so the buttons switch to closed.
     */
    public void sessionTimer(TextView timerView,String start,String end){
        // Starting Downtimer
        timerView.setText("00s");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = simpleDateFormat.parse(start);
            d2 = simpleDateFormat.parse(end);
        } catch (ParseException e) {
            // An unreadable time gets no countdown: the label stays "00s" and, as isDateAfter
            // fails on it too, gameStatus shows bidding closed.
            e.printStackTrace();
            return;
        }
        // Splits the gap into days, hours, minutes and seconds and adds them back, which gives the
        // gap truncated to whole seconds: 3,725,400 ms becomes 1 h, 2 m, 5 s and so 3,725,000 ms.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays) +
                TimeUnit.MINUTES.toMillis(diffMinutes) +
                TimeUnit.HOURS.toMillis(diffHours) +
                TimeUnit.SECONDS.toMillis(diffSeconds);
        new CountDownTimer(totalMillis,1000) {
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // hh is whole hours left and mm the minutes left within the hour; they pick the
                // shortest label, so 3,725,000 ms shows "01h 02m 05s", 125,000 ms shows "02m 05s"
                // and 5,000 ms shows "05s".
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                String hms="";
                if(hh>0){
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }else if(mm>0){
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),  TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }else{
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                timerView.setText(hms);
            }
            public void onFinish() {
                // Runs gameStatus on the main thread because it changes button state, text and
                // backgrounds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStatus();
                    }
                });
            }
        }.start();
        // Ending Downtimer
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the application context to SavedData before anything else; sessionHeader, used by
        // every request here, comes from that class.
        SavedData.setMyappContext(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_red_bracket);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        btn_add=findViewById(R.id.btn_add);
        wal_avl_price=findViewById(R.id.wal_avl_price);
        // User Details
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession",Context.MODE_PRIVATE);
        uId = sessionPreferences.getString("uId","");
        uFullName = sessionPreferences.getString("uFullName","");
        uUserName = sessionPreferences.getString("uUserName","");
        uMobile = sessionPreferences.getString("uMobile","");
        uEmail = sessionPreferences.getString("uEmail","");
        uRCode= sessionPreferences.getString("uRCode","");
        uProfile= sessionPreferences.getString("uProfile","");
        // Previous Activity
        if(getIntent().getExtras()!=null)
        {
            stGameId=getIntent().getStringExtra("gameId");
            stGameTitle=getIntent().getStringExtra("gameTitle");
            stGameOpen=getIntent().getStringExtra("gameOpen");
            stGameClose=getIntent().getStringExtra("gameClose");
            stTypeId=getIntent().getStringExtra("typeId");
            stTypeTitle=getIntent().getStringExtra("typeTitle");
            stTypeImage=getIntent().getStringExtra("typeIcon");
        }
        TextView tv_timer = findViewById(R.id.tv_timer);
        // Both times are expected in "HH:mm:ss"; the parse helpers return null for anything else.
        String mTime=", "+parseTimehhmmss1(stGameOpen)+"-"+parseTimehhmmss2(stGameClose);
        TextView tv_title = findViewById(R.id.tv_title);
        // The toolbar title is set from the incoming type title before the "5" override below, so
        // only the dialog and the server's sub_game field see "Jodi Digits".
        tv_title.setText(stGameTitle+", "+stTypeTitle);
        tv_title.setSelected(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //  Digits
        if(stTypeId.equalsIgnoreCase("5")){
            stTypeTitle="Jodi Digits";
        }
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(today);
        tv_digits = findViewById(R.id.tv_digits);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);
        iv_type=findViewById(R.id.iv_type);
        ll_half_full=findViewById(R.id.ll_half_full);
        rb_half=findViewById(R.id.rb_half);
        rb_full=findViewById(R.id.rb_full);
        ll_dt_ty=findViewById(R.id.ll_dt_ty);
        ll_bid=findViewById(R.id.ll_bid);

        mPointRView=findViewById(R.id.bid_list);
        mPointRView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mPointList = new ArrayList<BidPointModel>();
        mPointAdapter = new BidPointAdapter2(this, mPointList, GameRBracket.this);
        mPointRView.setAdapter(mDigitAdapter);
        // The type icon extra is decimal text holding a drawable resource id; an empty value hides
        // the icon.
        if(!stTypeImage.isEmpty()){
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        }else{
            iv_type.setVisibility(View.GONE);
        }
        // Switching bracket throws away every bid already added: the list and adapter are replaced
        // and the bid panel hidden, then the button state is rechecked and the matching ten pairs
        // loaded.
        rb_half.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_half.setChecked(true);
                rb_full.setChecked(false);
                mType="half";
                mPointList = new ArrayList<BidPointModel>();
                mPointAdapter = new BidPointAdapter2(GameRBracket.this, mPointList, GameRBracket.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                halffullList(mType);
            }
        });
        // Mirror of the half handler for the "full" bracket, with the same reset of added bids.
        rb_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_half.setChecked(false);
                rb_full.setChecked(true);
                mType="full";
                mPointList = new ArrayList<BidPointModel>();
                mPointAdapter = new BidPointAdapter2(GameRBracket.this, mPointList, GameRBracket.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStatus();
                halffullList(mType);
            }
        });
        // Main
        btn_subm=findViewById(R.id.btn_subm);
        pbar_subm=findViewById(R.id.pbar_subm);
        s_rlayout=findViewById(R.id.s_rlayout);
        internet_not = findViewById(R.id.internet_not);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Digits
        mDigitRView=findViewById(R.id.points_list);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mDigitRView.setLayoutManager(linearLayoutManager);
        mDigitList = new ArrayList<BidPointModel>();
        // Points
        ed_points = findViewById(R.id.ed_points);
        // Returning false lets the field handle the touch normally; forceOpen only asks for the
        // keyboard in addition.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_points);
                return false;
            }
        });
        // Pull-to-refresh checks connectivity first; the spinner is stopped here only when
        // offline, otherwise by the wallet request's response or error.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    // Internet connection is not present
                    internet_not.setVisibility(View.VISIBLE);
                    // stop the refresh animation
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameStatus();
                    walletBalance(uId);
                    mDigitRView.setVisibility(View.VISIBLE);
                    ll_half_full.setVisibility(View.VISIBLE);
                    // The digit list is rebuilt only for type id "5"; for other types the list
                    // loaded by the last radio click stays.
                    if(stTypeId.equalsIgnoreCase("5")){
                        mNumberList=new ArrayList<HNumberModel>();
                        halffullList(mType);
                    }

                }
            }
        });
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            // Internet connection is not present
            internet_not.setVisibility(View.VISIBLE);
            // stop the refresh animation
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posted to the refresh layout's queue so it runs after the view is laid out, which
            // lets setRefreshing(true) show the spinner for the first load.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Fetching data from server
                    gameStatus();
                    walletBalance(uId);
                    s_rlayout.setRefreshing(true);
                    mDigitRView.setVisibility(View.VISIBLE);
                    ll_half_full.setVisibility(View.VISIBLE);
                    if(stTypeId.equalsIgnoreCase("5")){
                        mNumberList=new ArrayList<HNumberModel>();
                        halffullList(mType);
                    }
                    // Counts down from the device's current time to today's open time, using the
                    // same "yyyy-MM-dd HH:mm:ss" strings that isDateAfter compares.
                    sessionTimer(tv_timer,getDateTime(),getDate()+" "+stGameOpen);
                }
            });
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecks the window at click time because the button's enabled state is only
                // updated on start, refresh, bracket switch and when the countdown ends.
                boolean beforeGameTime=isDateAfter(getDateTime(),getDate()+" "+stGameOpen);
                if(!beforeGameTime){
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }else{
                    pointAdd();
                }
            }
        });
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same click-time check as for Add; a passing check here is followed by a second
                // check against the server clock in systemTime.
                boolean beforeGameTime=isDateAfter(getDateTime(),getDate()+" "+stGameOpen);
                if(!beforeGameTime){
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }else{
                    serverData();
                }
            }
        });
    }
    /**
     * Validates the entered points against the organisation minimum, then after a one-second
     * spinner copies them onto every pair in the current digit list.
     */
    private void pointAdd() {

        SharedPreferences sharedPreferences = getSharedPreferences("orgDetails",Context.MODE_PRIVATE);
        // The minimum comes from the "orgDetails" preferences as text, defaulting to "10"; if it
        // does not parse, the minimum is 0.
        String gamePointMinimum = sharedPreferences.getString("point_minimum","10");

        String session=mSession;
        String digits="";
        digits=""+mDigitList.size();
        String points=ed_points.getText().toString().trim();
        // Non-numeric or empty input parses to 0, so with the default minimum of 10 it is refused;
        // input "5" is refused with the toast, "10" passes since only values below the minimum
        // fail.
        double bidPoints = 0; try { bidPoints = Double.parseDouble(points);} catch (NumberFormatException e1){}
        double multiplier = 1;
        bidPoints = bidPoints * multiplier ;
        double bidMinimum = 0; try { bidMinimum = Double.parseDouble(gamePointMinimum); } catch (NumberFormatException e1){}
        // An empty digit list is checked first, so no bracket loaded means "Select Bid Type" even
        // if valid points were entered.
        if(mDigitList.size()==0){
            Toast.makeText(GameRBracket.this, "Select Bid Type", Toast.LENGTH_SHORT).show();

        }else if(bidPoints < bidMinimum){
            Toast.makeText(GameRBracket.this, "Points should be greater than "+gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }else{
            hideKeyboard(ed_points);
            // The handler is bound to the main looper so the delayed dismiss and list update run
            // on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            // Progress Dialog
            final ProgressDialog progressDialog = new ProgressDialog(this,R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Progress Automatic close Bar
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // points and session are the locals captured before the delay, so edits made
                    // to the field during the second are not used.
                    addValueToBid(points,session);
                }
            }, 1000);
        }
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a fresh bid list with one entry per pair in mDigitList, all with the same points;
     * with the half bracket and "20" points this gives ten bids of 20 each, and a second Add
     * replaces rather than appends.
     */
    private void addValueToBid(String points, String session) {
        String digits;
        mPointList = new ArrayList<BidPointModel>();
        mPointAdapter = new BidPointAdapter2(GameRBracket.this, mPointList, GameRBracket.this);
        mPointRView.setAdapter(mPointAdapter);
        for (BidPointModel bidPointModel : mDigitList) {
            // Each pair's getBidValue supplies the digits of the new bid; the entered points and
            // the session are the other two values passed in.
            digits = bidPointModel.getBidValue();
            mPointList.add(new BidPointModel(digits, points, session));
        }
        mPointAdapter = new BidPointAdapter2(GameRBracket.this, mPointList, GameRBracket.this);
        mPointRView.setAdapter(mPointAdapter);
        mPointRView.setVisibility(View.VISIBLE);
        ll_bid.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When the system's automatic time setting is off, a SecureApp is created for this
            // activity; the bid-window checks in this class read the device clock. If the setting
            // cannot be found, nothing happens.
            if(Settings.Global.getInt(this.getContentResolver(), Settings.Global.AUTO_TIME) == 0){
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
    /**
     * Snapshots the bids into serverBid and serverPoints, then checks cost against balance: three
     * bids of 10 points at point_price "1" cost 30, so a balance of "25" gets "Low points in
     * wallet!" while "40" opens the confirm dialog.
     */
    private void serverData() {
        serverBid="";
        serverPoints="";
        serverBid=bidValue();
        serverPoints=bidPoint();
        SharedPreferences sharedPreferences = getSharedPreferences("orgDetails",Context.MODE_PRIVATE);
        // point_price comes from "orgDetails" with "1" as the default; text that does not parse
        // makes the price, and so the cost, 0.
        String gamePointPrice = sharedPreferences.getString("point_price","1");
        double bidPoints = 0; try { bidPoints = Double.parseDouble(serverPoints); } catch (NumberFormatException e1){}
        double bidPrice = 0; try { bidPrice = Double.parseDouble(gamePointPrice); } catch (NumberFormatException e1){}
        double bidAmount=bidPoints*bidPrice;
        double walletAmount = 0; try { walletAmount = Double.parseDouble(uWallet); } catch (NumberFormatException e1){}
        // The empty check comes before the cost check, so with no bids the user sees "No Bid
        // Added" rather than a balance message.
        if(mPointList.size()==0){
            Toast.makeText(GameRBracket.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if(bidAmount>walletAmount){
            Toast.makeText(GameRBracket.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        }else{
            walletAlert();
        }
    }
    /**
     * Serialises every bid as digit-value-type followed by "|", so two bids give "a-b-c|d-e-f|"
     * with a trailing bar; an empty list gives "".
     */
    private String bidValue() {
        StringBuilder bidPointData= new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit());
            bidPointData.append("-");
            bidPointData.append(bidPointModel.getBidValue());
            bidPointData.append("-");
            bidPointData.append(bidPointModel.getBidType());
            bidPointData.append("|");
        }
        String rValue="";
        if(mPointList.isEmpty()){
            rValue="";
        }else{
            rValue=""+bidPointData;
        }
        return rValue;
    }
    /**
     * Sums each bid's getBidValue as a number, skipping empty ones and counting unparsable ones as
     * 0; the result is a double's text, so three bids of "10" give "30.0".
     */
    private String bidPoint() {
        double totalPoints=0;
        for (BidPointModel bidPointModel : mPointList) {
            if(!bidPointModel.getBidValue().isEmpty()){
                double points = 0; try { points = Double.parseDouble(bidPointModel.getBidValue());} catch (NumberFormatException e1){}
                double multiplier = 1;
                points = points * multiplier ;
                totalPoints=totalPoints+points;
            }
        }
        return ""+totalPoints;
    }
    @SuppressLint("SetTextI18n")
    private void walletAlert() {
        Dialog dialog = new Dialog(GameRBracket.this );
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);
        TextView tv_title=dialog.findViewById(R.id.tv_title);
        TextView tv_bids=dialog.findViewById(R.id.tv_bids);
        TextView tv_amount=dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet=dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet=dialog.findViewById(R.id.tv_awallet);
        SharedPreferences sharedPreferences = getSharedPreferences("orgDetails",Context.MODE_PRIVATE);
        String gamePointPrice = sharedPreferences.getString("point_price","1");
        // Recomputes the cost from the serverPoints snapshot with the same price rule as
        // serverData, so the figures match the check that opened this dialog.
        double bidPoints = 0; try { bidPoints = Double.parseDouble(serverPoints); } catch (NumberFormatException e1){}
        double bidPrice = 0; try { bidPrice = Double.parseDouble(gamePointPrice); } catch (NumberFormatException e1){}
        double bidAmount=bidPoints*bidPrice;
        // Uses the parsed mWalletAmount rather than the raw uWallet text; with 100 in the wallet
        // and a cost of 30 the fields read "100.0", "30.0" and "70.0".
        double walletAmount = 0; try { walletAmount = Double.parseDouble(String.valueOf(mWalletAmount)); } catch (NumberFormatException e1){}
        double walletAfterBid=walletAmount-bidAmount;
        tv_title.setText(stGameTitle+" ("+stTypeTitle+")");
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
        // Full-screen flags and a transparent window background let the dialog layout draw its own
        // shape.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }
    /**
     * Hides the submit button behind a progress bar and asks the server for its date and time.
     * Bidding goes ahead only if the open time on the server's date is still after the server's
     * clock; any other outcome shows the closed alert.
     */
    private void systemTime(String session) {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://bidserver.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json= new JSONObject(response);
                    if (json.has("date") && json.has("time")) {
                        String serverDate=json.getString("date");
                        String serverTime=json.getString("time");
                        // Date Time
                        String dateTime=serverDate+" "+serverTime;
                        dateTime=dateTime.trim();
                        String serverDateTime=dateTime;
                        serverDateTime=serverDateTime.trim();
                        // Game Open
                        String gametime=serverDate+" "+stGameOpen;
                        gametime=gametime.trim();
                        String gameDateTime=gametime;
                        gameDateTime=gameDateTime.trim();
                        boolean beforeGameTime=isDateAfter(serverDateTime,gameDateTime);
                        if(!beforeGameTime) {displayAlert();} else{bidNow(btn_subm,pbar_subm);}
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is treated the same as a closed window.
                    displayAlert();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                displayAlert();
            }
        }){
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
        // retry rethrows the error, so the first failure or 50-second timeout ends the request and
        // goes to the error listener, which shows the closed alert.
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
        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }
    /**
     * Non-cancelable alert whose OK button opens Dashboard; this activity is not finished by it.
     */
    private void displayAlert() {
        new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle)
            .setTitle("App Alert!")
            .setMessage("Bid Time Closed")
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(GameRBracket.this, Dashboard.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                }
            })
            .setCancelable(false)
        .show();
    }
    /**
     * Posts the snapshot in serverBid together with the user, game and time fields, then refreshes
     * the wallet whatever the outcome.
     */
    private void bidNow(Button btn_submit,ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);
        // Current Date
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate=dateFormat.format(date);
        // Stored
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession",Context.MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        sessionEditor.putString("uLDate",stCurrentDate);
        sessionEditor.apply();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://bidserver.example/api/multibid_game.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is parsed by JArraySupport rather than directly; the button is
                // restored before any field is read so a bad field still leaves it usable.
                jArraySupport = new JArraySupport(response);
                json = jArraySupport.JSONParseVolley();
                try {
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    // error "false" means the request was taken: a non-empty bid_error is shown in
                    // place of msg, then the same intent is started again to reload the screen
                    // with the same extras. Any other value only shows msg.
                    if(json.getString("error").equals("false")){
                        if(!json.getString("bid_error").isEmpty()){
                            Toast.makeText(GameRBracket.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(GameRBracket.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        startActivity(getIntent());
                    }else{
                        Toast.makeText(GameRBracket.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    walletBalance(uId);
                } catch (JSONException e) {
                    // A missing or malformed field still refreshes the wallet, so the balance
                    // stays current after any server reply.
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
        }){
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
                params.put("from_time", stGameOpen);
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game",stTypeTitle);
                // bid_array carries the "digit-value-type|" text from bidValue, taken when
                // serverData ran.
                params.put("bid_array", serverBid);
                return params;
            }
        };
        // Like the other requests, the policy rethrows on the first failure, so there is a single
        // attempt with a 50-second timeout.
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
     * Opens the soft keyboard only for an enabled, focusable field; the request is posted to the
     * field so it runs after the touch has been handled.
     */
    private void forceOpen(final EditText editText) {
        if (editText.isEnabled() && editText.isFocusable())
            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
    }
    /**
     * Fetches the user's available amount and updates uWallet, mWalletAmount, the balance label
     * and the menu badge; either response path stops the refresh spinner.
     */
    private void walletBalance(String uid){
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://bidserver.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json= new JSONObject(response);
                    if (json.has("avail_amount")) {
                        uWallet=json.getString("avail_amount");
                        // The text "null" is treated as no value; it then fails to parse, so
                        // mWalletAmount and the label keep their previous values.
                        if(uWallet==null||uWallet.equalsIgnoreCase("null")){
                            uWallet="";
                        }
                        try {
                            mWalletAmount = Double.parseDouble(uWallet);
                            // formatNumber drops the fraction, so 1234.9 shows as "Balance :
                            // ₹1,234".
                            wal_avl_price.setText("Balance : \u20b9"+formatNumber(mWalletAmount));
                        }
                        catch (NumberFormatException E){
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
        }){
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
        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }
    /**
     * Set only once the options menu is inflated, so setupBadge does nothing before then.
     */
    TextView walletBadge;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        // Called here as well as after each wallet response, since either may come first.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }
    /**
     * Hides the badge when the balance is exactly 0 and otherwise shows it formatted; visibility
     * is changed only when it differs.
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
     * Truncates to a whole number, then groups digits; DecimalFormat uses only the last group size
     * in "#,##,###", which is 3, so 1234567.8 gives "1,234,567".
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat myFormatter = new DecimalFormat("#,##,###");
        return myFormatter.format(numValue);
    }
    @Override
    public void onDelete(int position) {
        if(mPointRView.getVisibility()==View.VISIBLE) {
            mPointList.remove(position);
            mPointAdapter.notifyItemRemoved(position);
            mPointAdapter.notifyDataSetChanged();
            // Removing the last bid hides both the list and the bid panel, matching how the
            // bracket switch resets them.
            if (mPointList.size() == 0) {
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Fills the digit list with ten fixed pairs: half pairs each first digit with the one 5 away,
     * such as "16" and "61", and full gives the doubles "00" to "99". Any other type leaves the
     * list empty.
     */
    private void halffullList(String type) {
        mDigitList = new ArrayList<BidPointModel>();
        if(type.equalsIgnoreCase("half")) {
            mDigitList.add(new BidPointModel("05","half"));
            mDigitList.add(new BidPointModel("16","half"));
            mDigitList.add(new BidPointModel("27","half"));
            mDigitList.add(new BidPointModel("38","half"));
            mDigitList.add(new BidPointModel("49","half"));
            mDigitList.add(new BidPointModel("50","half"));
            mDigitList.add(new BidPointModel("61","half"));
            mDigitList.add(new BidPointModel("72","half"));
            mDigitList.add(new BidPointModel("83","half"));
            mDigitList.add(new BidPointModel("94","half"));
        }else if(type.equalsIgnoreCase("full")) {
            mDigitList.add(new BidPointModel("00","full"));
            mDigitList.add(new BidPointModel("11","full"));
            mDigitList.add(new BidPointModel("22","full"));
            mDigitList.add(new BidPointModel("33","full"));
            mDigitList.add(new BidPointModel("44","full"));
            mDigitList.add(new BidPointModel("55","full"));
            mDigitList.add(new BidPointModel("66","full"));
            mDigitList.add(new BidPointModel("77","full"));
            mDigitList.add(new BidPointModel("88","full"));
            mDigitList.add(new BidPointModel("99","full"));
        }
        tv_digits.setVisibility(View.VISIBLE);
        mDigitRView.setVisibility(View.VISIBLE);
        // A new adapter is built around the new list because the field now points to a different
        // list object.
        mDigitAdapter = new BidPointAdapter1(this, mDigitList, GameRBracket.this);
        mDigitRView.setAdapter(mDigitAdapter);
    }
    /**
     * Formats to one decimal place with US symbols, so the separator is always a period: 70 gives
     * "70.0" and 12.345 gives "12.3".
     */
    public String round(double doubleValue) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0",otherSymbols);
            return myFormatter.format(doubleValue);
        }catch (NumberFormatException e){

            return ""+doubleValue;
        }
    }
    /**
     * Enables or disables Add and Submit together and swaps their text and background, using the
     * device clock and today's open time.
     */
    private void gameStatus() {
        // isDateAfter also returns false on any parse failure, so a missing or malformed open time
        // shows bidding closed.
        boolean beforeGameTime=isDateAfter(getDateTime(),getDate()+" "+stGameOpen);
        if(!beforeGameTime) {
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
    /**
     * Today's date in the device's default time zone; joined with stGameOpen it makes the open
     * time compared by the bid-window checks.
     */
    private String getDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return  dateFormat.format(date);
    }
    /**
     * Current device time in the same pattern isDateAfter parses.
     */
    private String getDateTime(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return  dateFormat.format(date);
    }
    /**
     * Returns true only when endDate is strictly later than startDate, for example a start of
     * 10:15:00 and an end of 10:30:00 on the same day. Equal times, null or unparsable input all
     * return false, which callers read as closed.
     */
    public static boolean isDateAfter(String startDate,String endDate)
    {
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
        } catch (Exception e)
        {
            return false;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if(menuItem.getItemId()==android.R.id.home) {
            Intent intent = new Intent(GameRBracket.this, GameType1.class );
            intent.putExtra("gameId",stGameId);
            intent.putExtra("gameTitle",stGameTitle);
            intent.putExtra("gameOpen",stGameOpen);
            intent.putExtra("gameClose",stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameRBracket.this, GameType1.class );
        intent.putExtra("gameId",stGameId);
        intent.putExtra("gameTitle",stGameTitle);
        intent.putExtra("gameOpen",stGameOpen);
        intent.putExtra("gameClose",stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
