/*
 * Shows a support screen with the organisation's phone, email, WhatsApp and Telegram contacts, and
 * lets the user act on each one or email a typed query. onCreate reads the signed-in user's
 * details from the "teraSession" preferences, gives the four contact views their icons, wires
 * their click handlers and then calls loadContacts. loadContacts fetches a JSON array with Volley
 * and fills the four com_* fields that the click handlers read. A tap before the response arrives
 * finds empty strings and does nothing. Back and the home button both open Dashboard.
 */
package com.belvilix.appscode4;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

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

public class CUs extends AppCompatActivity {

    TextView tv_contactnum,tv_email,tv_whatsapp,tv_telegram;
    String uId,uFullName,uUserName,uMobile,uEmail,uRCode,uProfile;

    /**
     * Contact values written by loadContacts and read by the click handlers. A value that is null,
     * empty or equal to "null" in any letter case counts as absent.
     */
    String com_email = "";
    String com_phone = "";
    String com_whatsapp = "";
    String com_telegram = "";

    /**
     * Container whose visibility loadContacts sets from whether any of the four contact strings is
     * non-empty.
     */
    LinearLayout lin_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView( R.layout.view_support);

        // Each session value defaults to "" when its key is missing. Of these, only uMobile is
        // used later, in the feedback email body.
        SharedPreferences mySessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = mySessionPreferences.getString("uId", "");
        uFullName = mySessionPreferences.getString("uFullName", "");
        uUserName = mySessionPreferences.getString("uUserName", "");
        uMobile = mySessionPreferences.getString("uMobile", "");
        uEmail = mySessionPreferences.getString("uEmail", "");
        uRCode = mySessionPreferences.getString("uRCode", "");
        uProfile = mySessionPreferences.getString("uProfile", "");

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The label joins the version name and code with a dot, so name "1.4" and code 12 show as
        // "1.4.12".
        String version = pInfo.versionName+"."+pInfo.versionCode;

        tv_contactnum = findViewById(R.id.tv_contactnum);
        tv_email = findViewById(R.id.tv_email);
        tv_whatsapp = findViewById(R.id.tv_whatsapp);
        tv_telegram = findViewById(R.id.tv_telegram);
        lin_5 = findViewById(R.id.lin_5);

        Drawable phoneIcon = AppCompatResources.getDrawable(CUs.this, R.drawable.ic_call);
        tv_contactnum.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);

        Drawable emailIcon = AppCompatResources.getDrawable(CUs.this, R.drawable.ic_email);
        tv_email.setCompoundDrawablesWithIntrinsicBounds(emailIcon, null, null, null);

        Drawable whatsappDrawable = AppCompatResources.getDrawable(CUs.this, R.drawable.whatsappcs);
        // The cast assumes this resource decodes to a BitmapDrawable. The bitmap is then rescaled
        // with filtering, so the icon size does not depend on the image's own pixel size.
        Bitmap whatsappBitmap = ((BitmapDrawable)whatsappDrawable).getBitmap();
        // Scale it to 40 x 40
        Drawable whatsappIcon = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(whatsappBitmap, 40, 40, true));
        tv_whatsapp.setCompoundDrawablesWithIntrinsicBounds(whatsappIcon, null, null, null);

        Drawable telegramDrawable = AppCompatResources.getDrawable(CUs.this, R.drawable.telegramcs);
        Bitmap telegramBitmap = ((BitmapDrawable)telegramDrawable).getBitmap();
        // Scale it to 40 x 40
        Drawable telegramIcon = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(telegramBitmap, 40, 40, true));
        tv_telegram.setCompoundDrawablesWithIntrinsicBounds(telegramIcon, null, null, null);

        TextView versionView = findViewById(R.id.tv_version);
        versionView.setText(version);

        tv_contactnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only once a phone number is loaded. ACTION_VIEW with a tel: URI opens the
                // dialer with the number filled in; it does not place the call.
                if(com_phone!=null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty()){
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:"+com_phone));
                    startActivity(callIntent);
                }
            }
        });

        tv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(com_whatsapp!=null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()){

                    // Removes "-", "+", ".", "^", ":", "," and spaces, so "+91 98765-43210"
                    // becomes "919876543210", which is then passed as the phone parameter.
                    String phoneNumberWithCountryCode = com_whatsapp.replaceAll("[-+.^:,]","").replaceAll(" ","");

                    String message = "Hello Admin";
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(
                                    String.format("https://api.whatsapp.com/send?phone=%s&text=%s",
                                            phoneNumberWithCountryCode,
                                            message))));
                }
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(com_email!=null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()){
                    // Uri.fromParts builds a mailto: URI for the loaded address. The chooser asks
                    // the user to pick the mail app each time.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",com_email, null));
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                }
            }
        });

        tv_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(com_telegram!=null && !com_telegram.equalsIgnoreCase("null") && !com_telegram.isEmpty()){
                    // If no installed app can view the stored link, the exception is swallowed and
                    // the tap has no effect.
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(com_telegram));
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open the link
                    }
                }
            }
        });

        EditText etFeedBack = findViewById(R.id.et_feedback);

        Button  submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feedback goes to the same address that tv_email shows. If no email has
                // loaded, the button does nothing.
                if(com_email!=null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()){
                    // The subject is the qury_sug string, then " - ", then the app name.
                    String subject = getString(R.string.qury_sug)+" - "+getString(R.string.app_name);
                    String feedback = etFeedBack.getText().toString().trim();
                    String body = "\nMy Details :";
                    body= body+"\n";
                    body= body+"\n";
                    body= body+"Mobile No. : "+uMobile;
                    body= body+"\n\n"+feedback;

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    // EXTRA_EMAIL takes a String array, here holding the single loaded address.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] {com_email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    // Body example: "\nMy Details :\n\nMobile No. : 9876543210\n\n<typed query>".
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }
            }
        });

        // Runs last, so every view it updates has already been found and its click handler set.
        loadContacts();
    }

    /**
     * Resets phone, email and WhatsApp, shows a progress dialog and queues one JPArrayVolley
     * request. The success and error listeners both dismiss the dialog. The response fields are
     * copied into com_* and the views are shown or hidden to match.
     */
    @SuppressLint("SetTextI18n")
    private void loadContacts(){
        com_email = "";
        com_phone = "";
        com_whatsapp = "";

        final ProgressDialog pd = new ProgressDialog(CUs.this);
        pd.setMessage("please wait..");
        pd.show();
        String url = "https://orgportal.example/api/organisation.php";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        pd.dismiss();
                        // Each array element overwrites the fields and views, so when several
                        // objects parse, the last one wins. An empty array leaves the fields reset
                        // and the views untouched. If an element lacks "phone", "email" or
                        // "whatsapp", getString throws after any earlier keys in it were assigned,
                        // and that element's view updates are skipped.
                        for ( int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = response.getJSONObject(i);
                                com_phone = jsonObject.getString("phone").trim();
                                com_email = jsonObject.getString("email").trim();
                                com_whatsapp = jsonObject.getString("whatsapp").trim();
                                // "telegram" is optional. When it is absent, com_telegram keeps
                                // whatever value it already had.
                                if(jsonObject.has("telegram")){
                                    com_telegram = jsonObject.getString("telegram");
                                }
                                // Each view is either shown with its value or hidden and cleared,
                                // using the same absent test as the click handlers.
                                if(com_phone!=null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty()){
                                    tv_contactnum.setVisibility(View.VISIBLE);
                                    tv_contactnum.setText(com_phone);
                                }else{
                                    tv_contactnum.setVisibility(View.GONE);
                                    tv_contactnum.setText("");
                                }
                                if(com_email!=null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()){
                                    tv_email.setVisibility(View.VISIBLE);
                                    tv_email.setText(com_email);
                                }else{
                                    tv_email.setVisibility(View.GONE);
                                    tv_email.setText("");
                                }
                                if(com_whatsapp!=null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()){
                                    tv_whatsapp.setVisibility(View.VISIBLE);
                                    tv_whatsapp.setText(com_whatsapp);
                                }else{
                                    tv_whatsapp.setVisibility(View.GONE);
                                    tv_whatsapp.setText("");
                                }
                                if(com_telegram!=null && !com_telegram.equalsIgnoreCase("null") && !com_telegram.isEmpty()){
                                    tv_telegram.setVisibility(View.VISIBLE);
                                    tv_telegram.setText(com_telegram);
                                }else{
                                    tv_telegram.setVisibility(View.GONE);
                                    tv_telegram.setText("");
                                }
                                // The group hides only when all four strings are empty.
                                if(com_phone.isEmpty() && com_email.isEmpty() && com_whatsapp.isEmpty() && com_telegram.isEmpty() ){
                                    lin_5.setVisibility(View.GONE);
                                }else{
                                    lin_5.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure, only the dialog is dismissed. The fields stay as reset, and the
                // views keep their earlier visibility and text.
                pd.dismiss();
            }
        });
        // Each attempt times out after 50000 ms. retry rethrows the error, so Volley makes no
        // second attempt and the failure goes to onErrorResponse.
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
        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(CUs.this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home case opens Dashboard and then falls through to the superclass handler.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                openDashboard();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        openDashboard();
    }

    /**
     * Starts Dashboard with a slide animation. This activity is not finished, so it stays in the
     * back stack.
     */
    private void openDashboard() {
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1 );
    }
}
