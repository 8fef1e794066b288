/*
 * Shows the bet types for one market as a two-column grid, using the game fields passed in the
 * launching intent. onCreate reads the extras and formats the open and close times for two header
 * labels. It then wires pull-to-refresh and, when a connection is reported, posts a first call to
 * gameDetails. gameDetails builds twelve TypeModel entries. Each entry carries the same game
 * fields plus its own code, label and icon, and the list is handed to TypeAdapter2. Both the up
 * arrow and the back key start Dashboard.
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
import com.belvilix.appscode4.Dashboard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameType1 extends AppCompatActivity  {

    /**
     * The layout manager is kept as a field because gameDetails attaches its span lookup only
     * after the adapter is built.
     */
    RecyclerView mRecyclerView; GridLayoutManager mLayoutManager; TypeAdapter2 mTypeAdapter;
    /**
     * gameDetails replaces this list rather than clearing it. The span lookup reads this field on
     * each call, so it always measures the latest list.
     */
    List<TypeModel> mTypeList = new ArrayList<>();

    /**
     * The empty-string defaults stay in place when the intent has no extras. If a bundle exists
     * but lacks one of the keys, getStringExtra sets that field to null instead.
     */
    String stId = "", stTitle = "", stMarket = "", stOpen = "", stClose = "", uId;

    TextView internet_not;
    boolean isNetAvailable; SwipeRefreshLayout sl_data;

    /**
     * Converts a 24-hour HH:mm:ss string to 12-hour hh:mm a, so "18:30:00" becomes "06:30 PM" in
     * an English locale. A string that fails to parse is logged and yields null, which string
     * concatenation in the callers renders as the text null.
     */
    public String parseTimehhmmss2 (String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null; String str = null;
        try { date = inputFormat.parse(time); str = outputFormat.format(date); }
        catch (ParseException e) { e.printStackTrace(); }
        return str;
    }

    /**
     * Performs the same conversion as parseTimehhmmss2 but is used for the open time. Both methods
     * build new formatters on every call, using the device's default locale.
     */
    public String parseTimehhmmss1 (String time) {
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
        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());

        setContentView(R.layout.view_game_type);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because the toolbar was installed just above. These
        // calls show the up arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent().getExtras() != null) {
            stId = getIntent().getStringExtra("gameId");
            stTitle = getIntent().getStringExtra("gameTitle");
            stMarket = getIntent().getStringExtra("gameMarket");
            stOpen = getIntent().getStringExtra("gameOpen");
            stClose = getIntent().getStringExtra("gameClose");
        }

        String timesText =  ""+", "+parseTimehhmmss1(stOpen)+"-" +parseTimehhmmss2(stClose);

        TextView tv_start = findViewById(R.id.tv_start);
        TextView tv_end = findViewById(R.id.tv_end);
        // Upper-casing the whole label also raises the am/pm marker. For example, an open time of
        // 13:05:00 shows as O. TIME : 01:05 PM.
        tv_start.setText(("O. Time : "+parseTimehhmmss1(stOpen)).toUpperCase());
        tv_end.setText(("C. Time : "+parseTimehhmmss2(stClose)).toUpperCase());

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stTitle+" Dashboard");
        // A TextView with marquee ellipsizing only scrolls while it is selected, which is why this
        // call is made.
        tv_title.setSelected(true);

        SharedPreferences settings = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Holds an empty string when no uId has been stored in the teraSession preferences.
        uId = settings.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        // These are the colours the refresh spinner cycles through.
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        mRecyclerView = findViewById(R.id.rv_list);
        // Each row has two spans; the lookup in gameDetails decides which entries take both.
        mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);

        // A manual refresh re-checks connectivity every time. When offline it shows the banner and
        // stops the spinner; when online it hides the banner and rebuilds the grid.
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

        // The first load runs the same check. When offline, nothing is built and swipe stays
        // enabled, so the user can pull to retry once a connection returns.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting runs the spinner and the build from the view's message queue, after onCreate
            // has returned and the layout is in place.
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
        // Disabling the SwipeRefreshLayout blocks further pull gestures, so the refresh listener
        // can no longer fire after the first build.
        sl_data.setEnabled(false); mTypeList = new ArrayList<>();

        // Every entry shares the game's id, title, market and times; only the string code, label
        // and icon differ. The codes are distinct within this list, but icons repeat, so Odd Even
        // reuses the single-digit icon.
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "3", "Single Digits", R.drawable.ic_singledigits));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "4", "Jodi Digits", R.drawable.ic_jodidigits));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "8", "Single Pana", R.drawable.ic_singlepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "9", "Double Pana", R.drawable.ic_doublepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "10", "Triple Pana", R.drawable.ic_triplepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "2", "Odd Even", R.drawable.ic_singledigits));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "11", "SP DP TP", R.drawable.ic_singlepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "5", "Red Bracket", R.drawable.ic_jodidigits));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "25", "SP Motor", R.drawable.ic_singlepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "26", "DP Motor", R.drawable.ic_doublepana));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "17", "Half Sangam", R.drawable.ic_halfsangam));
        mTypeList.add(new TypeModel(stId, stTitle, stMarket, stOpen, stClose, "18", "Full Sangam", R.drawable.ic_fullsangam));

        // A new adapter is created on each build and replaces whatever the RecyclerView held
        // before.
        mTypeAdapter = new TypeAdapter2(GameType1.this, mRecyclerView, mTypeList);
        mRecyclerView.setAdapter(mTypeAdapter);
        // The list is built synchronously, so the spinner can stop as soon as the adapter is
        // attached.
        sl_data.setRefreshing(false);

        // With two columns, the positions before the last pair into rows and the last, Full Sangam,
        // takes the whole last row.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With twelve entries, size - 1 is 11, so only position 11 returns 2. Positions 0
                // to 10 each take one column, which leaves position 10 alone in the sixth row.
                if (position == mTypeList.size() - 1) { return 2; }
                else { return 1; }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            // The up arrow launches Dashboard with a left-slide transition, and the item is still
            // passed on to super.
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The back key is replaced by starting Dashboard. super.onBackPressed is not called, so
        // this screen is not finished here.
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
    }

}
