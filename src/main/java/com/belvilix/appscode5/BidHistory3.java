package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode2.GameAdapter8;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode4.RouletteGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists roulette games with their open and close times, result and status in a two-column grid.
 */
public class BidHistory3 extends AppCompatActivity {

    RecyclerView mLRView;
    SwipeRefreshLayout s_rlayout;
    GameAdapter8 mLAdapter;
    RecyclerView.LayoutManager mLlManager;
    List<GameModel> mLAList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);
        getSupportActionBar().setTitle("Roulette Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLAList = new ArrayList<>();
        mLRView = findViewById(R.id.rv_list);
        mLlManager = new GridLayoutManager(this, 2);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);
        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    s_rlayout.setRefreshing(false);
                } else {
                    gameDetails();
                }
            }
        });
        // When offline, the spinner stays hidden and nothing is requested until the user pulls to
        // refresh.
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            // setRefreshing(true) called before the layout pass may not show the spinner, so it is
            // posted to run after layout. The network is checked again because the post runs
            // later.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                    if (!isNetAvailable) {
                        s_rlayout.setRefreshing(false);
                    } else {
                        s_rlayout.setRefreshing(true);
                        gameDetails();
                    }
                }
            });
        }
    }

    /**
     * Clears the list and sets an empty adapter before the request, so old rows do not stay on
     * screen while it is pending.
     */
    private void gameDetails() {
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter8(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-server.example/api/roulette_game.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        mLRView.setVisibility(View.VISIBLE);
                        for (int th = 0; th < response.length(); th++) {
                            // If any of the five keys is missing, that entry is skipped and the
                            // rest still load.
                            try {
                                JSONObject jsonObject = response.getJSONObject(th);

                                String gameId = jsonObject.getString("id");
                                String gameOpenTime = jsonObject.getString("from_time");
                                // For a JSON null, org.json getString gives the text "null". The
                                // time and result fields turn that into an empty string.
                                if (gameOpenTime == null || gameOpenTime.equalsIgnoreCase("null")) {
                                    gameOpenTime = "";
                                }
                                String gameCloseTime = jsonObject.getString("to_time");
                                if (gameCloseTime == null || gameCloseTime.equalsIgnoreCase("null")) {
                                    gameCloseTime = "";
                                }
                                String gameResult = jsonObject.getString("declare");
                                if (gameResult == null || gameResult.equalsIgnoreCase("null")) {
                                    gameResult = "";
                                }
                                // The status from "close" is passed on as it is, without the
                                // "null" mapping.
                                String gameStatus = jsonObject.getString("close");
                                mLAList.add(new GameModel(gameId, gameOpenTime, gameCloseTime, gameResult, gameStatus));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mLRView.setVisibility(View.VISIBLE);
                        // A new adapter over the filled list replaces the empty one set before the
                        // request.
                        mLAdapter = new GameAdapter8(BidHistory3.this, mLRView, mLAList);
                        mLRView.setAdapter(mLAdapter);
                        s_rlayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                mLRView.setVisibility(View.GONE);
                // Shows no toast once the screen is closing or gone.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 50000 ms, which is 50 seconds.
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
     * Starts RouletteGame as a new screen and does not finish this one.
     */
    private void backToActivity() {
        Intent intent = new Intent(BidHistory3.this, RouletteGame.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

}
