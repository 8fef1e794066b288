/*
 * Shows the Starline game screen: a pull-to-refresh list of games for the market key passed in the
 * launching Intent, a scrolling line of payout rates, and a wallet badge in the action bar.
 * onCreate wires the history, result and chart links, then posts one first load that calls
 * walletBalance, gameDetails and rateDetails; the swipe gesture repeats the same three calls. All
 * three send Volley requests on one queue that is created in onCreate and stopped in onDestroy.
 * Each request fills its own view when its response arrives, in any order, and only gameDetails
 * clears the refresh spinner.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode2.GameAdapter2;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode5.GameHistory2;
import com.belvilix.appscode5.ResultHistory1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds the Starline list, rate line and wallet badge. Its fields carry state
 * between the request callbacks and the menu callbacks.
 */
public class StarlineGame extends AppCompatActivity {
    TextView tv_bid_history,tv_res_history,tv_res_chart,tv_game_rate;
    TextView walletBadge;
    SwipeRefreshLayout s_rlayout;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    GameAdapter2 mGameAdapter;
    /**
     * uId is read from the "teraSession" preferences in onCreate and sent as user_id by
     * walletBalance; an empty string is sent when no session value is stored.
     */
    String uId = "",uWallet = "";
    /**
     * gameDetails replaces this list on every load, so rows from a previous load never mix with
     * new ones.
     */
    List<GameModel> mGameList = new ArrayList<>();
    /**
     * type_key goes into the game list query and onto the history Intents; type_name labels each
     * GameModel and the chart title. Both stay empty when the Intent has no extras.
     */
    String type_key = "",type_name = "";
    /**
     * Last parsed wallet amount. setupBadge reads it, and zero hides the badge.
     */
    double mWalletAmount = 0;
    /**
     * Single queue shared by all three loaders, so onDestroy can stop every pending request at
     * once.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app context is handed to SavedData before anything else runs, so later
        // SavedData.sessionHeader() calls have a context to work from.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_star_line_game);
        requestQueue = Volley.newRequestQueue(this);
        if(getIntent().getExtras() != null) {
            type_key = getIntent().getStringExtra("type_key");
            type_name = getIntent().getStringExtra("type_name");
        }
        getSupportActionBar().setTitle("Starline Game");

        SharedPreferences uSession = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = uSession.getString("uId", "");
        tv_bid_history = findViewById(R.id.tv_bid_history);
        tv_res_history = findViewById(R.id.tv_res_history);
        tv_res_chart = findViewById(R.id.tv_res_chart);
        tv_game_rate = findViewById(R.id.tv_game_rate);
        // Selecting the TextView lets a marquee ellipsize setting in the layout scroll the long
        // rate text that rateDetails writes.
        tv_game_rate.setSelected(true);
        tv_bid_history.setText("Game\nHistory");
        tv_res_history.setText("Game\nResult");
        tv_res_chart.setText("Game\nChart");


        // Opens the bid history screen with fixed Starline market values; the "from" extra names
        // this class.
        tv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it_history = new Intent(StarlineGame.this, GameHistory2.class);
                it_history.putExtra("type_key",type_key);
                it_history.putExtra("type_name",type_name);
                it_history.putExtra("gameId","");
                it_history.putExtra("gameTitle","Starline Bid History");
                it_history.putExtra("gameMarketKey","1");
                it_history.putExtra("gameMarketTitle","Starline Games");
                it_history.putExtra("from","com.belvilix.appscode4.StarlineGame");
                startActivity(it_history);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        // Opens the result history for the same market key and name.
        tv_res_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it_history = new Intent(StarlineGame.this, ResultHistory1.class);
                it_history.putExtra("type_key",type_key);
                it_history.putExtra("type_name",type_name);
                startActivity(it_history);
            }
        });

        // Opens GChart with the Starline chart address and a title built from type_name, for
        // example "Morning Result Chart" when type_name is "Morning".
        tv_res_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String chartUrl = "https://starline-games.example/back_end/starline_chart.php";
                Intent it_chart = new Intent(StarlineGame.this, GChart.class);
                it_chart.putExtra("title",type_name+" Result Chart");
                it_chart.putExtra("url",chartUrl);
                it_chart.putExtra("from","com.belvilix.appscode4.StarlineGame");
                startActivity(it_chart);
            }
        });

        mGameList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rv_list);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        s_rlayout = findViewById(R.id.sl_data);

        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A swipe reloads all three data sets only when a connection is available. Otherwise the
        // spinner is stopped at once, since no request would ever clear it.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if(!isNetAvailable) {
                    s_rlayout.setRefreshing(false);

                }
                else {
                    walletBalance(uId);
                    gameDetails();
                    rateDetails();
                }
            }
        });


        // First load. The work is posted to the layout's queue so that setRefreshing(true) runs
        // after the view is attached and the spinner actually shows. The connection is checked
        // again inside the Runnable because it runs later.
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if(!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        }
        else {
            s_rlayout.setRefreshing(false);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {

                    boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                    if(!isNetAvailable) {
                        s_rlayout.setRefreshing(false);
                    }
                    else {
                        s_rlayout.setRefreshing(true);
                        walletBalance(uId);
                        gameDetails();
                        rateDetails();
                    }
                }
            });
        }


    }

    /**
     * Fetches the rate settings and writes one line of price ranges per bet type into
     * tv_game_rate. Each array element overwrites the text, so the last element wins. An empty
     * array leaves the text unchanged.
     */
    private void rateDetails(){
        JPArrayVolley jsonArrayRequest = null;

        String uRl = "https://starline-games.example/api/organisation.php";

        jsonArrayRequest = new JPArrayVolley (uRl,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {

                        JSONObject jsonObject;

                        for (int i = 0; i < response.length(); i++) {


                            try {
                                jsonObject = response.getJSONObject(i);

                                // A missing or "null" point price defaults to 1 and a missing
                                // minimum bid defaults to 10. Text that does not parse as a number
                                // leaves the value at 0.
                                String com_point = jsonObject.getString("point_per_price");
                                String com_minimum = jsonObject.getString("min_bid_point");
                                if (com_point == null || com_point.equalsIgnoreCase("null") || com_point.isEmpty()) {
                                    com_point = "1";
                                }
                                if (com_minimum == null || com_minimum.equalsIgnoreCase("null") || com_minimum.isEmpty()) {
                                    com_minimum = "10";
                                }

                                double s_point = 0, s_minimum = 0;
                                try {
                                    s_point = Double.parseDouble(com_point);
                                } catch (NumberFormatException e) {

                                }
                                try {
                                    s_minimum = Double.parseDouble(com_minimum);
                                } catch (NumberFormatException e) {

                                }
                                // Minimum stake in rupees, for example 1 × 10 = 10. Every upper
                                // bound below is this stake times a per-point rate, truncated to
                                // int.
                                double final_spoint = s_point * s_minimum;
                                int tPoint = (int) final_spoint;


                                String com_s_digits = jsonObject.getString("m1d_per_point");
                                double s_digits = 0, final_sdigits = 0;
                                try {
                                    s_digits = Double.parseDouble(com_s_digits);
                                } catch (NumberFormatException e) {

                                }
                                // With a stake of 10 and an m1d_per_point of 9.5, this gives 95.0,
                                // which is shown as 95. An unparsable rate gives 0.
                                final_sdigits = final_spoint * s_digits;
                                int tsdigits = (int) final_sdigits;

                                String com_s_pana = jsonObject.getString("m1sp_per_point");
                                double d_spana = 0, final_spana = 0;
                                try {
                                    d_spana = Double.parseDouble(com_s_pana);
                                } catch (NumberFormatException e) {

                                }
                                final_spana = final_spoint * d_spana;
                                int tspana = (int) final_spana;


                                String com_d_pana = jsonObject.getString("m1dp_per_point");
                                double d_dpana = 0, final_dpana = 0;
                                try {
                                    d_dpana = Double.parseDouble(com_d_pana);
                                } catch (NumberFormatException e) {

                                }
                                final_dpana = final_spoint * d_dpana;
                                int tdpana = (int) final_dpana;

                                String com_t_pana = jsonObject.getString("m1tp_per_point");
                                double d_tpana = 0, final_tpana = 0;
                                try {
                                    d_tpana = Double.parseDouble(com_t_pana);
                                } catch (NumberFormatException e) {

                                }
                                final_tpana = final_spoint * d_tpana;
                                int ttpana = (int) final_tpana;

                                // Each bet type is shown as stake to payout, for example "Single
                                // Digit : ₹10 - ₹95".
                                String stPrice = "Single Digit : \u20b9"+tPoint+" - \u20b9"+tsdigits+", Single Pana : \u20b9"+tPoint+" - \u20b9"+tspana+", Double Pana : \u20b9"+tPoint+" - \u20b9"+tdpana+", Triple Pana : \u20b9"+tPoint+" - \u20b9"+ttpana;
                                tv_game_rate.setText(stPrice);

                            } catch (JSONException e) {
                                // A missing key in one element skips only that element; the loop
                                // moves on to the next one.
                                e.printStackTrace();
                            }
                        }


                    }
                },
                new Response.ErrorListener() {
                    // A failed rate request is ignored and the rate line keeps its earlier text.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );

        // Timeout is 50 seconds. retry() rethrows the error, so Volley gives up after the first
        // failure whatever the retry count says.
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

        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Clears the list and attaches an empty adapter before the request, so old rows disappear
     * while loading. It then rebuilds the list from the server's array for the current market.
     */
    private void gameDetails(){

        mGameList = new ArrayList<>();
        mGameAdapter = new GameAdapter2(StarlineGame.this,mRecyclerView, mGameList);
        mRecyclerView.setAdapter(mGameAdapter);

        JPArrayVolley jsonArrayRequest = null;

        // The market key from the Intent is appended unencoded as the market query value.
        String uRl = "https://starline-games.example/api/starline_game_name.php?market="+type_key;

        jsonArrayRequest = new JPArrayVolley (uRl,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {

                        JSONObject jsonObject;
                        mRecyclerView.setVisibility(View.VISIBLE);

                        for (int i = 0; i < response.length(); i++) {


                            try {
                                jsonObject = response.getJSONObject(i);

                                String gameId = jsonObject.getString("id");
                                String gameMarket = jsonObject.getString("market");

                                // A non-empty time gets seconds appended, for example "10:30"
                                // becomes "10:30:00". A literal "null" becomes an empty time.
                                String gameTime = jsonObject.getString("name1");
                                if(gameTime == null || gameTime.equalsIgnoreCase("null")){
                                    gameTime = "";
                                }

                                if(!gameTime.isEmpty()){
                                    gameTime = gameTime+":00";
                                }

                                String gameResult = "";

                                String openPana = jsonObject.getString("open_pana");
                                String openDigit = jsonObject.getString("open_digit");

                                // Result text is pana-digit. When both parts are empty or both are
                                // "null", it becomes "***-*". Otherwise a missing part alone is
                                // masked, so pana "123" with digit "null" shows "123-*".
                                if(openPana.isEmpty() && openDigit.isEmpty()){
                                    gameResult = "***"+"-"+"*";
                                }else if(openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null")){
                                    gameResult = "***"+"-"+"*";
                                }else{
                                    if(openPana.equalsIgnoreCase("null") || openPana.isEmpty()){
                                        openPana = "***";
                                    }


                                    if(openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()){
                                        openDigit = "*";
                                    }

                                    gameResult = openPana+"-"+openDigit;
                                }



                                String gameForceClose = jsonObject.getString("force_close");
                                String gameDate = jsonObject.getString("game_date");

                                // Rows keep the order of the server array; an element with a
                                // missing key is skipped by the catch below.
                                mGameList.add(new GameModel(gameId, type_name,gameMarket, gameTime, gameResult, gameForceClose,gameDate));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built over the filled list rather than notifying the
                        // one set before the request.
                        mGameAdapter = new GameAdapter2(StarlineGame.this,mRecyclerView, mGameList);
                        mRecyclerView.setAdapter(mGameAdapter);

                        // This is the only place a successful load stops the spinner;
                        // walletBalance and rateDetails never touch it.
                        s_rlayout.setRefreshing(false);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the list is hidden and the spinner stopped. The toast is
                        // shown only while the activity is still alive, to avoid showing a toast
                        // from a closing window.
                        s_rlayout.setRefreshing(false);
                        mRecyclerView.setVisibility(View.GONE);
                        if (!isFinishing()  && !isDestroyed()) {
                            Toast.makeText(StarlineGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        // Same one-attempt, 50-second policy as rateDetails.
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

        requestQueue.add(jsonArrayRequest);

    }

    @Override
    protected void onDestroy() {
        // Stopping the shared queue halts its dispatchers before the views go away.
        requestQueue.stop();
        super.onDestroy();
    }


    /**
     * Only the home id is handled here. The wallet item forwarded by onCreateOptionsMenu falls
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home ) {
            finish();// close this activity and open the dashboard
            // Opens Dashboard as a new screen instead of returning to whatever screen was below
            // this one.
            Intent in = new Intent(getBaseContext(), Dashboard.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The default back handling is not called. Back always closes this screen and opens Dashboard
     * with the same slide animation as the home button.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent in = new Intent(getBaseContext(), Dashboard.class);
        startActivity(in);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    /**
     * Posts the user id with type "wallet" and the session headers, then stores "avail_amount" in
     * mWalletAmount and refreshes the badge.
     */
    private void walletBalance(String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://starline-games.example/api/check_avail_amount.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    // A reply without the key leaves both the amount and the badge unchanged.
                    if (json.has("avail_amount")) {

                        uWallet = json.getString("avail_amount");

                        // "null" becomes an empty string, which fails to parse, so mWalletAmount
                        // keeps its earlier value instead of dropping to 0.
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";

                        }
                        try {
                            mWalletAmount = Double.parseDouble(uWallet) ;
                        } catch (NumberFormatException e) {

                        }
                        // The badge may not exist yet if the menu has not been created;
                        // onCreateOptionsMenu calls setupBadge again later.
                        setupBadge();



                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

        }, new Response.ErrorListener() {

            // A failed wallet request leaves the badge as it was.
            @Override
            public void onErrorResponse(VolleyError error) {


            }

        }) {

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

        // retry() rethrows, so the large retry count has no effect; each failure ends after one
        // 50-second attempt.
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
        requestQueue.add(strReq);

    }

    /**
     * Inflates the menu and binds the badge view from the wallet item's action view. setupBadge
     * runs here because the wallet reply may already have arrived.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);


        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);

        setupBadge();

        // An action view does not fire the menu's item callback by itself, so taps are forwarded
        // by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });


        return true;

    }

    /**
     * Hides the badge when the amount is exactly 0 and otherwise shows the shortened amount.
     * Visibility is changed only when it differs from the current state. It does nothing while
     * walletBadge is still null.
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

    // Shortens values of a thousand and above with a k/M/B/... suffix
    public static String formatNumber(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // base < 7 keeps the index inside the suffix array; suffix[0] is never used, because value
        // >= 3 forces base >= 1.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }


}
