/*
 * Lists admin notifications fetched from the server in a vertical RecyclerView. onCreate sets up
 * the action bar and layout manager, then calls loadNotifications. That method shows the progress
 * bar, requests the array and builds one NotificationItem per record. It then hands the list to a
 * new NotificationAdapter, which also receives this activity as its AdapterCallback and the
 * RecyclerView itself. On failure both the bar and the list are hidden. Back and the home button
 * close the screen and open Dashboard.
 */
package com.belvilix.appscode4;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.NotificationAdapter;
import com.belvilix.appscode1.NotificationItem;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode10.JPArrayVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity implements NotificationAdapter.AdapterCallback {
    RecyclerView rv_notification;
    RelativeLayout rel_main;
    ProgressBar pbar;

    NotificationAdapter notificationAdapter;
    /**
     * Recreated at the start of every load and filled only in the response listener before it is
     * passed to the adapter.
     */
    List<NotificationItem> notificationItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_notification);
        getSupportActionBar().setTitle("Admin Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rel_main = findViewById(R.id.rel_main);
        pbar = findViewById(R.id.pbar);
        // Hidden here only until loadNotifications shows it a few lines later.
        pbar.setVisibility(View.GONE);
        rv_notification = findViewById(R.id.rv_notification);
        // Vertical, top-to-bottom order; false means the list is not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);

        rv_notification.setLayoutManager(layoutManager);

        loadNotifications();
    }

    private void loadNotifications() {

        pbar.setVisibility(View.VISIBLE);
        rv_notification.setVisibility(View.GONE);
        // A fresh list per load, so a repeated call never appends to earlier results.
        notificationItems = new ArrayList<>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(
                "https://app-server.example/api/notifications.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pbar.setVisibility(View.GONE);
                rv_notification.setVisibility(View.VISIBLE);
                for (int i = 0; i < response.length(); i++) {

                    try {
                        // Any missing key makes getString throw, so that record is dropped while
                        // the rest are kept. For example, 3 records where the second lacks "image"
                        // give 2 items.
                        JSONObject json = response.getJSONObject(i);
                        NotificationItem notificationItem = new NotificationItem();
                        notificationItem.setId(json.getString("id"));
                        notificationItem.setTitle(json.getString("title"));
                        notificationItem.setContent(json.getString("content"));
                        notificationItem.setImage(json.getString("image"));
                        notificationItem.setTimeNoti(json.getString("not_time"));
                        notificationItem.setDateNoti(json.getString("not_date"));
                        notificationItems.add(notificationItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is built even for an empty array, so the list becomes visible but
                // shows no rows.
                notificationAdapter = new NotificationAdapter(Notification.this, notificationItems, Notification.this, rv_notification);
                rv_notification.setAdapter(notificationAdapter);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure both views are hidden and no message is shown, leaving the screen
                // blank.
                pbar.setVisibility(View.GONE);
                rv_notification.setVisibility(View.GONE);

            }
        });


        // Up to 500 seconds per attempt; retry rethrows, so there is only one attempt.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);


    }


    @Override
    public void onBackPressed() {
        // super is not called; back always leads to Dashboard with the slide animation.
        finish();
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the up arrow enabled in onCreate. Other items fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();

            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

}
