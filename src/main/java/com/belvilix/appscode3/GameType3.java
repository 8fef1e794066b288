/*
 * Presents three bet types, Left Digit, Right Digit and Jodi, for one game in a two-column grid
 * whose first entry spans the full width. onCreate reads the game fields from the intent extras
 * and shows the open and close times in 12-hour form. It then sets up pull-to-refresh and, if a
 * connection is reported, posts the first gameDetails call. gameDetails builds the TypeModel list
 * and attaches a TypeAdapter2. Both the up arrow and the back key start GaliDesawarGame without
 * extras.
 */
package com.belvilix.appscode3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode4.GaliDesawarGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameType3 extends AppCompatActivity {

    RecyclerView mRecyclerView; GridLayoutManager mLayoutManager; TypeAdapter2 mTypeAdapter;
    List<TypeModel> mTypeList = new ArrayList<>();

    /**
     * These fields stay as empty strings unless the intent carries extras.
     */
    String stId = "", stTitle = "", stMarket = "", stOpen = "", stClose = "", uId;

    TextView internet_not;
    boolean isNetAvailable; SwipeRefreshLayout sl_data;

    /**
     * Converts HH:mm:ss to upper-cased hh:mm a, so "21:15:00" becomes "09:15 PM". The null check
     * makes a failed parse return null instead of throwing on toUpperCase.
     */
    public String parseTimehhmmss (String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null; String str = null;
        try { date = inputFormat.parse(time); str = outputFormat.format(date); }
        catch (ParseException e) { e.printStackTrace(); }
        return str == null ? null : str.toUpperCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SavedData.setMyappContext(getApplicationContext());

        setContentView(R.layout.view_game_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent().getExtras() != null) {
            stId = getIntent().getStringExtra("gameId");
            stTitle = getIntent().getStringExtra("gameTitle");
            stMarket = getIntent().getStringExtra("gameMarket");
            stOpen = getIntent().getStringExtra("gameOpen");
            stClose = getIntent().getStringExtra("gameClose");
        }

        String timesText =  ""+", "+parseTimehhmmss(stOpen);
        TextView tv_start = findViewById(R.id.tv_start);
        TextView tv_end = findViewById(R.id.tv_end);
        // The extra toUpperCase only changes the prefix, which becomes O. TIME : here. A null time
        // still appears as NULL in the label.
        tv_start.setText(("O. Time : "+parseTimehhmmss(stOpen)).toUpperCase());
        tv_end.setText(("C. Time : "+parseTimehhmmss(stClose)).toUpperCase());

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stTitle+" Dashboard");

        // Reads the same teraSession store and uId key as the other type screens.
        SharedPreferences settings = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = settings.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        // These are the spinner colours for pull-to-refresh.
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        mRecyclerView = findViewById(R.id.rv_list);
        // Two columns per row; gameDetails later makes position 0 span both.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        // On each pull the network is checked again. When offline it shows internet_not and clears
        // the spinner; when online it rebuilds the list.
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameDetails();
                }
            }
        });

        // On the first load without a connection, nothing is built and swipe stays enabled, so a
        // later pull can do the build.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // post delays the spinner and the build until the UI thread's queue reaches them,
            // after onCreate.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    gameDetails();
                }
            });
        }

    }

    private void gameDetails () {
        // Disabling swipe here means later pulls are no longer received once the first build has
        // run.
        sl_data.setEnabled(false); mTypeList = new ArrayList<>();

        // Each entry repeats the game fields; only codes 27, 28 and 29, their labels and their
        // icons set the three apart.
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "27", "Left Digit", R.drawable.ic_leftdigit));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "28", "Right Digit", R.drawable.ic_rightdigit));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "29", "Jodi", R.drawable.ic_gdjodidigit));

        // A new adapter over the new list replaces any earlier one.
        mTypeAdapter = new TypeAdapter2(GameType3.this, mRecyclerView, mTypeList);
        mRecyclerView.setAdapter(mTypeAdapter);
        sl_data.setRefreshing(false);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Three entries give two rows: position 0 alone across both columns, then
                // positions 1 and 2 side by side.
                if (position == 0) { return 2; }
                else { return 1; }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow opens GaliDesawarGame with a left-slide transition and no extras, and
            // the item still reaches super.
            Intent intent = new Intent(getBaseContext(), GaliDesawarGame.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The back key starts GaliDesawarGame the same way and skips super.onBackPressed.
        Intent intent = new Intent(getBaseContext(), GaliDesawarGame.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
    }

}
