/*
 * Shows the roulette results declared on the current day. loadResults sends the device's date with
 * a Volley request, turns each element of the returned JSON array into a GameModel, and shows the
 * list through GameAdapter7 in the reverse of the server's order. The first load is posted to the
 * SwipeRefreshLayout so its spinner shows once the view is attached, and pull-to-refresh calls
 * loadResults again. Each call replaces the list and the adapter. Back and Up both go to
 * RouletteGame through backToActivity.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.belvilix.appscode2.GameAdapter7;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode4.RouletteGame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory2 extends AppCompatActivity {

    /**
     * Spinner shown while a request runs. Both the success listener and the error listener stop
     * it.
     */
    SwipeRefreshLayout sl_data;

    RecyclerView resultListView;
    RecyclerView.LayoutManager layoutManager;
    GameAdapter7 resultAdapter;
    /**
     * Replaced, never appended to, on every loadResults call, so a refresh does not duplicate
     * rows.
     */
    List<GameModel> resultList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);


        // The title is fixed, because this screen reads no intent extras.
        getSupportActionBar().setTitle("Roulette Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultList = new ArrayList<>();
        resultListView = findViewById(R.id.rv_list);
        layoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultListView.setLayoutManager(layoutManager);
        resultListView.setNestedScrollingEnabled(true);

        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Pull-to-refresh. Without a connection the spinner is stopped at once, because no request
        // will clear it. Otherwise the list is reloaded.
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                // Checking Internet Connection
                if (!isNetAvailable) {
                    sl_data.setRefreshing(false);
                } else {
                    loadResults();
                }
            }
        });

        // Initial load. The posted Runnable runs after layout on the UI thread and checks the
        // connection again before turning the spinner on and fetching.
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            sl_data.setRefreshing(false);
        } else {
            sl_data.setRefreshing(false);
            sl_data.post(new Runnable() {
                               @Override public void run() {
                                   boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                                   if (!isNetAvailable) {
                                       sl_data.setRefreshing(false);
                                   } else {
                                       sl_data.setRefreshing(true);
                                       loadResults();
                                   }
                               }
                           }
            );
        }
    }

    /**
     * Fetches the current day's results. The date is formatted as yyyy-MM-dd in the device's
     * default time zone, so the day requested follows the device clock. An empty adapter goes in
     * first so old rows disappear during the request. A new RequestQueue is built on each call.
     */
    private void loadResults() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        resultList = new ArrayList<>();
        resultAdapter = new GameAdapter7(ResultHistory2.this, resultListView, resultList);
        resultListView.setAdapter(resultAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/roulette_game.php?declared=" + today, new Response.Listener<JSONArray>() {
            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
            @Override
            public void onResponse(JSONArray response) {

                resultListView.setVisibility(View.VISIBLE);

                // Each element is parsed separately. A JSONException from a missing key skips only
                // that element, and the remaining elements are still added.
                for(int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        // from_time and to_time become empty strings when the JSON value is null,
                        // which getString returns as the text "null".
                        String open_time = jsonObject.getString("from_time");
                        if (open_time == null || open_time.equalsIgnoreCase("null")) {
                            open_time = "";
                        }

                        String close_time = jsonObject.getString("to_time");
                        if (close_time == null || close_time.equalsIgnoreCase("null")) {
                            close_time = "";
                        }

                        // declare holds the result. An undeclared result becomes an empty string,
                        // not a masked placeholder.
                        String result = jsonObject.getString("declare");
                        if (result == null || result.equalsIgnoreCase("null")) {
                            result = "";
                        }

                        // close is passed through unchanged, so a JSON null reaches GameModel as
                        // the text "null".
                        String status = jsonObject.getString("close");

                        GameModel model = new GameModel(id, open_time, close_time, result, status);
                        resultList.add(model);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reverses the server's order before display: elements A, B, C are shown as C, B,
                // A. A skipped element does not change the relative order of the rest.
                Collections.reverse(resultList);
                resultListView.setVisibility(View.VISIBLE);
                resultAdapter = new GameAdapter7(ResultHistory2.this, resultListView, resultList);
                resultListView.setAdapter(resultAdapter);
                sl_data.setRefreshing(false);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden but not cleared. The toast appears only while the
                // activity is neither finishing nor destroyed.
                sl_data.setRefreshing(false);
                resultListView.setVisibility(View.GONE);
                if(!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ResultHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt waits up to 50000 ms. Volley stops retrying only when retry() throws, and
        // this retry() throws at once.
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

        RequestQueue requestQueue = Volley.newRequestQueue(ResultHistory2.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Opens RouletteGame with no extras, plays the slide animation, and finishes this activity so
     * it leaves the back stack.
     */
    private void backToActivity() {
        Intent intent = new Intent(ResultHistory2.this, RouletteGame.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is handled like Back, and super's return value is still passed on.
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is never called: Back always opens RouletteGame, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        backToActivity();
    }
}
