/*
 * Collects mobile and password, checks connectivity and blank fields, then posts a form to the
 * customer endpoint with Volley. Login and account lookup share this request path, and the forgot
 * flag chooses what a successful reply does. A lookup opens ForgotReset with the account id. A
 * login writes the reply's fields to teraSession and the token to SavedData, then restarts at
 * Launcher, which now finds uId and opens Dashboard.
 */
package com.zalrivio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JArraySupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Log in by mobile and password; links to Register and to ForgotReset for the account found by mobile. */
public class Login extends AppCompatActivity {

    ProgressDialog progressDialog;
    EditText ed_mobile, ed_pwd;
    /**
     * This holds the latest request's token: getHeaders reads it when the request is sent, and a
     * successful login saves the same value.
     */
    String createdToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, so the spinner stays until a response or an error
        // dismisses it.
        progressDialog.setCancelable(false);

        ed_mobile = findViewById(R.id.ed_mobile);
        ed_pwd = findViewById(R.id.ed_pwd);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stMobile = ed_mobile.getText().toString().trim();
                String stPwd = ed_pwd.getText().toString().trim();
                // When offline, isOnline shows a dialog and nothing more happens; the blank checks
                // stop at the first empty field.
                if (!isOnline()) {
                    return;
                } else if (stMobile.equals("")) {
                    Toast.makeText(Login.this, "Mobile field is blank.", Toast.LENGTH_SHORT).show();
                } else if (stPwd.equals("")) {
                    Toast.makeText(Login.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "login");
                    params.put("mobile", stMobile);
                    params.put("password", stPwd);
                    customer(params, false);
                }
            }
        });
    }

    /**
     * These handlers are public and take the clicked View, which is the shape a layout click
     * handler needs.
     */
    public void onRegister(View view) {
        startActivity(new Intent(Login.this, Register.class));
    }

    /**
     * Only the mobile number is needed to look up the account; the password is not read.
     */
    public void onForgot(View view) {
        String stMobile = ed_mobile.getText().toString().trim();
        if (!isOnline()) {
            return;
        } else if (stMobile.equals("")) {
            Toast.makeText(Login.this, "Mobile field is blank.", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("type", "find");
            params.put("mobile", stMobile);
            customer(params, true);
        }
    }

    private boolean isOnline() {
        if (UtilityService.checkInternetConnection(getBaseContext())) {
            return true;
        }
        new AlertDialog.Builder(this).setMessage(R.string.internet_unavailable).setCancelable(false)
                .setPositiveButton("Ok", null).show();
        return false;
    }

    // Posts to customer.php as Register does; a found account opens ForgotReset, a login saves the session.
    private void customer(final Map<String, String> params, final boolean forgot) {
        createdToken = Register.createToken(this);
        // A token shorter than 100 characters gets a second token appended, so a 60-character
        // token grows by the second token's length.
        if (createdToken.length() < 100) {
            createdToken = createdToken + Register.createToken(this);
        }
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://games-portal.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject json = new JArraySupport(response).JSONParseVolley();
                        try {
                            // Only the exact string "false" counts as success; any other error
                            // value shows the server's msg.
                            if (!json.getString("error").equals("false")) {
                                Toast.makeText(Login.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else if (forgot) {
                                startActivity(new Intent(Login.this, ForgotReset.class).putExtra("id", json.getString("id")));
                            } else {
                                saveSession(json);
                                SavedData.writeSessionPreference(SavedData.PREF_TOKENVALUE, createdToken);
                                // Restarting at Launcher lets the saved uId decide the next
                                // screen, so a reply without an id leads back to Login.
                                startActivity(new Intent(Login.this, Launcher.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            // A missing key after the dialog is dismissed is only logged, and the
                            // screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network and server failures show Volley's error text.
                        Toast.makeText(Login.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token travels as the AUTHNEW header, and the fields go as a POST form from
                // getParams.
                headers.put("AUTHNEW", createdToken);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A new request queue is created for every request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void saveSession(JSONObject json) {
        // Each pair maps a preference key to a reply field; a missing field is stored as "", so a
        // reply without id leaves uId empty.
        String[][] keys = {{"uId", "id"}, {"uFullName", "fullname"}, {"uUserName", "username"}, {"uMobile", "mobile"},
                {"uEmail", "email"}, {"uRCode", "cref_code"}, {"uProfile", "photo"}, {"uDob", "dob"},
                {"uFacebook", "facebook"}, {"uAddress", "address"}, {"uPaytm", "paytm"}, {"uPhonepe", "phonepe"},
                {"uGooglePe", "googlepay"}, {"uBank", "bank_details"}, {"uNotify", "notify_me"}};
        SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
        for (String[] key : keys) {
            editor.putString(key[0], json.optString(key[1], ""));
        }
        // apply() updates the in-memory preferences at once, so the Launcher started next already
        // sees uId.
        editor.apply();
    }
}
