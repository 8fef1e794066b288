/*
 * Loads three things from a backend with Volley and shows them on one screen: a list of games with
 * their open time and result, a payout rate line computed from organisation settings, and the
 * user's wallet balance as a badge on the action bar. onCreate wires the three navigation labels
 * and the swipe-to-refresh control, then starts all three requests in parallel, and a pull to
 * refresh repeats them. Only the game-list request stops the refresh spinner, whether it succeeds
 * or fails. The wallet balance and the options menu can arrive in either order, so both paths call
 * setupBadge, which does nothing until the badge view exists. Back and Home both finish this
 * screen and open Dashboard.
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
import com.belvilix.appscode2.GameAdapter10;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode5.GameHistory4;
import com.belvilix.appscode5.ResultHistory3;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaliDesawarGame extends AppCompatActivity {

    TextView tv_bid_history, tv_res_history, tv_res_chart, tv_game_rate;

    RecyclerView mRecyclerView;
    SwipeRefreshLayout s_rlayout;
    RecyclerView.LayoutManager mLayoutManager;
    GameAdapter10 mGameAdapter;
    /**
     * Backing list handed to the adapter. gameDetails replaces it with a new list on every load,
     * so rows never pile up across refreshes.
     */
    List<GameModel> mGameList = new ArrayList<>();

    /**
     * uId comes from the saved session and is empty when none is stored. uWallet holds the raw
     * balance text from the last wallet response.
     */
    String uId = "", uWallet = "";
    TextView walletBadge;
    /**
     * Parsed balance shown by the badge. It keeps its previous value when a response's amount
     * cannot be parsed, and a value of 0 hides the badge.
     */
    double mWalletAmount = 0;
    /**
     * One queue per activity, created in onCreate and stopped in onDestroy. All three loaders add
     * their requests to it.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());
        setContentView(R.layout.view_gali_desawar_game);
        requestQueue = Volley.newRequestQueue(this);

        getSupportActionBar().setTitle("GaliDesawar Game");

        // Reads the user id from the private session preferences. An empty id is still sent to the
        // wallet request unchanged.
        SharedPreferences sp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sp.getString("uId","");

        tv_bid_history = findViewById(R.id.tv_bid_history);
        tv_res_history = findViewById(R.id.tv_res_history);
        tv_res_chart = findViewById(R.id.tv_res_chart);
        tv_game_rate = findViewById(R.id.tv_game_rate);

        tv_bid_history.setText("Bid History");
        tv_res_history.setText("Game Result");
        tv_res_chart.setText("Game Chart");

        tv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, GameHistory4.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "GaliDesawar Bid History");
                intent.putExtra("from", "com.belvilix.appscode4.GaliDesawarGame");
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        tv_res_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, ResultHistory3.class);
                startActivity(intent);
            }
        });

        tv_res_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart screen receives its page address, a title and this class's name.
                // Nothing is fetched on this screen for the chart.
                String chartUrl = "https://games.example/back_end/gd_chart.php";
                Intent intent = new Intent(GaliDesawarGame.this, GChart.class);
                intent.putExtra("title", "GaliDesawar Result Chart");
                intent.putExtra("url", chartUrl);
                intent.putExtra("from", "com.belvilix.appscode4.GaliDesawarGame");
                startActivity(intent);
            }
        });

        mGameList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);


        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN );
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, a refresh just stops the spinner and shows no message. When
                // online, all three loads run again in parallel, and only gameDetails clears the
                // spinner when it finishes.
                boolean isNetAvailable = UtilityService.checkInternetConnection(GaliDesawarGame.this.getBaseContext());
                if (!isNetAvailable) {
                    s_rlayout.setRefreshing(false);
                } else {

                    walletBalance(uId);
                    gameDetails();
                    rateDetails();

                }
            }
        });

        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        } else {

            s_rlayout.setRefreshing(false);
            // The first load is posted to the refresh layout's message queue, so
            // setRefreshing(true) runs later on the UI thread and the spinner shows. Connectivity
            // is checked again inside the runnable because time may pass before it runs.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {

                    boolean isNetAvailable = UtilityService.checkInternetConnection(GaliDesawarGame.this.getBaseContext());
                    if (!isNetAvailable) {
                        s_rlayout.setRefreshing(false);
                    } else {

                        s_rlayout.setRefreshing(true);

                        walletBalance(uId);
                        gameDetails();
                        rateDetails();

                    }
                }
            });
        }

    }


    private void gameDetails() {

        // The list and adapter are reset before the request is sent, so the old rows disappear
        // while new ones load. The response later builds a fresh adapter over the refilled list.
        mGameList = new ArrayList<GameModel>();
        mGameAdapter = new GameAdapter10(GaliDesawarGame.this,mRecyclerView, mGameList);
        mRecyclerView.setAdapter(mGameAdapter);


        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/game_name_gd.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResponse(JSONArray response) {



                        mRecyclerView.setVisibility(View.VISIBLE);

                        // Each array element becomes one GameModel. A JSONException on one
                        // element, such as a missing key, skips only that element and the loop
                        // continues.
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String gameId, gameName, gameTime, gameResult, gameStatus, gameDate;

                                gameId = jsonObject.getString("id");
                                gameName = jsonObject.getString("name");
                                gameTime = jsonObject.getString("open_time");
                                // A literal "null" open time becomes an empty string so the word
                                // is not displayed.
                                if (gameTime == null || gameTime.equalsIgnoreCase("null")){ gameTime = "";}
                                gameResult = jsonObject.getString("jodi");
                                // An absent result, whether empty or the text "null", is shown as
                                // "**". For example, a jodi of "" becomes "**", while "45" stays
                                // as it is.
                                if (gameResult == null) {
                                    gameResult = "**";
                                } else if (gameResult.isEmpty()) {
                                    gameResult = "**";
                                } else if (gameResult.equalsIgnoreCase("null")) {
                                    gameResult = "**";
                                }

                                // force_close and game_date are passed to the model without any
                                // checks.
                                gameStatus = jsonObject.getString("force_close");
                                gameDate = jsonObject.getString("game_date");

                                GameModel gameModel = new GameModel(gameId, gameName, gameTime, gameResult, gameStatus, gameDate);
                                mGameList.add(gameModel);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Binding a new adapter over the filled list displays the rows without any
                        // notify calls.
                        mGameAdapter = new GameAdapter10(GaliDesawarGame.this,mRecyclerView, mGameList);
                        mRecyclerView.setAdapter(mGameAdapter);

                        s_rlayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the spinner stops and the list is hidden. The toast is skipped once
                // the activity is finishing or destroyed, so a late error after leaving the screen
                // shows nothing.
                s_rlayout.setRefreshing(false);

                mRecyclerView.setVisibility(View.GONE);
                if (!GaliDesawarGame.this.isFinishing() && !GaliDesawarGame.this.isDestroyed()){
                    Toast.makeText(GaliDesawarGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Each attempt may wait up to 50 seconds. retry rethrows at once, so the large count
        // reported here never leads to a second attempt, and the first failure goes straight to
        // the error listener.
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

    private void rateDetails() {

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {


                        // Every row rewrites tv_game_rate, so when there are several rows only the
                        // last one stays on screen. An empty array leaves the label as it was.
                        for (int i = 0; i < response.length(); i++) {

                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String com_point, com_minimum;
                                String com_l_digits, com_r_digits, com_j_digits;
                                double tldigit, trdigit, tjdigit;
                                int tPoint, tldigits, trdigits, tjdigits;

                                com_point = jsonObject.getString("point_per_price");
                                com_minimum = jsonObject.getString("min_bid_point");

                                // Missing or "null" settings fall back to 1 point per price and a
                                // 10-point minimum, which gives a base stake of 1 × 10 = 10.
                                if (com_point == null || com_point.equalsIgnoreCase("null") || com_point.isEmpty()){
                                    com_point = "1";
                                }
                                if (com_minimum == null || com_minimum.equalsIgnoreCase("null") || com_minimum.isEmpty()){
                                    com_minimum = "10";
                                }

                                double pointPerPrice, minBidPoint;
                                try {
                                    // Text that is present but not a number parses to 0, which
                                    // makes the base stake and every payout 0.
                                    pointPerPrice = Double.parseDouble(com_point);
                                } catch (NumberFormatException ex) {
                                    pointPerPrice = 0;
                                }
                                try {
                                    minBidPoint = Double.parseDouble(com_minimum);
                                } catch (NumberFormatException ex) {
                                    minBidPoint = 0;
                                }
                                // The base stake is truncated, not rounded: 1.5 × 10 = 15.0 gives
                                // 15, and 0.25 × 10 = 2.5 gives 2.
                                tPoint = (int) (pointPerPrice * minBidPoint);


                                // A missing gd_ld_per_point key throws JSONException and skips the
                                // whole row. A non-numeric value makes only this payout 0.
                                com_l_digits = jsonObject.getString("gd_ld_per_point");
                                double leftPerPoint;
                                try {
                                    leftPerPoint = Double.parseDouble(com_l_digits);
                                } catch (NumberFormatException ex) {
                                    leftPerPoint = 0;
                                }
                                // The payout is the per-point rate times the same base stake,
                                // truncated. With a rate of 9.5 and a base of 10 it is 95, shown
                                // as "₹10 - ₹95".
                                tldigit = leftPerPoint * (pointPerPrice * minBidPoint);
                                tldigits = (int) tldigit;


                                com_r_digits  = jsonObject.getString("gd_rd_per_point");
                                double rightPerPoint;
                                try {
                                    rightPerPoint = Double.parseDouble(com_r_digits);
                                } catch (NumberFormatException ex) {
                                    rightPerPoint = 0;
                                }
                                trdigit = rightPerPoint * (pointPerPrice * minBidPoint);
                                trdigits = (int) trdigit;


                                com_j_digits = jsonObject.getString("gd_jd_per_point");
                                double jodiPerPoint;
                                try {
                                    jodiPerPoint = Double.parseDouble(com_j_digits);
                                } catch (NumberFormatException ex) {
                                    jodiPerPoint = 0;
                                }
                                tjdigit = jodiPerPoint * (pointPerPrice * minBidPoint);
                                tjdigits = (int) tjdigit;

                                // Each range reads as base stake, then payout. Left and right
                                // share the first line, and jodi goes on a second line.
                                String stPrice = "Left Digit - ₹" + tPoint+ " - ₹" + tldigits +
                                        ", Right Digit - ₹" + tPoint + " - ₹" + trdigits +
                                        "\nJodi Digit - ₹" + tPoint + " - ₹" + tjdigits ;
                                tv_game_rate.setText(stPrice);



                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Rate errors are ignored, so the label keeps whatever it showed before.
            @Override
            public void onErrorResponse(VolleyError error) {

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

        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps it from dispatching further requests after the screen is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this screen and opens Dashboard instead of returning along the back stack.
        // Any other item, including the wallet item, goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same as Home and never falls through to the default back handling.
        finish();
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    private void walletBalance(final String uid) {
        // Posts type=wallet and the user id as form fields, along with the session headers. Only a
        // JSON object that holds avail_amount changes the balance.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://games.example/api/check_avail_amount.php",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("avail_amount"))
                            {
                                uWallet = json.getString("avail_amount");

                                // A "null" amount becomes empty text, which then fails to parse
                                // and leaves mWalletAmount unchanged.
                                if (uWallet==null || uWallet.equalsIgnoreCase("null")){
                                    uWallet = "";
                                }

                                try {
                                    // A parse failure is swallowed and the previous balance is
                                    // kept. The badge is still refreshed afterwards.
                                    mWalletAmount = Double.parseDouble(uWallet);
                                } catch (NumberFormatException ex){}

                                setupBadge();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Wallet errors are ignored, so the badge keeps its last value.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type", "wallet");
                params.put("user_id",uid);
                return params;
            }
        };

        // Uses the same 50-second single attempt as the other requests: retry rethrows, so the
        // reported count never causes another try.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu and takes the badge view from the wallet item's action view. If the
        // balance has already arrived, setupBadge shows it now.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);

        menuItem.setVisible(true);


        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);

        setupBadge();

        // Taps on the custom action view are forwarded to onOptionsItemSelected with the wallet
        // item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    private void setupBadge() {

        // walletBadge is null until the menu is created. A balance that arrives earlier is only
        // stored at that point and is shown later from onCreateOptionsMenu.
        if (walletBadge != null) {
            // A zero balance hides the badge. Any other value, negative ones included, is
            // formatted and shown.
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
     * Works on the whole part only, because longValue drops fractions, so 12.75 shows as "12.00".
     * For 2350, log10 is about 3.37, which floors to 3 and gives base 1, and 2350 / 10^3 gives
     * "2.35k". For 999 the exponent is 2, below 3, so it prints "999.00". The largest long has
     * exponent 18 and base 6, so base always stays inside the suffix array.
     */
    public static String formatNumber(Number number) {
        // Suffixes e.g. 1.00k, 2.35M, 4.10B, 34.00T, 112.90P, 231.00E
        char[] suffix = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // For 0, log10 gives negative infinity and the int cast gives the smallest int. For
        // negative input it gives NaN, which casts to 0. Both values are below 3, so the plain
        // grouped format is used.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

}
