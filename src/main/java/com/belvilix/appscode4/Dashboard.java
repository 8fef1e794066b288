/*
 * On create and on every swipe refresh, loadAll checks connectivity and then sends three
 * independent Volley requests on one queue: organisation settings, the market list and the wallet
 * balance. The answers may arrive in any order. The organisation answer is copied into orgDetails
 * under the app's own keys, then toggles the section buttons. The market answer replaces the
 * list's adapter and stops the spinner. The wallet answer updates the toolbar badge once the menu
 * exists. The user id comes from teraSession and the token header from SavedData, whose context is
 * set before anything else.
 */
package com.belvilix.appscode4;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.ExitActivity;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode2.GameAdapter12;
import com.belvilix.appscode11.DefaultApp;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode5.GameRate;
import com.belvilix.appscode5.History;
import com.belvilix.appscode5.Wallet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The hub: the organisation's settings, the main markets with their results, the wallet, and the way into each section. */
public class Dashboard extends AppCompatActivity {
    // orgDetails key -> organisation.php field
    private static final String[][] ORG_KEYS = {{"app_action", "app_action"}, {"point_price", "point_per_price"},
            {"point_minimum", "min_bid_point"}, {"min_deposit", "min_deposit"}, {"min_withdrawal", "min_withdrawal"},
            {"wotime", "wotime"}, {"wctime", "wctime"}, {"upi", "upi"}, {"gpay", "gpay"}, {"phonepe", "phonepe"},
            {"paytm", "paytm"}, {"whatsapp", "whatsapp"}, {"mtkgame", "mtkgame"}, {"strgame", "strgame"},
            {"gdgame", "gdgame"}, {"rougame", "rougame"}};

    SwipeRefreshLayout s_rlayout;
    RecyclerView rv_list;
    TextView walletBadge, internet_not;
    RequestQueue requestQueue;
    /**
     * market1 starts empty and is filled from the organisation answer. It is sent to StarlineGame
     * as type_name, so a tap before that answer sends an empty name.
     */
    String uId = "", market1 = "";
    /**
     * The last balance read. It stays 0 until the wallet answer arrives, and it is reset to 0 when
     * that answer cannot be read.
     */
    double mWalletAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes first because walletBalance, and every later use of SavedData, reads this context.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dashboard);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        // Empty when no user id is stored, and it is still sent as user_id.
        uId = getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", "");
        requestQueue = Volley.newRequestQueue(this);

        internet_not = findViewById(R.id.internet_not);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAll();
            }
        });

        // Each call binds one button to start its screen with no extras.
        open(R.id.bt_charts, SGame.class);
        open(R.id.bt_history, History.class);
        open(R.id.bt_rates, GameRate.class);
        open(R.id.bt_wallet, Wallet.class);
        open(R.id.bt_profile, Profile.class);
        open(R.id.bt_notice, NoticeBorad.class);
        open(R.id.bt_notifications, Notification.class);
        open(R.id.bt_support, CUs.class);
        open(R.id.bt_results, DefaultApp.class);
        open(R.id.bt_gali, GaliDesawarGame.class);
        open(R.id.bt_roulette, RouletteGame.class);
        // Starline alone passes extras: type_key "1" and the market1 name taken from the
        // organisation settings.
        findViewById(R.id.bt_starline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, StarlineGame.class)
                        .putExtra("type_key", "1").putExtra("type_name", market1));
            }
        });
        findViewById(R.id.bt_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        loadAll();
    }

    /**
     * The id must exist in view_dashboard. Otherwise findViewById returns null and setting the
     * listener throws.
     */
    private void open(int id, final Class<?> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, screen));
            }
        });
    }

    private void loadAll() {
        // Checks only that a network is connected, not that the server answers.
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        internet_not.setVisibility(isNetAvailable ? View.GONE : View.VISIBLE);
        // The spinner runs only when requests go out. Offline, it is turned off at once and the
        // banner shows instead.
        s_rlayout.setRefreshing(isNetAvailable);
        if (isNetAvailable) {
            // The three requests do not depend on one another. Only the market request, whether it
            // succeeds or fails, ends the spinner.
            orgDetails();
            gameDetails();
            walletBalance();
        }
    }

    private void orgDetails() {
        // Organisation settings are requested without headers or form fields.
        requestQueue.add(new JPArrayVolley("https://games.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                SharedPreferences.Editor editor = getSharedPreferences("orgDetails", MODE_PRIVATE).edit();
                // Every element is walked, so with several objects a later one overwrites earlier
                // keys and market1. Only fields that are present get written, and the editor never
                // clears, so a field missing from the answer keeps its stored value.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject org = response.optJSONObject(i);
                    market1 = org == null ? market1 : org.optString("market1", market1);
                    for (String[] key : ORG_KEYS) {
                        if (org != null && org.has(key[1])) {
                            editor.putString(key[0], org.optString(key[1]));
                        }
                    }
                }
                // apply writes to disk asynchronously, but the in-memory preferences that
                // showSections reads already hold the new values.
                editor.apply();
                showSections();
            }
        }, new Response.ErrorListener() {
            // A failed organisation request leaves the stored settings and the section buttons as
            // they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    // The Starline, Gali Desawar and Roulette sections show as the organisation turns them on.
    private void showSections() {
        SharedPreferences org = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // Anything other than "1", including no stored value, hides the button and the space it
        // takes.
        findViewById(R.id.bt_starline).setVisibility(org.getString("strgame", "0").equals("1") ? View.VISIBLE : View.GONE);
        findViewById(R.id.bt_gali).setVisibility(org.getString("gdgame", "0").equals("1") ? View.VISIBLE : View.GONE);
        findViewById(R.id.bt_roulette).setVisibility(org.getString("rougame", "0").equals("1") ? View.VISIBLE : View.GONE);
    }

    private void gameDetails() {
        requestQueue.add(new JPArrayVolley("https://games.example/api/game_name.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Built fresh on each answer, so a refresh replaces the list instead of adding to
                // it.
                List<GameModel> games = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    // A game missing any required field is skipped and its stack trace printed,
                    // while the others still show.
                    try {
                        JSONObject game = response.getJSONObject(i);
                        // The result is open pana, open digit, close digit and close pana. For
                        // example, "123", "6", "" and "" give "123-6*-***".
                        String result = stars(game.getString("open_pana"), 3) + "-" + stars(game.getString("open_digit"), 1)
                                + stars(game.getString("close_digit"), 1) + "-" + stars(game.getString("close_pana"), 3);
                        // The third argument is always empty here.
                        games.add(new GameModel(game.getString("id"), game.getString("name1"), "", game.getString("from_time"),
                                game.getString("to_time"), result, game.getString("force_close"), game.getString("game_date")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is made for each answer. Its rows read app_action when they are
                // bound, so Play follows whatever organisation settings are stored at that moment.
                rv_list.setAdapter(new GameAdapter12(Dashboard.this, rv_list, games));
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the old list stays and only the spinner stops.
                s_rlayout.setRefreshing(false);
            }
        }));
    }

    // A result part not declared yet ("" or "null") shows as stars, as DefaultApp shows it.
    private static String stars(String part, int length) {
        // length sets how many stars stand in for the part: 3 for a pana, 1 for a digit.
        return part.isEmpty() || part.equalsIgnoreCase("null") ? "***".substring(0, length) : part;
    }

    private void walletBalance() {
        // Unlike the other two requests, this one is a form POST carrying the session header and
        // the user id.
        requestQueue.add(new StringRequest(Request.Method.POST, "https://games.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // avail_amount is read as a string and then parsed, so "1250.5" gives 1250.5.
                    // A missing field, text that is not JSON, or a value that is not numeric sets
                    // the balance to 0.
                    mWalletAmount = Double.parseDouble(new JSONObject(response).getString("avail_amount"));
                } catch (JSONException | NumberFormatException e) {
                    mWalletAmount = 0;
                }
                // Does nothing if the menu is not built yet. onCreateOptionsMenu shows the stored
                // value when it runs.
                setupBadge();
            }
        }, new Response.ErrorListener() {
            // A failed call leaves the last balance shown.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Read at send time, so the token saved at that moment is used.
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uId);
                return params;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wallet item uses a custom action view, whose clicks do not reach
        // onOptionsItemSelected on their own. The listener below forwards them.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        View actionView = walletItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wallet) {
            startActivity(new Intent(this, Wallet.class));
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupBadge() {
        if (walletBadge != null) {
            // Grouped with two decimals, so 1250.5 shows as "1,250.50". Separators follow the
            // default locale.
            walletBadge.setText(new DecimalFormat("#,##0.00").format(mWalletAmount));
            walletBadge.setVisibility(View.VISIBLE);
        }
    }

    // Logout as DefaultApp does it: the session and both organisation files are cleared, then the app closes.
    private void logout() {
        // Back and outside taps do not close the dialog. Only Yes or No does.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The files are cleared before the app closes, so the next launch finds no
                        // stored user id or settings.
                        for (String file : new String[]{"teraSession", "orgDetails", "WazirOrgDetails"}) {
                            getSharedPreferences(file, MODE_PRIVATE).edit().clear().apply();
                        }
                        // Closes this activity and every activity below it in the task.
                        ExitActivity.exitApplication(Dashboard.this);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
