/*
 * Fetches organisation records when the screen opens and shows their notice text, keeping the
 * notice view hidden until a non-empty notice arrives. orgDetails sends the array request, and its
 * listener walks every record. Each record sets both visibility and text, so the last record
 * decides what is shown. Back and the home button both close this screen and open Dashboard.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode10.JPArrayVolley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBorad extends AppCompatActivity {
    TextView tv_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notice_borad);
        tv_notice = findViewById(R.id.tv_notice);
        // Hidden up front so nothing shows if the request fails or the array is empty.
        tv_notice.setVisibility(View.GONE);
        orgDetails();
    }

    private void orgDetails(){

        JPArrayVolley arrayReq = new JPArrayVolley("https://app-server.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject org = response.getJSONObject(i);
                                // getString throws when a record has no "notice" key; that record
                                // is then skipped by the catch and the loop continues.
                                String notice = org.getString("notice");

                                // An empty value or the literal "null" hides the view. For
                                // example, [{"notice":"Holiday"},{"notice":""}] first shows
                                // "Holiday", then the second record hides the view again.
                                if(notice==null || notice.equalsIgnoreCase("null")||notice.isEmpty()){
                                    tv_notice.setVisibility(View.GONE);
                                }else{
                                    tv_notice.setVisibility(View.VISIBLE);
                                    tv_notice.setText(notice);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, and the notice simply stays hidden.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Allows up to 50 seconds per attempt; retry rethrows, so a failure is not retried.
        arrayReq.setRetryPolicy(new RetryPolicy() {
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
        // A new request queue is created each time the screen loads.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(arrayReq);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always opens Dashboard with the slide animation.
        finish();
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
