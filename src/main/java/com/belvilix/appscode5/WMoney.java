/*
 * Lets a signed-in user ask to withdraw wallet points to one of their saved payment methods.
 * onCreate reads the session from the "teraSession" preferences, calls paymentMethod to show only
 * the methods that hold details, and fires two POSTs: one for the wallet balance and one for
 * organisation details. The balance reply fills availableBalance and mWalletAmount, which the
 * withdraw button and the toolbar badge read later. A radio click sets pMethod and pDetails. The
 * button checks the amount against the balance and the minimum, then withdrawWallet sends the
 * request and opens the history screen on success.
 */
package com.belvilix.appscode5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belvilix.appscode4.Profile;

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

public class WMoney extends AppCompatActivity {
	/**
	 * Holds the raw "avail_amount" text from the server; it stays empty until checkWalletBalance
	 * answers.
	 */
	String availableBalance = "";
	List<String> paymentTitle = new ArrayList<String>();
	RadioButton rb_paytm, rb_phonepe, rb_googlepay, rb_bank;
	String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile, pMethod = "", pDetails = "";
	String uPaytm = "", uPhonepe = "", uGooglePe = "", uBank = "";
	/**
	 * Numeric copy of availableBalance; setupBadge reads it, and zero hides the badge.
	 */
	double mWalletAmount = 0;
	String com_whatsapp = "", com_email = "";
	TextView walletBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the static SavedData helpers have a context before any
		// request builds its session headers.
		SavedData.setMyappContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_withdraw_money);
		getSupportActionBar().setTitle("Withdraw Points");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		//get User information from shared preference
		SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
		uId = sessionPreferences.getString("uId", "");
		uFullName = sessionPreferences.getString("uFullName", "");
		uUserName = sessionPreferences.getString("uUserName", "");
		uMobile = sessionPreferences.getString("uMobile", "");
		uEmail = sessionPreferences.getString("uEmail", "");
		uRCode = sessionPreferences.getString("uRCode", "");
		uProfile = sessionPreferences.getString("uProfile", "");

		rb_paytm = findViewById(R.id.rb_paytm);
		rb_phonepe = findViewById(R.id.rb_phonepe);
		rb_googlepay = findViewById(R.id.rb_googlepay);
		rb_bank = findViewById(R.id.rb_bank);
		// paymentMethod must run after the four radio buttons are looked up, because it changes
		// their visibility and attaches their listeners.
		paymentMethod();
		checkWalletBalance(uId);
		orgDetails();

		final EditText ed_amt = findViewById(R.id.ed_amt);
		Button btn_send_money = findViewById(R.id.btn_send_money);
		btn_send_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Balance may not be loaded yet
				double wBal = 0;
				try {
					wBal = Double.parseDouble(availableBalance);
				} catch (NumberFormatException e) {}
				String enteredAmount = ed_amt.getText().toString().trim();
				// The minimum comes from the "orgDetails" preferences, with "1000" when none is
				// stored; if parsing fails it stays 0 and the minimum check never fails.
				String min_withdrawal = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("min_withdrawal", "1000");
				double amtWithdrawal = 0, minWithdrawal = 0;

				try {
					amtWithdrawal = Double.parseDouble(enteredAmount);
				} catch (NumberFormatException e) {}
				try {
					minWithdrawal = Double.parseDouble(min_withdrawal);
				} catch (NumberFormatException e) {}

				// Checks run in order: empty field, no method chosen, more than the balance, below
				// the minimum. For example, with balance 1500 and minimum 1000, an entry of 800
				// passes the balance check and is rejected by the minimum check.
				if (enteredAmount.equals("")) {
					Toast.makeText(WMoney.this, "Enter Fund to withdraw", Toast.LENGTH_SHORT).show();
					ed_amt.setCursorVisible(true);
					ed_amt.requestFocus();
				} else if (pMethod.isEmpty()) {
					Toast.makeText(WMoney.this, "Select Payment Method", Toast.LENGTH_LONG).show();
				} else if (amtWithdrawal > wBal) {
					Toast.makeText(WMoney.this, "Low Fund in wallet!", Toast.LENGTH_SHORT).show();
					ed_amt.setCursorVisible(true);
					ed_amt.requestFocus();
				} else if (amtWithdrawal < minWithdrawal) {
					Toast.makeText(WMoney.this, "Withdrawal fund should be greater than " + minWithdrawal, Toast.LENGTH_SHORT).show();
					ed_amt.setCursorVisible(true);
					ed_amt.requestFocus();
				} else {
					// The amount goes out as a double's text, so an entry of "1200" is sent as
					// "1200.0".
					double rAmt = Double.parseDouble(enteredAmount);
					withdrawWallet("" + rAmt, "Request From App");
				}
			}
		});
	}

	private void paymentMethod() {
		// Resets the list and all four detail strings so a repeated call starts from nothing.
		paymentTitle = new ArrayList<String>();
		uPaytm = "";
		uPhonepe = "";
		uGooglePe = "";
		uBank = "";

		SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
		uPaytm = sessionPreferences.getString("uPaytm", "");
		uPhonepe = sessionPreferences.getString("uPhonepe", "");
		uGooglePe = sessionPreferences.getString("uGooglePe", "");
		uBank = sessionPreferences.getString("uBank", "");
		// A stored literal "null" string, in any case, counts as having no details for that
		// method.
		if (uPaytm == null || uPaytm.equalsIgnoreCase("null")) {
			uPaytm = "";
		}
		if (uPhonepe == null || uPhonepe.equalsIgnoreCase("null")) {
			uPhonepe = "";
		}
		if (uGooglePe == null || uGooglePe.equalsIgnoreCase("null")) {
			uGooglePe = "";
		}
		if (uBank == null || uBank.equalsIgnoreCase("null")) {
			uBank = "";
		}
		// Expects bank details in the form "Account Holder :… Account Number :… Ifsc Code :…". The
		// offsets 16 and 11 are the lengths of those labels, and the bank option is hidden unless
		// all three parts are non-empty after trimming.
		if (!uBank.isEmpty()) {
			String acHolder = uBank.substring(uBank.indexOf("Account Holder :") + 16, uBank.indexOf("Account Number :")).trim();
			String acNumber = uBank.substring(uBank.indexOf("Account Number :") + 16, uBank.indexOf("Ifsc Code :")).trim();
			String acIfsc = uBank.substring(uBank.indexOf("Ifsc Code :") + 11).trim();
			if (acHolder.length() <= 0 || acNumber.length() <= 0 || acIfsc.length() <= 0) {
				uBank = "";
			}
		}
		if (!uPaytm.isEmpty()) {
			paymentTitle.add("Paytm");
			rb_paytm.setVisibility(View.VISIBLE);
		} else {
			rb_paytm.setVisibility(View.GONE);
		}
		if (!uPhonepe.isEmpty()) {
			paymentTitle.add("Phonepe");
			rb_phonepe.setVisibility(View.VISIBLE);
		} else {
			rb_phonepe.setVisibility(View.GONE);
		}
		if (!uGooglePe.isEmpty()) {
			paymentTitle.add("Googlepay");
			rb_googlepay.setVisibility(View.VISIBLE);
		} else {
			rb_googlepay.setVisibility(View.GONE);
		}
		if (!uBank.isEmpty()) {
			paymentTitle.add("Bank");
			rb_bank.setVisibility(View.VISIBLE);
		} else {
			rb_bank.setVisibility(View.GONE);
		}

		// The four buttons are kept mutually exclusive by hand: each click checks itself, unchecks
		// the others and records the method key and its details in pMethod and pDetails.
		rb_paytm.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				rb_paytm.setChecked(true);
				rb_phonepe.setChecked(false);
				rb_googlepay.setChecked(false);
				rb_bank.setChecked(false);
				pMethod = "paytm";
				pDetails = uPaytm;
			}
		});
		rb_phonepe.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				rb_paytm.setChecked(false);
				rb_phonepe.setChecked(true);
				rb_googlepay.setChecked(false);
				rb_bank.setChecked(false);
				pMethod = "phonepe";
				pDetails = uPhonepe;
			}
		});
		rb_googlepay.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				rb_paytm.setChecked(false);
				rb_phonepe.setChecked(false);
				rb_googlepay.setChecked(true);
				rb_bank.setChecked(false);
				pMethod = "googlepay";
				pDetails = uGooglePe;
			}
		});
		rb_bank.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				rb_paytm.setChecked(false);
				rb_phonepe.setChecked(false);
				rb_googlepay.setChecked(false);
				rb_bank.setChecked(true);
				pMethod = "bank_details";
				pDetails = uBank;
			}
		});

		// With no usable method, the user is sent to Profile to add one; this screen stays on the
		// back stack behind it.
		if (paymentTitle.size() == 0) {
			Toast.makeText(this, "Add Your Payment Method", Toast.LENGTH_LONG).show();
			Intent sIntent = new Intent(this, Profile.class);
			startActivity(sIntent);
			overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
		}
	}

	// Method to Limited numeric point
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
	 * Posts type "wallet" and the user id, then shows the rounded balance and updates the badge.
	 * The error listener ignores failures, so the balance stays empty.
	 */
	private void checkWalletBalance(final String uid) {
		final TextView wal_avl_price = findViewById(R.id.wal_avl_price);
		StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/check_avail_amount.php",
				new Response.Listener<String>() {
					@Override public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.has("avail_amount")) {
								availableBalance = json.getString("avail_amount").trim();
								// Double.valueOf throws on non-numeric text; the outer catch
								// handles it, skipping the badge update for that reply.
								wal_avl_price.setText(round(Double.valueOf(availableBalance)) + "");
							}
							try {
								mWalletAmount = Double.parseDouble(availableBalance);
							} catch (NumberFormatException e) {
							}
							// The reply can arrive before or after the menu is built; both paths
							// call setupBadge, so the badge shows whichever comes last.
							setupBadge();
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override public void onErrorResponse(VolleyError error) {
					}
				}
		) {
			@Override public Map<String, String> getHeaders() {
				return SavedData.sessionHeader();
			}
			@Override protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "wallet");
				params.put("user_id", uid);
				return params;
			}
		};
		// retry rethrows the error, so Volley gives up after the first failed attempt; each
		// attempt may wait up to 50000 ms.
		strReq.setRetryPolicy(new RetryPolicy() {
			@Override public int getCurrentTimeout() {
				return 50000;
			}
			@Override public int getCurrentRetryCount() {
				return 5000000;
			}
			@Override public void retry(VolleyError error)
					throws VolleyError {
				throw error;
			}
		});
		RequestQueue requestQueue = Volley.newRequestQueue(getBaseContext());
		requestQueue.add(strReq);
	}

	/**
	 * Fetches an array of organisation records. Each element overwrites com_whatsapp and
	 * com_email, so the last element that parses wins; an element missing either key is skipped
	 * after its stack trace prints.
	 */
	private void orgDetails() {
		com_whatsapp = "";
		com_email = "";
		JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/organisation.php",
				new Response.Listener<JSONArray>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(JSONArray response) {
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
				}, new Response.ErrorListener() {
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
			public void retry(VolleyError error)
					throws VolleyError {
				throw error;
			}
		});
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(jsonArrayRequest);
	}

	/**
	 * Shows a progress dialog, then posts a pending debit ("dr") on the WALLET for the chosen
	 * method and its details; both the success and error listeners dismiss the dialog.
	 */
	private void withdrawWallet(final String amount, final String description) {
		final ProgressDialog progressDialog = new ProgressDialog(WMoney.this);
		progressDialog.show();

		StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://games.example/api/withdraw_request.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressDialog.dismiss();
						JArraySupport arraySupport = new JArraySupport(response);
						// Success is only the string "false" in the "error" field. Then WHistory
						// opens with type "request" and a "from" of the Wallet class name, which
						// the history screen can use to go back. Otherwise the server's "msg" is
						// shown.
						JSONObject jsonObject = arraySupport.JSONParseVolley();
						try {
							if (jsonObject.getString("error").equals("false")) {
								Intent intent = new Intent(WMoney.this, WHistory.class);
								intent.putExtra("type", "request");
								intent.putExtra("from", "com.belvilix.appscode5.Wallet");
								startActivity(intent);
								overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
							} else {
								Toast.makeText(WMoney.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressDialog.dismiss();
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				return SavedData.sessionHeader();
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "add");
				map.put("f_uid", uId);
				map.put("title", "Money Withdraw From");
				map.put("subject", "Wallet");
				map.put("description", description);
				map.put("t_type", "dr");
				map.put("type", "WALLET");
				map.put("amount", amount);
				map.put("tax", "0");
				map.put("status", "pending");
				map.put("req_mthd", pMethod);
				map.put("req_number", pDetails);
				return map;
			}
		};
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
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});
		Volley.newRequestQueue(this).add(stringRequest);
	}

	// Top Menu
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The wallet item uses a custom action view, so its clicks do not reach
		// onOptionsItemSelected on their own; the listener below forwards them.
		getMenuInflater().inflate(R.menu.data_top_menu2, menu);
		final MenuItem menuItem = menu.findItem(R.id.wallet);
		menuItem.setVisible(true);
		View actionView = menuItem.getActionView();
		// Until this runs, walletBadge is null and setupBadge does nothing.
		walletBadge = actionView.findViewById(R.id.wallet_badge);
		setupBadge();
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onOptionsItemSelected(menuItem);
			}
		});
		return true;
	}

	/**
	 * A balance of zero hides the badge; any other value shows it, shortened by formatNumber. The
	 * visibility checks avoid setting a value the view already has.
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
	 * Truncates to a long, then picks a suffix from the power of ten. For 2500: log10 gives 3.39,
	 * exponent 3, base 1, and 2500/1000 gives "2.50k". For 750: exponent 2, so the else branch
	 * gives "750.00". For 999.9, the long is 999, giving "999.00". setupBadge never passes zero.
	 */
	public static String formatNumber(Number number) {
		char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
		long numValue = number.longValue();
		int exponent = (int) Math.floor(Math.log10(numValue));
		int base = exponent / 3;
		if ((exponent >= 3) && (base < suffix.length)) {
			// Values of a thousand or more are divided by 1000^base and shown with two decimals
			// and the suffix for that power.
			return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
		} else {
			return new DecimalFormat("#,##0.00").format(numValue);
		}
	}

	// Option Menu Clicked
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Only the home (up) arrow has handling; every other item is still reported as handled by
		// returning true.
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				backToActivity();
				return true;
			default:
				break;
		}
		return true;
	}
	// Call on Back press
	@Override
	public void onBackPressed() {
		backToActivity();
	}
	// Back To Previous Activity
	private void backToActivity() {
		// Goes back to the class named in the "from" extra, or to the Dashboard when the extra is
		// absent. If no class with that name can be loaded, this screen just finishes.
		String activityName = "com.belvilix.appscode4.Dashboard";
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("from")) {
				activityName = getIntent().getStringExtra("from");
			}
		}
		try {
			Class<?> activityClass = Class.forName(activityName);
			Intent sIntent = new Intent(this, activityClass);
			startActivity(sIntent);
			overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
		} catch (ClassNotFoundException e) {
			finish();
		}
	}
}
