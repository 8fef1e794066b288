/*
 * Shows one user's bid history for one game in a pull-to-refresh list, optionally filtered to a
 * single day. onCreate reads the game id and title from the launching intent and the user id from
 * the teraSession preferences. It then wires the date picker, the reset link and the refresh
 * gesture, and triggers the first load. Every load goes through fetchData, which builds the query
 * URL from uId, the date shown in tv_date (empty means no filter) and gameId. fetchData parses
 * each JSON row into an HGameModel and installs a new HGameAdapter1. Back and Up both leave
 * through backToActivity to the screen named in the intent.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory1 extends AppCompatActivity {
    HGameAdapter1 bidAdapter;
    List<HGameModel> bidList= new ArrayList<>();
    RecyclerView bidListView;
    RecyclerView.LayoutManager layoutManager;
    TextView tv_date;
    LinearLayout ll_date;
    SwipeRefreshLayout sl_data;
    String uId;
    TextView internet_not;
    boolean isNetAvailable;
    String gameId= "";
    String gameTitle= "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.view_game_history);

        // Get Started Game ID
        if(getIntent().getExtras() != null){
            // If extras exist but lack a key, getStringExtra returns null, which replaces the
            // empty default; a null gameId then appears in the request URL as the text null.
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Get User Id
        SharedPreferences sharedpreferences=getSharedPreferences("teraSession",MODE_PRIVATE);
        // A missing uId falls back to the empty string, which is still sent as u_id.
        uId=sharedpreferences.getString("uId","");
        internet_not = findViewById(R.id.internet_not);
        sl_data=findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        tv_date=findViewById(R.id.tv_date);
        // Empty text in tv_date is the no-filter state: every load path treats blank text as a
        // request for all dates.
        tv_date.setText("");
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });
        ll_date=findViewById(R.id.ll_date);
        FloatingActionButton fb_calendar=findViewById(R.id.fb_calendar);
        fb_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });
        TextView tv_reset=findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the filter, hides the date row and reloads without the date
                // parameter.
                String cDate="";
                tv_date.setText(cDate);
                ll_date.setVisibility(View.GONE);
                fetchData(uId,cDate,gameId);
            }
        });
        bidListView = findViewById(R.id.rv_list);
        // A span count of one makes the grid a single-column list.
        layoutManager=new GridLayoutManager(this,1);
        bidListView.setLayoutManager(layoutManager);
        bidListView.setNestedScrollingEnabled(true);
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // When offline, a refresh only shows the banner and stops the spinner; it makes no
                // request and keeps the current rows.
                isNetAvailable= UtilityService.checkInternetConnection(getBaseContext());
                if(!isNetAvailable){
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                }else{
                    internet_not.setVisibility(View.GONE);
                    if(tv_date.getText().toString().trim().isEmpty()){
                        fetchData(uId,"",gameId);
                    }else{
                        fetchData(uId,tv_date.getText().toString().trim(),gameId);
                    }
                }
            }
        });
        isNetAvailable= UtilityService.checkInternetConnection(getBaseContext());
        if(!isNetAvailable){
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        }else{
            internet_not.setVisibility(View.GONE);
            // This is posted so that setRefreshing(true) runs after layout, when the spinner can
            // show. The same blank-date rule as the refresh handler then picks the URL.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    if(tv_date.getText().toString().trim().isEmpty()){
                        fetchData(uId,"",gameId);
                    }else{
                        fetchData(uId,tv_date.getText().toString().trim(),gameId);
                    }
                }
            });
        }
    }

    private void fetchData(String stUId, String stDate, String gameId) {
        // A fresh empty list and adapter are installed before the request, so old rows vanish at
        // once and a failed request leaves the list empty.
        bidList = new ArrayList<HGameModel>();
        bidAdapter = new HGameAdapter1(GameHistory1.this,bidList);
        bidListView.setAdapter(bidAdapter);
        String historyUrl = "https://api-host.example/api/game.php?type=view&u_id=" + stUId + "&date=" + stDate + "&g_id=" + gameId;
        // Without a date, the date parameter is left out of the URL entirely rather than sent
        // empty.
        if(stDate.isEmpty()) {
            historyUrl = "https://api-host.example/api/game.php?type=view&u_id=" + stUId + "&g_id=" + gameId;
        }
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(historyUrl, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                bidList.clear(); // an earlier load that answers late must not add to this one
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String gameId = jsonObject.getString("id");
                        String gameOpen = jsonObject.getString("from_time");
                        String gameClose = jsonObject.getString("to_time");
                        String gameName = jsonObject.getString("game_name");
                        String gameType = jsonObject.getString("sub_game");
                        String gameSession = jsonObject.getString("session");
                        // Double Pana is blanked so that it falls to the both-sessions branch
                        // below; open and close only change case so they match the labels the rows
                        // display.
                        if(gameSession.equalsIgnoreCase("Double Pana")){gameSession = "";}
                        if(gameSession.equalsIgnoreCase("open")){gameSession = "Open";}
                        if(gameSession.equalsIgnoreCase("close")){gameSession = "Close";}
                        String gameDigits = jsonObject.getString("digits_view");
                        String gamePoints = jsonObject.getString("points");
                        String gamePerPrice = jsonObject.getString("point_per_price");
                        String stTotalAmt = jsonObject.getString("total_amt");
                        String winAmount = jsonObject.getString("Winamt");
                        // org.json returns a JSON null as the text null, which is read as 0 here
                        // and for both declare flags.
                        if(winAmount == null || winAmount.equalsIgnoreCase("null") ){ winAmount = "0";
                        }
                        String declare = jsonObject.getString("declare");
                        String declare1 = jsonObject.getString("declare1");
                        if(declare == null || declare.equalsIgnoreCase("null") ){ declare = "0"; }
                        if(declare1 == null || declare1.equalsIgnoreCase("null") ){ declare1 = "0"; }
                        String declareStatus = "0";
                        // 1 For Declare And 0 For Not
                        if(gameSession.equalsIgnoreCase("open")){ if(declare.equalsIgnoreCase("1")){declareStatus = "1";}}
                        else if(gameSession.equalsIgnoreCase("close")){ if(declare1.equalsIgnoreCase("1")){declareStatus = "1";}}
                        else { if(declare.equalsIgnoreCase("1")){if(declare1.equalsIgnoreCase("1")){declareStatus = "1";}}}
                        double dblTotal = 0; double dblPoints = 0; double dblPointPrice = 0;
                        // Without a usable total, derive it from points times price per point
                        if(stTotalAmt == null || stTotalAmt.equalsIgnoreCase("null") || stTotalAmt.equalsIgnoreCase("0") || gameClose.isEmpty()){
                            // Unparseable parts count as 0, which makes the total 0.0. For
                            // example, points 10 and price 9.5 give 95.0, stored as the string
                            // 95.0. An empty close time forces this recalculation even when a
                            // total was sent.
                            try { dblPoints = Double.parseDouble(gamePoints); } catch (NumberFormatException e) { }
                            try { dblPointPrice = Double.parseDouble(gamePerPrice); } catch (NumberFormatException e) { }
                            dblTotal = dblPoints * dblPointPrice;
                            stTotalAmt = "" + dblTotal;
                        }
                        String gameTime = jsonObject.getString("date_time");
                        bidList.add(new HGameModel(gameId,gameOpen,gameClose,gameName,gameType,gameSession,gameDigits,gamePoints,gamePerPrice,stTotalAmt,winAmount,declareStatus,gameTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Setting a new adapter redraws every row at once instead of notifying the adapter
                // installed before the request.
                bidAdapter = new HGameAdapter1(GameHistory1.this, bidList);
                bidListView.setAdapter(bidAdapter);
                sl_data.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops; the list stays as it was emptied at the start
                // of this load.
                sl_data.setRefreshing(false);
            }
        });
        // Each attempt waits up to 50000 ms. retry rethrows the error, so Volley makes no second
        // attempt whatever count is reported.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        jsonArrayRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    @SuppressLint("SimpleDateFormat")
    public void changeDate(final TextView dateView){
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK , new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. Day and month are zero-padded to
                // yyyy-MM-dd, so month index 2 and day 5 end in -03-05.
                int month= monthOfYear+1;
                String stDay= "";
                if(dayOfMonth < 10){ stDay = stDay + "0" + dayOfMonth;
                }else{ stDay = stDay + dayOfMonth; }
                String stMonth= "";
                if(month < 10){ stMonth = stMonth + "0" + month;
                }else{ stMonth = stMonth + month; }
                String stYear= "" + year;
                String tempDate = stYear + "-" + stMonth + "-" + stDay;
                // ll_date is shown while a date filter is active, and reset hides it again.
                ll_date.setVisibility(View.VISIBLE);
                dateView.setText(tempDate);
                // Picking a date loads at once, without the connectivity check used by the refresh
                // paths.
                fetchData(uId,dateView.getText().toString().trim(),gameId);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through backToActivity, which finishes this screen; the super call still runs
        // afterwards.
        if (item.getItemId() == android.R.id.home) backToActivity();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() { backToActivity(); }

    private void backToActivity() {
        // This is the default target when the intent carries no from extra.
        String activityName = "com.belvilix.appscode4.Dashboard";
        if(getIntent().getExtras() != null) {
            if(getIntent().getExtras().containsKey("from")) {
                activityName = getIntent().getStringExtra("from");
            }
        }
        try {
            // The target class is resolved by name and receives its own name as from. An unknown
            // name only finishes this screen.
            Class<?> activityClass = Class.forName(activityName);
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("from",activityName);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }catch(ClassNotFoundException e) { finish(); }
    }
}
