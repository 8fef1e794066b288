/*
 * Shows a menu of three bid-history cards, each opening its own history screen with a title, an
 * empty game id and a from value naming this screen. Back and the home button both start Dashboard
 * with a slide animation instead of closing this screen. On creation it also requests organisation
 * data with Volley and keeps the market1 field of the response in type_name.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode4.Dashboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {

    String type_name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_history);
        // The request only queues here; Volley delivers the response later on the main thread, so
        // setting up the cards is not held up.
        orgDetails();
        CardView cv_bid_history1 = findViewById(R.id.cv_bid_history1);
        CardView cv_bid_history2 = findViewById(R.id.cv_bid_history2);
        CardView cv_bid_history3 = findViewById(R.id.cv_bid_history3);
        cv_bid_history1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(History.this, GameHistory1.class);
                historyIntent.putExtra("gameId", "");
                historyIntent.putExtra("gameTitle", "Standard Bid History");
                historyIntent.putExtra("from", "com.belvilix.appscode5.activity.History");
                startActivity(historyIntent);
                // The same bottom_up animation is given for both the entering and the leaving
                // screen.
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(History.this, GameHistory2.class);
                historyIntent.putExtra("gameId", "");
                historyIntent.putExtra("gameTitle", "Starline Bid History");
                // Only this card passes a market key and market title, on top of the extras the
                // other two cards send.
                historyIntent.putExtra("gameMarketKey", "1");
                historyIntent.putExtra("gameMarketTitle", "Starline Games");
                historyIntent.putExtra("from", "com.belvilix.appscode5.activity.History");
                startActivity(historyIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent historyIntent = new Intent(History.this, GameHistory3.class);
                historyIntent.putExtra("gameId", "");
                historyIntent.putExtra("gameTitle", "Roulette Bid History");
                historyIntent.putExtra("from", "com.belvilix.appscode5.activity.History");
                startActivity(historyIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home item is handled; with a single case no break is needed, and every item
        // still goes on to super, whose result is returned.
        switch(id) {
            case android.R.id.home:
                startActivity(new Intent(getBaseContext(), Dashboard.class));
                overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished; Dashboard is
        // started on top of it.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    /**
     * Resets type_name to empty, then sends one GET for a JSON array and fills type_name from it
     * when the response arrives.
     */
    private void orgDetails() {
        type_name = "";
        String url = "https://api-host.example/api/organisation.php";

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                // Each object overwrites type_name, so only the last object's market1 is kept; an
                // empty array leaves it empty.
                for (int it = 0; it< response.length(); it++){
                    try {
                        JSONObject obj = response.getJSONObject(it);
                        // getString throws when market1 is absent, and the catch prints it and
                        // moves to the next object; a JSON null comes back as the text null, which
                        // the check below turns into an empty string.
                        type_name = obj.getString("market1");
                        if (type_name == null || type_name.equalsIgnoreCase("null")) {
                            type_name = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Each attempt waits up to 50000 ms (50 s). retry() throws at once.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // A new queue is built on each call to this method.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }


}
