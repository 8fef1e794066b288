/*
 * Lets a user set a new password for the account id passed in the "id" extra. A tap on the button
 * checks connectivity, that both fields are filled and that they match, then calls resetPassword.
 * resetPassword builds a one-off token, stores it in createdToken and posts a change_pass request.
 * The request's getHeaders and getParams read createdToken, userId and stNewPass when Volley
 * builds the request, so those fields must be set before it is queued. Success returns to Login
 * with the back stack cleared; failures show a toast.
 */
package com.zalrivio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belvilix.R;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JArraySupport;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotReset extends AppCompatActivity {

    Button reset_btn;

    EditText et_new_pass, et_cnf_pass;

    /**
     * userId stays "" when no "id" extra arrives, and that empty value is still sent. stNewPass is
     * set on each button tap and read later by getParams.
     */
    String stNewPass, stCnfPass, userId = "";
    
    boolean isNetAvailable;

    ProgressDialog pd;
    /**
     * Sent as the AUTHNEW header; it is rebuilt on every resetPassword call.
     */
    String createdToken = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkkkkkk071);
        
        if (getIntent().getExtras() != null && getIntent().hasExtra("id")) {
            userId = getIntent().getStringExtra("id");
        }

        // Only an initial value; the click handler checks connectivity again before each attempt.
        isNetAvailable = UtilityService.checkInternetConnection(ForgotReset.this.getBaseContext());

        et_new_pass = findViewById(R.id.et_new_pass);
        et_cnf_pass = findViewById(R.id.et_cnf_pass);
        reset_btn = findViewById(R.id.reset_btn);

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNetAvailable = UtilityService.checkInternetConnection(ForgotReset.this.getBaseContext());
                // Both inputs are trimmed, so text made only of spaces counts as blank. The checks
                // run in order: network, new password blank, confirm blank, mismatch. Only the
                // first failing one is reported.
                stNewPass = et_new_pass.getText().toString().trim();
                stCnfPass = et_cnf_pass.getText().toString().trim();
                if (!isNetAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotReset.this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.internet_unavailable);

                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                // The button only closes the dialog; the user must tap reset
                                // again.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (stNewPass.equals("")) {
                    Toast.makeText(ForgotReset.this, "New Password is Blank.", Toast.LENGTH_SHORT).show();
                } else if (stCnfPass.equals("")) {
                    Toast.makeText(ForgotReset.this, "Confirm Password is Blank.", Toast.LENGTH_SHORT).show();
                } else if (!stNewPass.equals(stCnfPass)) {
                    Toast.makeText(ForgotReset.this, "Password do not match.", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(et_new_pass);
                    hideKeyboard(et_cnf_pass);
                    resetPassword();
                }
            }
        });
    }

    /**
     * Opens Login on top of this screen without finishing it.
     */
    public void onLogin(View view) {
        Intent loginIntent = new Intent(ForgotReset.this, Login.class);
        startActivity(loginIntent);
    }

    //This method is used to generate AUTHNEW key
    private String createToken() {
        // Joins four dot-separated parts, the device id, a 12-digit timestamp, a random letter
        // string and 50 random alphanumerics, then block-shuffles the result so the parts no
        // longer sit in a fixed order.
        return ForgotReset.shuffleText(deviceId() + "." + this.getTimestamp() + "." + this.generateRandomString() + "." + randomAlphanumericAlt());
    }

    /**
     * Recursively halves the text and joins each pair of shuffled halves in random order.
     * Characters are reordered, never added or lost, so the length is kept. "abcd" splits into
     * "ab" and "cd", which can come back as, for example, "cdba".
     */
    static String shuffleText(String text) {
        if (text.length() <= 1)
            return text;

        int split = text.length() / 2;
        String firstHalf = shuffleText(text.substring(0, split));
        String secondHalf = shuffleText(text.substring(split));

        // randomly swap the values
        if (Math.random() > 0.5)
            return (firstHalf + secondHalf); // returns firstHalf before secondHalf
        else
            return (secondHalf + firstHalf); // returns secondHalf before firstHalf
    }

    //Returns the Android ID, falling back to the MAC address
    public String deviceId() {
        String deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Falls back to the WLAN MAC lookup when the secure setting is null or empty.
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = getWlanMacAddress();
        }
        return deviceId;
    }

    //Reads the wlan0 mac address
    public String getWlanMacAddress() {
        String out = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is read. Any exception leaves out as it was, and
                // the fallback below handles it.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        out = "";
                    }

                    StringBuilder buf = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and the trailing
                        // colon is removed below, so six bytes give a 17-character
                        // "XX:XX:XX:XX:XX:XX" string.
                        buf.append(String.format("%02X:", b));
                    }

                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    out = buf.toString();
                }
            }
        } catch (Exception ex) {
        }
        // An empty result, from no wlan0 or a failed read, falls back to WifiManager.
        if (out.isEmpty()) {
            out = getWifiMacAddress(this);
        }
        return out;
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        // A null address is replaced by a fixed sentence, so that text then becomes part of the
        // token.
        if (macAddress == null)
            macAddress = "Device don't have mac address or wi-fi is disabled";
        return macAddress;
    }

    private String getTimestamp() {
        // yyMMddHHmmss
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date();
        return sdf.format(date);
    }

    public String generateRandomString() {
        String generatedString = null;

        // Code points 97 to 122 are the lowercase letters a to z; the stream's upper bound is
        // exclusive, hence rightLimit + 1.
        int leftLimit = 97;
        int rightLimit = 122;
        int targetStringLength = 30;
        Random random = new Random();

        // The IntStream path needs API 24 (N). Older devices get the 50-character alphanumeric
        // string instead of 30 lowercase letters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            generatedString = random.ints(leftLimit, rightLimit + 1)
                    .limit(targetStringLength)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        else
            generatedString = randomAlphanumeric();
        if (generatedString == null)
            generatedString = randomAlphanumeric();
        return generatedString;
    }

    /**
     * Builds 50 characters, each picked uniformly from the 36 digits and uppercase letters.
     */
    public static String randomAlphanumeric() {
        int len = 50;
        String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random RANDOM = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        return sb.toString();
    }

    private static String randomAlphanumericAlt() {
        int len = 50;
        String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random RANDOM = new Random();
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        return sb.toString();
    }

    private void resetPassword() {
        createdToken = createToken();
        // The parts sum to 95 characters plus the device id length (12 + 30 + 50 + 3 dots), so a
        // second token is appended only when the id is under 5 characters, or 7 on pre-N devices.
        if (createdToken.length() < 100) {
            createdToken += createToken();
        }

        // Not cancelable, so the user cannot leave the dialog until a callback dismisses it.
        pd = new ProgressDialog(ForgotReset.this, R.style.StyledDialog);
        pd.setMessage(getString(R.string.pro_loading));
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                JArraySupport jsonSupport = new JArraySupport(response);
                JSONObject json = jsonSupport.JSONParseVolley();
                try {
                    // Success requires an "error" key whose string value is exactly "false";
                    // otherwise the server's "msg", if present, is shown.
                    if (json.has("error") && json.getString("error").equals("false")) {
                        Toast.makeText(ForgotReset.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        Intent newIntent = new Intent(getBaseContext(), Login.class);
                        // CLEAR_TOP together with NEW_TASK returns to Login and drops the screens
                        // above it, including this one.
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                    } else if (json.has("msg"))
                        Toast.makeText(ForgotReset.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Shows the raw Volley error text, for example a timeout or a connection failure.
                Toast.makeText(ForgotReset.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Called by Volley when the request is built, so it reads createdToken as
            // resetPassword last set it.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("AUTHNEW", createdToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as a form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("type", "change_pass");
                params.put("id", userId);
                params.put("password", stNewPass.trim());
                return params;
            }

        };
        // A new request queue is created for each reset attempt.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Handle the action bar back button
        if (menuItem.getItemId() == android.R.id.home) {
            // Opens Login, then still hands the item to the superclass.
            startActivity(new Intent(getBaseContext(), Login.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * super is not called, so this screen is not finished here; Login is started on top of it.
     */
    @Override
    public void onBackPressed() {
        //Handle the activity closure when pressing hardware back key
        startActivity(new Intent(getBaseContext(), Login.class));
    }
}
