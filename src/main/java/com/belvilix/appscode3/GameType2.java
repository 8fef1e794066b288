/*
 * onCreate reads the game extras, falls back to a default title, formats the open and close times
 * and wires pull-to-refresh. If a connection is reported, it posts the first gameDetails call,
 * which fills mTypeList and hands it to TypeAdapter2. Both the up arrow and the back key carry the
 * market and title forward under the keys type_key and type_name.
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
import com.belvilix.appscode4.StarlineGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Starline variant of the bet-type menu. It uses the same layout and flow with six entries, and
 * navigation goes back to StarlineGame.
 */
public class GameType2 extends AppCompatActivity {

    RecyclerView mRecyclerView; GridLayoutManager mLayoutManager; TypeAdapter2 mTypeAdapter;
    List<TypeModel> mTypeList = new ArrayList<>();

    /**
     * The empty-string defaults matter here, because the title check in onCreate relies on stTitle
     * staying empty when the intent carries no extras.
     */
    String stId = "", stTitle = "", stMarket = "", stOpen = "", stClose = "", uId;

    TextView internet_not;
    boolean isNetAvailable; SwipeRefreshLayout sl_data;


    /**
     * Parses HH:mm:ss and rewrites it as hh:mm a, so "09:00:00" becomes "09:00 AM". The same
     * method serves both the open and close times. On a ParseException the stack trace is printed
     * and null is returned.
     */
    public String parseTimehhmmss (String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null; String str = null;
        try { date = inputFormat.parse(time); str = outputFormat.format(date); }
        catch (ParseException e) { e.printStackTrace(); }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);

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

        // When no extras arrive, or gameTitle is empty, the header reads Starline Dashboard. In
        // that case back navigation also sends Starline as type_name.
        if (stTitle.isEmpty()) { stTitle = "Starline"; }

        String timesText =  ""+", "+parseTimehhmmss(stOpen);
        TextView tv_start = findViewById(R.id.tv_start);
        TextView tv_end = findViewById(R.id.tv_end);
        tv_start.setText(("O. Time : "+parseTimehhmmss(stOpen)).toUpperCase());
        // Both labels go through toUpperCase, so a lowercase am/pm marker from the locale still
        // appears in upper case.
        tv_end.setText(("C. Time : "+parseTimehhmmss(stClose)).toUpperCase());
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stTitle+" Dashboard");
        tv_title.setSelected(true);

        SharedPreferences settings = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Falls back to an empty string when the teraSession preferences hold no uId.
        uId = settings.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        mRecyclerView = findViewById(R.id.rv_list);
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        // Each pull re-checks the network. Without a connection the banner shows and the spinner
        // stops at once; with one the grid is rebuilt.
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

        // On the initial load, being offline leaves the grid empty and swipe enabled so the user
        // can retry. Being online posts the build so that it runs after onCreate with the spinner
        // visible.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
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
        // Turning swipe off once the grid is built means the refresh listener cannot fire again
        // for this instance of the screen.
        sl_data.setEnabled(false); mTypeList = new ArrayList<>();

        // The six codes here are distinct from each other. Every entry repeats the same game
        // fields, so each item carries the full game context.
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "20", "Single Digits", R.drawable.ic_singledigits));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "21", "Single Pana", R.drawable.ic_singlepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "22", "Double Pana", R.drawable.ic_doublepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "23", "Triple Pana", R.drawable.ic_triplepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "19", "Odd Even", R.drawable.ic_singledigits));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "24", "SP DP TP", R.drawable.ic_singlepana));

        // This adapter replaces any adapter left from a previous build.
        mTypeAdapter = new TypeAdapter2(GameType2.this, mRecyclerView, mTypeList);
        mRecyclerView.setAdapter(mTypeAdapter);
        sl_data.setRefreshing(false);

        // Two columns: position 0 is full width, 1 and 2 sit side by side, 3 is full width and 4
        // and 5 share the last row. Adding or reordering entries means updating these positions.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows come out as 1, 2, 1 and 2 items, so the six entries fill four rows without
                // a gap.
                if (position == 0 || position == 3) { return 2; }
                else { return 1; }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow builds a StarlineGame intent with the market under type_key and the
            // title under type_name. The item is still passed on to super.
            Intent intent = new Intent(getBaseContext(), StarlineGame.class);
            intent.putExtra("type_key", stMarket);
            intent.putExtra("type_name", stTitle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The back key builds the same intent instead of calling super.onBackPressed, so this
        // activity is not finished by it.
        Intent intent = new Intent(getBaseContext(), StarlineGame.class);
        intent.putExtra("type_key", stMarket);
        intent.putExtra("type_name", stTitle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
    }

}
