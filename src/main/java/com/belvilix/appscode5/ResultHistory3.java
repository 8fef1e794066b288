/*
 * Lists the Gali Desawar results. loadResults fetches a JSON array with no query parameters, turns
 * each element into a GameModel that carries the name the server sends, and shows the rows through
 * GameAdapter11. The first load is posted to the SwipeRefreshLayout so its spinner shows once the
 * view is attached, and pull-to-refresh calls loadResults again. Each call replaces the list and
 * the adapter. Back and Up both leave through backToActivity.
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
import com.belvilix.appscode2.GameAdapter11;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode4.GaliDesawarGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory3 extends AppCompatActivity {

    /**
     * Spinner shown while a request runs. Both the success listener and the error listener stop
     * it.
     */
    SwipeRefreshLayout sl_data;

    RecyclerView resultListView;
    RecyclerView.LayoutManager layoutManager;
    GameAdapter11 resultAdapter;
    /**
     * Replaced, never appended to, on every loadResults call, so repeated refreshes do not
     * duplicate rows.
     */
    List<GameModel> resultList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());
        setContentView(R.layout.view_bid_history);


        // The title is fixed, because this screen reads no intent extras.
        getSupportActionBar().setTitle("Gali Desawar Result History");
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

        // Initial load. The posted Runnable runs after layout on the UI thread and rechecks the
        // connection before showing the spinner and fetching.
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
     * Fetches the full result list. An empty adapter is installed first so old rows vanish during
     * the request. A new RequestQueue is created per call, and Volley delivers both listeners on
     * the main thread.
     */
    private void loadResults() {
        resultList = new ArrayList<>();
        resultAdapter = new GameAdapter11(ResultHistory3.this, resultListView, resultList);
        resultListView.setAdapter(resultAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/game_name_gd.php", new Response.Listener<JSONArray>() {
            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
            @Override
            public void onResponse(JSONArray response) {

                resultListView.setVisibility(View.VISIBLE);

                // Elements are parsed independently. A JSONException, for example from a missing
                // key, drops only that element.
                for(int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        // The name is taken from each element, so rows can show different names
                        // even though the title is fixed.
                        String name = jsonObject.getString("name");

                        // A JSON null comes back from getString as the text "null" and is turned
                        // into an empty open time.
                        String open_time = jsonObject.getString("open_time");
                        if (open_time == null || open_time.equalsIgnoreCase("null")) {
                            open_time = "";
                        }

                        // jodi is masked as "**" when it is null, empty or the text "null". So
                        // "47" stays "47", while "" and "null" both become "**".
                        String jodi = jsonObject.getString("jodi");
                        if (jodi == null){
                            jodi = "**";
                        } else if (jodi.isEmpty()) {
                            jodi = "**";
                        } else if (jodi.equalsIgnoreCase("null")) {
                            jodi = "**";
                        }

                        // force_close and game_date pass through as given, so a JSON null arrives
                        // as the text "null".
                        String forceClose = jsonObject.getString("force_close");
                        String date = jsonObject.getString("game_date");

                        GameModel model = new GameModel(id, name, open_time, jodi, forceClose, date);
                        resultList.add(model);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter over the filled list replaces the empty one set at the start of
                // loadResults, and then the spinner stops.
                resultListView.setVisibility(View.VISIBLE);
                resultAdapter = new GameAdapter11(ResultHistory3.this, resultListView, resultList);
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
                    Toast.makeText(ResultHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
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

        RequestQueue requestQueue = Volley.newRequestQueue(ResultHistory3.this);
        requestQueue.add(jsonArrayRequest);
    }


    private void backToActivity() {
        // Opens GaliDesawarGame without extras, then finishes this activity.
        Intent intent = new Intent(ResultHistory3.this, GaliDesawarGame.class);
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
     * super is never called: Back always opens GaliDesawarGame, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        backToActivity();
    }
}
