/*
 * Shows a list of Roulette game rounds fetched as a JSON array, along with the user's available
 * wallet amount. Both are loaded from HTTP endpoints through one Volley request queue owned by the
 * activity. Loading starts once after layout and again on every swipe-to-refresh, but only when a
 * connection is reported. Loading always runs walletBalance with the user id read from
 * preferences, then gameDetails, whose callbacks rebuild the adapter and stop the refresh spinner.
 * Two header labels open bid and result history screens, and back or home navigation always
 * returns to RouletteWheel.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.belvilix.appscode2.GameAdapter6;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode5.GameHistory3;
import com.belvilix.appscode5.ResultHistory2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteGame extends AppCompatActivity{

    /**
     * uId is read once in onCreate and defaults to an empty string when no session value is
     * stored; uWallet holds the last raw wallet text from the server.
     */
    String uId="", uWallet="";
    TextView tv_bid_history, tv_res_history;

    SwipeRefreshLayout s_rlayout;
    RecyclerView mRecyclerView;
    List<GameModel> mGameList = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    GameAdapter6 mGameAdapter;
    /**
     * Updated only when the wallet response parses as a number, so a bad or empty value keeps the
     * previous amount (initially 0.0).
     */
    double mWalletAmount = 0.0;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_roulette_game);
        // One queue serves both requests for this screen and is stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);

        getSupportActionBar().setTitle("Roulette Game");

        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = pref.getString("uId", "");

        tv_bid_history = findViewById(R.id.tv_bid_history);
        tv_res_history = findViewById(R.id.tv_res_history);
        tv_bid_history.setText("Roulette Bid History");
        tv_res_history.setText("Roulette Result History");
        tv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RouletteGame.this, GameHistory3.class);
                // An empty gameId together with the "from" class name is what GameHistory3
                // receives to label and scope this history view.
                i.putExtra("gameId","");
                i.putExtra("gameTitle","Roulette Bid History");
                i.putExtra("from","com.belvilix.appscode4.RouletteGame");
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        tv_res_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RouletteGame.this, ResultHistory2.class);
                startActivity(i);
            }
        });
        mGameList = new ArrayList<GameModel>();
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setNestedScrollingEnabled(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection the spinner is cleared at once, because neither request is
                // sent and no callback would clear it.
                boolean isOnline = UtilityService.checkInternetConnection(getBaseContext());
                if (!isOnline) {
                    s_rlayout.setRefreshing(false);
                } else {
                    walletBalance(uId);
                    gameDetails();
                }
            }
        });
        boolean isOnline = UtilityService.checkInternetConnection(getBaseContext());
        if (!isOnline) {
            s_rlayout.setRefreshing(false);
        } else {
            // The first load is posted to the refresh layout so setRefreshing(true) runs after
            // layout. Connectivity is checked again inside the runnable because the network may
            // have changed by then.
            s_rlayout.setRefreshing(false);
            s_rlayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   boolean isOnline = UtilityService.checkInternetConnection(getBaseContext());
                                   if (!isOnline) {
                                       s_rlayout.setRefreshing(false);
                                   } else {
                                       s_rlayout.setRefreshing(true);
                                       walletBalance(uId);
                                       gameDetails();
                                   }
                               }
                           }
            );
        }
    }

    /**
     * Formats the current local time in 24-hour form, e.g. 14:05:09, using the device's default
     * time zone.
     */
    private String currentTime(){
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Clears the list at once by attaching a fresh adapter over an empty list, then requests the
     * game rows. Only the callbacks rebuild the list or stop the spinner.
     */
    private void gameDetails() {
        mGameList = new ArrayList<GameModel>();
        mGameAdapter = new GameAdapter6(this, mRecyclerView, mGameList);
        mRecyclerView.setAdapter(mGameAdapter);

        // The time query value comes from currentTime, so a call at 14:05:09 requests
        // "?time=14:05:09".
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app.example/api/roulette_game.php" +"?time="+currentTime() + "&andmore", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {

                String sGame_ID = "", sFrom_time = "", sTo_time = "", sDeclare = "", sClose = "";
                mRecyclerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        sGame_ID = obj.getString("id");
                        sFrom_time = obj.getString("from_time");
                        // getString returns the text "null" for a JSON null, so that text is
                        // mapped to an empty string. The close field gets no such mapping.
                        if (sFrom_time == null || sFrom_time.equalsIgnoreCase("null")) {
                            sFrom_time = "";
                        }
                        sTo_time = obj.getString("to_time");
                        if (sTo_time == null || sTo_time.equalsIgnoreCase("null")) {
                            sTo_time = "";
                        }
                        sDeclare = obj.getString("declare");
                        if (sDeclare == null || sDeclare.equalsIgnoreCase("null")) {
                            sDeclare = "";
                        }
                        sClose = obj.getString("close");
                        mGameList.add(new GameModel(sGame_ID, sFrom_time, sTo_time, sDeclare, sClose));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built over the filled list. An empty array therefore gives a
                // visible but empty list, not the "No Data Found." message.
                mGameAdapter = new GameAdapter6(RouletteGame.this, mRecyclerView, mGameList);
                mRecyclerView.setAdapter(mGameAdapter);
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                mRecyclerView.setVisibility(View.GONE);
                // The toast is skipped once the activity is finishing or destroyed, so a late
                // error after leaving the screen shows nothing.
                if (!RouletteGame.this.isFinishing() && !RouletteGame.this.isDestroyed()) {
                    Toast.makeText(RouletteGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt waits up to 50000 ms. Because retry rethrows the error, the first timeout
        // or failure goes straight to the error listener with no second attempt.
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
        // Stopping the queue on destroy means requests still queued are not sent after the screen
        // is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled like back: the wheel screen is started and this one finished. The call
        // then still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(getBaseContext(), RouletteWheel.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getBaseContext(), RouletteWheel.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    /**
     * Posts the user id with type "wallet" and stores avail_amount. Network errors are ignored, so
     * the stored values stay as they were.
     */
    private void walletBalance(final String uId){
        String sAddress = "https://app.example/api/check_avail_amount.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, sAddress, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A response without avail_amount leaves uWallet and mWalletAmount unchanged.
                    // A body that is not a JSON object is caught below.
                    if(json.has("avail_amount")) {

                        uWallet = json.getString("avail_amount");

                        if(uWallet == null || uWallet.equalsIgnoreCase("null")){
                            uWallet = "";
                        }

                        // An empty or non-numeric value, such as "" after the "null" mapping,
                        // throws NumberFormatException, which is swallowed so mWalletAmount keeps
                        // its old value.
                        try {
                            mWalletAmount = Double.parseDouble(uWallet);
                        }catch (NumberFormatException nfe){

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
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
                params.put("user_id", uId);
                return params;
            }
        };
        // Same 50000 ms timeout as the game request. retry again rethrows, so the large retry
        // count is never used to try again.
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
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }
}
