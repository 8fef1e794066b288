/*
 * Shows a ten-slot roulette wheel with a live clock, and counts down to the close of the round
 * that the backend returns for the device's current time. gameDetails fills the shared game fields
 * and starts timer. When the minutes field of the remaining time reaches zero, timer disables Play
 * and starts resultDetails polling through recallApi every 5 s. When the countdown ends, or when a
 * result arrives after it ended, the wheel spins to the declared number. The wheel's selection
 * callback clears resultPollStatus and loads the next round, so the cycle repeats while the
 * activity lives.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.belvilix.appscode6.LuckyItem;
import com.belvilix.appscode6.LuckyWheelView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Round state lives in plain fields that timer, the Volley listeners and the wheel callback all
 * read and write, each from the main thread.
 */
public class RouletteWheel extends AppCompatActivity {

    LuckyWheelView luckyWheelView;
    /**
     * Ten slots in order, each labelled with its own index, so startLuckyWheelWithTargetIndex(7)
     * stops on the slot labelled "7".
     */
    List<LuckyItem> data = new ArrayList<>();
    /**
     * Shared by the round request and every result poll, and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * An empty string means "not known". resultPollStatus stays empty until the first zero-minute tick
     * of a round, so result polling starts only once per round. It is "Finished" when the countdown
     * ended before the result was declared.
     */
    String gameId = "", gameOpenTime = "", gameCloseTime = "", gameResult = "", gameStatus = "", resultPollStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SavedData.setMyappContext(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_roulette_wheel);
        requestQueue = Volley.newRequestQueue(this);
        getSupportActionBar().setTitle("Roulette Game");

        tv_time = findViewById(R.id.tv_time);
        // tv_time must be found before this call, because blink writes to it straight away.
        blink();

        luckyWheelView = findViewById(R.id.luckyWheel);

        // Each slot has no icon, and its list position equals its label, which is what lets a
        // declared number be used directly as the target index.
        LuckyItem luckyItem0 = new LuckyItem();
        luckyItem0.topText = "0";
        luckyItem0.icon = 0;
        luckyItem0.color = 0xFFF0AD4E;
        data.add(luckyItem0);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.topText = "1";
        luckyItem1.icon = 0;
        luckyItem1.color = 0xFF4D8189;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.topText = "2";
        luckyItem2.icon = 0;
        luckyItem2.color = 0xFFB33426;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.topText = "3";
        luckyItem3.icon = 0;
        luckyItem3.color = 0xFF4C476C;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.topText = "4";
        luckyItem4.icon = 0;
        luckyItem4.color = 0xFF47A447;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.topText = "5";
        luckyItem5.icon = 0;
        luckyItem5.color = 0xFF3AB3D7;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.topText = "6";
        luckyItem6.icon = 0;
        luckyItem6.color = 0xFFE6674A;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.topText = "7";
        luckyItem7.icon = 0;
        luckyItem7.color = 0xFFE70367;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.topText = "8";
        luckyItem8.icon = 0;
        luckyItem8.color = 0xFFF64C73;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.topText = "9";
        luckyItem9.icon = 0;
        luckyItem9.color = 0xFF00008B;
        data.add(luckyItem9);

        luckyWheelView.setData(data);
        luckyWheelView.setRound(5);
        luckyWheelView.setTouchEnabled(false);

        // Play passes the current round's id and close time to RouletteGame. Both are empty
        // strings while no open round is loaded.
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouletteWheel.this, RouletteGame.class);
                intent.putExtra("gId", gameId);
                intent.putExtra("gClose", gameCloseTime);
                startActivity(intent);
            }
        });

        // Runs when a spin ends. Clearing resultPollStatus re-arms the one-poll-per-round guard in
        // timer, and gameDetails loads the next round and starts its countdown.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                resultPollStatus = "";
                gameDetails();
            }
        });

        // First load of the current round.
        gameDetails();
    }

    /**
     * Counts down from fromTime to toTime, both same-day HH:mm:ss times. For 10:15:30 to 10:20:00,
     * diff is 270000 ms, which splits into 0 h, 4 m and 30 s. The parts rebuild to the same
     * 270000, as they do for any diff from 0 to under a day. A time that does not parse, such as an
     * empty to_time, starts no countdown, and the wheel waits as it does for a closed round.
     */
    public void timer(String fromTime, String toTime) {
        final NumberFormat twoDigits = new DecimalFormat("00");
        // No date part is parsed, so both times fall on the same base day and their difference is
        // just the time-of-day gap.
        final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        Date fromDate = null, toDate = null;
        try {
            fromDate = format.parse(fromTime);
            toDate = format.parse(toTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // A close time already past gives a negative diff. For example, 10:20:00 to 10:19:30 gives
        // -30000, and the rebuilt total below is also -30000.
        long diff = toDate.getTime() - fromDate.getTime();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        long totalMillis = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);
        new CountDownTimer(totalMillis, 1000) { // adjust the milli seconds here
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the remainder as HH:mm:ss with two-digit fields, so 270000 ms shows as
                // 00:04:30.
                String text = twoDigits.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))) + ":" + twoDigits.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) + ":" + twoDigits.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // Only the minutes field is taken, with hours left out. 00:00:45 and 01:00:20 both
                // give 0, while 00:04:30 gives 4.
                int minute = Integer.parseInt(twoDigits.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks can still arrive while the activity is finishing, so view changes
                        // are skipped then.
                        if (!RouletteWheel.this.isFinishing()) {
                            // A zero minutes field disables and greys the Play button. The first
                            // such tick also starts polling for the declared result, and
                            // resultPollStatus stops later ticks from queuing more polls.
                            if (minute <= 0) {
                                findViewById(R.id.play).setEnabled(false);
                                findViewById(R.id.play).setBackground(getResources().getDrawable(R.drawable.game_background_4));
                                Button playButton = findViewById(R.id.play);
                                playButton.setTextColor(getResources().getColor(R.color.Black));
                                if (resultPollStatus.isEmpty()) {
                                    resultPollStatus = "Called";
                                    recallApi();
                                }
                            } else {
                                findViewById(R.id.play).setEnabled(true);
                                findViewById(R.id.play).setBackground(getResources().getDrawable(R.drawable.game_background_3));
                                Button playButton = findViewById(R.id.play);
                                playButton.setTextColor(getResources().getColor(R.color.White));
                            }
                        }
                    }
                });
            }

            // Spins if polling has filled gameResult by now. If it is still empty, resultPollStatus becomes
            // "Finished" and the poll spins the wheel once the result arrives. A result that is not a
            // number leaves the wheel still.
            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!RouletteWheel.this.isFinishing()) {
                            try {
                                int pin = Integer.parseInt(gameResult);
                                luckyWheelView.startLuckyWheelWithTargetIndex(pin);
                            } catch (NumberFormatException e) {
                                resultPollStatus = "Finished";
                            }
                        }
                    }
                });
            }
        }.start();
    }

    TextView tv_time;

    /**
     * Device time as HH:mm:ss. It is sent as the round query and used as the countdown start.
     */
    private String currentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Shows the device clock in 12-hour form and calls itself again about every 550 ms until the
     * activity is finishing or destroyed. The sleep runs on a worker thread, and the Handler created
     * here posts the next call back to the main thread.
     */
    private void blink() {
        // hh with the a marker gives a 12-hour clock, so 14:05:09 shows as 02:05:09 PM in an
        // English locale.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        // The time is read before posting, so the text shows when blink ran, not when the post
        // ran.
        final Date date = new Date();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!RouletteWheel.this.isFinishing()) {
                    tv_time.setText("" + dateFormat.format(date));
                }
            }
        });
        // Created on the calling thread. That is the main thread both from onCreate and from
        // blink's own posted calls, so each post lands on the main looper.
        final Handler handler = new Handler();
        // Each call starts one short-lived thread that only sleeps. An interrupt just shortens the
        // wait.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(550);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the loop once the activity is going away, so no further threads
                        // start.
                        if (!isFinishing() && !isDestroyed()) {
                            blink();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Today's date as yyyy-MM-dd, for the curdate query in resultDetails.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private void gameDetails() {
        // Non-cancelable spinner. Both listeners dismiss it, whether on success, on a JSON error
        // or on a network error.
        final ProgressDialog progressDialog = new ProgressDialog(RouletteWheel.this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Clears the round state first. A failed or closed load therefore leaves every field
        // empty, and Play then sends empty extras.
        gameId = "";
        gameOpenTime = "";
        gameCloseTime = "";
        gameResult = "";
        gameStatus = "";
        // The server chooses the round from the device time sent as HH:mm:ss.
        final String api = "https://backend.example/api/roulette_game.php?time=" + currentTime();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(api, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray jsonArray) {
                try {
                    // Only the first element is read. An empty array throws JSONException, which
                    // leaves all fields empty and starts no timer.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    gameId = jsonObject.getString("id");
                    gameOpenTime = jsonObject.getString("from_time");
                    // org.json's getString returns the text "null" for a JSON null, so that text
                    // is mapped back to an empty string here and in the next two checks.
                    if (gameOpenTime == null || gameOpenTime.equalsIgnoreCase("null")) {
                        gameOpenTime = "";
                    }
                    gameCloseTime = jsonObject.getString("to_time");
                    if (gameCloseTime == null || gameCloseTime.equalsIgnoreCase("null")) {
                        gameCloseTime = "";
                    }
                    gameResult = jsonObject.getString("declare");
                    if (gameResult == null || gameResult.equalsIgnoreCase("null")) {
                        gameResult = "";
                    }
                    gameStatus = jsonObject.getString("close");
                    // A close of "1" marks the round as closed. The state is cleared and no
                    // countdown or poll starts.
                    if (gameStatus.equalsIgnoreCase("1")) {
                        gameId = "";
                        gameOpenTime = "";
                        gameCloseTime = "";
                        gameResult = "";
                        gameStatus = "";
                    } else {
                        // The countdown starts from the device's current time, not from from_time.
                        timer(currentTime(), gameCloseTime);
                    }
                    progressDialog.dismiss();
                } catch (JSONException error) {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });
        // Each attempt may take up to 50000 ms. retry rethrows, so Volley stops after the first
        // failure and calls the error listener.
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
                throw error;
            }
        });

        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Asks for today's declared result of gameId. It asks again after 5 s while declare is empty,
     * or after a network error when gameId is known. Polling stops once a result arrives, on a
     * JSON error, or when the activity is finishing. A result that arrives after the countdown has
     * ended spins the wheel.
     */
    private void resultDetails() {
        // Cleared before each poll, so onFinish sees no result until a poll returns one.
        gameResult = "";
        // Uses the gameId set by gameDetails and today's date from getDate.
        final String api = "https://backend.example/api/roulette_declare.php?g_id=" + gameId + "&curdate=" + getDate();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(api, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray jsonResponse) {
                try {
                    JSONObject jsonObject = jsonResponse.getJSONObject(0);
                    gameId = jsonObject.getString("id");
                    if (jsonObject.getString("id").equalsIgnoreCase(gameId)) {
                        gameResult = jsonObject.getString("declare");
                        if (gameResult == null || gameResult.equalsIgnoreCase("null")) {
                            gameResult = "";
                        }
                        // An empty declare means the result is not out yet, so another poll is
                        // queued 5 s later.
                        if (gameResult.isEmpty()) {
                            recallApi();
                        } else if (resultPollStatus.equals("Finished")) {
                            luckyWheelView.startLuckyWheelWithTargetIndex(Integer.parseInt(gameResult));
                        }
                    }
                } catch (JSONException | NumberFormatException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty gameId means gameDetails found no open round, so a network error then
                // stops polling.
                if (!gameId.isEmpty()) {
                    recallApi();
                }
            }
        });
        // Same policy as gameDetails: a 50000 ms timeout and no retry. The error listener
        // schedules the next poll itself.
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
                throw error;
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Schedules resultDetails 5 s later on the main thread. The Handler is made inside
     * runOnUiThread so that it binds to the main looper whatever thread calls this. The finishing
     * check runs when the poll is scheduled, not when the delayed call runs.
     */
    private void recallApi() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resultDetails();
                        }
                    }, 5000);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the shared request queue when the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Up/home goes to Dashboard with the same slide as Back and finishes this screen, then
            // still passes the item to super.
            Intent sIntent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Back opens Dashboard with a slide animation and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent sIntent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(sIntent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
