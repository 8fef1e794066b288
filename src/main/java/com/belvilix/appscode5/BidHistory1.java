/*
 * Shows a two-column grid of games loaded from a server JSON array, and lets the user pull down to
 * load it again. onCreate sets up the swipe gesture and schedules the first load, and both routes
 * end in loadGames. loadGames empties the grid, sends one Volley request and builds a new adapter
 * from the reply. The list, adapter and spinner are fields shared with the network callbacks,
 * which Volley delivers on the main thread. Back and the action-bar up arrow both reopen History
 * and close this screen.
 */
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
import com.belvilix.appscode2.GameAdapter3;
import com.belvilix.appscode2.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory1 extends AppCompatActivity {

    RecyclerView gameListView;
    SwipeRefreshLayout sl_data;
    GameAdapter3 gameAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by a new list on every load, and each adapter is built over whichever instance is
     * current.
     */
    List<GameModel> gameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so SavedData receives the application context ahead of any
        // view or state restoration.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);
        // getSupportActionBar returns null when the theme has no action bar, and this line and the
        // next would then throw.
        getSupportActionBar().setTitle("Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gameList = new ArrayList<>();
        gameListView = findViewById(R.id.rv_list);
        // Two columns, filled row by row, so five games take three rows.
        layoutManager = new GridLayoutManager(this, 2);
        gameListView.setLayoutManager(layoutManager);
        gameListView.setNestedScrollingEnabled(true);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // The swipe gesture turns the spinner on by itself, so offline it is turned off here;
        // otherwise loadGames turns it off when the request succeeds or fails.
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
            // Posting delays setRefreshing(true) until the view is attached, because a spinner set
            // directly in onCreate may not appear; the network is checked again when the runnable
            // runs.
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
     * Shows an empty grid first so old games disappear while the request is in flight, then fills
     * a new adapter from the reply.
     */
    private void loadGames() {
        gameList = new ArrayList<>();
        gameAdapter = new GameAdapter3(this, gameListView, gameList);
        gameListView.setAdapter(gameAdapter);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-server.example/api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        gameListView.setVisibility(View.VISIBLE);
                        // Each element needs "id" and "name1"; one missing either throws
                        // JSONException, is logged and skipped, and the loop carries on, so three
                        // elements with one bad one give two games.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                String gameId = jsonObject.getString("id");
                                String gameName = jsonObject.getString("name1");
                                gameList.add(new GameModel(gameId, gameName));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        gameListView.setVisibility(View.VISIBLE);
                        // A new adapter over the filled list is set, instead of notifying the one
                        // attached at the start of loadGames.
                        gameAdapter = new GameAdapter3(BidHistory1.this, gameListView, gameList);
                        gameListView.setAdapter(gameAdapter);
                        sl_data.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, a timeout included, hides the grid completely; it shows again only
                // after a later successful load.
                sl_data.setRefreshing(false);
                gameListView.setVisibility(View.GONE);
                // The reply can arrive after the user has left, so no toast is shown once the
                // activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt may wait up to 50000 ms; retry() rethrows, which makes Volley give up after
        // the first failure, so the request is sent only once.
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
        // A new request queue is created on every load.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Starts History explicitly instead of popping the back stack, then finishes so this screen is
     * not kept under it, using a left-to-right slide.
     */
    private void backToActivity() {
        Intent intent = new Intent(BidHistory1.this, History.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, and every item is still passed on to the superclass.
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
