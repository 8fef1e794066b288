/*
 * Shows a two-column grid of games for one market, passed in through the intent, and lets the user
 * pull down to load it again. The market key builds the request URL and goes into every parsed
 * model, and the market name sets the title. onCreate schedules the first load and the swipe
 * gesture triggers later ones; each load clears the grid, sends one Volley request and rebuilds
 * the adapter. Leaving, by back or the up arrow, reopens StarlineGame with the same market extras.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import com.belvilix.appscode2.GameAdapter4;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode4.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory2 extends AppCompatActivity {

    RecyclerView gameListView;
    SwipeRefreshLayout sl_data;
    GameAdapter4 gameAdapter;
    RecyclerView.LayoutManager layoutManager;
    List<GameModel> gameList = new ArrayList<>();
    /**
     * Both stay empty when the intent has no extras at all; they feed the title, the query, each
     * model and the extras sent back on exit.
     */
    String type_key = "", type_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);
        // If extras exist but lack one of these keys, getStringExtra returns null for that field.
        if (getIntent().getExtras() != null){
            type_key = getIntent().getStringExtra("type_key");
            type_name = getIntent().getStringExtra("type_name");
        }
        // For example, type_name "Day" gives the title "Day Bid History".
        getSupportActionBar().setTitle(type_name + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gameList = new ArrayList<>();
        gameListView = findViewById(R.id.rv_list);
        layoutManager = new GridLayoutManager(this, 2);
        gameListView.setLayoutManager(layoutManager);
        gameListView.setNestedScrollingEnabled(true);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // The gesture shows the spinner by itself; offline it is cleared at once, otherwise
        // loadGames clears it when the request ends.
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    sl_data.setRefreshing(false);
                } else {
                    loadGames();
                }
            }
        });
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            sl_data.setRefreshing(false);
        } else {
            // The spinner is switched on in a posted runnable, so it is set after the view is
            // attached; the connection is checked again at that point.
            sl_data.setRefreshing(false);
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                    if (!isNetAvailable) {
                        sl_data.setRefreshing(false);
                    } else {
                        sl_data.setRefreshing(true);
                        loadGames();
                    }
                }
            });
        }
    }

    /**
     * Empties the grid before the request so the previous market's games never stay on screen
     * while loading.
     */
    private void loadGames() {
        gameList = new ArrayList<>();
        gameAdapter = new GameAdapter4(this, gameListView, gameList);
        gameListView.setAdapter(gameAdapter);
        // Uri.encode percent-escapes the key, so spaces or '&' in it cannot break the query
        // string.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-server.example/api/starline_game_name.php?market=" + Uri.encode(type_key),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        gameListView.setVisibility(View.VISIBLE);
                        // An element without "id" or "name1" throws JSONException, is logged and
                        // skipped, and the rest are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String gameId = jsonObject.getString("id");
                                String gameName = jsonObject.getString("name1");
                                // The text "null" in any letter case counts as no name and becomes
                                // empty rather than showing as a label.
                                if (gameName == null || gameName.equalsIgnoreCase("null")) {
                                    gameName = "";
                                }
                                // Only non-empty names get ":00" appended, so "10" becomes "10:00"
                                // and an empty name stays empty rather than becoming ":00".
                                if (!gameName.isEmpty()){
                                    gameName = gameName + ":00";
                                }
                                // Each model also carries the market key and name along with its
                                // id and label.
                                gameList.add(new GameModel(gameId, gameName, type_key, type_name));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        gameListView.setVisibility(View.VISIBLE);
                        // A new adapter over the filled list replaces the empty one set before the
                        // request.
                        gameAdapter = new GameAdapter4(BidHistory2.this, gameListView, gameList);
                        gameListView.setAdapter(gameAdapter);
                        sl_data.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sl_data.setRefreshing(false);
                // A failed or timed-out request hides the grid until a later load succeeds.
                gameListView.setVisibility(View.GONE);
                // The toast is skipped if the activity is finishing or already destroyed by the
                // time the reply arrives.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Allows 50000 ms per attempt; retry() rethrows, so Volley stops after the first failure
        // and never resends.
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
        // A new request queue is made for each load.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    private void backToActivity() {
        // StarlineGame is started fresh rather than returned to, so the market key and name must
        // be sent back explicitly.
        Intent intent = new Intent(BidHistory2.this, StarlineGame.class);
        intent.putExtra("type_key", type_key);
        intent.putExtra("type_name", type_name);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled; the call always falls through to the superclass.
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
