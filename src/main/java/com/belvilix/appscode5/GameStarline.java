/*
 * Drives a bid-entry screen for one starline game: it reads the game and bid type from the
 * launching intent and sets the layout for that type. It then fetches the wallet balance and, for
 * types 19 to 23, the allowed numbers through gameNumber. Typed numbers are checked and queued one
 * at a time by pointAdd1. For types 19 and 24, evenoddList or the pana tables fill mDigitList, and
 * pointAdd2 turns that list into the whole queue. The fields serverBid and serverPoints, computed
 * once in serverData, carry the queue through walletAlert and systemTime into bidNow's request.
 * gameStatus and the countdown from sessionTimer enable or disable the add and submit buttons
 * against today's closing time, judged by the device clock.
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
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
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
import com.belvilix.appscode3.GameType2;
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
 * Bid-entry screen for one starline game and bid type. Bids queue in mPointList and go to the
 * server in one request. Type ids 19 and 24 pick numbers from a generated list (mDigitList). The
 * other ids take one typed number at a time.
 */
public class GameStarline extends AppCompatActivity implements Action1 {
    /**
     * Container for the queued-bid area, shown with ll_bid_list and lln_bid once a bid is queued
     * and hidden again when onDelete empties the queue.
     */
    RelativeLayout rl_bid;
    /**
     * uWallet holds the raw balance string from the last walletBalance response and is parsed by
     * serverData; uId is the user id that walletBalance and bidNow send.
     */
    String uWallet = "", uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;
    ImageView iv_type;
    /**
     * stGameTime must be "HH:mm:ss", because it is appended to today's "yyyy-MM-dd" date and
     * parsed by isDateAfter; any other shape fails that parse, and the screen then treats bidding
     * as closed.
     */
    String stGameId = "", stGameTitle = "", stGameMarket = "", stGameTime = "", stGameOpen = "", stGameClose = "";
    /**
     * stTypeImage carries a drawable resource id written as a decimal string, which onCreate turns
     * back into an int with Integer.parseInt.
     */
    String stTypeId = "", stTypeTitle = "", stTypeImage = "";
    /**
     * Set by walletAlert to the confirmed cost as text, for example "30.0" for a cost of 30.
     */
    String stBidAmt = "";
    /**
     * Holds "odd" or "even" while the type-19 radios are in use, and "sp", "dp" or "tp" once a
     * type-24 radio is tapped; evenoddList and spdptpList branch on it.
     */
    String mType = "odd";
    /**
     * Numbers loaded by gameNumber. They feed the autocomplete suggestions, the pointAdd1 check
     * through numberCurrentStatus, and evenoddList.
     */
    private ArrayList<HNumberModel> mNumberList = new ArrayList<>();
    /**
     * Sent as sub_game by bidNow for every type except 24; it stays empty when the type id matches
     * none of the branches in onCreate.
     */
    String mSubgameName = "";
    private HNumberAdapter mNumberAdapter;

    SwipeRefreshLayout s_rlayout;
    TextView internet_not;
    boolean isNetAvailable;
    Button btn_subm;
    ProgressBar pbar_subm;

    TextView tv_date, wal_avl_price;
    /**
     * Kept as a field so that sessionTimer can cancel a running countdown before it starts a new
     * one.
     */
    CountDownTimer mCountDownTimer;
    LinearLayout ll_rb, ll_sp_dp_tp;
    RadioButton rb_odd, rb_even, rb_sp, rb_dp, rb_tp;

    EditText ed_points;

    /**
     * The queue that is submitted: bidValue serializes it and bidPoint sums its points. Its
     * entries are built with (digits, points, session).
     */
    List<BidPointModel> mPointList = new ArrayList<>();
    BidPointAdapter3 bidAdapter;
    // recyler views
    LinearLayout ll_bid_list, lln_bid, ll_digits, ll_game, ll_bid;
    AutoCompleteTextView ac_digits;
    RecyclerView bid_list;
    Button btn_add;
    RecyclerView mDigitRView;
    /**
     * A new BidPointAdapter1 is built every time mDigitList is reassigned, so the list view always
     * shows the current list object.
     */
    BidPointAdapter1 mDigitAdapter;
    /**
     * The generated candidates for types 19 and 24, filled by evenoddList or by the sp/dp/tp table
     * lookups and copied into mPointList by addValueToBid.
     */
    List<BidPointModel> mDigitList = new ArrayList<>();

    /**
     * Filled only by serverData, then read by walletAlert for the cost and by bidNow's getParams
     * for bid_array, so those two must run after serverData.
     */
    String serverPoints = "", serverBid = "";

    /**
     * Returns "find" when value matches any loaded number, ignoring case, and "" otherwise. For
     * example, "5" against a list holding "5" gives "find". An empty list always gives "", so
     * pointAdd1 rejects every entry until gameNumber has returned.
     */
    private String numberCurrentStatus(String value, List<HNumberModel> numbers) {
        String status = "";
        for (HNumberModel hNumberModel : numbers) {
            String rowValue = hNumberModel.getNumber();
            if (value.equalsIgnoreCase(rowValue)) {
                status = "find";
                break;
            }
        }
        return status;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_starline);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Session values are read once per creation, so a later change to the stored session does
        // not reach this screen until it is opened again.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sessionPreferences.getString("uId", "");
        uFullName = sessionPreferences.getString("uFullName", "");
        uUserName = sessionPreferences.getString("uUserName", "");
        uMobile = sessionPreferences.getString("uMobile", "");
        uEmail = sessionPreferences.getString("uEmail", "");
        uRCode = sessionPreferences.getString("uRCode", "");
        uProfile = sessionPreferences.getString("uProfile", "");

        // Without extras every game and type field keeps its empty default, so no type branch
        // below matches and mSubgameName stays "".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameMarket = getIntent().getStringExtra("gameMarket");
            stGameTime = getIntent().getStringExtra("gameTime");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");

            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }
        TextView tv_timer = findViewById(R.id.tv_timer);
        // Converts the 24-hour opening time to 12-hour form; for example "14:30:00" becomes "02:30
        // pm", which upper-cases to "02:30 PM" in an English locale.
        String openTime = parseTimehhmmss(stGameOpen);
        String openTimeText = ", " + openTime.toUpperCase();
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);

        rl_bid = findViewById(R.id.rl_bid);
        lln_bid = findViewById(R.id.lln_bid);

        // Maps the type id to the sub_game name sent with bids. 19 and 20 share "Digit"; type 24
        // sends the pana kind picked with rb_sp/rb_dp/rb_tp.
        if (stTypeId.equalsIgnoreCase("19")) {
            mSubgameName = "Digit";
        } else if (stTypeId.equalsIgnoreCase("20")) {
            mSubgameName = "Digit";
        } else if (stTypeId.equalsIgnoreCase("21")) {
            mSubgameName = "Single Pana";
        } else if (stTypeId.equalsIgnoreCase("22")) {
            mSubgameName = "Double Pana";
        } else if (stTypeId.equalsIgnoreCase("23")) {
            mSubgameName = "Triple Pana";
        } else if (stTypeId.equalsIgnoreCase("24")) {
            mSubgameName = "Single Pana";
        }
        // Display only: the bidding checks use getDate and getDateTime, not this formatted string.
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(today);
        wal_avl_price = findViewById(R.id.wal_avl_price);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);

        ll_game = findViewById(R.id.ll_game);
        ll_rb = findViewById(R.id.ll_rb);
        rb_odd = findViewById(R.id.rb_odd);
        rb_even = findViewById(R.id.rb_even);

        ll_sp_dp_tp = findViewById(R.id.ll_sp_dp_tp);
        rb_sp = findViewById(R.id.rb_sp);
        rb_dp = findViewById(R.id.rb_dp);
        rb_tp = findViewById(R.id.rb_tp);

        ll_bid = findViewById(R.id.ll_bid);
        btn_add = findViewById(R.id.btn_add);
        bid_list = findViewById(R.id.bid_list);
        // Bids appear in a vertical list; each removal comes back through onDelete via the Action1
        // callback passed to the adapter.
        bid_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPointList = new ArrayList<>();
        // The adapter wraps the list instance itself.
        bidAdapter = new BidPointAdapter3(this, mPointList, this);
        bid_list.setAdapter(bidAdapter);

        iv_type = findViewById(R.id.iv_type);
        // Only a non-empty value is parsed; an empty one hides the icon instead of failing in
        // Integer.parseInt.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }
        // Switching parity rebuilds mDigitList from the already-fetched numbers. Bids already
        // queued in mPointList are left alone.
        rb_odd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_odd.setChecked(true);
                rb_even.setChecked(false);
                mType = "odd";
                gameStatus();
                evenoddList(mType);
            }
        });
        rb_even.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_odd.setChecked(false);
                rb_even.setChecked(true);
                mType = "even";
                gameStatus();
                evenoddList(mType);
            }
        });

        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);
        s_rlayout = findViewById(R.id.s_rlayout);
        internet_not = findViewById(R.id.internet_not);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // This view shows mDigitList, the generated candidates, not the queued bids in bid_list.
        mDigitRView = findViewById(R.id.points_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mDigitRView.setLayoutManager(layoutManager);
        // Replaces mPointList again after bidAdapter was built on the earlier list. The bid list
        // shows the current list once pointAdd1 or addValueToBid installs a new BidPointAdapter3.
        mPointList = new ArrayList<>();
        ll_bid_list = findViewById(R.id.ll_bid_list);
        ll_digits = findViewById(R.id.ll_digits);

        ed_points = findViewById(R.id.ed_points);

        ac_digits = findViewById(R.id.ac_digits);
        // Suggestions from the number adapter appear after a single typed character.
        ac_digits.setThreshold(1);

        // Returning false lets the field handle the touch as usual (focus, cursor), and forceOpen
        // only adds a request to show the keyboard.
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

        // Picking a pana kind empties the generated list first, then builds it from the digit
        // typed in ac_digits. Without a digit the radio is unchecked again and nothing is
        // generated. stTypeTitle changes too, and it is the value sent as sub_game for type 24.
        rb_sp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rb_sp.setChecked(true);
                rb_dp.setChecked(false);
                rb_tp.setChecked(false);
                mType = "sp";
                stTypeTitle = "Single Pana";
                // Emptying before the digit check means a rejected tap leaves no stale candidates
                // from an earlier kind for pointAdd2 to queue.
                mDigitList = new ArrayList<>();
                mDigitRView.setVisibility(View.GONE);
                mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
                mDigitRView.setAdapter(mDigitAdapter);
                gameStatus();
                String digits = ac_digits.getText().toString().trim();
                if (digits.isEmpty()) {
                    rb_sp.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    spdptpList();
                }

            }
        });
        // Same as the single-pana radio, for the double-pana table and the "dp" kind.
        rb_dp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rb_sp.setChecked(false);
                rb_dp.setChecked(true);
                rb_tp.setChecked(false);
                mType = "dp";
                stTypeTitle = "Double Pana";
                mDigitList = new ArrayList<>();
                mDigitRView.setVisibility(View.GONE);
                mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
                mDigitRView.setAdapter(mDigitAdapter);
                gameStatus();
                String digits = ac_digits.getText().toString().trim();
                if (digits.isEmpty()) {
                    rb_dp.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    spdptpList();
                }
            }
        });
        // Same as the single-pana radio, for the triple-pana table, which has one match per digit.
        rb_tp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rb_sp.setChecked(false);
                rb_dp.setChecked(false);
                rb_tp.setChecked(true);
                mType = "tp";
                stTypeTitle = "Triple Pana";
                mDigitList = new ArrayList<>();
                mDigitRView.setVisibility(View.GONE);
                mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
                mDigitRView.setAdapter(mDigitAdapter);
                gameStatus();
                String digits = ac_digits.getText().toString().trim();
                if (digits.isEmpty()) {
                    rb_tp.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    spdptpList();
                }
            }
        });

        // Submit flow is a local clock check, then serverData (totals and wallet), then
        // walletAlert (confirm), then systemTime (server clock check), and finally bidNow. The
        // check is repeated here because the button state from gameStatus may be stale.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both timestamps come from the device clock. For example, at 14:59:59 against a
                // closing time of 15:00:00 the window is open; at 15:00:00 it is closed, because
                // isDateAfter needs strictly later.
                final String currentTimestamp = getDateTime();
                final String todaysGameTime = getDate() + " " + stGameTime;
                boolean isGameOn = isDateAfter(currentTimestamp, todaysGameTime);
                if (!isGameOn) {
                    Toast.makeText(GameStarline.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    serverData();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String currentTimestamp = getDateTime();
                final String todaysGameTime = getDate() + " " + stGameTime;
                boolean isGameOn = isDateAfter(currentTimestamp, todaysGameTime);
                if (!isGameOn) {
                    Toast.makeText(GameStarline.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    // Types 19 and 24 queue the whole generated list with one points value; every
                    // other type queues the single typed number.
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("24")) {
                        pointAdd2();
                    } else {
                        pointAdd1();
                    }
                }
            }
        });

        // swipeRefresh
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When no connection is reported, only the banner shows and the spinner stops;
                // nothing is refetched.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameStatus();
                    walletBalance(uId);
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("24")) {
                        ll_bid.setVisibility(View.VISIBLE);
                        if (stTypeId.equalsIgnoreCase("19")) {
                            mDigitRView.setVisibility(View.VISIBLE);
                            ll_game.setVisibility(View.VISIBLE);
                            ll_digits.setVisibility(View.GONE);
                            ll_rb.setVisibility(View.VISIBLE);
                            ll_sp_dp_tp.setVisibility(View.GONE);

                        } else if (stTypeId.equalsIgnoreCase("24")) {
                            ll_game.setVisibility(View.VISIBLE);
                            mDigitRView.setVisibility(View.GONE);
                            ll_digits.setVisibility(View.VISIBLE);

                            ll_rb.setVisibility(View.GONE);
                            ll_sp_dp_tp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Types other than 19 and 24 type a number directly, so the radio panel
                        // (ll_game) and the generated list are hidden.
                        ll_bid.setVisibility(View.VISIBLE);

                        ll_game.setVisibility(View.GONE);
                        mDigitRView.setVisibility(View.GONE);
                        ll_digits.setVisibility(View.VISIBLE);

                        // Only the generated list is emptied; the queued bids in mPointList stay
                        // as bidAdapter shows them.
                        mDigitList = new ArrayList<>();
                        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
                        mDigitRView.setAdapter(mDigitAdapter);
                    }

                    // The length filters match the length checks in pointAdd1: one character for
                    // the digit types, three for the pana types. Type 24 also gets one character,
                    // because its typed digit is the lookup key for the pana tables.
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("20")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        // gameNumber appends to mNumberList, so it is reset first. Otherwise every
                        // refresh would duplicate the suggestions and the whitelist.
                        mNumberList = new ArrayList<>();
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("21")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Single%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("22")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Double%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("23")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Triple%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("24")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        // Type 24 fetches no numbers; its candidates come from the tables in
                        // spNumber, dpNumber and tpNumber.
                        mNumberList = new ArrayList<>();
                    }
                }
            }
        });
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting defers the work until the refresh layout has been attached and laid out, so
            // setRefreshing(true) below can show its indicator on first load.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    gameStatus();
                    walletBalance(uId);
                    String currentTimestamp = getDateTime();
                    String todaysGameTime = getDate() + " " + stGameTime;

                    // Starts the countdown from the device clock to today's closing time. When it
                    // finishes, gameStatus disables the bid buttons.
                    sessionTimer(tv_timer, currentTimestamp, todaysGameTime);
                    // The spinner is turned off again by whichever of walletBalance or gameNumber
                    // responds, or fails, first.
                    s_rlayout.setRefreshing(true);

                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("24")) {
                        ll_bid.setVisibility(View.VISIBLE);
                        if (stTypeId.equalsIgnoreCase("19")) {
                            mDigitRView.setVisibility(View.VISIBLE);
                            ll_game.setVisibility(View.VISIBLE);
                            ll_digits.setVisibility(View.GONE);
                            ll_rb.setVisibility(View.VISIBLE);
                            ll_sp_dp_tp.setVisibility(View.GONE);

                        } else if (stTypeId.equalsIgnoreCase("24")) {
                            ll_game.setVisibility(View.VISIBLE);
                            mDigitRView.setVisibility(View.GONE);
                            ll_digits.setVisibility(View.VISIBLE);

                            ll_rb.setVisibility(View.GONE);
                            ll_sp_dp_tp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_bid.setVisibility(View.VISIBLE);

                        ll_game.setVisibility(View.GONE);
                        mDigitRView.setVisibility(View.GONE);
                        ll_digits.setVisibility(View.VISIBLE);

                        // On first load the digit adapter is handed the fresh mPointList, while
                        // the refresh path hands it mDigitList; for these types the view stays
                        // hidden either way.
                        mPointList = new ArrayList<>();
                        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mPointList, GameStarline.this);
                        mDigitRView.setAdapter(mDigitAdapter);
                    }

                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("20")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("21")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Single%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("22")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Double%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("23")) {
                        int maxLength = 3;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                        gameNumber("Triple%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("24")) {
                        int maxLength = 1;
                        InputFilter[] filters = new InputFilter[1];
                        filters[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(filters);
                        mNumberList = new ArrayList<>();
                    }
                }
            });
        }
    }

    /**
     * The bidding window checks rely on the device clock, which a user can set by hand when
     * automatic time is off (AUTO_TIME is 0). In that case a SecureApp is constructed with this
     * screen. A device without the setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new SecureApp(GameStarline.this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }

    }

    /**
     * Validates one typed number and points, then appends it to the queue. The checks run in a
     * fixed order and stop at the first failure, focusing the field at fault: empty digits, wrong
     * length for the type, number not in mNumberList, empty points, points below the minimum.
     */
    private void pointAdd1() {

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        // The minimum comes from org settings, with "10" as the default when the key is absent.
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");

        String serverSession = "open";
        String serverDigits = ac_digits.getText().toString().trim();
        String serverPoints = ed_points.getText().toString().trim();

        String validNumber = numberCurrentStatus(serverDigits, mNumberList);

        // Unparsable points stay 0.0 and so fail the minimum check. If the minimum itself is
        // unparsable it stays 0.0, and 0 points would then pass.
        double bidPoints = 0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        double bidMinimum = 0.0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e) {
        }

        if (serverDigits.isEmpty()) {
            Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("20") && serverDigits.length() != 1) {
            Toast.makeText(GameStarline.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("21") && serverDigits.length() != 3) {
            Toast.makeText(GameStarline.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("22") && serverDigits.length() != 3) {
            Toast.makeText(GameStarline.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("23") && serverDigits.length() != 3) {
            Toast.makeText(GameStarline.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (validNumber.isEmpty()) {
            Toast.makeText(GameStarline.this, "Invalid Digits", Toast.LENGTH_LONG).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (serverPoints.isEmpty()) {
            Toast.makeText(GameStarline.this, "Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(GameStarline.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            // Inputs are cleared only on success, so a rejected entry stays in place for
            // correction.
            ed_points.setText("");
            ac_digits.setText("");
            // Every typed bid is queued with session "open"; duplicates are not merged, so the
            // same number added twice becomes two bids.
            mPointList.add(new BidPointModel(serverDigits, serverPoints, serverSession));
            // A fresh adapter over the current mPointList is installed after each add, so the list
            // always reflects the list object that will be submitted.
            bidAdapter = new BidPointAdapter3(GameStarline.this, mPointList, GameStarline.this);
            bid_list.setAdapter(bidAdapter);
            bid_list.setVisibility(View.VISIBLE);
            ll_bid_list.setVisibility(View.VISIBLE);
            rl_bid.setVisibility(View.VISIBLE);
            lln_bid.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Queues every number in mDigitList with the same points for types 19 and 24. An empty
     * selection is rejected before the points are checked.
     */
    private void pointAdd2() {

        // serverPoints here is a local that hides the field of the same name; only serverData sets
        // the field.
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");

        String serverSession = "open";
        String serverDigits = "" + mDigitList.size();
        String serverPoints = ed_points.getText().toString().trim();

        double bidPoints = 0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        bidPoints *= 1;
        double bidMinimum = 0.0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e) {
        }
        // An empty generated list is rejected before the points check. This covers type 24 before
        // a pana kind has matched, and type 19 before the numbers have arrived.
        if (mDigitList.size() == 0) {
            Toast.makeText(GameStarline.this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(GameStarline.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {

            // The keyboard is hidden before the blocking spinner appears.
            hideKeyboard(ed_points);

            // progress dialog
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(GameStarline.this, R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    addValueToBid(serverPoints, serverSession);
                }
            }, 1000);

        }
    }

    /**
     * Replaces the whole queue with one bid per generated number, each carrying the same points
     * and session, so bids queued earlier are dropped. For example, five odd numbers at 10 points
     * give five bids, which bidPoint totals to 50.
     */
    private void addValueToBid(String points, String session) {
        String digits = "";
        mPointList = new ArrayList<>();
        // The empty list is shown first, so the old bids disappear even before the loop runs.
        bidAdapter = new BidPointAdapter3(GameStarline.this, mPointList, GameStarline.this);
        bid_list.setAdapter(bidAdapter);
        for (BidPointModel bidPointModel : mDigitList) {
            digits = bidPointModel.getBidValue();
            mPointList.add(new BidPointModel(digits, points, session));
        }
        bidAdapter = new BidPointAdapter3(GameStarline.this, mPointList, GameStarline.this);
        bid_list.setAdapter(bidAdapter);
        bid_list.setVisibility(View.VISIBLE);
        ll_bid_list.setVisibility(View.VISIBLE);
        rl_bid.setVisibility(View.VISIBLE);
        lln_bid.setVisibility(View.VISIBLE);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open when the user opened it explicitly.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * First step of submission after the clock check: it fixes serverBid and serverPoints from the
     * queue, then checks for an empty queue, the wallet balance, and the minimum, in that order.
     * Only when all three pass does walletAlert open. Example: point price 1, bids of 10 and 20,
     * balance 500 gives a cost of 30, which is accepted.
     */
    private void serverData() {
        serverPoints = "";
        serverBid = "";
        // These fields must be filled before walletAlert reads serverPoints and before bidNow's
        // getParams reads serverBid.
        serverBid = bidValue();
        serverPoints = bidPoint();
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");
        double bidPoints = 0.0;
        try {

            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        double bidPrice = 0.0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {
        }
        double bidMinimum = 0.0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e) {
        }
        // The cost is the point price times the summed points of all queued bids; with a price of
        // 2 and 30 points it is 60.
        double bidAmount = bidPrice * bidPoints;
        double walletAmount = 0.0;
        try {
            // An empty or non-numeric uWallet leaves walletAmount at 0.0, so any positive cost is
            // reported as low balance.
            walletAmount = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {
        }

        if (mPointList.size() == 0) {
            Toast.makeText(GameStarline.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (bidAmount > walletAmount) {
            Toast.makeText(GameStarline.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(GameStarline.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            walletAlert();
        }
    }

    /**
     * Confirmation dialog showing bid count, cost, balance before, and balance after. With a
     * balance of 500 and a cost of 30, the after value shows " 470.0". The before balance comes
     * from mWalletAmount, the last successfully parsed wallet value.
     */
    @SuppressLint("SetTextI18n")
    private void walletAlert() {
        // Cleared first so that it only ever holds the cost computed for the current dialog.
        stBidAmt = "";

        final Dialog dialog = new Dialog(GameStarline.this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        double bidPoints = 0.0;
        try {
            // Reads the serverPoints field set by serverData, so this dialog is only meaningful
            // right after serverData has run.
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        double bidPrice = 0.0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {
        }
        double bidAmount = bidPrice * bidPoints;
        stBidAmt = bidAmount + "";
        double walletAmount = 0.0;
        try {
            // The before-balance uses mWalletAmount, while serverData's check used the uWallet
            // string; both come from the same walletBalance response.
            walletAmount = Double.parseDouble(String.valueOf(mWalletAmount));
        } catch (NumberFormatException e) {
        }
        double walletAfterBid = walletAmount - bidAmount;

        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");
        tv_bids.setText(mPointList.size() + "");
        tv_amount.setText(" " + round(bidAmount));
        tv_bwallet.setText(" " + round(walletAmount));
        tv_awallet.setText(" " + round(walletAfterBid));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        // The dialog is dismissed before the server clock check, so the progress bar from
        // systemTime is visible while it runs.
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                systemTime();
            }
        });

        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Fullscreen flags and a transparent window background let the dialog's own layout draw
        // its card over the screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Asks the server for its date and time and repeats the window check with them, so a wrong
     * device clock cannot let a late bid through. The response decides between bidNow and the
     * closed-time alert.
     */
    private void systemTime() {
        // URL
        final String url = "https://bidding-host.example/api/date_time.php";
        // The submit button is hidden while the request is pending, so it cannot be tapped again
        // until bidNow restores it.
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // A response lacking either "date" or "time" leads to neither the
                            // alert nor bidNow.
                            if (json.has("date") && json.has("time")) {
                                String serverDate = json.getString("date");
                                String serverTime = json.getString("time");

                                String dateTime = serverDate + " " + serverTime;
                                String serverDateTime = dateTime.trim();
                                String gametime = serverDate + " " + stGameTime;
                                String gameDateTime = gametime.trim();
                                // Uses the server's date and time on both sides. For example, a
                                // server time of 14:59:30 against a closing time of 15:00:00 goes
                                // on to bidNow.
                                boolean isGameOn = isDateAfter(serverDateTime, gameDateTime);

                                if (!isGameOn) {

                                    displayAlert();

                                } else {
                                    bidNow(btn_subm, pbar_subm);
                                }

                            }

                        } catch (JSONException e) {
                            // Unparsable JSON and network errors are both treated as a closed
                            // window.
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
        // Each request gets a 50-second timeout, and because retry rethrows, the first failure is
        // final; the reported retry count never causes another attempt.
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
        // A new request queue is created for this one request.
        RequestQueue queue = Volley.newRequestQueue(this.getBaseContext());
        queue.add(strReq);
    }

    /**
     * Non-cancelable alert whose only button opens Dashboard with the slide animation; this screen
     * is not finished by it.
     */
    private void displayAlert() {
        new AlertDialog.Builder(GameStarline.this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(GameStarline.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                })
                .setCancelable(false).show();
    }

    /**
     * Posts the serialized queue. The same button and progress bar pair is hidden while the
     * request runs and restored when it answers or fails.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        // Stores today's date in "dd-MMM-yyyy" form under uLDate in the session preferences; the
        // month name follows the default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionPreferences.edit();
        editor.putString("uLDate", stCurrentDate);
        editor.apply();
        // URL
        final String url = "https://bidding-host.example/api/multibid_starlinegame.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The response passes through JArraySupport.JSONParseVolley before the
                        // "error" and "msg" keys are read.
                        JArraySupport jArraySupport = new JArraySupport(response);
                        JSONObject json = jArraySupport.JSONParseVolley();
                        try {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);
                            // "error" is compared as the text "false"; any other value counts as a
                            // rejected bid, and its msg is shown.
                            if (json.getString("error").equals("false")) {
                                Toast.makeText(GameStarline.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                // Starting the original intent again opens a fresh copy of this
                                // screen with the same extras and an empty queue; this instance is
                                // not finished here.
                                Intent intent = getIntent();
                                startActivity(intent);
                            } else {
                                Toast.makeText(GameStarline.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            walletBalance(uId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network failure the button comes back so the user can retry, and the balance
                // is refetched in case the bid was recorded anyway.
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
                // Volley calls getParams when it builds the body, so bid_array and sub_game
                // reflect serverBid and stTypeTitle at send time.
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                // from_time and game_name both carry the closing time, and to_time is always
                // empty.
                params.put("from_time", stGameTime);
                params.put("to_time", "");
                params.put("game_name", stGameTime);
                // For type 24 the sub_game is the pana kind last picked with rb_sp, rb_dp or rb_tp
                // (initially stTypeTitle from the intent); every other type uses mSubgameName.
                params.put("sub_game", stTypeId.equalsIgnoreCase("24") ? stTypeTitle : mSubgameName);
                params.put("bid_array", serverBid);
                params.put("market", stGameMarket);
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
     * Serializes the queue as getBidDigit, getBidValue and getBidType joined by "-" with "|" after
     * each bid, trailing pipe included. For example, one bid (5, 10, open) gives "5-10-open|". An
     * empty queue gives "".
     */
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit());
            bidPointData.append("-");
            bidPointData.append(bidPointModel.getBidValue());
            bidPointData.append("-");
            bidPointData.append(bidPointModel.getBidType());
            bidPointData.append("|");
        }
        String rValue = "";
        if (mPointList.isEmpty()) {
            rValue = "";
        } else {
            rValue += bidPointData;
        }

        return rValue;
    }

    /**
     * Sums the points of every queued bid as a double and returns its text, for example bids of 10
     * and 20 give "30.0". Empty and non-numeric points are skipped, so an empty queue gives "0.0".
     */
    private String bidPoint() {
        double value = 0.0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    value += Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException e) {
                }
            }
        }
        String rValue = "" + value;

        return rValue;
    }

    /**
     * Requests the soft keyboard for a field that is enabled and focusable. Posting runs the
     * request after the current touch has been handled and focus has moved.
     */
    private void forceOpen(final EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    // wallet_balance
    private void walletBalance(final String uid) {
        // Fetches the balance and updates uWallet, mWalletAmount, the balance label and the menu
        // badge. A literal "null" from the server is turned into "", which then fails to parse, so
        // mWalletAmount keeps its previous value.
        final String url = "https://bidding-host.example/api/check_avail_amount.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("avail_amount")) {
                                // The balance is kept both as the raw string (for serverData) and
                                // as mWalletAmount (for walletAlert and the badge).
                                uWallet = json.getString("avail_amount");
                                if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                                    uWallet = "";
                                }
                                try {
                                    mWalletAmount = Double.parseDouble(uWallet);
                                    // The label shows the balance in rupees with its fraction
                                    // dropped by formatNumber, for example 1250.75 shows as 1250
                                    // in grouped form.
                                    wal_avl_price.setText("Balance : ₹" + formatNumber(mWalletAmount));
                                } catch (NumberFormatException e) {
                                }
                                // The spinner and badge update only when "avail_amount" is present
                                // in the response.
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
        RequestQueue queue = Volley.newRequestQueue(this.getBaseContext());
        queue.add(strReq);
    }

    /**
     * Last successfully parsed balance; it is 0.0 until the first walletBalance success, and at 0
     * setupBadge hides the badge.
     */
    double mWalletAmount = 0.0;
    /**
     * Null until onCreateOptionsMenu runs; the wallet response can arrive first, which is why
     * setupBadge checks for null.
     */
    TextView walletBadge;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        // The badge lives in the wallet item's custom action view, so it is looked up there rather
        // than in the activity layout.
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        // Called here too, so a balance that arrived before the menu existed is shown as soon as
        // the menu is inflated.
        setupBadge();
        // A custom action view does not route taps to onOptionsItemSelected by itself, so the
        // click is forwarded by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });

        return true;
    }

    /**
     * Hides the badge when the balance is exactly 0, and otherwise shows the whole-number text
     * from formatNumber. The visibility checks avoid redundant setVisibility calls.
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
     * Truncates to a whole number with longValue before formatting, so 99.99 becomes 99 and -0.5
     * becomes 0; the grouping separator follows the default locale.
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(numValue);
    }

    /**
     * Converts "HH:mm:ss" to "hh:mm a"; for example "09:05:00" gives "09:05 am" with English
     * locale markers. An unparsable input returns null.
     */
    public String parseTimehhmmss(String time) {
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
     * Counts down from start to end, both as "yyyy-MM-dd HH:mm:ss", updating timerView each
     * second. When the countdown finishes it reruns gameStatus so that the buttons switch to
     * closed. Example: start 14:20:05 and end 15:00:00 differ by 2,395,000 ms, and the first tick
     * shows "39m 55s" or one second less.
     */
    public void sessionTimer(TextView timerView, String start, String end) {
        // The label reads "00s" until the first tick, and stays so if parsing fails.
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
        // The parts below split the difference into days, hours, minutes and seconds. For a
        // negative difference every part is negative or zero; for example, -90,000 ms gives -1
        // minute and -30 seconds.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        DecimalFormat f = new DecimalFormat("00");

        // Rebuilding from the parts gives back the difference in whole seconds. A closing time
        // already past gives a negative total, and CountDownTimer then calls onFinish at once,
        // which marks bidding closed.
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);
        mCountDownTimer = new CountDownTimer(totalMillis, 1000) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {

                String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // hh is whole hours left and mm the minutes past those hours; they choose the
                // label format.
                long hh = (TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                long mm = (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                String hms = "00";
                // Leading units that are zero are left out. For example, 3,725,000 ms shows "01h
                // 02m 05s", 125,000 ms shows "02m 05s" and 9,000 ms shows "09s".
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                timerView.setText(hms);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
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
    public void onDelete(final int position) {
        if (bid_list.getVisibility() == View.VISIBLE) {
            // position must index mPointList as the adapter shows it; an index outside the list
            // throws from remove.
            mPointList.remove(position);
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyDataSetChanged();
            if (mPointList.size() == 0) {
                bid_list.setVisibility(View.GONE);
                ll_bid_list.setVisibility(View.GONE);
                rl_bid.setVisibility(View.GONE);
                lln_bid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends the numbers for one sub-game to mNumberList, so callers must reset the list first.
     * The type arrives already URL-encoded, for example "Single%20Pana". Entries without "number"
     * are skipped.
     */
    private void gameNumber(final String type) {

        // gameNumber shows the same spinner that walletBalance clears, so the spinner can stop
        // before the numbers arrive.
        s_rlayout.setRefreshing(true);
        // URL
        String url = "https://bidding-host.example/api/number_master.php?sub_game=" + type;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Entries without "number" throw inside the loop and are skipped one by one, so
                // the rest are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String number = jsonObject.getString("number");
                        mNumberList.add(new HNumberModel(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                int id = R.layout.custom_row;
                // The suggestions adapter is rebuilt on every response over the same mNumberList,
                // which is why callers reset that list first.
                mNumberAdapter = new HNumberAdapter(GameStarline.this, id, mNumberList);
                ac_digits.setAdapter(mNumberAdapter);
                s_rlayout.setRefreshing(false);
                // The odd/even list for type 19 is built from mNumberList, so it can only be built
                // once the numbers have arrived.
                if (stTypeId.equalsIgnoreCase("19")) {
                    evenoddList(mType);
                }
                if (stTypeId.equalsIgnoreCase("24")) {
                    ac_digits.setDropDownHeight(0);
                } else {
                    ac_digits.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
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
     * Rebuilds mDigitList with the even or odd numbers from mNumberList. Each number is parsed with
     * Integer.parseInt, so a non-numeric entry throws. Re-stringifying drops leading zeros, so
     * "07" becomes "7".
     */
    private void evenoddList(String type) {
        // For example, with loaded numbers "1", "2" and "3", odd gives 1 and 3, and even gives 2;
        // an empty mNumberList gives an empty list, and the view is still shown.
        mDigitList = new ArrayList<>();
        if (type.equalsIgnoreCase("even")) {
            for (HNumberModel hNumberModel : mNumberList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 == 0) {
                    mDigitList.add(new BidPointModel("" + num, "even"));
                }
            }
        } else {
            for (HNumberModel hNumberModel : mNumberList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 != 0) {
                    mDigitList.add(new BidPointModel("" + num, "odd"));
                }
            }
        }
        mDigitRView.setVisibility(View.VISIBLE);
        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
        mDigitRView.setAdapter(mDigitAdapter);
    }

    /**
     * Rebuilds the type-24 candidates: it empties and hides the list, then looks up the typed
     * digit in the table chosen by mType. A value of mType outside sp, dp and tp leaves the list
     * empty.
     */
    private void spdptpList() {
        mDigitList = new ArrayList<>();
        mDigitRView.setVisibility(View.GONE);
        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
        mDigitRView.setAdapter(mDigitAdapter);

        // The typed digit is the lookup key, matched exactly against each table entry's
        // getBidValue.
        String digits = ac_digits.getText().toString().trim();
        if (mType.equalsIgnoreCase("sp")) {
            spNumber(digits);
        } else if (mType.equalsIgnoreCase("dp")) {
            dpNumber(digits);
        } else if (mType.equalsIgnoreCase("tp")) {
            tpNumber(digits);
        }
    }

    // sp
    private void spNumber(String key) {
        // Single-pana table: twelve three-digit numbers per key digit, 120 in all. In each number
        // the digits are all different, and the key is the last digit of their sum; for example
        // 128 sums to 11, so its key is 1, and 578 sums to 20, so its key is 0.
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

        // Only entries whose key equals the typed digit reach mDigitList; typing "1" yields the
        // twelve numbers listed under key 1.
        spbidList(key, digitwiseList);
    }

    // dp
    private void dpNumber(String key) {
        // Double-pana table: nine numbers per key digit, 90 in all, each with one digit repeated.
        // The key is again the last digit of the digit sum; for example 399 sums to 21, so its key
        // is 1.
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

        dpbidList(key, digitwiseList);
    }

    // tp
    private void tpNumber(String key) {
        // Triple-pana table: one number per key digit, three equal digits each, keyed by the last
        // digit of the sum; for example 777 sums to 21, so its key is 1, and 000 has key 0.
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

        tpbidList(key, digitwiseList);
    }

    /**
     * Adds to mDigitList, which the caller has just emptied, every table entry whose key matches.
     * The list is shown only when something matched.
     */
    private void spbidList(String key, List<BidPointModel> panaTable) {
        // The match is exact, so a key of "" or of more than one character finds nothing, and the
        // view is then hidden.
        for (BidPointModel bidPointModel : panaTable) {
            String rowValue = bidPointModel.getBidValue();
            if (rowValue.equalsIgnoreCase(key)) {
                mDigitList.add(new BidPointModel(bidPointModel.getBidDigit(), "sp"));
            }
        }
        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
        mDigitRView.setAdapter(mDigitAdapter);
        if (mDigitList.size() > 0) {
            mDigitRView.setVisibility(View.VISIBLE);
        } else {
            mDigitRView.setVisibility(View.GONE);
        }
    }

    /**
     * Same lookup as spbidList over the double-pana table; matches are tagged "dp".
     */
    private void dpbidList(String key, List<BidPointModel> panaTable) {
        for (BidPointModel bidPointModel : panaTable) {
            String rowValue = bidPointModel.getBidValue();
            if (rowValue.equalsIgnoreCase(key)) {
                mDigitList.add(new BidPointModel(bidPointModel.getBidDigit(), "dp"));
            }
        }
        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
        mDigitRView.setAdapter(mDigitAdapter);
        if (mDigitList.size() > 0) {
            mDigitRView.setVisibility(View.VISIBLE);
        } else {
            mDigitRView.setVisibility(View.GONE);
        }
    }

    /**
     * Same lookup over the triple-pana table; at most one entry matches, and it is tagged "tp".
     */
    private void tpbidList(String key, List<BidPointModel> panaTable) {
        for (BidPointModel bidPointModel : panaTable) {
            String rowValue = bidPointModel.getBidValue();
            if (rowValue.equalsIgnoreCase(key)) {
                mDigitList.add(new BidPointModel(bidPointModel.getBidDigit(), "tp"));
            }
        }
        mDigitAdapter = new BidPointAdapter1(GameStarline.this, mDigitList, GameStarline.this);
        mDigitRView.setAdapter(mDigitAdapter);
        if (mDigitList.size() > 0) {
            mDigitRView.setVisibility(View.VISIBLE);
        } else {
            mDigitRView.setVisibility(View.GONE);
        }
    }


    // round
    public String round(double value) {
        // Formats with one decimal place using US symbols and no grouping; for example 470 gives
        // "470.0" and 1234.56 gives "1234.6" under DecimalFormat's default half-even rounding.
        String result = "";
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", otherSymbols);
            result = myFormatter.format(value);
        } catch (NumberFormatException e) {
            result = "" + value;
        }
        return result;
    }

    // game time
    private void gameStatus() {
        // Sets both buttons from the device clock. While now is before today's closing time they
        // read "Bid Add" and "Bid Submit" and are enabled; otherwise both read "Bidding Closed",
        // with the closed background, and are disabled.
        final String currentTimestamp = getDateTime();
        final String todaysGameTime = getDate() + " " + stGameTime;
        boolean isGameOn = isDateAfter(currentTimestamp, todaysGameTime);
        if (!isGameOn) {
            btn_add.setEnabled(false);
            btn_subm.setEnabled(false);
            btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_add.setText("Bidding Closed");
            btn_subm.setText("Bidding Closed");
        } else {
            btn_add.setEnabled(true);
            btn_subm.setEnabled(true);
            btn_add.setText("Bid Add");
            btn_subm.setText("Bid Submit");
            btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_1));
            btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_1));
        }
    }

    /**
     * Today's date in the device's default time zone, used as the date part of the closing
     * timestamp.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        return stCurrentDate;
    }

    /**
     * Current device time in the same "yyyy-MM-dd HH:mm:ss" form that isDateAfter parses, so the
     * two strings compare directly.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        return stCurrentDate;
    }

    // True when endDate lies after startDate; false on any parse failure.
    public static boolean isDateAfter(String startDate, String endDate) {
        // Equal times return false, so bidding closes at the exact closing second; a null or
        // malformed input is caught and also returns false.
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date endingDate = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            if (endingDate.after(startingDate))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation opens GameType2 with the game extras; gameTime and the type extras are not
        // passed on.
        if (item.getItemId() == android.R.id.home) {
            // This is called when the Home (Up) button is pressed
            // in the Action Bar.
            Intent intent = new Intent(this, GameType2.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameMarket", stGameMarket);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the default back action of finishing this screen never runs;
        // GameType2 is opened on top with the game extras instead.
        Intent intent = new Intent(this, GameType2.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameMarket", stGameMarket);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

}
