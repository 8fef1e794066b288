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
    List<WItem> mArrayList;

    RecyclerView.LayoutManager mLayoutManger;
    ProgressDialog mPDialog;

    String stAvlBal ="",stOTime ="";
    int cPage =1;
    private RecyclerView mRecyclerView;
    private WItemAdapter mAdapter;
    TextView walHeader,walAPrice,tTrans,textWalletCount;
    String stUserId ="",type="";
    RelativeLayout rMaim;
    double mAmtItem = 0;

    @Override
    protected void onCreate(Bundle p1)
    {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(p1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.view_wallet_history);

        getSupportActionBar().setTitle("Transaction History");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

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
        stUserId = mLoginPreference.getString("uId", "");

        rMaim =(RelativeLayout) this.findViewById(R.id.r_main_page);
        walHeader =(TextView) this.findViewById(R.id.wal_header);
        walAPrice =(TextView) this.findViewById(R.id.wal_avl_price);
        tTrans =(TextView) this.findViewById(R.id.t_trans);

        //getting the recyclerview from xml
        mRecyclerView = (RecyclerView) findViewById(R.id.t_rec_view);

        mLayoutManger = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManger);
        mArrayList = new ArrayList<>();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type"))
        {
            type = getIntent().getStringExtra("type");
        }

        checkWalletBalance(stUserId);
    }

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
                        stAvlBal = json.getString("avail_amount").trim();

                        walHeader.setText("Balance");

                        walAPrice.setText(""+round(Double.valueOf(stAvlBal)));

                        rMaim.setVisibility(View.VISIBLE);
                        try {
                            mAmtItem = Double.parseDouble(stAvlBal);
                        } catch (NumberFormatException nfe) {
                        }

                        setupBadge();

                        fetchFPageTrans(stUserId, cPage);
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

    private void fetchFPageTrans(String uId, int pNo) {

        mPDialog = ProgressDialog.show(WHistory.this, getString(R.string.loading), getString(R.string.p_wait), false, false);

        String serverApi = "";
        if(type.equalsIgnoreCase("transaction")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=no&page=" + pNo;
        }else if(type.equalsIgnoreCase("bid")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=yes&t_type=dr&page=" + pNo;
        }else if(type.equalsIgnoreCase("request")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=no&t_type=dr&page=" + pNo;
        }else if(type.equalsIgnoreCase("win")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=yes&t_type=cr&page=" + pNo;// payout
        }

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(serverApi,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mArrayList.clear();

                        for (int i = 0; i < response.length(); i++) {
                            WItem wItemList = new WItem();
                            JSONObject json = null;
                            try {
                                json = response.getJSONObject(i);

                                wItemList.setWtId(json.getString("id"));
                                wItemList.setWtTransId(json.getString("trans_id"));
                                wItemList.setWtType(json.getString("type"));
                                wItemList.setWtTitle(json.getString("title"));
                                wItemList.setWtSubject(json.getString("subject"));
                                wItemList.setWtDesc(json.getString("description"));
                                wItemList.setWtTType(json.getString("t_type"));
                                wItemList.setWtAmt(json.getString("amount"));
                                wItemList.setWtDate(json.getString("date"));
                                wItemList.setWtStatus(json.getString("status"));

                                if(json.has("req_receipt")){
                                    wItemList.setWtRecipt(json.getString("req_receipt"));
                                }

                                mArrayList.add(wItemList);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mAdapter = new WItemAdapter(WHistory. this, mRecyclerView, mArrayList );

                        mRecyclerView.setAdapter(mAdapter);

                        mPDialog.dismiss();

                        mAdapter.setOnLoadMoreListener(new WItemAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                //add null , so the adapter will check view_type and show progress bar at bottom

                                if(mArrayList.size() > 19 && stOTime.equals("")) {

                                    stOTime="Already Call";

                                    mArrayList.add(null);
                                    mAdapter.notifyItemInserted(mArrayList.size() - 1);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //remove progress item
                                            mArrayList.remove(mArrayList.size() - 1);
                                            mAdapter.notifyItemRemoved(mArrayList.size());

                                            cPage++;

                                            fetchSPageTrans(stUserId,cPage);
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


    private void fetchSPageTrans(String uId, int pNo) {

        String serverApi = "";
        if(type.equalsIgnoreCase("transaction")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=no&page=" + pNo;
        }else if(type.equalsIgnoreCase("bid")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=yes&t_type=dr&page=" + pNo;
        }else if(type.equalsIgnoreCase("request")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&log_by=customer&lottery=no&t_type=dr&page=" + pNo;
        }else if(type.equalsIgnoreCase("win")){
            serverApi = "https://backend.example/api/wallet_history.php?f_uid="+ uId+ "&lottery=yes&t_type=cr&page=" + pNo;// payout
        }

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(serverApi,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        stOTime="";
                        setSPageTrans(response);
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

    public void setSPageTrans(JSONArray response) {

        for (int i = 0; i < response.length(); i++) {
            WItem wItemList = new WItem();
            JSONObject json = null;
            try {
                json = response.getJSONObject(i);

                wItemList.setWtId(json.getString("id"));
                wItemList.setWtTransId(json.getString("trans_id"));
                wItemList.setWtType(json.getString("type"));
                wItemList.setWtTitle(json.getString("title"));
                wItemList.setWtSubject(json.getString("subject"));
                wItemList.setWtDesc(json.getString("description"));
                wItemList.setWtTType(json.getString("t_type"));
                wItemList.setWtAmt(json.getString("amount"));
                wItemList.setWtDate(json.getString("date"));
                wItemList.setWtStatus(json.getString("status"));
                if(json.has("req_receipt")){
                    wItemList.setWtRecipt(json.getString("req_receipt"));
                }

                mArrayList.add(wItemList);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    public String round(double value) {
        try {
            DecimalFormatSymbols mSybl = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0",mSybl);
            return myFormatter.format(value);
        } catch (NumberFormatException nfe) {
            return ""+value;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);

        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem); // Calling the same function as for the menu item
            }
        });

        return true;
    }
    private void setupBadge() {

        if (textWalletCount != null) {
            if (mAmtItem == 0) {
                if (textWalletCount.getVisibility() != View.GONE) {
                    textWalletCount.setVisibility(View.GONE);
                }
            } else {
                textWalletCount.setText(formatNumber(mAmtItem));
                if (textWalletCount.getVisibility() != View.VISIBLE) {
                    textWalletCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }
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

    private void backToActivity() {

        String mActivity = "com.belvilix.appscode4.Dashboard";

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {

            mActivity = getIntent().getStringExtra("from");
        }

        try {

            Class<?> mClass = Class.forName(mActivity);

            Intent mIntent = new Intent(this, mClass);

            startActivity(mIntent);

            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

        } catch (ClassNotFoundException mEx) {

            finish();

        }
    }
}
