/*
 * Shows and edits the user's payout details and address, which are cached as strings in the
 * teraSession preferences. onCreate loads the cached values into the inputs, splits the stored
 * bank text back into three fields, and shows only the sections picked by the "type" extra. On
 * submit, the inputs are copied into the st* fields, and getParams reads those fields when Volley
 * sends the POST in updateDetails. A reply that parses triggers userDetails, which fetches the
 * customer record and writes it back into teraSession. If that record's trash value is anything
 * but the text null, userDetails instead wipes the stored preferences and exits.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode1.ExitActivity;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.UtilityService;
import com.belvilix.appscode10.JArraySupport;
import com.belvilix.appscode10.JPArrayVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kyc extends AppCompatActivity {
    EditText ed_paytm, ed_google, ed_phonepe,ed_address,et_acc_holder,et_acc_no,et_ifsc;
    LinearLayout ll_paytm, ll_gpay, ll_ppe,ll_bnk, ll_addr;

    Button bttn_submit;
    TextView tv_status;

    /**
     * Values read from the inputs at the moment of submit; getParams reads them later when the
     * request body is built, so they must be set before updateDetails runs.
     */
    String stPaytm = "", stGoogle, stPhonePe = "", stBank ="", stAddress = "";

    /**
     * Cached copies from teraSession, filled once in onCreate; type holds the intent's "type"
     * extra and stays empty when no extras arrive.
     */
    String uId = "", uPaytm = "", uPhonepe = "", uGooglePe = "", uBank = "", uAddress = "", type = "";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_kyc);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //shared preference
        SharedPreferences session = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Every key defaults to empty text when absent, so a fresh session shows blank inputs and
        // Details Pending.
        uId = session.getString("uId", "");
        uPaytm = session.getString("uPaytm", "");
        uPhonepe = session.getString("uPhonepe", "");
        uGooglePe = session.getString("uGooglePe", "");
        uBank = session.getString("uBank", "");
        uAddress = session.getString("uAddress", "");

        // userDetails stores server strings as given, which can be the text null, so that text and
        // a real null both become empty before they reach the inputs and the status check.
        if (uPaytm == null || uPaytm.equalsIgnoreCase("null")) {uPaytm = "";}
        if (uPhonepe == null || uPhonepe.equalsIgnoreCase("null")) {uPhonepe = "";}
        if (uGooglePe == null || uGooglePe.equalsIgnoreCase("null")) {uGooglePe = "";}
        if (uBank == null || uBank.equalsIgnoreCase("null")) {uBank = "";}
        if (uAddress == null || uAddress.equalsIgnoreCase("null")) {uAddress = "";}

        ll_paytm = findViewById(R.id.ll_paytm);
        ll_gpay = findViewById(R.id.ll_gpay);
        ll_ppe = findViewById(R.id.ll_ppe);
        ll_bnk = findViewById(R.id.ll_bnk);
        ll_addr = findViewById(R.id.ll_addr);

        tv_status = findViewById(R.id.tv_status);

        ed_paytm = findViewById(R.id.ed_paytm);
        ed_google = findViewById(R.id.ed_google);
        ed_phonepe = findViewById(R.id.ed_phonepe);
        ed_address = findViewById(R.id.ed_address);
        bttn_submit = findViewById(R.id.bttn_submit);
        et_acc_holder = findViewById(R.id.et_acc_holder);
        et_acc_no = findViewById(R.id.et_acc_no);
        et_ifsc = findViewById(R.id.et_ifsc);

        ed_paytm.setText(uPaytm);
        ed_phonepe.setText(uPhonepe);
        ed_google.setText(uGooglePe);

        // uBank must hold all three labels in the order the submit handler writes them, since each
        // substring is cut between one label and the next; a missing label makes indexOf return -1
        // and substring throw. The offsets 16, 16 and 11 are the lengths of the label texts.
        // Example: "Account Holder : A B\nAccount Number : 123\nIfsc Code : X1" gives A B, 123 and
        // X1 after trim.
        if (!uBank.isEmpty()) {
            String acHolder = uBank.substring(uBank.indexOf("Account Holder :") + 16, uBank.indexOf("Account Number :")).trim();
            String acNumber = uBank.substring(uBank.indexOf("Account Number :") + 16, uBank.indexOf("Ifsc Code :")).trim();
            String acIfsc = uBank.substring(uBank.indexOf("Ifsc Code :") + 11).trim();
            et_acc_holder.setText(acHolder);
            et_acc_no.setText(acNumber);
            et_ifsc.setText(acIfsc);
        }

        ed_address.setText(uAddress);

        // Only the four payment fields count toward the status; a saved address alone still shows
        // Details Pending.
        if (uPaytm.equals("") && uPhonepe.equals("") && uGooglePe.equals("") && uBank.equals("")) {
            tv_status.setText("Details Pending");
            tv_status.setTextColor(getResources().getColor(R.color.Red));
        } else {
            tv_status.setText("Details Added");
            tv_status.setTextColor(getResources().getColor(R.color.DarkGreen));
        }

        // Without extras, type stays empty, which matches no branch and keeps the layout's own
        // visibility. When extras exist they must carry "type", because the checks below call a
        // method on type.
        if (getIntent().getExtras() != null) {
            type = getIntent().getStringExtra("type");
        }

        // Each branch shows one section and sets the matching title; all shows every payment
        // section but hides the address. Matching ignores case, and an unknown value changes
        // nothing.
        if (type.equalsIgnoreCase("address")) {
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("Address Details");
        } else if (type.equalsIgnoreCase("bank")) {
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.VISIBLE);
            ll_addr.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Bank Details");
        } else if (type.equalsIgnoreCase("paytm")) {
            ll_paytm.setVisibility(View.VISIBLE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Paytm Details");
        } else if (type.equalsIgnoreCase("gpay")) {
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.VISIBLE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Google Pay Details");
        } else if (type.equalsIgnoreCase("pnpe")) {
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.VISIBLE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Phonepe Details");
        } else if (type.equalsIgnoreCase("all")) {
            ll_paytm.setVisibility(View.VISIBLE);
            ll_gpay.setVisibility(View.VISIBLE);
            ll_ppe.setVisibility(View.VISIBLE);
            ll_bnk.setVisibility(View.VISIBLE);
            ll_addr.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Payment Method");
        }

        //---------------- keyboard open ------------------------------------//
        ed_paytm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // forceOpen returns at once for disabled or non-focusable fields; returning false
                // leaves the event to the EditText so it still takes focus and places the cursor.
                // The same pair is repeated for every input below.
                forceOpen(ed_paytm);
                return false;
            }
        });

        ed_google.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_google);
                return false;
            }
        });

        ed_phonepe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_phonepe);
                return false;
            }
        });

        et_acc_holder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(et_acc_holder);
                return false;
            }
        });

        et_acc_no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(et_acc_no);
                return false;
            }
        });

        et_ifsc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(et_ifsc);
                return false;
            }
        });

        ed_address.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_address);
                return false;
            }
        });
        //---------------- keyboard end ------------------------------------//

        bttn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // All st* fields are refreshed on every click, even when the connectivity check
                // then stops the request from being sent.
                final boolean isNetAvailable = UtilityService.checkInternetConnection(Kyc.this.getBaseContext());
                stPaytm = ed_paytm.getText().toString().trim();
                stGoogle = ed_google.getText().toString().trim();
                stPhonePe = ed_phonepe.getText().toString().trim();
                stAddress = ed_address.getText().toString().trim();

                String acc_holder = et_acc_holder.getText().toString().trim();
                String acc_no = et_acc_no.getText().toString().trim();
                String acc_ifsc = et_ifsc.getText().toString().trim();
                // The bank text is rebuilt from the three inputs in the label format that onCreate
                // parses back, and it is built even when all three are empty, so bank_details then
                // carries only the labels.
                stBank = "Account Holder : " + acc_holder + "\nAccount Number : " + acc_no + "\nIfsc Code : " + acc_ifsc;

                if (!isNetAvailable) {
                    Toast.makeText(Kyc.this, getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    updateDetails();
                }
            }
        });
    }

    //------------------- Add Payment Details ----------------------//
    private void updateDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        // The dialog is dismissed in both listeners, so it stays up until Volley reports success
        // or failure.
        progressDialog.show();

        StringRequest updateReq = new StringRequest(Request.Method.POST, "https://app.example/api/kyc.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The raw reply is turned into a JSONObject; error is compared as the
                        // string false, and any other value shows the server's msg text instead.
                        JArraySupport arraySupport = new JArraySupport(response);
                        JSONObject jsonObject = arraySupport.JSONParseVolley();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                Toast.makeText(Kyc.this, "Payment Method Added Successfully.", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(Kyc.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                            // Whether the edit succeeded or not, the profile is fetched again so
                            // teraSession matches the server; a JSONException above skips this
                            // refresh.
                            userDetails(uId);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Network and HTTP failures show the VolleyError text and do not refresh the
                // session.
                Toast.makeText(Kyc.this, error.toString(), Toast.LENGTH_SHORT).show();
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // type edit selects the update action; every field is sent on each call, including
                // blank ones.
                params.put("type", "edit");
                params.put("id", uId);
                params.put("googlepay", stGoogle);
                params.put("phonepe", stPhonePe);
                params.put("paytm", stPaytm);
                params.put("bank_details", stBank);
                params.put("address", stAddress);

                return params;
            }
        };

        // A new RequestQueue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(updateReq);
    }

    /**
     * Fetches the customer record for uId and mirrors it into teraSession. The activity's u*
     * fields and inputs are not reloaded here; they are read from the session only in onCreate.
     */
    public void userDetails(final String uId) {
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app.example/api/customer.php", new com.android.volley.Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first array element is used; an empty array or any missing key
                    // throws JSONException, which the empty catch swallows, leaving the session
                    // unchanged.
                    JSONObject json = response.getJSONObject(0);

                    String sUserId = json.getString("id");
                    String sUserFullName = json.getString("fullname");
                    String sUserUidai = json.getString("uidai");
                    String sUserUsername = json.getString("username");
                    String sUserMobile = json.getString("mobile");
                    String sUserEmail = json.getString("email");
                    String sUserReferCode = json.getString("cref_code");
                    String sUserProfile = json.getString("photo");
                    String sUserDob = json.getString("dob");
                    String sUserFacebook = json.getString("facebook");
                    String sUserAddress = json.getString("address");

                    String stTrash = json.getString("trash");

                    String stPaytm = json.getString("paytm");
                    String stPhonepe = json.getString("phonepe");
                    String stGooglePe = json.getString("googlepay");
                    String stBank = json.getString("bank_details");

                    String stNotify = json.getString("notify_me");

                    // The wipe runs unless trash is exactly the text null; any other value,
                    // including an empty string, is treated as a removed account.
                    if (!stTrash.equals("null") || !stTrash.equalsIgnoreCase("null")) { //account removed
                        SharedPreferences session = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = session.edit();
                        editor.clear();
                        editor.apply();

                        final SharedPreferences orgSession = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                        final SharedPreferences.Editor ed = orgSession.edit();
                        ed.clear();
                        ed.apply();

                        SharedPreferences wazirOrgDetails = Kyc.this.getSharedPreferences("WazirOrgDetails", MODE_PRIVATE);
                        final SharedPreferences.Editor orgDetailsEditor = wazirOrgDetails.edit();
                        orgDetailsEditor.clear();
                        orgDetailsEditor.apply();

                        //--------- clear all activity and set for login ----//
                        ExitActivity.exitApplication(Kyc.this);
                        // return keeps the values below from being written into the session that
                        // was just cleared.
                        return;
                    }

                    // Only the display and payout keys are written; uId and any other stored keys
                    // are kept because this editor is not cleared.
                    SharedPreferences session = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = session.edit();
                    editor.putString("uFullName", sUserFullName);
                    editor.putString("uUidai", sUserUidai);
                    editor.putString("uUserName", sUserUsername);
                    editor.putString("uMobile", sUserMobile);
                    editor.putString("uEmail", sUserEmail);
                    editor.putString("uRCode", sUserReferCode);
                    editor.putString("uProfile", sUserProfile);
                    editor.putString("uDob", sUserDob);
                    editor.putString("uFacebook", sUserFacebook);

                    editor.putString("uPaytm", stPaytm);
                    editor.putString("uPhonepe", stPhonepe);
                    editor.putString("uGooglePe", stGooglePe);
                    editor.putString("uBank", stBank);
                    editor.putString("uAddress", sUserAddress);

                    editor.apply();

                } catch (JSONException e) {
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Request failures are ignored, so the cached session simply stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "user_details");
                params.put("id", uId);
                return params;
            }

        };

        // Volley reads the timeout as milliseconds per attempt. retry() throws, so a
        // failure reaches the error listener.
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

    //--------------------handling keyboard -----------------------//
    private void forceOpen(final EditText editText) {
        // Disabled or non-focusable fields are skipped, so the keyboard is not requested for
        // inputs the user cannot type into.
        if (!editText.isEnabled() || !editText.isFocusable()) return;
        // Posting runs the keyboard request after the view has finished processing the current
        // touch event.
        editText.post(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    //------------------- back button --------------------///
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back through backToActivity; every other item is also reported as handled by
        // returning true, so none reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through backToActivity without calling super, so the default finish does
        // not run; this screen closes itself only when the target class cannot be found.
        backToActivity();
    }

    private void backToActivity() {
        try {
            // The target defaults to the Dashboard class name; a from extra replaces it and must
            // be a fully qualified class name for Class.forName.
            String activityName = "com.belvilix.appscode4.Dashboard";
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("from")) {
                    activityName = getIntent().getStringExtra("from");
                }
            }

            Class activityClass = Class.forName(activityName);
            Intent sIntent = new Intent(Kyc.this, activityClass);
            // A new instance of the target is started, and this activity is not finished here.
            startActivity(sIntent);

            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

        } catch (ClassNotFoundException e) {
            // If the name resolves to no class, the screen just closes.
            finish();
        }
    }
}
