/*
 * Shows the app version and the organisation's phone, WhatsApp and email contacts, which it
 * fetches from the server once the screen is built. onCreate wires the views and the click
 * handlers, then calls loadOrgDetails. Its Volley callback fills the three com_* fields and sets
 * which views are shown. The handlers read those fields only at tap time, so a tap before the
 * response arrives, or after a failed request, does nothing.
 */
package com.zalrivio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belvilix.R;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode11.DefaultApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class About extends AppCompatActivity {
    TextView tv_contactnum, tv_email, tv_whatsapp;

    /**
     * Contact values start as "" and are replaced only by a successful response; every handler
     * checks them for null, empty and the literal text "null" before acting.
     */
    String com_email = "";
    String com_phone = "";
    String com_whatsapp = "";
    LinearLayout lin_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkkkkkk01);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label joins name and code with a dot, so versionName "1.4" and versionCode 12
        // display as "1.4.12".
        String version = pInfo.versionName + "." + pInfo.versionCode;

        tv_contactnum = findViewById(R.id.tv_contactnum);
        tv_email = findViewById(R.id.tv_email);
        tv_whatsapp = findViewById(R.id.tv_whatsapp);
        lin_5= findViewById(R.id.lin_5);
        TextView versionView = findViewById(R.id.tv_version);
        versionView.setText( version);


        tv_contactnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a tel: URI opens the dialer prefilled with the number; it does
                // not place the call itself.
                if (com_phone != null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + com_phone));
                    startActivity(callIntent);
                }
            }
        });

        tv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com_whatsapp != null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()) {
                    // Strips the characters - + . ^ : and comma, then spaces, so "+1 555-0100"
                    // becomes "15550100", the digits-only form the send endpoint takes as phone.
                    String phoneNumberWithCountryCode = com_whatsapp.replaceAll("[-+.^:,]","").replaceAll(" ", "");

                    String message = "Hello Admin";

                    // The greeting text goes straight into the query string beside the cleaned
                    // number, and the URI is opened with a plain ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(
                                    String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phoneNumberWithCountryCode,
                                            message))));
                }
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com_email != null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {

                    // The subject is two string resources joined by " - ". The body is a template
                    // whose Fullname and Mobile No. lines are left blank for the user to fill in.
                    String stSubject = getString(R.string.qury_sug) + " - " + getString(R.string.app_name);
                    String stContent = "\nMy Details :";
                    stContent += "\n";
                    stContent += "Fullname : ";
                    stContent += "\n";
                    stContent += "Mobile No. : ";
                    // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; the
                    // recipient goes in EXTRA_EMAIL rather than in the URI.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{com_email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, stSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, stContent);
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }
            }
        });


        EditText etFeedBack = findViewById(R.id.et_feedback);

        Button submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same mail as the email handler, but the trimmed feedback text is added after a
                // blank line. An empty feedback box still opens the mail chooser, with only the
                // template.
                if (com_email != null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {

                    String stSubject = getString(R.string.qury_sug) + " - " + getString(R.string.app_name);
                    String stComment = etFeedBack.getText().toString().trim();
                    String stContent = "\nMy Details :";
                    stContent += "\n";
                    stContent += "Fullname : ";
                    stContent += "\n";
                    stContent += "Mobile No. : ";
                    stContent += "\n\n" + stComment;
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{com_email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, stSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, stContent);
                    startActivity(Intent.createChooser(intent, "Email via..."));

                }
            }
        });

        // Runs last, so the listeners above already exist when the response arrives and updates
        // the views.
        loadOrgDetails();
    }


    /**
     * Clears the contact fields, shows a progress dialog and sends a request for the organisation
     * JSON array. Both the success and the error callback dismiss the dialog.
     */
    private void loadOrgDetails() {
        com_email = "";
        com_phone = "";
        com_whatsapp = "";

        final ProgressDialog pd = new ProgressDialog(About.this);
        pd.setMessage("please wait..");
        pd.show();

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(
                "https://api-host.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        pd.dismiss();
                        // Each array element overwrites all three fields and the views, so when
                        // the array holds several entries the last one decides what is shown.
                        for (int i = 0; i < response.length(); i++) {
                            // Get current json object
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                com_phone = jsonObject.getString("phone").trim();
                                com_email = jsonObject.getString("email").trim();
                                com_whatsapp = jsonObject.getString("whatsapp").trim();

                                // The WhatsApp row appears only for a value that is not null,
                                // empty, the text "null" or exactly "+91"; any other value is
                                // shown as is.
                                if (com_whatsapp != null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty() && !com_whatsapp.equalsIgnoreCase("+91")) {
                                    lin_5.setVisibility(View.VISIBLE);
                                    tv_whatsapp.setVisibility(View.VISIBLE);
                                    tv_whatsapp.setText(com_whatsapp);
                               } else {
                                    // lin_5 is set by all three checks in turn, so only the email
                                    // check, which runs last, decides its final state. A valid
                                    // phone with an empty email still leaves lin_5 GONE.
                                    lin_5.setVisibility(View.GONE);
                                    tv_whatsapp.setVisibility(View.GONE);
                                    tv_whatsapp.setText("");
                                }

                                if (com_phone != null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty() && !com_phone.equalsIgnoreCase("+91")) {
                                    lin_5.setVisibility(View.VISIBLE);
                                    tv_contactnum.setVisibility(View.VISIBLE);
                                    tv_contactnum.setText(com_phone);
                                } else {
                                    lin_5.setVisibility(View.GONE);
                                    tv_contactnum.setVisibility(View.GONE);
                                    tv_contactnum.setText("");
                                }

                                if (com_email != null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                                    lin_5.setVisibility(View.VISIBLE);
                                    tv_email.setVisibility(View.VISIBLE);
                                    tv_email.setText(com_email);
                                } else {
                                    lin_5.setVisibility(View.GONE);
                                    tv_email.setVisibility(View.GONE);
                                    tv_email.setText("");
                                }

                            } catch (JSONException e) {
                                // A missing key throws here. Fields already assigned for this
                                // element keep their new values, and the loop moves on to the next
                                // element.
                                e.printStackTrace();

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the fields stay "" and the views keep their layout state, so
                        // the contact taps do nothing.
                        pd.dismiss();

                    }
                }
        );
        // Long timeout; retry() gives up at once
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait 50000 ms, that is 50 seconds, before timing out.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                // This count is only reported; because retry rethrows, no second attempt is made.
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // A new request queue is created on every call rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Handle the action bar back button
        if (menuItem.getItemId() == android.R.id.home) {
            // Opens DefaultApp, then still passes the item to the superclass.
            startActivity(new Intent(getBaseContext(), DefaultApp.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * super is never called, so this activity is not finished here; DefaultApp is started on top
     * of it.
     */
    @Override
    public void onBackPressed() {
        //Handle the activity closure when pressing hardware back key
        startActivity(new Intent(getBaseContext(), DefaultApp.class));
    }
}
