/*
 * Shows a home screen that fetches a JSON array of games from a fixed URL, turns each entry into a
 * GameModel with a formatted result string, and lists them in a RecyclerView. onCreate finds the
 * views, greets the stored user, checks connectivity and either shows the offline notice or
 * schedules loadGames; pull-to-refresh repeats the same check and load. loadGames and its response
 * listener share the games field and the adapter, binding a fresh adapter before and after each
 * request on the one request queue, which onDestroy stops. A navigation drawer and an options menu
 * offer the same about, share, rate and logout actions, and logout clears three preference files
 * before asking the exit helper to close the app.
 */
package com.belvilix.appscode11;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvilix.R;
import com.belvilix.appscode1.ExitActivity;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode2.GameAdapter12;
import com.belvilix.appscode2.GameModel;
import com.belvilix.appscode4.Dashboard;
import com.zalrivio.About;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultApp extends AppCompatActivity {

    /**
     * Drawer holding the navigation view; each handled drawer item closes it before opening a
     * screen, chooser or dialog.
     */
    private DrawerLayout mDrawer;
    RecyclerView homeList;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout sllayout;
    /**
     * Current game list; loadGames swaps in a new list on each call, and the response listener
     * reads this field, so it fills whichever list is current when the response arrives.
     */
    List<GameModel> games = new ArrayList<>();
    /**
     * Created in onCreate and stopped in onDestroy; every game request goes through it.
     */
    RequestQueue requestQueue;
    GameAdapter12 gameAdapter;
    /**
     * Last connectivity result, written at start-up and again on each pull-to-refresh.
     */
    boolean isNetAvailable;
    TextView tvinternet;
    private Toolbar toolbar;
    /**
     * Static, so it is shared by every instance of this screen; this class only ever sets it to 0,
     * for drawer items it does not handle.
     */
    public static int navItemIndex = 0;

    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_default_app);
        // The queue must exist before loadGames runs, which this method schedules further down.
        requestQueue = Volley.newRequestQueue(this);

        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        // Unsubscribes this device from the named push topic each time the screen is created.
        firebaseMessaging.unsubscribeFromTopic("wazirgames");

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Reads the session file that logout clears; a missing name comes back as an empty string,
        // which hides the greeting below.
        SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        String uFullName = sharedPref.getString("uFullName", "");
        sharedPref.getString("uMobile", "");

        TextView tvdetails = findViewById(R.id.tvdetails);

        if (!uFullName.isEmpty()) {
            tvdetails.setVisibility(View.VISIBLE);
            // The greeting is the word Dear, the stored name, then Welcome to with the app name
            // and the word family.
            tvdetails.setText("Dear " + uFullName + ", Welcome to " + getString(R.string.app_name) + " family.");
        } else {
            tvdetails.setVisibility(View.GONE);
        }

        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);


        sllayout = findViewById(R.id.sllayout);
        // The refresh spinner cycles through these four colors.
        sllayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        tvinternet = findViewById(R.id.tvinternet);
        // Replaces the list made at field initialisation; loadGames replaces it again on every
        // load.
        games = new ArrayList<>();
        homeList = findViewById(R.id.home_list);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        homeList.setLayoutManager(layoutManager);
        homeList.setNestedScrollingEnabled(true);

        sllayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the start-up check; both branches stop the spinner at
                // once, so no spinner shows while the request runs, and a failed check shows the
                // offline notice without loading anything.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    tvinternet.setVisibility(View.VISIBLE);
                    sllayout.setRefreshing(false);
                } else {
                    sllayout.setRefreshing(false);
                    tvinternet.setVisibility(View.GONE);
                    loadGames();
                }
            }
        });

        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

        // Without connectivity the offline notice shows and nothing loads until a pull-to-refresh
        // succeeds the check.
        if (!isNetAvailable) {
            tvinternet.setVisibility(View.VISIBLE);
            sllayout.setRefreshing(false);
        } else {
            sllayout.setRefreshing(false);
            tvinternet.setVisibility(View.GONE);

            // Posting queues the first load on the view's message queue, so it runs after onCreate
            // has returned rather than inside it.
            sllayout.post(new Runnable() {
                @Override
                public void run() {
                    loadGames();
                }
            });
        }

        // Must run after mDrawer, navigationView and toolbar are found above, since the drawer
        // setup uses all three.
        setUpNavigationView();
    }

    /**
     * Wires the drawer's menu items and links the toolbar icon to the drawer; the about, share,
     * rate and logout branches do the same work as the matching blocks in onOptionsItemSelected,
     * apart from closing the drawer first.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action

                if (menuItem.getItemId() == R.id.abount) {
                    mDrawer.closeDrawers();
                    Intent aboutIntent = new Intent(DefaultApp.this, About.class);
                    startActivity(aboutIntent);
                    return true;
                } else if (menuItem.getItemId() == R.id.share) {
                    mDrawer.closeDrawers();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The share text ends with the store page address built from this app's own
                    // package name, so it follows whatever package is installed.
                    String shareBody = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Sharing via"));

                    return true;
                } else if (menuItem.getItemId() == R.id.rate) {
                    mDrawer.closeDrawers();
                    String app_package_name = getPackageName();
                    try {
                        // Tries the store app's market scheme first; if no installed app handles
                        // it, startActivity throws ActivityNotFoundException and the web page for
                        // the same package opens instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
                    }
                    return true;
                } else if (menuItem.getItemId() == R.id.logout) {
                    mDrawer.closeDrawers();
                    // With setCancelable(false) the dialog ignores back presses and outside taps,
                    // so only Yes or No closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(DefaultApp.this, R.style.AppCompatAlertDialogStyle);
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure you want to logout?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the session, the org details and the third preference file
                            // with apply, which updates memory at once and writes to disk in the
                            // background, and only then calls the exit helper, so the cleared
                            // state is in place before exit is requested.
                            SharedPreferences sharedPref = getSharedPreferences("teraSession", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.clear();
                            editor.apply();

                            SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
                            SharedPreferences.Editor orgDetailsEditor = orgDetails.edit();
                            orgDetailsEditor.clear();
                            orgDetailsEditor.apply();

                            SharedPreferences wazirOrgDetails = getSharedPreferences("WazirOrgDetails", MODE_PRIVATE);
                            SharedPreferences.Editor wazirOrgDetailsEditor = wazirOrgDetails.edit();
                            wazirOrgDetailsEditor.clear();
                            wazirOrgDetailsEditor.apply();

                            ExitActivity.exitApplication(DefaultApp.this);
                        }
                    });
                    // No only cancels the dialog and leaves every preference file as it was.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                } else {
                    // Any other item resets the shared index to 0 and is still reported as handled
                    // by the return below.
                    navItemIndex = 0;
                }

                return true;
            }
        });

        // Initializing Drawer Layout and ActionBarToggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.pro_openDrawer, R.string.pro_closeDrawer) {

            // Both drawer callbacks only delegate to the toggle, which animates the toolbar icon
            // as the drawer opens and closes.
            @Override
            public void onDrawerClosed(View drawerView) {
                // Nothing extra to do when the drawer closes
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Nothing extra to do when the drawer opens

                super.onDrawerOpened(drawerView);
            }
        };
        // A null tint keeps the menu icons in their own drawable colors instead of one theme tint.
        navigationView.setItemIconTintList(null);

        // Setting the actionbarToggle to drawer layout
        mDrawer.addDrawerListener(actionBarDrawerToggle);

        // calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Returning true makes the inflated menu appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_menu_3, menu);
        return true;
    }

    //======================================================================
    //on Options Item Selected --------------------------------
    //======================================================================
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each id is tested in its own if, so at most one block runs per selection; none of these
        // blocks touches the drawer.
        if (item.getItemId() == R.id.share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareBody = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Sharing via"));
        }

        if (item.getItemId() == R.id.rate) {
            String app_package_name = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
            }
        }

        if (item.getItemId() == R.id.abount) {
            Intent aboutIntent = new Intent(this, About.class);
            startActivity(aboutIntent);
        }


        // Same confirmation and clearing sequence as the drawer's logout branch.
        if (item.getItemId() == R.id.logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false);
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sharedPref = getSharedPreferences("teraSession", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.clear();
                    editor.apply();

                    SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
                    SharedPreferences.Editor orgDetailsEditor = orgDetails.edit();
                    orgDetailsEditor.clear();
                    orgDetailsEditor.apply();

                    SharedPreferences wazirOrgDetails = getSharedPreferences("WazirOrgDetails", MODE_PRIVATE);
                    SharedPreferences.Editor wazirOrgDetailsEditor = wazirOrgDetails.edit();
                    wazirOrgDetailsEditor.clear();
                    wazirOrgDetailsEditor.apply();

                    ExitActivity.exitApplication(DefaultApp.this);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        // Even after one of the blocks above handled the item, the superclass result is returned
        // rather than true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the content text and the list, binds an empty adapter, then queues an array request;
     * on success the listener rebuilds the list with a new adapter and shows the list and the
     * text, on failure the list stays hidden.
     */
    private void loadGames() {

        final TextView tvcontent = findViewById(R.id.tvcontent);
        tvcontent.setVisibility(View.GONE);

        homeList.setVisibility(View.GONE);

        games = new ArrayList<>();
        // Binding an empty adapter right away keeps rows from the previous load off screen while
        // the request is pending.
        gameAdapter = new GameAdapter12(DefaultApp.this, homeList, games);
        homeList.setAdapter(gameAdapter);

        String url = "https://games.example/api/game_name.php";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray result) {
                games.clear(); // an earlier load that answers late must not add to this one
                homeList.setVisibility(View.VISIBLE);

                GameModel game;
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject jsonObject = result.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which sends this
                        // entry to the catch below and skips it.
                        String gameId = jsonObject.getString("id");
                        String gameName = jsonObject.getString("name1");

                        String fromTime = jsonObject.getString("from_time");
                        String toTime = jsonObject.getString("to_time");

                        String gameFrom_time = "";
                        String gameTo_time = "";


                        // A time that reads as the text null, in any letter case, becomes empty so
                        // the model never carries that word.
                        if (fromTime == null || fromTime.equalsIgnoreCase("null")) {
                            gameFrom_time = "";
                        } else {
                            gameFrom_time = fromTime;
                        }

                        if (toTime == null || toTime.equalsIgnoreCase("null")) {
                            gameTo_time = "";
                        } else {
                            gameTo_time = toTime;
                        }

                        // The four parts below are joined into a pattern of three, two and three
                        // characters separated by dashes, with stars standing for unknown parts.
                        String gameOpen_pana = jsonObject.getString("open_pana");
                        String gameOpen_digit = jsonObject.getString("open_digit");
                        String gameClose_digit = jsonObject.getString("close_digit");
                        String gameClose_pana = jsonObject.getString("close_pana");

                        String result_data = "";

                        // When all four parts are empty, or all four read as null, the full
                        // placeholder is used; any mix of empty, null and real values falls
                        // through to the per-part handling.
                        if (gameOpen_pana.isEmpty() && gameOpen_digit.isEmpty() && gameClose_digit.isEmpty() && gameClose_pana.isEmpty()) {
                            result_data = "***-**-***";
                        } else if (gameOpen_pana.equalsIgnoreCase("null") && gameOpen_digit.equalsIgnoreCase("null") && gameClose_digit.equalsIgnoreCase("null") && gameClose_pana.equalsIgnoreCase("null")) {
                            result_data = "***-**-***";
                        } else {
                            // Both close parts empty means only the open half is set: open pana
                            // 123 with open digit 6 gives 123-6*-***, and an open pana and digit
                            // that are empty or null give ***-**-***.
                            if (gameClose_digit.isEmpty() && gameClose_pana.isEmpty()) {
                                if (gameOpen_pana.equalsIgnoreCase("null") || gameOpen_pana.isEmpty()) {
                                    gameOpen_pana = "***";
                                }

                                if (gameOpen_digit == null || gameOpen_digit.equalsIgnoreCase("null") || gameOpen_digit.isEmpty()) {
                                    gameOpen_digit = "*";
                                }
                                result_data = gameOpen_pana + "-" + gameOpen_digit + "*-***";

                            } else {

                                // Otherwise each part that is empty or reads as null gets its own
                                // placeholder, three stars for a pana and one star for a digit.
                                if (gameOpen_pana.equalsIgnoreCase("null") || gameOpen_pana.isEmpty()) {
                                    gameOpen_pana = "***";
                                }

                                if (gameOpen_digit == null || gameOpen_digit.equalsIgnoreCase("null") || gameOpen_digit.isEmpty()) {
                                    gameOpen_digit = "*";
                                }

                                if (gameClose_digit.equalsIgnoreCase("null") || gameClose_digit.isEmpty()) {
                                    gameClose_digit = "*";
                                }

                                if (gameClose_pana == null || gameClose_pana.equalsIgnoreCase("null") || gameClose_pana.isEmpty()) {
                                    gameClose_pana = "***";
                                }

                                // For example 123, 6, 7 and 458 give 123-67-458, while the same
                                // open parts with both close parts reading null give 123-6*-***.
                                result_data = gameOpen_pana + "-" + gameOpen_digit + gameClose_digit + "-" + gameClose_pana;
                            }
                        }

                        String gameForceClose = jsonObject.getString("force_close");
                        String gameDate = jsonObject.getString("game_date");

                        // The third constructor argument is always an empty string here.
                        game = new GameModel(gameId, gameName, "", gameFrom_time, gameTo_time, result_data,gameForceClose,gameDate);
                        games.add(game);

                    } catch (JSONException e) {
                        // A bad entry is only logged; the loop goes on, so the list holds every
                        // entry that parsed.
                        e.printStackTrace();
                    }
                }
                homeList.setVisibility(View.VISIBLE);
                // A fresh adapter over the filled list replaces the empty one bound before the
                // request was sent.
                gameAdapter = new GameAdapter12(DefaultApp.this, homeList, games);
                homeList.setAdapter(gameAdapter);
                sllayout.setRefreshing(false);
                // The content text is shown only here, so it stays hidden after a failed request.
                tvcontent.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner stops and the list stays hidden and empty; no message is
                // shown.
                sllayout.setRefreshing(false);
                homeList.setVisibility(View.GONE);
            }
        });

        //set a fixed Retry policy
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            // Each attempt may take up to 50000 ms, which is 50 seconds.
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
                // Rethrowing on the first failure ends the request without a second attempt, so
                // the error listener runs after one timeout or error whatever count
                // getCurrentRetryCount reports.
                throw error;
            }
        });
        // Every load, including each pull-to-refresh, uses the screen's one request queue.
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back opens the dashboard and this screen is not
        // finished here.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
    }
}
