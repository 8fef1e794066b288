/*
 * Shows the user's wallet balance and a paged list of wallet history records in a vertical
 * RecyclerView, filtered by the "type" intent extra (transaction, bid, request or win). onCreate
 * reads the user id from the "teraSession" preferences and calls checkWalletBalance. That
 * request's success handler fills the balance views and the badge, and only then calls
 * fetchFirstPage. fetchFirstPage refills the shared transactions list and builds the adapter,
 * whose load-more callback later drives fetchNextPage and addNextPage to append to that same list.
 * mPDialog, currentPage and nextPageCall are the state these callbacks share across requests.
 */
package com.belvilix.appscode5;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.belvilix.appscode10.JPArrayVolley;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHistory extends AppCompatActivity {

    //a list to store all the transactions
    List<WItem> transactions;

    RecyclerView.LayoutManager mLayoutManager;
    ProgressDialog mPDialog;

    /**
     * availableBalance holds the trimmed "avail_amount" text. nextPageCall is empty when no
     * next-page load is pending and "Already Call" while one is, which stops the load-more
     * callback from starting a second request.
     */
    String availableBalance ="",nextPageCall ="";
    /**
     * Page number sent in the history URL, starting at 1; it is incremented just before each
     * next-page request.
     */
    int currentPage =1;
    private RecyclerView mRecyclerView;
    private WItemAdapter mAdapter;
    TextView walHeader,walAPrice,tTrans,walletBadge;
    String stUserId ="",type="";
    RelativeLayout rMain;
    /**
     * Balance as a double for the badge. It stays 0 if the amount cannot be parsed, which keeps
     * the badge hidden.
     */
    double mWalletAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.view_wallet_history);

        getSupportActionBar().setTitle("Transaction History");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

        // When the extras are missing or have no "type" key, the screen defaults to the
        // transaction view; the title chosen here is then refined just below.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("type")) {
            type = "transaction";
        } else {
            type = getIntent().getStringExtra("type");
        }

        if(type.equalsIgnoreCase("transaction")){
            getSupportActionBar().setTitle("Transaction History");
        }else if(type.equalsIgnoreCase("bid")){
            getSupportActionBar().setTitle("Bid History");
        }else if(type.equalsIgnoreCase("request")){
            getSupportActionBar().setTitle("Withdraw History");
        }else if(type.equalsIgnoreCase("win")){
            getSupportActionBar().setTitle("Winning History");
        }

        SharedPreferences mLoginPreference = getSharedPreferences("teraSession", MODE_PRIVATE);
        // If no session value is stored, the user id is an empty string and the requests are still
        // sent with it.
        stUserId = mLoginPreference.getString("uId", "");

        rMain = this.findViewById(R.id.r_main_page);
        walHeader = this.findViewById(R.id.wal_header);
        walAPrice = this.findViewById(R.id.wal_avl_price);
        tTrans = this.findViewById(R.id.t_trans);

        //getting the recyclerview from xml
        mRecyclerView = findViewById(R.id.t_rec_view);

        mLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        transactions = new ArrayList<>();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type"))
        {
            type = getIntent().getStringExtra("type");
        }

        // Starts the chain: the history is only fetched after the balance request succeeds with an
        // "avail_amount" key.
        checkWalletBalance(stUserId);
    }

    /**
     * Posts type=wallet and the user id with the session headers, and shows a non-cancelable
     * progress dialog until the reply or error arrives. A reply without "avail_amount", unparsable
     * JSON or a non-numeric amount leaves rMain hidden and never loads the history.
     */
    private void checkWalletBalance(final String uid){

        mPDialog = ProgressDialog.show(WHistory.this, getString(R.string.loading),getString(R.string.p_wait), false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/check_avail_amount.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                mPDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.has("avail_amount")) {
                        availableBalance = json.getString("avail_amount").trim();

                        walHeader.setText("Balance");

                        // Double.valueOf throws NumberFormatException on non-numeric text, which
                        // is caught below, so rMain stays hidden and the history is not fetched.
                        // For example, "1234.56" shows as "1234.6".
                        walAPrice.setText(""+round(Double.valueOf(availableBalance)));

                        rMain.setVisibility(View.VISIBLE);
                        try {
                            mWalletAmount = Double.parseDouble(availableBalance);
                        } catch (NumberFormatException nfe) {
                        }

                        // setupBadge is called here and also in onCreateOptionsMenu because either
                        // the reply or the menu may come first; the badge only appears once both
                        // exist.
                        setupBadge();

                        // Passes the field stUserId and currentPage, which is still 1 at this
                        // point.
                        fetchFirstPage(stUserId, currentPage);
                    }

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mPDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uid);

                return params;
            }

        };

        // Each attempt waits 50000 ms. retry rethrows the error, so a timeout or failure goes
        // straight to the error listener without another attempt.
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
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }

        });

        // Adding request to request queue
        RequestQueue rQueue = Volley.newRequestQueue(getBaseContext());
        rQueue.add(strReq);

    }

    /**
     * Shows a progress dialog and builds the history URL for the current type and page. On reply
     * it clears transactions, parses each object into a WItem, then creates a fresh adapter and
     * attaches the load-more listener. On error only the dialog is dismissed and the list stays as
     * it was.
     */
    private void fetchFirstPage(String uId, int page) {

        mPDialog = ProgressDialog.show(WHistory.this, getString(R.string.loading), getString(R.string.p_wait), false, false);

        String serverApi = "";
        // All types use the same endpoint. bid and request both ask for log_by=customer and
        // t_type=dr and differ only in lottery; win asks for lottery=yes and t_type=cr.
        if(type.equalsIgnoreCase("transaction")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=no&page=" + page;
        }else if(type.equalsIgnoreCase("bid")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=yes&t_type=dr&page=" + page;
        }else if(type.equalsIgnoreCase("request")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=no&t_type=dr&page=" + page;
        }else if(type.equalsIgnoreCase("win")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=yes&t_type=cr&page=" + page;// payout
        }

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(serverApi,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The list is cleared rather than replaced, so the adapter built below and
                        // the later appends share one instance.
                        transactions.clear();

                        for (int i = 0; i < response.length(); i++) {
                            WItem item = new WItem();
                            JSONObject json = null;
                            // A missing key throws JSONException. Only that element is skipped and
                            // logged; earlier and later elements are still added.
                            try {
                                json = response.getJSONObject(i);

                                item.setWtId(json.getString("id"));
                                item.setWtTransId(json.getString("trans_id"));
                                item.setWtType(json.getString("type"));
                                item.setWtTitle(json.getString("title"));
                                item.setWtSubject(json.getString("subject"));
                                item.setWtDesc(json.getString("description"));
                                item.setWtTType(json.getString("t_type"));
                                item.setWtAmt(json.getString("amount"));
                                item.setWtDate(json.getString("date"));
                                item.setWtStatus(json.getString("status"));

                                // req_receipt is optional, so the item's receipt stays null when
                                // the key is absent.
                                if(json.has("req_receipt")){
                                    item.setWtReceipt(json.getString("req_receipt"));
                                }

                                transactions.add(item);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mAdapter = new WItemAdapter(WHistory. this, mRecyclerView, transactions );

                        mRecyclerView.setAdapter(mAdapter);

                        mPDialog.dismiss();

                        // The listener is attached after setAdapter; mAdapter decides when
                        // onLoadMore fires.
                        mAdapter.setOnLoadMoreListener(new WItemAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                //add null , so the adapter will check view_type and show progress bar at bottom

                                if(transactions.size() > 19 && nextPageCall.equals("")) {

                                    nextPageCall="Already Call";

                                    // A null entry is added as the footer row that shows the
                                    // progress bar.
                                    transactions.add(null);
                                    mAdapter.notifyItemInserted(transactions.size() - 1);

                                    // After 3000 ms the placeholder is removed. Because it was the
                                    // last row, its index equals the new size: 21 rows shrink to
                                    // 20, and row 20 is reported removed. The page is then
                                    // incremented and requested.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //remove progress item
                                            transactions.remove(transactions.size() - 1);
                                            mAdapter.notifyItemRemoved(transactions.size());

                                            currentPage++;

                                            fetchNextPage(stUserId,currentPage);
                                        }
                                    }, 3000);

                                }

                            }
                        });

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPDialog.dismiss();
                    }
                }
        );

        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }

        });


        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }


    /**
     * Uses the same URL rules as fetchFirstPage but shows no dialog. Success clears the pending
     * flag and appends the rows through addNextPage. Error only shows the l_data_compltd toast,
     * leaving currentPage advanced and the flag still set.
     */
    private void fetchNextPage(String uId, int page) {

        String serverApi = "";
        if(type.equalsIgnoreCase("transaction")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=no&page=" + page;
        }else if(type.equalsIgnoreCase("bid")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=yes&t_type=dr&page=" + page;
        }else if(type.equalsIgnoreCase("request")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=no&t_type=dr&page=" + page;
        }else if(type.equalsIgnoreCase("win")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=yes&t_type=cr&page=" + page;// payout
        }

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(serverApi,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        nextPageCall="";
                        addNextPage(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getApplicationContext(),getString(R.string.l_data_compltd), Toast.LENGTH_SHORT).show();

                    }
                }
        );

        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }

        });


        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Parses entries the same way as the first page and appends them after the existing rows. An
     * empty array adds nothing but still notifies the adapter and calls its setLoaded.
     */
    public void addNextPage(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            WItem item = new WItem();
            JSONObject json = null;
            try {
                json = response.getJSONObject(i);

                item.setWtId(json.getString("id"));
                item.setWtTransId(json.getString("trans_id"));
                item.setWtType(json.getString("type"));
                item.setWtTitle(json.getString("title"));
                item.setWtSubject(json.getString("subject"));
                item.setWtDesc(json.getString("description"));
                item.setWtTType(json.getString("t_type"));
                item.setWtAmt(json.getString("amount"));
                item.setWtDate(json.getString("date"));
                item.setWtStatus(json.getString("status"));
                if(json.has("req_receipt")){
                    item.setWtReceipt(json.getString("req_receipt"));
                }

                transactions.add(item);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Formats with US symbols, so the decimal point is always '.', with at least one integer
     * digit, exactly one fraction digit and no grouping. For example, 0.04 gives "0.0" and 1234.56
     * gives "1234.6".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0",symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException nfe) {
            return ""+value;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

        // The item uses a custom action view. Clicks on it are forwarded to onOptionsItemSelected,
        // which acts only on the home id.
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        walletBadge = actionView.findViewById(R.id.wallet_badge);

        // Covers the case where the balance arrived before the menu was built.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem); // Calling the same function as for the menu item
            }
        });

        return true;
    }
    /**
     * Does nothing until the menu has supplied walletBadge. A zero amount hides the badge; any
     * other amount is shown as a formatted whole number.
     */
    private void setupBadge() {

        if (walletBadge != null) {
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
    /**
     * longValue truncates toward zero, and the pattern groups every three digits because
     * DecimalFormat uses the last group size. For example, 1234567.9 becomes "1,234,567", using
     * the default locale's separator.
     */
    public static String formatNumber(Number number) {
        long myNum=number.longValue();
        DecimalFormat df = new DecimalFormat("#,##,###");
        return df.format(myNum);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backToActivity();
                break;
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * Starts the activity named by the "from" extra, or Dashboard by default, with a slide
     * animation; this activity is not finished on that path. If the class name cannot be resolved,
     * it only finishes.
     */
    private void backToActivity() {

        String activityName = "com.belvilix.appscode4.Dashboard";

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {

            activityName = getIntent().getStringExtra("from");
        }

        try {

            // The extra must hold a fully qualified class name; any other value throws
            // ClassNotFoundException.
            Class<?> activityClass = Class.forName(activityName);

            Intent mIntent = new Intent(this, activityClass);

            startActivity(mIntent);

            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

        } catch (ClassNotFoundException mEx) {

            finish();

        }
    }
}
