/*
 * Shows the signed-in user's wallet balance and links to the add-money, withdraw and history
 * screens. onCreate reads the user session and the withdrawal hours from SharedPreferences, draws
 * an initials avatar, wires each card to its screen, then POSTs to the server for the available
 * amount. The response writes the balance into wal_avl_price and mWalletAmount, and setupBadge
 * copies that amount into the action-bar badge. The menu and the network reply can arrive in
 * either order, so both call setupBadge, which does nothing until walletBadge exists. Back and the
 * home button both open Dashboard with a slide animation.
 */
package com.belvilix.appscode5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.TextDrawable;
import com.belvilix.appscode4.Dashboard;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Wallet extends AppCompatActivity {
    TextView wal_avl_price, walletBadge;
    ImageView user_iv_img;
    String uRCode, uId, uFullName, uUserName, uEmail, uMobile, uProfile;
    /**
     * Withdrawal window bounds from the "orgDetails" preferences; they must be HH:mm:ss because
     * they are appended to today's date and parsed with the yyyy-MM-dd HH:mm:ss pattern.
     */
    String wopen_time = "", wclose_time = "";
    /**
     * Last balance parsed from the server; an exact 0 hides the badge.
     */
    double mWalletAmount = 0.00;
    @Override
    public void onBackPressed()
    {
        // Without a call to super or finish(), back opens a new Dashboard on top instead of just
        // closing this screen.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
    }
    /**
     * Today's date in the device's default time zone, used as the day part of the withdrawal
     * window.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Current moment in the same pattern as the window bounds, so all three values parse with one
     * formatter at second precision.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Converts a 24-hour time to 12-hour form, e.g. "18:30:00" becomes "06:30 PM" (marker text
     * follows the default locale); returns null if the input can't be parsed.
     */
    public String parseTimehhmmss(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet);
        getSupportActionBar().setTitle("My Wallet");

        // Every missing session key reads as an empty string, so an absent name leaves the avatar
        // blank and an absent id is still sent to the server.
        SharedPreferences session = Wallet.this.getSharedPreferences("teraSession",
                Context.MODE_PRIVATE);
        uId = session.getString("uId","");
        uFullName = session.getString("uFullName","");
        uUserName = session.getString("uUserName","");
        uMobile = session.getString("uMobile","");
        uEmail = session.getString("uEmail","");
        uRCode = session.getString("uRCode","");
        uProfile = session.getString("uProfile","");

        // Find the ImageView view
        user_iv_img = findViewById(R.id.user_iv_img);

        String initials="";
        if(!uFullName.isEmpty()){
            initials = initialsOf(uFullName.toUpperCase());
        }

        // Create a new TextDrawable for our image's background
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(60)
                .height(60)
                .fontSize(16)
                .endConfig()
                .buildRound(initials, Color.parseColor("#b07f29"));
        // Set the ImageView drawable to our new TextDrawable
        user_iv_img.setImageDrawable(drawable);

        SharedPreferences prefs = getSharedPreferences("orgDetails",
                MODE_PRIVATE);

        wopen_time = prefs.getString("wotime", "");
        wclose_time = prefs.getString("wctime", "");

        wal_avl_price = findViewById(R.id.wal_avl_price);

        CardView cv_wid_funds = findViewById(R.id.cv_wid_funds);
        CardView cv_add_funds = findViewById(R.id.cv_add_funds);

        CardView cv_bid_history = findViewById(R.id.cv_bid_history);
        CardView cv_win_histoey = findViewById(R.id.cv_win_histoey);
        CardView cv_trans_history = findViewById(R.id.cv_trans_history);
        CardView cv_req_history = findViewById(R.id.cv_req_history);

        cv_wid_funds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawals are only allowed between today's open and close times
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date_from, date_now, date_to;
                try {
                    // If either stored time is empty or malformed, parse throws, the catch below
                    // only logs it, and the tap does nothing visible.
                    date_from = formatter.parse(getDate()+" "+wopen_time);
                    date_to = formatter.parse(getDate()+" "+wclose_time);
                    date_now = formatter.parse(getDateTime());

                    // Both bounds are exclusive: with open 10:00:00 and close 18:00:00, a tap at
                    // 12:00:00 opens WMoney, but one at exactly 10:00:00 shows the toast. A close
                    // time earlier than the open time never passes.
                    if (date_from.before(date_now) && date_to.after(date_now)) {

                        startActivity(new Intent(Wallet.this, WMoney.class).putExtra("from", "com.belvilix.appscode5.Wallet"));
                        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    } else {
                        Toast.makeText(Wallet.this, "You can withdraw between "+parseTimehhmmss(wopen_time)+" to "+parseTimehhmmss(wclose_time), Toast.LENGTH_SHORT).show();

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        cv_add_funds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Wallet.this, AMoney.class).putExtra("from", "com.belvilix.appscode5.Wallet"));
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four history cards all open WHistory and differ only in the "type" extra:
                // bid, win, transaction or request.
                startActivity(new Intent(Wallet.this, WHistory.class).putExtra("type", "bid").putExtra("from", "com.belvilix.appscode5.Wallet"));
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_win_histoey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Wallet.this, WHistory.class).putExtra("type", "win").putExtra("from", "com.belvilix.appscode5.Wallet"));
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_trans_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Wallet.this, WHistory.class).putExtra("type", "transaction").putExtra("from", "com.belvilix.appscode5.Wallet"));
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_req_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Wallet.this, WHistory.class).putExtra("type", "request").putExtra("from", "com.belvilix.appscode5.Wallet"));
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        // Runs once per creation; the balance is not refreshed when the user returns to this
        // screen.
        checkWalletBalance(uId);
    }

    // First letter of each word, ignoring dots and commas
    public static String initialsOf(String st) {
        // Example: "SUN, MOON. STAR" loses its dots and commas and becomes "SMS". Splitting is on
        // single spaces only, and the empty words left by repeated spaces are skipped.
        if(st != null && !st.isEmpty())
        {
            st = st.replaceAll("[.,]", "");

            // A name made only of dots and commas, such as "..", is empty at this point and yields
            // "".
            if(st != null && !st.isEmpty())
            {
                StringBuilder sb = new StringBuilder();
                for(String word : st.split(" "))
                    if(!word.isEmpty())
                        sb.append(word.charAt(0));
                st = sb.toString();
            }
            else
            {
                st = "";
            }
        }
        else
        {
            st = "";
        }
        return st;
    }

    private void checkWalletBalance(String uid) {
        // Sends type=wallet and user_id as form parameters, with headers taken from
        // SavedData.sessionHeader.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app-server.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response);
                    // Without avail_amount, the label and badge keep their previous content.
                    if (jObj.has("avail_amount")) {
                        String availableBalance = jObj.getString("avail_amount").trim();
                        // The shown amount is truncated, so "1234.99" is shown as ₹1,234. A
                        // non-numeric value throws here and is caught below, before mWalletAmount
                        // or the badge change.
                        wal_avl_price.setText("\u20B9"+formatNumber(Double.valueOf(availableBalance)));

                        try {
                            // If parsing fails, mWalletAmount keeps its earlier value, which starts at
                            // 0.
                            mWalletAmount = Double.parseDouble(availableBalance);
                        } catch (NumberFormatException nfe) {
                        }
                        // Updates the badge only if the menu has already been created; otherwise
                        // onCreateOptionsMenu applies mWalletAmount later.
                        setupBadge();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors are ignored, leaving the balance label as the layout
            // defines it.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };

        // Because retry() rethrows, Volley makes a single attempt that may last up to 50 s; the
        // retry count is only reported and never drives another try.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeouts are in milliseconds, so 50000 is 50 s.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // A new request queue is built for every balance check.
        Volley.newRequestQueue(getBaseContext()).add(strReq);
    }
    /**
     * Drops the fraction toward zero, so -5.7 becomes -5. DecimalFormat uses only the last
     * grouping size in the pattern, so digits group by threes: 1234567 becomes "1,234,567".
     */
    public static String formatNumber(Number number) {
        long num = number.longValue();
        DecimalFormat decimalFormat = new DecimalFormat("#,##,###");
        return decimalFormat.format(num);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        // The wallet item uses a custom action view that holds the badge. Taps on that view don't
        // reach onOptionsItemSelected by themselves, so the listener below forwards them.
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    private void setupBadge() {
        if (walletBadge != null) {
            // Only an exact zero hides the badge; 0.4 shows it with the text "0" after truncation.
            if (mWalletAmount == 0) {
                if (walletBadge.getVisibility() != View.GONE) {
                    walletBadge.setVisibility(View.GONE);
                }
            } else {
                walletBadge.setText(formatNumber(mWalletAmount));
                if (walletBadge.getVisibility() != View.VISIBLE) {
                    walletBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After opening Dashboard, the item is still passed to super.
        if(item.getItemId() == android.R.id.home){
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }
}
