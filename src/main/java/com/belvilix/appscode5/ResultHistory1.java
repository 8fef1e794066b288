/*
 * Shows a market's result history. The market key and display name arrive as intent extras.
 * loadResults fetches a JSON array for that key with Volley, turns each element into a GameModel
 * and shows the list through GameAdapter5. The first load is posted to the SwipeRefreshLayout so
 * its spinner shows once the view is attached, and pull-to-refresh calls loadResults again. Each
 * call replaces resultList and the adapter rather than appending. Back and the Up arrow both go
 * through backToActivity, which reopens StarlineGame with the same extras.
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
import com.belvilix.appscode2.GameAdapter5;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode4.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory1 extends AppCompatActivity {

    /**
     * Spinner shown while a request runs. Every request ends with setRefreshing(false), in either
     * the success listener or the error listener.
     */
    SwipeRefreshLayout sl_data;

    RecyclerView resultListView;
    RecyclerView.LayoutManager layoutManager;
    GameAdapter5 resultAdapter;
    List<GameModel> resultList = new ArrayList<>();

    /**
     * type_key is sent as the query parameter. type_name is used in the title and stored in every
     * GameModel. Both stay empty when the intent has no extras, and both are handed back to
     * StarlineGame on leaving.
     */
    String type_key = "";
    String type_name = "";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);

        if (getIntent().getExtras() != null){
            type_key = getIntent().getStringExtra("type_key");
            type_name = getIntent().getStringExtra("type_name");
        }

        // The title is the market name plus a fixed suffix, so with no extras it reads only "
        // Result History".
        getSupportActionBar().setTitle(type_name+" Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resultList = new ArrayList<>();
        resultListView = findViewById(R.id.rv_list);
        layoutManager =  new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultListView.setLayoutManager(layoutManager);
        resultListView.setNestedScrollingEnabled(true);

        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Pull-to-refresh. With no connection the spinner is stopped at once, because no request
        // will clear it later. Otherwise loadResults clears and reloads the list.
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

        // Initial load. The connection is checked again inside the posted Runnable because it runs
        // later on the UI thread, after layout. setRefreshing(true) is called there so the spinner
        // is visible while the first request runs.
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
     * Starts one fetch for type_key. An empty adapter is installed first so stale rows disappear
     * while the request runs, and the response listener then builds a fresh list and a new
     * adapter. A new RequestQueue is created on every call. Volley runs both listeners on the main
     * thread, so they touch the views directly.
     */
    private void loadResults() {
        resultList = new ArrayList<>();
        resultAdapter = new GameAdapter5(ResultHistory1.this, resultListView, resultList);
        resultListView.setAdapter(resultAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/starline_game_name.php?market=" + type_key, new Response.Listener<JSONArray>() {
            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
            @Override
            public void onResponse(JSONArray response) {

                resultListView.setVisibility(View.VISIBLE);

                // Each element is parsed on its own. A missing key or a non-object element throws
                // JSONException, which skips only that element, so the list can be shorter than
                // the array.
                for(int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String market = jsonObject.getString("market");
                        // name1 is kept as the open time. getString returns a JSON null as the
                        // text "null", so that text is treated as no value.
                        String openTime = jsonObject.getString("name1");
                        if (openTime == null || openTime.equalsIgnoreCase("null")) {
                            openTime = "";
                        }

                        // A non-empty time gets seconds appended: "10:15" becomes "10:15:00". An
                        // empty time stays empty.
                        if (!openTime.isEmpty()){
                            openTime = openTime + ":00";
                        }

                        // Builds the result as pana-digit. Both empty, or both "null", gives
                        // "***-*". Otherwise each missing half is masked separately: pana "123"
                        // with digit "null" gives "123-*", and pana "" with digit "5" gives
                        // "***-5".
                        String open_pana = jsonObject.getString("open_pana");
                        String open_digit = jsonObject.getString("open_digit");
                        String time_result = "";
                        if (open_pana.isEmpty() && open_digit.isEmpty()){
                            time_result = "***-*";
                        } else if (open_pana.equalsIgnoreCase("null") && open_digit.equalsIgnoreCase("null")){
                            time_result = "***-*";
                        } else {
                            if (open_pana.equalsIgnoreCase("null") || open_pana.isEmpty()){
                                open_pana = "***";
                            }

                            if (open_digit == null || open_digit.equalsIgnoreCase("null") || open_digit.isEmpty()){
                                open_digit = "*";
                            }

                            time_result = open_pana + "-" + open_digit;
                        }
                        String forceClose = jsonObject.getString("force_close");
                        String date = jsonObject.getString("game_date");

                        // type_name comes from the intent, not from the JSON, so every row carries
                        // the same display name.
                        GameModel model = new GameModel(id, type_name, market, openTime, time_result, forceClose, date);
                        resultList.add(model);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter over the filled list replaces the empty one set at the start of
                // loadResults. Stopping the spinner last ends the refresh.
                resultListView.setVisibility(View.VISIBLE);
                resultAdapter = new GameAdapter5(ResultHistory1.this, resultListView, resultList);
                resultListView.setAdapter(resultAdapter);
                sl_data.setRefreshing(false);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is hidden but not cleared. The toast is shown only while the
                // activity is neither finishing nor destroyed.
                sl_data.setRefreshing(false);
                resultListView.setVisibility(View.GONE);
                if(!isFinishing() && !isDestroyed()) {
                    Toast.makeText(ResultHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt waits up to 50000 ms. Volley stops retrying only when retry() throws, and
        // this retry() throws at once. The reported retry count is 50000.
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

        RequestQueue requestQueue = Volley.newRequestQueue(ResultHistory1.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Passes type_key and type_name back so StarlineGame receives the same extras this screen got.
     * It then plays the slide animation and finishes this activity, so it does not stay on the
     * back stack.
     */
    private void backToActivity() {
        Intent intent = new Intent(ResultHistory1.this, StarlineGame.class);
        intent.putExtra("type_key", type_key);
        intent.putExtra("type_name", type_name);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back. super is still called, and its return value is passed
        // on.
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is never called: Back always opens StarlineGame, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        backToActivity();
    }
}
