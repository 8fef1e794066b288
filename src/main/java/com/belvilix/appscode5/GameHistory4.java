/*
 * Shows one user's bid history for one game as a single-column list, loaded as a JSON array over
 * the network. The game id and title arrive as intent extras, and the user id comes from shared
 * preferences. Every load goes through fetchData, which runs on launch, on swipe-to-refresh, after
 * a date is picked and on reset. An empty date asks for all history, while a picked date in
 * year-month-day form narrows it. Back and the up arrow both leave through backToActivity, which
 * opens the activity named in the "from" extra.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current list and adapter in fields so that fetchData and its response callback always
 * work on the latest pair.
 */
public class GameHistory4 extends AppCompatActivity {
    RecyclerView bidListView;
    RecyclerView.LayoutManager layoutManager;
    HGameAdapter4 bidAdapter;
    /**
     * Replaced with a fresh list on every fetchData call, so callbacks read whichever list is
     * current when they run.
     */
    List<HGameModel> bidList = new ArrayList<>();

    TextView tv_date;
    LinearLayout ll_date;
    boolean isNetAvailable;
    /**
     * gameId and gameTitle stay empty when the activity is started without extras; uId falls back
     * to an empty string when no session value is stored.
     */
    String gameId = "", gameTitle = "", uId;
    TextView internet_not;
    SwipeRefreshLayout sl_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());
        // FLAG_SECURE blocks screenshots and hides the window's content in the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.view_game_history);

        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = preferences.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        // Setting Color animation circle View --
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        tv_date = findViewById(R.id.tv_date);
        // Starting with an empty date makes the first load request all history rather than one
        // day.
        tv_date.setText("");
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });

        ll_date = findViewById(R.id.ll_date);

        FloatingActionButton fb_calendar = findViewById(R.id.fb_calendar);
        fb_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDate(tv_date);
            }
        });
        TextView tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also matters to later swipe refreshes, which read tv_date to
                // choose between the dated and undated request.
                tv_date.setText("");
                ll_date.setVisibility(View.GONE);
                fetchData(uId, "",
                        gameId);
            }
        });

        bidListView = findViewById(R.id.rv_list);
        // A grid with a span count of 1 lays rows out like a vertical list.
        layoutManager = new GridLayoutManager(this, 1);
        bidListView.setLayoutManager(layoutManager);
        bidListView.setNestedScrollingEnabled(true);

        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    // The trimmed text of tv_date is the only record of the chosen date, so an
                    // empty value selects the undated request.
                    if (tv_date.getText().toString().trim().isEmpty()) {
                        fetchData(uId, "",
                                gameId);
                    } else
                        fetchData(uId, tv_date.getText().toString().trim(),
                                gameId);
                }
            }
        });

        // The connection is checked once at launch; when offline, the banner shows and nothing
        // loads until the user swipes to refresh.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting to the view delays the spinner and the first load until the layout is
            // attached, so setRefreshing(true) shows the spinner.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    if (tv_date.getText().toString().trim().isEmpty()) {
                        fetchData(uId, "",
                                gameId);
                    } else
                        fetchData(uId, tv_date.getText().toString().trim(),
                                gameId);

                }
            });
        }
    }

    /**
     * Empties the list at once, builds a GET URL from user, date and game id, and on success
     * rebuilds the adapter from the parsed rows. An empty stDate leaves the date parameter blank.
     */
    private void fetchData(String stUId, String stDate, String gameId) {
        // Swapping in an empty list and adapter first clears the old rows from the screen while
        // the new request is pending.
        bidList = new ArrayList<>();
        bidAdapter = new HGameAdapter4(this, bidList);
        bidListView.setAdapter(bidAdapter);

        String historyUrl =
                "https://games.example/api/game_gd.php?type=view&u_id="+stUId+"&date="+stDate+"&g_id="+gameId;

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(historyUrl,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        bidList.clear(); // an earlier load that answers late must not add to this one
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // This gameId is the row's own id and hides the method parameter
                                // of the same name inside the loop.
                                String gameId = jsonObject.getString("id");

                                String gameOpen = jsonObject.getString("from_time");
                                String gameClose = jsonObject.getString("to_time");

                                String gameName = jsonObject.getString("game_name");
                                String gameType = jsonObject.getString("sub_game");
                                // Session is always passed as an empty string for this history
                                // screen.
                                String gameSession = "";
                                String gameDigits = jsonObject.getString("digits");

                                String gamePoints = jsonObject.getString("points");
                                String gamePerPrice = jsonObject.getString("point_per_price");
                                String gameTotal = jsonObject.getString("total_amt");
                                // Missing total: compute it from points and price per point
                                if (gameTotal==null || gameTotal.equalsIgnoreCase("null") || gameTotal.equalsIgnoreCase("0") || gameClose.isEmpty()) {
                                    double bPoints = 0.0;
                                    try {
                                        bPoints = Double.parseDouble(gamePoints);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    double bPrice = 0.0;
                                    try {
                                        bPrice = Double.parseDouble(gamePerPrice);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    gameTotal = ((bPrice) * (bPoints)) + "";
                                }

                                // A missing key makes getString throw JSONException, which the
                                // catch below handles by skipping only that row; the remaining
                                // rows still load.
                                String winAmount = jsonObject.getString("Winamt");
                                if (winAmount==null || winAmount.equalsIgnoreCase("null"))
                                    winAmount = "0";

                                String declareStatus = jsonObject.getString("declare");
                                if (declareStatus==null || declareStatus.equalsIgnoreCase("null"))
                                    declareStatus = "0";

                                // Any declare value other than "1" becomes "0", so the adapter
                                // sees only these two states.
                                declareStatus = declareStatus.equalsIgnoreCase("1") ? "1" : "0";

                                String gameTime = jsonObject.getString("date_time");

                                bidList.add(new HGameModel(gameId, gameOpen, gameClose, gameName,
                                        gameType, gameSession, gameDigits,
                                        gamePoints, gamePerPrice, gameTotal, winAmount, declareStatus,
                                        gameTime));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is set, not a change notification, which redraws the list
                        // from the filled bidList.
                        bidAdapter = new HGameAdapter4(GameHistory4.this, bidList);
                        bidListView.setAdapter(bidAdapter);
                        sl_data.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops; the list stays empty because fetchData
                // already cleared it.
                sl_data.setRefreshing(false);
            }
        });

        // Each attempt waits up to 50000 ms. Because retry rethrows the error, Volley makes no
        // further attempts and the failure goes straight to the error listener.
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
        // A new request queue is created for each load rather than being shared between calls.
        RequestQueue requestQueue = Volley.newRequestQueue(GameHistory4.this);
        requestQueue.add(jsonArrayRequest);
    }

    @SuppressLint("SimpleDateFormat")
    public void changeDate(TextView dateView) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        // Calendar months are zero-based, which the picker expects as given.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dateDialog;
        dateDialog = new DatePickerDialog(
                this,
                DatePickerDialog.THEME_HOLO_DARK, //Style
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SimpleDateFormat")
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker reports zero-based months, so one is added before formatting.
                        // For example, monthOfYear 2 and dayOfMonth 5 become "03" and "05".
                        int month = monthOfYear + 1;
                        String stDay, stMonth;

                        if (dayOfMonth < 10)
                            stDay = "0" + dayOfMonth;
                        else
                            stDay = dayOfMonth + "";
                        if (month < 10)
                            stMonth = "0" + month;
                        else
                            stMonth = month + "";
                        String stYear = year + "";
                        // The result has the form yyyy-MM-dd, which is sent as the date parameter.
                        String tempDate = stYear + "-" + stMonth + "-" + stDay;
                        TextView tv_reset = findViewById(R.id.tv_reset);
                        // Showing the reset control and the date row lets the user return to the
                        // undated history.
                        tv_reset.setVisibility(View.VISIBLE);
                        ll_date.setVisibility(View.VISIBLE);
                        dateView.setText(tempDate);
                        // Reading back the text just set keeps the request and the displayed date
                        // identical.
                        fetchData(uId, dateView.getText().toString().trim(),
                                gameId);

                    }
                }, mYear, mMonth, mDay);

        // Open Date-- Dialog
        dateDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The super result is still returned after navigating, so other handlers may also see
            // the home item.
            backToActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * Starts the activity whose class name is in the "from" extra, or the built-in default when
     * that extra is absent, passes the name on as "from", then finishes this screen. If the class
     * cannot be found, it only finishes.
     */
    private void backToActivity() {
        String activityName = "com.predcthelper.libraapphelper.libra2103.DataHome";
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            if (extras.containsKey("from"))
                activityName = getIntent().getStringExtra("from");
        try {
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(this, activityClass);
            // Sending the name forward lets the target screen know where it was opened from.
            intent.putExtra("from", activityName);
            startActivity(intent);
            // The left-slide animation has to be set right after startActivity so that it applies
            // to this transition.
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
