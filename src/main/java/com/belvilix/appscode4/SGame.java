/*
 * Loads every game from the backend and shows one row per game in a single-column list. Each row
 * carries a result string built from the four result fields. gameDetails runs on first open and on
 * each swipe-to-refresh. It first swaps in an empty adapter, then replaces it with a new adapter
 * over the parsed list when the response arrives. The refresh spinner is turned off on success and
 * on error, and no load starts when UtilityService reports no connection.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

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
import com.belvilix.appscode2.GameAdapter9;
import com.belvilix.appscode2.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGame extends AppCompatActivity {

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    SwipeRefreshLayout s_rlayout;
    GameAdapter9 mGameAdapter;
    /**
     * Replaced by a new list on each load, so an adapter never shares its list with an earlier
     * load.
     */
    List<GameModel> mGameList = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SavedData.setMyappContext(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_standard_game);
        requestQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Game Chart");
        mGameList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.rv_list);
        // A grid of one column, which lays out like a vertical list.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);
        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A swipe reloads only when there is a connection. Without one, the spinner is stopped at
        // once.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetAvailable = UtilityService.checkInternetConnection(SGame.this.getBaseContext());
                if (isNetAvailable == false) {
                    s_rlayout.setRefreshing(false);
                } else {
                    s_rlayout.setRefreshing(true);
                    gameDetails();
                }
            }
        });
        // On first open with a connection, one load is posted to the refresh layout so that it
        // runs after onCreate returns. The connection is checked again when the load runs.
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (isNetAvailable == false) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean isNetAvailable = UtilityService.checkInternetConnection(SGame.this.getBaseContext());
                    if (isNetAvailable == false) {
                        s_rlayout.setRefreshing(false);
                    } else {
                        s_rlayout.setRefreshing(true);
                        gameDetails();
                    }
                }
            });
        }

    }

    private void gameDetails() {
        // Turns the spinner on even for the first load, where it was off.
        s_rlayout.setRefreshing(true);
        // Clears the list on screen while the request runs.
        mGameList = new ArrayList<>();
        mGameAdapter = new GameAdapter9(this, mRecyclerView, mGameList);
        mRecyclerView.setAdapter(mGameAdapter);
        // One request for all games, with no query parameters.
        final String api = "https://backend.example/api/game_name.php";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(api, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray jsonArray) {
                // Each element is parsed in its own try. One bad entry, such as one missing
                // force_close or game_date, drops only that game.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String gameId = jsonObject.getString("id");
                        String gameName = jsonObject.getString("name1");
                        String openPana, closeDigit, openDigit, closePana, gameResult;
                        String gameOpen = "", gameClose = "";
                        gameOpen = jsonObject.getString("from_time");
                        // getString gives the text "null" for a JSON null, and the open and close
                        // times map that text to an empty string.
                        if (gameOpen == null || gameOpen.equalsIgnoreCase("null")) {
                            gameOpen = "";
                        }
                        gameClose = jsonObject.getString("to_time");
                        if (gameClose == null || gameClose.equalsIgnoreCase("null")) {
                            gameClose = "";
                        }
                        openPana = jsonObject.getString("open_pana");
                        openDigit = jsonObject.getString("open_digit");
                        closeDigit = jsonObject.getString("close_digit");
                        closePana = jsonObject.getString("close_pana");

                        // The result has the form pana-digits-pana, with * for each unknown place.
                        // When all four fields are empty, it is ***-**-***.
                        if (openPana.isEmpty() && openDigit.isEmpty() && closeDigit.isEmpty() && closePana.isEmpty()) {
                            gameResult = "***-**-***";
                        } else if (openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null") && closeDigit.equalsIgnoreCase("null") && closePana.equalsIgnoreCase("null")) {
                            gameResult = "***-**-***";
                        } else if (closeDigit.isEmpty() && closePana.isEmpty()) {
                            if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) {
                                openPana = "***";
                            }
                            if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                                openDigit = "*";
                            }
                            gameResult = openPana + "-" + openDigit + "*-***";
                        } else {
                            // Both halves: 123, 6, 4 and 455 give 123-64-455, and a close_digit of
                            // "null" gives 123-6*-455.
                            if (openPana.equalsIgnoreCase("null") || openPana.isEmpty()) {
                                openPana = "***";
                            }
                            if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                                openDigit = "*";
                            }
                            if (closeDigit.equalsIgnoreCase("null") || closeDigit.isEmpty()) {
                                closeDigit = "*";
                            }
                            if (closePana == null || closePana.equalsIgnoreCase("null") || closePana.isEmpty()) {
                                closePana = "***";
                            }
                            gameResult = openPana + "-" + openDigit + closeDigit + "-" + closePana;
                        }
                        String gameForceClose = jsonObject.getString("force_close");
                        // The third GameModel argument is always an empty string here, and
                        // game_date is passed straight from the JSON.
                        mGameList.add(new GameModel(gameId, gameName, "", gameOpen, gameClose, gameResult, gameForceClose, jsonObject.getString("game_date")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter over the filled list replaces the empty one that was set before
                // the request.
                mGameAdapter = new GameAdapter9(SGame.this, mRecyclerView, mGameList);
                mRecyclerView.setAdapter(mGameAdapter);
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure, the list stays empty from the reset above.
                s_rlayout.setRefreshing(false);
            }
        });
        // Each attempt may take up to 50000 ms. retry rethrows, so a failure ends the request
        // after one try and reaches onErrorResponse.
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
        // Stops the request queue when the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up/home and Back both go through backToActivity.
            backToActivity();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Back opens Dashboard with a slide animation and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * Starts Dashboard rather than returning to the previous screen, plays the slide, and finishes
     * SGame.
     */
    private void backToActivity() {
        Intent sIntent = new Intent(SGame.this, Dashboard.class);
        startActivity(sIntent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
