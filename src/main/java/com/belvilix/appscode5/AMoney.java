/*
 * Lets a signed-in user add points to a wallet, either through a UPI payment or through a
 * prefilled chat message to the admin. onCreate loads the user session and the stored payment
 * handles, shows one selectable card for each handle that is set, and the add button checks the
 * amount against a minimum. A chosen card whose handle is set, and whose app is installed for
 * three of the four, goes to depositToWallet. depositToWallet asks the server to create a
 * transaction, upiPayment then starts the payment, and updatePaymentStatus posts each outcome back
 * under the same trans_id; every other case falls back to walletWhatsapp. Separately, the wallet
 * balance is fetched to fill a label and a menu badge, and back navigation returns to the screen
 * named in the launching intent.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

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
import com.belvilix.appscode10.JArraySupport;
import com.belvilix.appscode10.JPArrayVolley;
import com.belvilix.appscode8.PaymentApp;
import com.belvilix.appscode8.PaymentStatusListener;
import com.belvilix.appscode8.TransactionDetails;
import com.belvilix.appscode8.UpiPayment2;
import com.belvilix.appscode9.PaymentStatus1;
import com.belvilix.appscode9.TransactionDetails1;
import com.belvilix.appscode9.UpiPayment1;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields that the card and button listeners, the Volley response
 * callbacks and the payment listeners all read and write, so their order of arrival decides what
 * each request sends.
 */
public class AMoney extends AppCompatActivity {

    CardView cv_gpay, cv_phnpe, cv_paytm, cv_other;
    RadioButton rb_gpay, rb_phnpe, rb_paytm, rb_other;
    /**
     * Copied from the teraSession preferences in onCreate; a missing key leaves an empty string,
     * and uId is the user id sent with both the balance and the deposit requests.
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;
    String availableBalance="";
    /**
     * Stays "direct" until a card is tapped; it picks the add-button branch and the payment path
     * in upiPayment, and is sent as t_method. "direct" matches no branch, so an untouched choice
     * always ends in walletWhatsapp.
     */
    String paymentType = "direct";
    /**
     * Cleared at the start of upiPayment and set from the payment listener's details; both server
     * requests send it as t_response.
     */
    String transactionDetails = "";
    TextView walletBadge;
    /**
     * Filled only from a successful depositToWallet reply. upiPayment parses depositAmount and the
     * listeners report under depositTransId, so a payment must start only after that reply.
     */
    String depositTransId = "", depositAmount = "";

    /**
     * Last balance that parsed as a number; setupBadge hides the badge while it is exactly 0.00.
     */
    double mWalletAmount = 0.00;

    /**
     * Filled by orgDetails from the last row of its reply; walletWhatsapp reads its number from
     * preferences into a local of the same name instead.
     */
    String com_whatsapp = "";
    String com_email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_money);
        getSupportActionBar().setTitle("Deposit Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Each key falls back to "" when the session has not stored it.
        SharedPreferences shp = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = shp.getString("uId", "");
        uFullName = shp.getString("uFullName", "");
        uUserName = shp.getString("uUserName", "");
        uMobile = shp.getString("uMobile", "");
        uEmail = shp.getString("uEmail", "");
        uRCode = shp.getString("uRCode", "");
        uProfile = shp.getString("uProfile", "");

        cv_gpay = findViewById(R.id.cv_gpay);
        cv_phnpe = findViewById(R.id.cv_phnpe);
        cv_paytm = findViewById(R.id.cv_paytm);
        cv_other = findViewById(R.id.cv_other);

        rb_gpay = findViewById(R.id.rb_gpay);
        rb_phnpe = findViewById(R.id.rb_phnpe);
        rb_paytm = findViewById(R.id.rb_paytm);
        rb_other = findViewById(R.id.rb_other);

        // Each card click checks its own radio button, clears the other three by hand so only one
        // shows as chosen, and sets the paymentType label the add button and upiPayment switch on.
        cv_gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_gpay.setChecked(true);
                rb_phnpe.setChecked(false);
                rb_paytm.setChecked(false);
                rb_other.setChecked(false);
                paymentType = "gpay";
            }
        });

        cv_phnpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_gpay.setChecked(false);
                rb_phnpe.setChecked(true);
                rb_paytm.setChecked(false);
                rb_other.setChecked(false);
                paymentType = "phonepe";
            }
        });

        cv_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_gpay.setChecked(false);
                rb_phnpe.setChecked(false);
                rb_paytm.setChecked(true);
                rb_other.setChecked(false);
                paymentType = "paytm";
            }
        });

        cv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_gpay.setChecked(false);
                rb_phnpe.setChecked(false);
                rb_paytm.setChecked(false);
                rb_other.setChecked(true);
                paymentType = "upi";
            }
        });

        // Both calls only queue Volley requests and return at once; their results arrive later on
        // the main thread and update the balance label, the badge and the com_ fields.
        checkWalletBalance(uId);
        orgDetails();

        // Card visibility follows the orgDetails preferences as they stand when onCreate runs, not
        // the orgDetails() reply, which writes only fields. For example, an empty "paytm" entry
        // hides that card, so "paytm" can never become the paymentType.
        SharedPreferences shp_org = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stGPay = shp_org.getString("gpay", "");
        String stUpi = shp_org.getString("upi", "");
        String stPhonepe = shp_org.getString("phonepe", "");
        String stPaytm = shp_org.getString("paytm", "");

        if (!stGPay.isEmpty()) {
            cv_gpay.setVisibility(View.VISIBLE);
        } else {
            cv_gpay.setVisibility(View.GONE);
        }

        if (!stPhonepe.isEmpty()) {
            cv_phnpe.setVisibility(View.VISIBLE);
        } else {
            cv_phnpe.setVisibility(View.GONE);
        }

        if (!stPaytm.isEmpty()) {
            cv_paytm.setVisibility(View.VISIBLE);
        } else {
            cv_paytm.setVisibility(View.GONE);
        }

        if (!stUpi.isEmpty()) {
            cv_other.setVisibility(View.VISIBLE);
        } else {
            cv_other.setVisibility(View.GONE);
        }

        final EditText ed_amt = findViewById(R.id.ed_amt);
        Button btn_add_money = findViewById(R.id.btn_add_money);
        btn_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Package names used only for the appInstalledOrNot check in the gpay, phonepe and
                // paytm branches.
                String googlePayPackage = "com.google.android.apps.nbu.paisa.user";
                String phonePePackage = "com.phonepe.app";
                String paytmPackage = "net.one97.paytm";

                String enteredAmount = ed_amt.getText().toString().trim();

                // Read again at click time so the minimum and the handles are current; without a
                // stored min_deposit the minimum is 500.
                SharedPreferences shp = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String min_deposit = shp.getString("min_deposit", "500");
                String stUpi = shp.getString("upi", "");
                String stPhonepe = shp.getString("phonepe", "");
                String stGPay = shp.getString("gpay", "");
                String stPaytm = shp.getString("paytm", "");

                // Text that does not parse leaves 0.00, which fails any positive minimum. With the
                // default of 500, "abc" gives 0 < 500 and shows the toast, so the parseDouble
                // calls in the branches below only see text that already parsed.
                double amtDeposit = 0.00;
                try {
                    amtDeposit = Double.parseDouble(enteredAmount);
                } catch (NumberFormatException ignored) {
                }
                double minDeposit = Double.parseDouble(min_deposit);

                // Empty input is tested first so it gets its own prompt rather than the minimum
                // message.
                if (enteredAmount.equals("")) {
                    Toast.makeText(AMoney.this, "Enter Point to add", Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                } else if (amtDeposit < minDeposit) {
                    Toast.makeText(AMoney.this, "Add Fund point should be greater than " + minDeposit, Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                } else if (paymentType.equalsIgnoreCase("gpay")) {
                    if (appInstalledOrNot(AMoney.this, googlePayPackage)) {
                        if (stGPay != null && !stGPay.equalsIgnoreCase("null") && !stGPay.isEmpty()) {
                            double rAmt = Double.parseDouble(enteredAmount);
                            // Appending to a double normalises the text, so an entry of "250" is
                            // sent as "250.0".
                            depositToWallet(rAmt + "");
                        } else {
                            double rAmt = Double.parseDouble(enteredAmount);
                            walletWhatsapp(rAmt + "");
                        }
                    } else {
                        double rAmt = Double.parseDouble(enteredAmount);
                        walletWhatsapp(rAmt + "");
                    }
                } else if (paymentType.equalsIgnoreCase("phonepe")) {
                    if (appInstalledOrNot(AMoney.this, phonePePackage)) {
                        if (stPhonepe != null && !stPhonepe.equalsIgnoreCase("null") && !stPhonepe.isEmpty()) {
                            double rAmt = Double.parseDouble(enteredAmount);
                            depositToWallet(rAmt + "");
                        } else {
                            double rAmt = Double.parseDouble(enteredAmount);
                            walletWhatsapp(rAmt + "");
                        }
                    } else {
                        double rAmt = Double.parseDouble(enteredAmount);
                        walletWhatsapp(rAmt + "");
                    }
                } else if (paymentType.equalsIgnoreCase("paytm")) {
                    if (appInstalledOrNot(AMoney.this, paytmPackage)) {
                        if (stPaytm != null && !stPaytm.equalsIgnoreCase("null") && !stPaytm.isEmpty()) {
                            double rAmt = Double.parseDouble(enteredAmount);
                            depositToWallet(rAmt + "");
                        } else {
                            double rAmt = Double.parseDouble(enteredAmount);
                            walletWhatsapp(rAmt + "");
                        }
                    } else {
                        double rAmt = Double.parseDouble(enteredAmount);
                        walletWhatsapp(rAmt + "");
                    }
                } else if (paymentType.equalsIgnoreCase("upi")) {
                    if (stUpi != null && !stUpi.equalsIgnoreCase("null") && !stUpi.isEmpty()) {
                        double rAmt = Double.parseDouble(enteredAmount);
                        depositToWallet(rAmt + "");
                    } else {
                        double rAmt = Double.parseDouble(enteredAmount);
                        walletWhatsapp(rAmt + "");
                    }
                } else {
                    double rAmt = Double.parseDouble(enteredAmount);
                    walletWhatsapp(rAmt + "");
                }
            }
        });
    }

    /**
     * Creates the deposit record on the server before any money moves, then hands the trans_id and
     * amount from the reply to upiPayment; amount is the normalised text built by the add button.
     */
    private void depositToWallet(final String amount) {
        Uri.Builder mBuilder = Uri.parse("https://app.example/api/add_wallet.php").buildUpon();
        // Blocks the screen until the reply or the error arrives; both paths dismiss it first.
        final ProgressDialog progressDialog = new ProgressDialog(AMoney.this);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                mBuilder.build().toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JArraySupport arraySupport = new JArraySupport(response);
                JSONObject jsonObject = arraySupport.JSONParseVolley();
                try {
                    // The error flag is compared as the text "false". On success the server's
                    // trans_id and amount are stored before upiPayment runs, because upiPayment
                    // reads both; otherwise the server's msg is shown, and a reply missing one of
                    // these keys is only printed.
                    if (jsonObject.getString("error").equals("false")) {
                        depositTransId = jsonObject.getString("trans_id");
                        depositAmount = jsonObject.getString("amount");
                        upiPayment();
                    } else {
                        Toast.makeText(AMoney.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only closes the dialog; no record id is stored and no payment
                // starts.
                progressDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Both deposit requests send the session headers built by SavedData.sessionHeader.
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The record is created as a wallet credit (t_type "cr") with status "failure".
                // updatePaymentStatus later overwrites the status under the same trans_id, so a
                // payment that never reports back keeps "failure".
                Map<String, String> params = new HashMap<>();
                params.put("f_uid", uId);
                params.put("title", "Added to");
                params.put("subject", "Wallet");
                params.put("description", "From Online");
                params.put("t_type", "cr");
                params.put("type", "WALLET");
                params.put("amount", amount);
                params.put("tax", "0");
                params.put("status", "failure");
                params.put("t_method", paymentType);
                params.put("t_response", transactionDetails);
                return params;
            }
        };
        // Sets a 50-second timeout. retry rethrows the error, so the first timeout or failure goes
        // straight to the error listener and the retry-count value never leads to a second
        // attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        // A new request queue is created for every call.
        RequestQueue requestQueue = Volley.newRequestQueue(AMoney.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Starts the payment for the selected paymentType, using the handle stored for it and the
     * trans_id and amount from the depositToWallet reply; each outcome is routed to
     * updatePaymentStatus.
     */
    public void upiPayment() {
        transactionDetails = "";
        SharedPreferences shp = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stUpi = shp.getString("upi", "");
        String stPhonepe = shp.getString("phonepe", "");
        String stGPay = shp.getString("gpay", "");
        String stPaytm = shp.getString("paytm", "");

        // Payee name and description both come from the app_name string resource.
        String payeeName = getString(R.string.app_name);
        String description = getString(R.string.app_name) + " : Wallet";

        // The reference keeps only digits, so "TXN-00123" becomes "00123"; the full depositTransId
        // is still passed as the transaction id.
        String transactionRefId = depositTransId.replaceAll("[^0-9]", "");

        // Parsed from the server's amount rather than the typed one, so the payment asks for
        // whatever the server recorded, for example "250" becomes "250.0".
        double amount = Double.parseDouble(depositAmount);

        // The generic upi option uses UpiPayment1 with the stored upi handle; the three named
        // options use UpiPayment2 with a PaymentApp value and their own handle.
        if (paymentType.equalsIgnoreCase("upi")) {
            UpiPayment1 upiPayment = new UpiPayment1.Builder()
                    .with(AMoney.this)
                    .setPayeeVpa(stUpi)
                    .setPayeeName(payeeName)
                    .setTransactionId(depositTransId)
                    .setTransactionRefId(transactionRefId)
                    .setDescription(description)
                    .setAmount(amount + "")
                    .build();

            // Maps callbacks to statuses: success sends "success", submitted and cancelled send
            // "cancel", failed sends "failed"; onTransactionCompleted only stores the details
            // string for t_response.
            upiPayment.setPaymentStatusListener(new PaymentStatus1() {
                @Override
                public void onTransactionCompleted(TransactionDetails1 details) {
                    transactionDetails = details.toString();
                }

                @Override
                public void onTransactionSuccess() {
                    updatePaymentStatus(depositTransId, "success");
                }

                @Override
                public void onTransactionSubmitted() {
                    updatePaymentStatus(depositTransId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionFailed() {
                    updatePaymentStatus(depositTransId, "failed");
                    Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionCancelled() {
                    updatePaymentStatus(depositTransId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            upiPayment.startPayment();
        } else if (paymentType.equalsIgnoreCase("gpay")) {
            // The merchant code is empty. build and startPayment sit inside the try, so any
            // exception is only printed, no payment starts and the record keeps its "failure"
            // status.
            UpiPayment2.Builder paymentBuilder = new UpiPayment2.Builder(AMoney.this)
                    .with(PaymentApp.GOOGLE_PAY)
                    .setPayeeVpa(stGPay)
                    .setPayeeName(payeeName)
                    .setTransactionId(depositTransId)
                    .setTransactionRefId(transactionRefId)
                    .setPayeeMerchantCode("")
                    .setDescription(description)
                    .setAmount(amount + "");
            try {
                UpiPayment2 upiPayment = paymentBuilder.build();
                upiPayment.setPaymentStatusListener(new PaymentStatusListener() {
                    @Override
                    public void onTransactionCompleted(TransactionDetails details) {
                        // Stored before the status switch so the updatePaymentStatus call below
                        // sends these details as t_response.
                        transactionDetails = details.toString();
                        // SUBMITTED is reported as "cancel" and FAILURE as "failed"; any other
                        // status value matches no case and sends nothing.
                        switch (details.getTransactionStatus()) {
                            case SUCCESS:
                                // Handle success.
                                updatePaymentStatus(depositTransId, "success");
                                break;
                            case SUBMITTED:
                                // Handle submitted.
                                updatePaymentStatus(depositTransId, "cancel");
                                Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                            case FAILURE:
                                // Handle failure.
                                updatePaymentStatus(depositTransId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    // An empty callback, so a cancellation here sends no status and the record
                    // stays "failure".
                    @Override
                    public void onTransactionCancelled() {
                    }
                });
                upiPayment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (paymentType.equalsIgnoreCase("phonepe")) {
            // Same flow as the gpay branch, with the PhonePe PaymentApp value and the phonepe
            // handle.
            UpiPayment2.Builder paymentBuilder = new UpiPayment2.Builder(AMoney.this)
                    .with(PaymentApp.PHONE_PE)
                    .setPayeeVpa(stPhonepe)
                    .setPayeeName(payeeName)
                    .setTransactionId(depositTransId)
                    .setTransactionRefId(transactionRefId)
                    .setPayeeMerchantCode("")
                    .setDescription(description)
                    .setAmount(amount + "");
            try {
                UpiPayment2 upiPayment = paymentBuilder.build();
                upiPayment.setPaymentStatusListener(new PaymentStatusListener() {
                    @Override
                    public void onTransactionCompleted(TransactionDetails details) {
                        transactionDetails = details.toString();
                        switch (details.getTransactionStatus()) {
                            case SUCCESS:
                                // Handle success.
                                updatePaymentStatus(depositTransId, "success");
                                break;
                            case SUBMITTED:
                                // Handle submitted.
                                updatePaymentStatus(depositTransId, "cancel");
                                Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                            case FAILURE:
                                // Handle failure.
                                updatePaymentStatus(depositTransId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                    }
                });
                upiPayment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (paymentType.equalsIgnoreCase("paytm")) {
            // Same flow as the gpay branch, with the Paytm PaymentApp value and the paytm handle,
            // except for how SUCCESS is reported.
            UpiPayment2.Builder paymentBuilder = new UpiPayment2.Builder(AMoney.this)
                    .with(PaymentApp.PAYTM)
                    .setPayeeVpa(stPaytm)
                    .setPayeeName(payeeName)
                    .setTransactionId(depositTransId)
                    .setTransactionRefId(transactionRefId)
                    .setPayeeMerchantCode("")
                    .setDescription(description)
                    .setAmount(amount + "");
            try {
                UpiPayment2 upiPayment = paymentBuilder.build();
                upiPayment.setPaymentStatusListener(new PaymentStatusListener() {
                    @Override
                    public void onTransactionCompleted(TransactionDetails details) {
                        transactionDetails = details.toString();
                        switch (details.getTransactionStatus()) {
                            // SUCCESS here is reported as "pending", so updatePaymentStatus shows
                            // no success toast and does not open PSuccess for this option.
                            case SUCCESS:
                                // Handle success.
                                updatePaymentStatus(depositTransId, "pending");
                                break;
                            case SUBMITTED:
                                // Handle submitted.
                                updatePaymentStatus(depositTransId, "cancel");
                                Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                            case FAILURE:
                                // Handle failure.
                                updatePaymentStatus(depositTransId, "failed");
                                Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                    }
                });
                upiPayment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans every installed package and compares exact package names; a null list or null names
     * are skipped, and the result is false when nothing matches.
     */
    public static boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        if (packs != null) {
            for (PackageInfo p : packs) {
                if (p.packageName != null) {
                    if (p.packageName.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Formats with one decimal and US symbols, so the separator is always a dot whatever the
     * device locale: 1234.56 gives "1234.6" and 5 gives "5.0".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
            return value + "";
        }
    }

    /**
     * Posts the user id and fetches the balance, then fills the available-balance label and,
     * through mWalletAmount, the menu badge.
     */
    private void checkWalletBalance(final String uid) {
        final TextView wal_avl_price = findViewById(R.id.wal_avl_price);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject obj = new JSONObject(Response);
                            // When avail_amount is missing, availableBalance keeps its old value,
                            // which is "" at first. The parseDouble below then throws, the catch
                            // swallows it and mWalletAmount stays as it was.
                            if (obj.has("avail_amount")) {
                                availableBalance = obj.getString("avail_amount").trim();
                                // An example reply of "1234.5" shows "1234.5" here and "1.23k" on
                                // the badge.
                                wal_avl_price.setText(round(Double.valueOf(availableBalance)) + "");
                            }

                            try {
                                mWalletAmount = Double.parseDouble(availableBalance);
                            } catch (NumberFormatException ignored) { }
                            // Called here and in onCreateOptionsMenu because either may happen
                            // first; setupBadge skips work until the badge view exists, so
                            // whichever runs last shows the amount.
                            setupBadge();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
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
                // The server receives type "wallet" and the user id passed in, which onCreate
                // takes from the session.
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

        };

        // Same no-retry behaviour as the deposit request: retry rethrows, so the larger
        // retry-count value has no effect.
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        // This queue is built from the base context instead of the activity.
        Volley.newRequestQueue(getBaseContext()).add(strReq);
    }

    /**
     * Fetches the organisation rows and keeps their whatsapp and email values in fields; both are
     * reset to "" first so a failed request leaves them empty.
     */
    private void orgDetails() {
        com_whatsapp = "";
        com_email = "";

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        // Every row overwrites the fields, so the last row wins. A row that lacks
                        // email still sets whatsapp, because the two reads are separate statements
                        // before the exception.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                com_whatsapp = jsonObject.getString("whatsapp");
                                com_email = jsonObject.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Failures are ignored and the fields stay "".
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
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
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Opens a chat link to the admin number stored in the orgDetails preferences, with a message
     * carrying the amount and the session's name and mobile; the add button uses it whenever the
     * payment path cannot be taken.
     */
    public void walletWhatsapp(String amt) {
        SharedPreferences shp_org = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String com_whatsapp = shp_org.getString("whatsapp", "");
        // The literal text "null" counts as missing, the same as an empty value, and leads to the
        // toast.
        if(com_whatsapp!=null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()){
            // Strips - + . ^ : , and spaces, so "+1 234-56" becomes "123456"; letters and other
            // characters are kept.
            String phoneNumberWithCountryCode = com_whatsapp.replaceAll("[-+.^:,]", "").replaceAll(" ","");

            // The message has four lines: a greeting, the amount, the full name and the mobile
            // number from the session preferences.
            String message = "Hello Admin";
            message = message + "\n";
            message = message + "I want to deposit " + amt;
            message = message + "\n";
            message = message + "Fullname : " + uFullName;
            message = message + "\n";
            message = message + "Mobile No. : " + uMobile;

            // Uri.encode percent-encodes the message so its newlines and spaces survive as one
            // text parameter of the link.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                            String.format("https://api.whatsapp.com/send?phone=%s&text=%s",
                                    phoneNumberWithCountryCode, Uri.encode(message)))
            );
            startActivity(intent);
        }else{
            Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reports the final payment status for an existing trans_id and, only for a confirmed
     * "success", greets the user and opens PSuccess.
     */
    private void updatePaymentStatus(final String transId, final String status) {
        final ProgressDialog progressDialog = new ProgressDialog(AMoney.this);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/wallet_status.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JArraySupport arraySupport = new JArraySupport(response);
                        JSONObject object = arraySupport.JSONParseVolley();
                        try {
                            // Only an "error" of "false" together with status "success" gives
                            // visible feedback; other statuses, server errors and malformed
                            // replies are silent because the caller already showed its own toast.
                            if (object.getString("error").equals("false")) {
                                if (status.equalsIgnoreCase("success")) {
                                    Toast.makeText(AMoney.this, "Payment Success", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getBaseContext(), PSuccess.class));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The record is found by trans_id; t_method and t_response carry the current
                // paymentType and the payment details stored by the listener.
                Map<String, String> params = new HashMap<>();
                params.put("trans_id", transId);
                params.put("status", status);
                params.put("t_method", paymentType);
                params.put("t_response", transactionDetails);
                return params;
            }
        };
        // Same 50-second timeout with no retries as the other requests.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(AMoney.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Inflates the top menu, keeps the badge view from the wallet item's custom action view and
     * shows the balance already known.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        // A custom action view takes the tap itself, so it is passed on to onOptionsItemSelected
        // by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Hides the badge at exactly zero, otherwise shows mWalletAmount in short form; it does
     * nothing until the menu has set walletBadge.
     */
    private void setupBadge() {

        if (walletBadge != null) {
            // The comparison is exact, so 0.4 still shows the badge, and formatNumber turns it
            // into "0.00".
            if (mWalletAmount == 0.00) {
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

    /**
     * Shortens a count using thousands suffixes. Worked example: 1234.5 truncates to 1234, log10
     * is about 3.09, so exponent 3 and base 1, and 1234 / 1000 prints as "1.23k"; 999 has exponent
     * 2 and prints as "999.00".
     */
    public static String formatNumber(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long value = count.longValue();
        // A value of 0 gives log10 of negative infinity, which casts to Integer.MIN_VALUE, and a
        // negative value gives NaN, which casts to 0; both fail the exponent >= 3 test and use the
        // plain pattern.
        int exponent = (int) Math.floor(Math.log10(value));
        int base = exponent / 3;
        if (exponent >= 3 && base < suffix.length) {
            // base must stay inside the suffix array; values of 10^21 and above fail that check
            // and fall back to the full grouped pattern.
            return new DecimalFormat("#0.00").format(value / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(value);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow navigates; every item, including the wallet action, is reported as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The system back press takes the same route as the home arrow instead of just finishing.
        backToActivity();
    }

    /**
     * Opens the activity whose class name arrived in the "from" extra, or the dashboard class when
     * there is none, with a slide transition.
     */
    private void backToActivity() {
        String activityName = "com.belvilix.appscode4.Dashboard";

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                // The extra must hold a fully qualified class name, because it is passed straight
                // to Class.forName.
                activityName = getIntent().getStringExtra("from");
            }
        }

        Class activityClass = null;
        try {
            activityClass = Class.forName(activityName);
            Intent sIntent = new Intent(getBaseContext(), activityClass);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        } catch (ClassNotFoundException e) {
            // If the named class cannot be loaded, the screen just closes instead of navigating.
            finish();
        }
    }
}
