/*
 * Shows one user's past entries for a single game as a scrolling list, with an optional filter by
 * day. The user id comes from the "teraSession" preferences and the game and market come from
 * intent extras. Opening the screen, swiping to refresh, picking a date and pressing reset all
 * lead to fetchData, which reads the current tv_date text as the date filter. fetchData downloads
 * a JSON array, turns each object into an HGameModel and attaches a new HGameAdapter2 to the list
 * view. Back and Up both go through backToActivity, which opens the screen named in the "from"
 * extra and closes this one.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JPArrayVolley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory2 extends AppCompatActivity {

    /**
     * The rows on screen. fetchData puts a fresh list here on every load, and the response
     * callback fills whichever list the field holds when the answer arrives.
     */
    List<HGameModel> bidList = new ArrayList<>();
    RecyclerView bidListView;
    RecyclerView.LayoutManager layoutManager;
    HGameAdapter2 bidAdapter;
    /**
     * Its text is the active date filter, in yyyy-MM-dd form. Empty text means no filter, and
     * every reload reads the filter back from here.
     */
    TextView tv_date;
    SwipeRefreshLayout sl_data;
    TextView internet_not;
    String uId;
    LinearLayout ll_date;
    boolean isNetAvailable;
    /**
     * These keep their empty defaults only when the intent has no extras at all. If extras exist
     * but a key is missing, getStringExtra leaves that field null. gameMarketKey goes into the
     * request URL, and both market fields are passed back when the screen is left.
     */
    String gameId = "", gameTitle = "", gameMarketKey = "", gameMarketTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.view_game_history);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarketKey = getIntent().getStringExtra("gameMarketKey");
            gameMarketTitle = getIntent().getStringExtra("gameMarketTitle");
        }
        // requireNonNull throws if the activity theme supplies no action bar, so this screen needs
        // a theme that has one.
        Objects.requireNonNull(getSupportActionBar()).setTitle(gameMarketTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        // The value is empty if no uId was ever stored, and requests are still sent with an empty
        // u_id.
        uId = prefs.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        tv_date = findViewById(R.id.tv_date);
        tv_date.setText("");
        tv_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });
        ll_date = findViewById(R.id.ll_date);

        // The calendar button and a tap on the date text open the same picker.
        FloatingActionButton fb_calendar = findViewById(R.id.fb_calendar);
        fb_calendar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });

        TextView tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The filter text is cleared before fetching so that later swipe refreshes also
                // load without a date. Hiding ll_date undoes what changeDate shows.
                String cDate = "";
                tv_date.setText(cDate);
                ll_date.setVisibility(View.GONE);
                fetchData(uId, cDate, gameId);
            }
        });

        bidListView = findViewById(R.id.rv_list);
        // A grid with one column lays the rows out as a plain vertical list.
        layoutManager = new GridLayoutManager(GameHistory2.this, 1);
        bidListView.setLayoutManager(layoutManager);
        bidListView.setNestedScrollingEnabled(true);

        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Connectivity is checked again on each swipe. When offline, the spinner has to be
                // stopped here because no request will be sent to stop it.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);

                    // Both branches pass the trimmed filter, and an empty string means no date.
                    if (tv_date.getText().toString().trim().isEmpty()) {
                        fetchData(uId, "", gameId);
                    } else {
                        fetchData(uId, tv_date.getText().toString().trim(), gameId);
                    }
                }
            }
        });

        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // post runs the load once the view is attached, so the refresh spinner can be shown.
            // The response or error listener stops it later.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    if (tv_date.getText().toString().trim().isEmpty()) {
                        fetchData(uId, "", gameId);
                    } else {
                        fetchData(uId, tv_date.getText().toString().trim(), gameId);
                    }
                }
            });
        }
    }

    /**
     * The screen is emptied at once by attaching an adapter over a new empty list, and the list is
     * rebuilt when the answer arrives. The gameId parameter hides the field of the same name.
     */
    private void fetchData(String stUId, String stDate, String gameId) {
        bidList = new ArrayList<>();
        bidAdapter = new HGameAdapter2(this, bidList);
        bidListView.setAdapter(bidAdapter);
        // Values are joined in as they are. An empty date, for example, produces "date=" with no
        // value.
        String historyUrl = "https://games.example/api/starline_game.php?type=view&u_id=" + stUId + "&date=" + stDate + "&market=" + gameMarketKey + "&g_id=" + gameId;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(historyUrl, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                bidList.clear(); // an earlier load that answers late must not add to this one

                // Each array element becomes one row. An element that lacks any of the keys read
                // below throws JSONException at that getString, so it is logged and skipped while
                // the other rows still show.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        // This is the entry's own id from the response, not the game id sent in
                        // the request.
                        String gameId = jsonObject.getString("id");
                        String gameOpen = jsonObject.getString("from_time");
                        String gameClose = jsonObject.getString("to_time");
                        String gameName = jsonObject.getString("game_name");
                        String gameType = jsonObject.getString("sub_game");
                        // Session is always empty for these rows.
                        String gameSession = "";
                        String gameDigits = jsonObject.getString("digits_view");
                        String gamePoints = jsonObject.getString("points");
                        String gamePerPrice = jsonObject.getString("point_per_price");

                        String gameTotal = jsonObject.getString("total_amt");
                        // The total is recomputed as points times price per point when total_amt
                        // is missing, "null" or "0", or when to_time is empty. For example, points
                        // "10" and point_per_price "9.5" give "95.0". A value that fails to parse
                        // counts as 0, so the total becomes "0.0".
                        if (gameTotal == null || gameTotal.equalsIgnoreCase("null") || gameTotal.equalsIgnoreCase("0") || gameClose.isEmpty()) {
                            double bPoints = 0;
                            try {
                                bPoints = Double.parseDouble(gamePoints);
                            } catch (NumberFormatException ignored) {
                            }
                            double bPrice = 0;
                            try {
                                bPrice = Double.parseDouble(gamePerPrice);
                            } catch (NumberFormatException ignored) {
                            }

                            double bAmount = bPrice * bPoints;
                            gameTotal = bAmount + "";
                        }

                        String winAmount = jsonObject.getString("Winamt");
                        // A JSON null read with getString comes back as the text "null", and it is
                        // shown as "0".
                        if (winAmount == null || winAmount.equalsIgnoreCase("null")) {
                            winAmount = "0";
                        }
                        String declare = jsonObject.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "0";
                        }
                        // Only "1" gives status "1". Any other value, such as "2" or "null", gives
                        // "0".
                        String declareStatus = "0";
                        if (declare.equalsIgnoreCase("1")) {
                            declareStatus = "1";
                        }

                        String gameTime = jsonObject.getString("date_time");


                        HGameModel model = new HGameModel(gameId, gameOpen, gameClose, gameName, gameType, gameSession, gameDigits, gamePoints, gamePerPrice, gameTotal, winAmount, declareStatus, gameTime);
                        bidList.add(model);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter over the filled list replaces the empty one that was attached when
                // the load began.
                bidAdapter = new HGameAdapter2(GameHistory2.this, bidList);
                bidListView.setAdapter(bidAdapter);

                sl_data.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty, as it was cleared at the start of fetchData.
                sl_data.setRefreshing(false);
            }
        });
        // retry rethrows the error, so Volley makes no second attempt and passes the first failure
        // to the error listener. The timeout is given in milliseconds.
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
        RequestQueue requestQueue = Volley.newRequestQueue(GameHistory2.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * The picker opens at today's date. Choosing a date stores it as the filter and reloads at
     * once, while cancelling changes nothing.
     */
    @SuppressLint("SimpleDateFormat")
    public void changeDate(final TextView dateView) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker counts months from 0, so a monthOfYear of 2 becomes month 3, written
                // "03". A day of 7 becomes "07".
                int month = (monthOfYear + 1);
                String stDay, stMonth, stYear, tempDate;
                if (dayOfMonth < 10) {
                    stDay = "0" + dayOfMonth;
                } else {
                    stDay = dayOfMonth + "";
                }
                if (month < 10) {
                    stMonth = "0" + month;
                } else {
                    stMonth = month + "";
                }
                stYear = year + "";
                tempDate = stYear + "-" + stMonth + "-" + stDay;
                // ll_date is visible while a date filter is set, and reset hides it again.
                ll_date.setVisibility(View.VISIBLE);
                dateView.setText(tempDate);
                fetchData(uId, dateView.getText().toString().trim(), gameId);
            } // public void onDateSet() ends
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up follows the same route as Back. The super call still runs afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            backToActivity();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back always goes through backToActivity.
        backToActivity();
    }

    private void backToActivity() {
        // The fallback target is used when the intent has no "from" extra. Class.forName needs the
        // fully qualified class name.
        String activityName = "com.belvilix.appscode4.Dashboard";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                activityName = getIntent().getStringExtra("from");
            }
        }

        try {
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(GameHistory2.this, activityClass);
            // The market key and title go back under the names type_key and type_name. "from"
            // carries the target's own name.
            intent.putExtra("type_key", gameMarketKey);
            intent.putExtra("type_name", gameMarketTitle);
            intent.putExtra("from", activityName);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            // Finishing keeps this screen off the back stack. When the class name cannot be found,
            // the screen just closes.
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
