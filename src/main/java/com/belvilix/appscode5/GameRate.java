/*
 * Shows the payout rates for one game type in a list, loaded as a JSON array from a server.
 * onCreate shows each of the four type buttons only when its flag in the "orgDetails" preferences
 * is "1". It points those buttons and the pull-to-refresh gesture at orgDetails, and starts a
 * first load when a connection is found. orgDetails empties the list, sends a Volley request and,
 * on reply, turns each JSON object into rows for the current type, with each rate scaled by the
 * minimum bid. The shared field type picks the branch, so it must be set before orgDetails runs.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.belvilix.appscode4.Dashboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists the rates; the back and home actions both open Dashboard rather than only
 * closing this screen.
 */
public class GameRate extends AppCompatActivity {

    RecyclerView mRateRView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced by a fresh list on each load and each reply, so any adapter built earlier keeps
     * pointing at the old list.
     */
    List<RateModel> mRateList = new ArrayList<>();
    RateAdapter mRateAdapter;
    TextView internet_not;
    SwipeRefreshLayout sl_data;
    /**
     * Last result of the connection check, refreshed before the first load and on each
     * pull-to-refresh.
     */
    boolean isNetAvailable;
    RadioButton rb_standard, rb_starline, rb_galidesawar, rb_roulette;

    /**
     * Selects which branch of the reply parser builds rows. It starts as "standard" even when that
     * button is hidden by its flag.
     */
    String type = "standard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_rate);

        getSupportActionBar().setTitle("Game Rate");

        rb_standard = findViewById(R.id.rb_standard);
        rb_starline = findViewById(R.id.rb_starline);
        rb_galidesawar = findViewById(R.id.rb_galidesawar);
        rb_roulette = findViewById(R.id.rb_roulette);

        // A missing key reads as "0", which hides that game type's button.
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String mtkgame = orgDetails.getString("mtkgame", "0");
        String strgame = orgDetails.getString("strgame", "0");
        String gdgame = orgDetails.getString("gdgame", "0");
        String rougame = orgDetails.getString("rougame", "0");

        // Only the exact text "1" (case ignored) shows a button; any other value, including "0",
        // removes it from the layout with GONE.
        if (mtkgame.equalsIgnoreCase("1")) {
            rb_standard.setVisibility(View.VISIBLE);
        } else {
            rb_standard.setVisibility(View.GONE);
        }

        if (strgame.equalsIgnoreCase("1")) {
            rb_starline.setVisibility(View.VISIBLE);
        } else {
            rb_starline.setVisibility(View.GONE);
        }

        if (gdgame.equalsIgnoreCase("1")) {
            rb_galidesawar.setVisibility(View.VISIBLE);
        } else {
            rb_galidesawar.setVisibility(View.GONE);
        }

        if (rougame.equalsIgnoreCase("1")) {
            rb_roulette.setVisibility(View.VISIBLE);
        } else {
            rb_roulette.setVisibility(View.GONE);
        }

        // The four click handlers check only their own button and uncheck the other three by hand.
        // Each sets type before calling orgDetails, so the reply is parsed for the newly chosen
        // game.
        rb_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_standard.setChecked(true);
                rb_starline.setChecked(false);
                rb_galidesawar.setChecked(false);
                rb_roulette.setChecked(false);

                type = "standard";

                orgDetails();
            }
        });

        rb_starline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_standard.setChecked(false);
                rb_starline.setChecked(true);
                rb_galidesawar.setChecked(false);
                rb_roulette.setChecked(false);

                type = "starline";

                orgDetails();
            }
        });

        rb_galidesawar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_standard.setChecked(false);
                rb_starline.setChecked(false);
                rb_galidesawar.setChecked(true);
                rb_roulette.setChecked(false);

                type = "galidesawar";

                orgDetails();
            }
        });

        rb_roulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_standard.setChecked(false);
                rb_starline.setChecked(false);
                rb_galidesawar.setChecked(false);
                rb_roulette.setChecked(true);

                type = "roulette";

                orgDetails();
            }
        });

        // The views below must be found before the first load, because orgDetails and its
        // callbacks use mRateRView and sl_data.
        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        mRateRView = findViewById(R.id.rv_list);
        mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRateRView.setLayoutManager(mLayoutManager);
        mRateRView.setNestedScrollingEnabled(true);

        // A pull with no connection shows the offline notice and stops the spinner at once;
        // otherwise it hides the notice and reloads the current type.
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    orgDetails();
                }
            }
        });

        // Same check as the refresh handler, run once when the screen opens.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // The spinner start and the load are queued on the view's message queue so they run
            // after the layout is attached, letting the refresh indicator appear.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);

                    orgDetails();
                }
            });
        }
    }

    /**
     * Starts an asynchronous load of the rates for the current type. Results arrive on the main
     * thread through the Volley listeners below, which also stop the spinner.
     */
    private void orgDetails() {
        // Shows an empty list at once so rows of the previously chosen type disappear while the
        // new request is pending.
        mRateList = new ArrayList<>();
        mRateAdapter = new RateAdapter(GameRate.this, mRateRView, mRateList);
        mRateRView.setAdapter(mRateAdapter);

        String URL = "https://rates.example/api/organisation.php";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(
                URL,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each answer starts a list of its own, so overlapping loads don't add their
                        // rows twice. Rows from every object in the array go to it in array order.
                        mRateList = new ArrayList<>();
                        // Objects are handled one by one. A JSONException from a missing key skips
                        // the rest of that object only, and rows it already added stay in the
                        // list.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // Both values are read as text. A JSON null comes back from
                                // getString as the text "null", which the checks below treat like
                                // an empty value.
                                String com_point = jsonObject.getString("point_per_price"),
                                        com_minimum = jsonObject.getString("min_bid_point");
                                // Defaults: a missing price becomes 1 and a missing minimum bid
                                // becomes 10.
                                if (com_point == null || com_point.equalsIgnoreCase("null") || com_point.isEmpty()) {
                                    com_point = "1";
                                }
                                if (com_minimum == null || com_minimum.equalsIgnoreCase("null") || com_minimum.isEmpty()) {
                                    com_minimum = "10";
                                }

                                double s_digits, d_digits, s_pana, d_pana, t_pana, h_sangam, f_sangam, digit_rb;

                                // If parsing fails, the value stays 0.00. A minimum of 0 then
                                // makes every row of that object show "0".
                                double bidPoint = 0.00, bidMinimum = 0.00;

                                try {
                                    bidPoint = Double.parseDouble(com_point);
                                } catch (NumberFormatException nfe) {
                                }

                                try {
                                    bidMinimum = Double.parseDouble(com_minimum);
                                } catch (NumberFormatException nfe) {
                                }

                                // Price times minimum bid, as a truncated whole number.
                                double minPoint = bidPoint * bidMinimum;
                                int iMinPoint = (int) minPoint;

                                // Each rate is shown as the payout for the minimum bid
                                if (type.equalsIgnoreCase("standard")) {
                                    String com_s_digits = jsonObject.getString("sd_per_point");

                                    s_digits = 0.00;

                                    try {
                                        s_digits = Double.parseDouble(com_s_digits);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    // Rate times minimum bid, truncated toward zero by the int
                                    // cast. For example, sd_per_point "9.55" with min_bid_point
                                    // "10" gives 95.5, shown as "95". A rate that fails to parse
                                    // shows "0".
                                    mRateList.add(new RateModel("Single Digits", "" + ((int) (s_digits * bidMinimum))));

                                    String com_d_digits = jsonObject.getString("jd_per_point");

                                    d_digits = 0.00;

                                    try {
                                        d_digits = Double.parseDouble(com_d_digits);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Jodi Digits", "" + ((int) (d_digits * bidMinimum))));

                                    String com_s_pana = jsonObject.getString("sp_per_point");

                                    s_pana = 0.00;

                                    try {
                                        s_pana = Double.parseDouble(com_s_pana);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Single Pana", "" + ((int) (s_pana * bidMinimum))));

                                    String com_d_pana = jsonObject.getString("dp_per_point");

                                    d_pana = 0.00;

                                    try {
                                        d_pana = Double.parseDouble(com_d_pana);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Double Pana", "" + ((int) (d_pana * bidMinimum))));

                                    String com_t_pana = jsonObject.getString("tp_per_point");

                                    t_pana = 0.00;

                                    try {
                                        t_pana = Double.parseDouble(com_t_pana);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Triple Pana", "" + ((int) (t_pana * bidMinimum))));

                                    String com_h_sangam = jsonObject.getString("hs_per_point");

                                    h_sangam = 0.00;

                                    try {
                                        h_sangam = Double.parseDouble(com_h_sangam);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Half Sangam", "" + ((int) (h_sangam * bidMinimum))));

                                    String com_f_sangam = jsonObject.getString("fs_per_point");

                                    f_sangam = 0.00;

                                    try {
                                        f_sangam = Double.parseDouble(com_f_sangam);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Full Sangam", "" + ((int) (f_sangam * bidMinimum))));

                                    String com_digit_rb = jsonObject.getString("rb_per_point");

                                    digit_rb = 0.00;

                                    try {
                                        digit_rb = Double.parseDouble(com_digit_rb);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Red Bracket", "" + ((int) (digit_rb * bidMinimum))));
                                } else if (type.equalsIgnoreCase("starline")) {
                                    String m1com_s_digits = jsonObject.getString("m1d_per_point");

                                    double m1s_digits = 0.00;

                                    try {
                                        m1s_digits = Double.parseDouble(m1com_s_digits);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Single Digits", "" + ((int) (m1s_digits * bidMinimum))));

                                    String m1com_s_pana = jsonObject.getString("m1sp_per_point");

                                    double m1s_pana = 0.00;

                                    try {
                                        m1s_pana = Double.parseDouble(m1com_s_pana);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Single Pana", "" + ((int) (m1s_pana * bidMinimum))));

                                    String m1com_d_pana = jsonObject.getString("m1dp_per_point");

                                    double m1d_pana = 0.00;

                                    try {
                                        m1d_pana = Double.parseDouble(m1com_d_pana);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Double Pana", "" + ((int) (m1d_pana * bidMinimum))));

                                    String m1com_t_pana = jsonObject.getString("m1tp_per_point");

                                    double m1t_pana = 0.00;

                                    try {
                                        m1t_pana = Double.parseDouble(m1com_t_pana);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Triple Pana", "" + ((int) (m1t_pana * bidMinimum))));

                                } else if (type.equalsIgnoreCase("galidesawar")) {
                                    String l_digit = jsonObject.getString("gd_ld_per_point");

                                    double l_digits = 0.00;

                                    try {
                                        l_digits = Double.parseDouble(l_digit);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Left Digit", "" + ((int) (l_digits * bidMinimum))));

                                    String gd_rd_per_point = jsonObject.getString("gd_rd_per_point");

                                    double r_digits = 0.00;

                                    try {
                                        r_digits = Double.parseDouble(gd_rd_per_point);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Right Digit", "" + ((int) (r_digits * bidMinimum))));

                                    String gd_jd_per_point = jsonObject.getString("gd_jd_per_point");

                                    double j_digits = 0.00;

                                    try {
                                        j_digits = Double.parseDouble(gd_jd_per_point);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Jodi Digit", "" + ((int) (j_digits * bidMinimum))));
                                } else if (type.equalsIgnoreCase("roulette")) {
                                    String rou_point = jsonObject.getString("roulette_per_point");

                                    double rou_rate = 0.00;

                                    try {
                                        rou_rate = Double.parseDouble(rou_point);
                                    } catch (NumberFormatException nfe) {
                                    }

                                    mRateList.add(new RateModel("Digit", "" + ((int) (rou_rate * bidMinimum))));
                                }

                                // A new adapter is built after each object. The list shows every
                                // row gathered so far and replaces the empty adapter set by
                                // orgDetails.
                                mRateAdapter = new RateAdapter(GameRate.this, mRateRView, mRateList);
                                mRateRView.setAdapter(mRateAdapter);

                                // The spinner stops here only after at least one object has been
                                // handled; with an empty array this line is never reached.
                                sl_data.setRefreshing(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error, only the spinner stops; the empty list set
                        // by orgDetails stays on screen.
                        sl_data.setRefreshing(false);
                    }
                }
        );

        // Custom policy: each attempt gets a 50000 ms timeout.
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
                // Rethrowing ends the request on its first failure, so the reported retry count
                // has no effect and the error listener runs.
                throw error;
            }
        });

        // Each load builds a new queue for its one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow opens Dashboard with a slide animation. The method still returns
        // the superclass result.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so Back does not finish this activity; it starts Dashboard on top
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

}
