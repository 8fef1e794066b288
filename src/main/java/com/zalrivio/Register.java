/*
 * Registration screen that validates a form, builds a random client token, and posts both to the
 * server with Volley. The button listener rechecks connectivity, trims the five inputs into the
 * st* fields, and checks name, mobile and password in turn; only when all pass does registerUser
 * run. registerUser sets createdToken through createToken, sends it as a header, and on success
 * stores the profile in "teraSession" and the token through SavedData, then opens Launcher.
 * createToken joins a device id, a timestamp and two random strings, then scrambles the result
 * with shuffleHalves. Back and home both open Login.
 */
package com.zalrivio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JArraySupport;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    ProgressDialog progressDialog;
    /**
     * Refreshed on every button press, so the value from onCreate only matters until the first
     * click.
     */
    boolean isNetAvailable;

    EditText ed_name, ed_uname, ed_mobile, ed_email, ed_pwd;
    /**
     * Written by the click handler and read later by getParams when Volley sends the request, so
     * they hold the trimmed text from the latest click.
     */
    String stName = "", stUName = "", stMobile = "", stEmail = "", stPwd = "";
    String createdToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkkkkkk10);

        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        ed_name = findViewById(R.id.ed_name);
        ed_uname = findViewById(R.id.ed_uname);
        ed_mobile = findViewById(R.id.ed_mobile);
        ed_email = findViewById(R.id.ed_email);
        ed_pwd = findViewById(R.id.ed_pwd);

        Button reg_btn = findViewById(R.id.reg_btn);
        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

                stName = ed_name.getText().toString().trim();
                stUName = ed_uname.getText().toString().trim();
                stMobile = ed_mobile.getText().toString().trim();
                stEmail = ed_email.getText().toString().trim();
                stPwd = ed_pwd.getText().toString().trim();

                if (!isNetAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.internet_unavailable);
                    // The empty listener just lets "Ok" dismiss the dialog.
                    builder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(
                                android.content.DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Checks stop at the first failure and focus that field; a blank name and a
                    // blank mobile report only the name. The mobile number needs at least 5
                    // characters after trimming, so "1234" fails and "12345" passes. Username and
                    // email may be empty.
                    if (stName.equals("")) {
                        Toast.makeText(Register.this, "Name field is blank.", Toast.LENGTH_SHORT).show();
                        ed_name.setCursorVisible(true);
                        ed_name.requestFocus();
                    } else if (stMobile.equals("")) {
                        Toast.makeText(Register.this, "Mobile field is blank.", Toast.LENGTH_SHORT).show();
                        ed_mobile.setCursorVisible(true);
                        ed_mobile.requestFocus();
                    } else if (stMobile.length() < 5) {
                        Toast.makeText(Register.this, "Invalid mobile.", Toast.LENGTH_SHORT).show();
                        ed_mobile.setCursorVisible(true);
                        ed_mobile.requestFocus();
                    } else if (stPwd.equals("")) {
                        Toast.makeText(Register.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                        ed_pwd.setCursorVisible(true);
                        ed_pwd.requestFocus();
                    } else {
                        registerUser();
                    }
                }
            }
        });
    }

    /**
     * The public void method taking a View matches the signature a layout's android:onClick
     * expects. It opens Login without finishing this screen.
     */
    public void onLogin(View v) {
        Intent intent = new Intent(Register.this, Login.class);
        startActivity(intent);
    }


    /**
     * Joins device id, a 12-digit timestamp, the random letters and 50 random alphanumerics with
     * dots, then shuffles the whole string, which scatters the dots. With a 16-character id on API
     * 24 or later the length is 16+1+12+1+30+1+50 = 111.
     */
    static String createToken(Context context) {
        String deviceId = deviceId(context);
        return shuffleHalves(deviceId + "." + getTimestamp() + "." + generateRandomLetters() + "." + generateRandomToken());
    }

    // Recursively splits the text in halves and joins them in random order
    static String shuffleHalves(String in) {
        // A string of 0 or 1 characters is returned as is. The output is always a rearrangement of
        // the input with the same length. For example, "abcd" splits into "ab" and "cd", and each
        // half and the final join may be swapped, giving "dcab" among others.
        if (in.length() <= 1)
            return in;
        // For odd lengths the second half gets the extra character, so length 5 splits into 2 and
        // 3.
        int split = in.length() / 2;
        String firstHalf = shuffleHalves(in.substring(0, split));
        String secondHalf = shuffleHalves(in.substring(split));
        if (Math.random() > 0.5)
            return firstHalf + secondHalf;
        else
            return secondHalf + firstHalf;
    }

    /**
     * ANDROID_ID is preferred; only a null or empty value falls back to the wlan0 MAC lookup.
     */
    public static String deviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = getWlanMacAddress(context);
        }
        return deviceId;
    }

    /**
     * Looks for an interface named wlan0, ignoring case, and writes its hardware address as
     * colon-separated uppercase hex pairs, so bytes 0x0A and 0x1B give "0A:1B". Any exception
     * during the search is swallowed, and an empty result falls through to WifiManager.
     */
    public static String getWlanMacAddress(Context context) {
        String res = "";
        try {
            List<NetworkInterface> interfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaceList) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null){
                    res = "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // Removes the trailing colon left by the last "%02X:".
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    res = buf.toString();
          }
        } catch (Exception ex) {
        }

        if (res.isEmpty()){
            res = getWifiMacAddress(context);
        }
        return res;
    }

    public static String getWifiMacAddress(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wifiManager.getConnectionInfo().getMacAddress();
        // A readable placeholder replaces null, so this method never returns null.
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    private static String getTimestamp() {
        // 12 digits: two-digit year, month, day, then 24-hour hours, minutes and seconds, in the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * The codes 97 to 122 cover 'a' to 'z'.
     */
    public static String generateRandomLetters() {
        int leftLimit = 97; // letter 'a'
        int rightLimit = 122; // letter 'z'
        int targetStringLength = 30;
        Random random = new SecureRandom();
        String generatedString;
        // ints' upper bound is exclusive, hence rightLimit + 1. IntStream needs API 24, so older
        // devices get the 50-character uppercase alphanumeric string instead, and the token length
        // differs by OS version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            generatedString = random.ints(leftLimit, rightLimit + 1)
                    .limit(targetStringLength)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                    .toString();
        } else {
            generatedString = generateRandomAlphanumeric();
        }

        if (generatedString == null) {
            generatedString = generateRandomAlphanumeric();
        }

        return generatedString;
    }

    public static String generateRandomAlphanumeric() {
        char[] DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        Random RANDOM = new SecureRandom();
        int len = 50;
        StringBuilder sb = new StringBuilder(len);
        // Each of the 50 characters is drawn uniformly from the 36 digits and uppercase letters
        // using SecureRandom.
        for (int i = 0; i < len; i++) {
            sb.append((DATA)[RANDOM.nextInt(DATA.length)]);
        }
        return sb.toString();
    }

    private static String generateRandomToken() {
        // Produces the same kind of string as generateRandomAlphanumeric: 50 SecureRandom picks
        // from digits and uppercase letters.
        char[] DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        Random RANDOM = new SecureRandom();
        int len = 50;
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append((DATA)[RANDOM.nextInt(DATA.length)]);
        }
        return sb.toString();
    }

    private void registerUser() {

        createdToken = createToken(this);
        // On API 24 or later a token is id length + 95 characters, so a second token is appended
        // only when the device id is shorter than 5 characters. Older devices give id + 115 and
        // never reach this branch.
        if (createdToken.length() < 100) {
            String tempToken = createToken(this);
            createdToken = createdToken + tempToken;
        }

        // The dialog is not cancelable and both listeners dismiss it, so the screen stays blocked
        // until one of them runs.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://games-portal.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JArraySupport jsonArraySupport = new JArraySupport(response);
                        JSONObject json = jsonArraySupport.JSONParseVolley();
                        try {
                            // Success means the "error" field is the string "false". The profile
                            // goes to "teraSession" and the token to SavedData, then Launcher
                            // replaces this screen.
                            if (json.getString("error").equals("false")) {
                                // A missing key throws JSONException, which is caught below: the
                                // dialog is already gone, nothing is saved, and no message is
                                // shown.
                                String sUserId = json.getString("id");
                                String sUserFullName = json.getString("fullname");
                                String sUserUsername = json.getString("username");
                                String sUserMobile = json.getString("mobile");
                                String sUserEmail = json.getString("email");

                                SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sessionPreferences.edit();
                                editor.putString("uId", sUserId);
                                editor.putString("uFullName", sUserFullName);
                                editor.putString("uUserName", sUserUsername);
                                editor.putString("uMobile", sUserMobile);
                                editor.putString("uEmail", sUserEmail);
                                editor.apply();

                                SavedData.writeSessionPreference(SavedData.PREF_TOKENVALUE, createdToken);
                                Toast.makeText(Register.this, "Successfully Registered", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(Register.this, Launcher.class);
                                startActivity(intent);
                                // finish removes Register from the back stack, so Back from
                                // Launcher does not return here.
                                finish();
                            } else {
                                // Shows the server's "msg" text when "error" is anything other
                                // than "false".
                                Toast.makeText(Register.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // Shows the raw VolleyError text to the user.
                Toast.makeText(Register.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Read when the request is sent, so createdToken must already be set; registerUser
                // assigns it before queuing. The same value is saved as PREF_TOKENVALUE on
                // success.
                headers.put("AUTHNEW", createdToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // StringRequest form-encodes this map as the POST body. It is read at send time,
                // so the values come from the last click.
                Map<String, String> params = new HashMap<>();
                params.put("type", "registration");
                params.put("fullname", stName);
                params.put("username", stUName);
                params.put("mobile", stMobile);
                params.put("email", stEmail);
                params.put("password", stPwd);
                return params;
            }
        };
        // Each registration attempt creates a new request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens Login for the up button but still passes the item to super and does not finish
        // this screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), Login.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling is replaced and this activity stays on
        // the stack beneath the new Login.
        Intent intent = new Intent(getBaseContext(), Login.class);
        startActivity(intent);
    }
}
