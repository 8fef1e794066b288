/*
 * Shows the signed-in user's profile from saved session values, lets the user change the password,
 * and shows a wallet balance badge in the toolbar. onCreate reads the session, fills the text
 * views, wires the password button to validation and changePassword, then starts
 * checkWalletBalance. The balance reply and onCreateOptionsMenu can arrive in either order. Both
 * write to the shared walletBadge and mWalletAmount fields and call setupBadge, so the badge is
 * updated whichever comes last. Back and the toolbar home button both close this screen and open
 * Profile.
 */
package com.belvilix.appscode4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode10.JPStringSupport;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MProfile extends AppCompatActivity {
    /**
     * Session values read once in onCreate; a stored literal "null" is replaced with an empty
     * string for every field except uProfile.
     */
    String uId,  uFName,  uUName,  uMobile,  uEmail,  uProfile,  uDob,  uFacebook,  uAddress;
    TextView tv_fullname,  tv_username,  tv_email,  tv_mobile;
    TextView btn_changepwd;
    ProgressBar pbar_changepwd;
    EditText et_newpwd,  et_cnfpwd;
    TextView walletBadge;
    /**
     * Last parsed wallet balance; it starts at 0.0, so the badge stays hidden until a reply with a
     * non-zero amount arrives.
     */
    double mWalletAmount = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_my_profile);

        // Missing keys fall back to an empty string, so no field is ever null after this block.
        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = session.getString("uId", "");
        uFName = session.getString("uFullName", "");
        uUName = session.getString("uUserName", "");
        uMobile = session.getString("uMobile", "");
        uEmail = session.getString("uEmail", "");
        uProfile = session.getString("uProfile", "");
        uDob = session.getString("uDob","");
        uFacebook = session.getString("uFacebook","");
        uAddress = session.getString("uAddress", "");

        // The literal text "null" is treated as no value so the views show blanks; uProfile is
        // read but never cleaned or shown on this screen.
        if (uFName.equalsIgnoreCase("null")) {
            uFName = "";
        }
        if (uUName.equalsIgnoreCase("null")) {
            uUName = "";
        }
        if (uMobile.equalsIgnoreCase("null")) {
            uMobile = "";
        }
        if (uEmail.equalsIgnoreCase("null")) {
            uEmail = "";
        }
        if (uDob.equalsIgnoreCase("null")) {
            uDob = "";
        }
        if (uFacebook.equalsIgnoreCase("null")) {
            uFacebook = "";
        }
        if (uAddress.equalsIgnoreCase("null")) {
            uAddress = "";
        }
        tv_fullname = findViewById(R.id.tv_fullname);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_email = findViewById(R.id.tv_email);
        tv_username = findViewById(R.id.tv_username);
        tv_fullname.setText(uFName);
        tv_mobile.setText(uMobile);
        tv_email.setText(uEmail);
        tv_username.setText(uUName);

        btn_changepwd = findViewById(R.id.btn_changepwd);
        pbar_changepwd = findViewById(R.id.pbar_changepwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwd.setEnabled(true);
        et_cnfpwd = findViewById(R.id.et_cnfpwd);
        et_cnfpwd.setEnabled(true);

        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty new password, then empty confirmation, then mismatch.
                // Each failure hides the keyboard, shows a toast and focuses the field to fix. For
                // example, "abc" and "abd" pass the first two checks and stop at the mismatch,
                // focusing the confirmation field.
                String newPassword = et_newpwd.getText().toString();
                String confirmPassword = et_cnfpwd.getText().toString();
                if (newPassword.equals("")) {
                    hideKeyBoard();
                    Toast.makeText(MProfile.this, getString(R.string.pro_prf_en_pwd), Toast.LENGTH_SHORT).show();
                    et_newpwd.setCursorVisible(true);
                    et_newpwd.requestFocus();
                } else if (confirmPassword.equals("")) {
                    hideKeyBoard();
                    Toast.makeText(MProfile.this, getString(R.string.pro_prf_c_pwd), Toast.LENGTH_SHORT).show();
                    et_cnfpwd.setCursorVisible(true);
                    et_cnfpwd.requestFocus();
                } else if (!newPassword.equals(confirmPassword)) {
                    hideKeyBoard();
                    Toast.makeText(MProfile.this, getString(R.string.pro_prf_pwd_msg), Toast.LENGTH_SHORT).show();
                    et_cnfpwd.setCursorVisible(true);
                    et_cnfpwd.requestFocus();
                } else {
                    hideKeyBoard();
                    // No length or strength rule is applied here; the session uId is sent as is,
                    // including an empty one.
                    changePassword(uId, newPassword);
                }

            }

        });
        checkWalletBalance(uId);
    }
    /**
     * Hides the button and shows the progress bar until either listener runs, so the user cannot
     * submit again while a request is in flight.
     */
    private void changePassword(final String uId, final String newPassword) {
        btn_changepwd.setVisibility(View.GONE);
        pbar_changepwd.setVisibility(View.VISIBLE);

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        btn_changepwd.setVisibility(View.VISIBLE);
                        pbar_changepwd.setVisibility(View.GONE);
                        // JPStringSupport turns the raw reply into a JSONObject. Both branches
                        // only show the server's "msg": the first when "error" is the string
                        // "false", the second for any other reply carrying "msg". A reply with
                        // neither key shows nothing.
                        JPStringSupport jsonParserVolley = new JPStringSupport(response);
                        JSONObject json = jsonParserVolley.JSONParseVolley();
                        try {
                            if (json.has("error") && json.getString("error").equals("false")) {
                                Toast.makeText(MProfile.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else if (json.has("msg")) {
                                Toast.makeText(MProfile.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the button comes back but no message is
                        // shown.
                        btn_changepwd.setVisibility(View.VISIBLE);
                        pbar_changepwd.setVisibility(View.GONE);

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                // Session headers come from SavedData, which onCreate gave the application
                // context.
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to customer url
                Map<String, String> params = new HashMap<String, String>();
                // Sent as form fields: the action name, the user id and the new password.
                params.put("type", "change_pass");
                params.put("id", uId);
                params.put("password", newPassword);

                return params;
            }

        };

        // Each attempt may take up to 50 seconds. retry rethrows the error, so Volley gives up
        // after the first failure; the retry count is only reported, never used to repeat.
        postRequest.setRetryPolicy(new RetryPolicy() {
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

        // A new request queue is created for every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(postRequest);

    }
    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    private void hideKeyBoard() {
        View view = MProfile.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)MProfile.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Posts the user id to the balance endpoint and stores the answer in mWalletAmount for
     * setupBadge. Errors are ignored, and the badge keeps its previous state.
     */
    private void checkWalletBalance(final String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-server.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Default when the reply lacks "avail_amount", which leaves mWalletAmount at
                    // 0.0 and hides the badge.
                    String balance = "0.0";
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        // Trimmed before parsing so surrounding whitespace does not break Double
                        // parsing.
                        balance = json.getString("avail_amount").trim();
                        // the menu (and its badge) may not exist yet when the answer comes
                        if (walletBadge != null) walletBadge.setText("\u20b9" + formatNumber(Double.valueOf(balance)));
                    }
                    try {
                        mWalletAmount = Double.parseDouble(balance);
                    } catch (NumberFormatException e) {
                        // non-numeric amount: keep the previous value
                    }
                    // For a non-zero amount setupBadge rewrites the text set above with just the
                    // formatted number. For example, "1500.75" becomes 1500.75 and then "1,500". A
                    // zero amount hides the badge.
                    setupBadge();

                } catch (JSONException | NumberFormatException e) {
                    // When the badge exists and the amount is not numeric, Double.valueOf on the
                    // badge line throws first and lands here, skipping the parse and setupBadge.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form fields for the balance lookup: the query type and the user id.
                params.put("type", "wallet");
                params.put("user_id", uid);

                return params;
            }
        };
        // Same pattern as the password request: a 50-second timeout and no repeated attempt,
        // because retry rethrows.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        //Adding request to request queue
        RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
        // The queue is built from the base context instead of the activity.
        requestQueue.add(strReq);
    }

    /**
     * Inflates the menu, shows the wallet item and keeps its badge view in walletBadge so the
     * balance reply can update it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem walletItem;
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

       walletItem= menu.findItem(R.id.wallet);

       walletItem.setVisible(true);

        // get the view from own menu
        View actionView = walletItem.getActionView();

        // now retrieve its subcomponent by id
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        // Covers the case where the balance reply arrived before the menu existed.
        setupBadge();
        // forward clicks on the action view to the menu item
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        // Returning true makes the menu visible.
        return true;
    }
    /**
     * Does nothing while the menu has not been created. An amount of exactly 0.0 hides the badge,
     * and any other amount shows it with the formatted value. Visibility is only changed when it
     * differs from the current state.
     */
    private void setupBadge() {
        if (walletBadge != null) {
            if (mWalletAmount == 0.0) {
                if (walletBadge.getVisibility() != View.GONE) {
                    walletBadge.setVisibility(View.GONE);
                }
            } else {
                walletBadge.setText(formatNumber(Double.valueOf(mWalletAmount)));
                if (walletBadge.getVisibility() != View.VISIBLE) {
                    walletBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * longValue truncates toward zero, so fractions are dropped. Java's DecimalFormat uses only
     * the last grouping interval, so this pattern groups by three: 1234567.9 becomes 1234567 and
     * then "1,234,567", with the default locale's separator. -0.5 becomes "0".
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(numValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here. It closes this screen and opens Profile with a
        // slide animation; every other item, including the forwarded wallet click, goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(getBaseContext(), Profile.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced: super is not called, and Profile is opened
        // explicitly with the slide animation.
        finish();
        Intent intent = new Intent(getBaseContext(), Profile.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
