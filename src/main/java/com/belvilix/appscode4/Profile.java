/*
 * Shows the signed-in user's profile screen. It reads cached session values and feature flags from
 * shared preferences, fills the name, mobile, email and username views, and draws an avatar from
 * the name's initials. Cards on the screen open the bid-history, details and payout-details
 * screens, and one card expands an inline password form. Three Volley POST calls start here: the
 * notification toggle, the password change, and a wallet-balance lookup at the end of onCreate.
 * The balance reply and the options menu both feed setupBadge through the shared mWalletAmount and
 * walletBadge fields, so the badge is right whichever of the two finishes first.
 */
package com.belvilix.appscode4;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belvilix.R;
import com.belvilix.appscode1.SavedData;
import com.belvilix.appscode1.TextDrawable;
import com.belvilix.appscode10.JPStringSupport;
import com.belvilix.appscode5.GameHistory1;
import com.belvilix.appscode5.GameHistory2;
import com.belvilix.appscode5.GameHistory3;
import com.belvilix.appscode5.GameHistory4;
import com.belvilix.appscode5.Kyc;
import com.suke.widget.SwitchButton;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session values are read once in onCreate and kept in fields so the click handlers and requests
 * can reuse them. Nothing in this class writes them back to preferences.
 */
public class Profile extends AppCompatActivity {
	String uId,uFName,uUName,uEmail,uMobile,uProfile,uDob,uFacebook,uAddress,uNotify;
	TextView tv_fullname,tv_email,tv_mobile,tv_username,wal_avl_price;
	ImageView user_iv_img;
	TextView btn_changepwd;
	ProgressBar pbar_changepwd;
	EditText et_newpwd,et_cnfpwd;
	SwitchButton notf_status;
	/**
	 * Last wallet balance parsed from the server. It stays 0 until a reply with a numeric amount
	 * arrives, and a value of 0 keeps the menu badge hidden.
	 */
	double mWalletAmount = 0;
	/**
	 * Stays null until onCreateOptionsMenu runs, which may happen after the balance reply, so
	 * setupBadge checks for null first.
	 */
	TextView walletBadge;
	/**
	 * Builds initials by removing dots and commas, splitting on single spaces and taking the first
	 * character of each word. For example, "ANNA B. KAY" becomes "ANNA B KAY" and then "ABK". Case
	 * is kept as given, so callers upper-case the name first. Null or empty input gives an empty
	 * string.
	 */
	public static String initialsOf(String name) {

		if (name == null || name.isEmpty()) {
			return "";
		}

		// remove , . from name
		name = name.replaceAll("[.,]", "");
		// Input made only of dots and commas is empty after the removal, so the method returns
		// here before splitting.
		if (name == null || name.isEmpty()) {
			return "";
		}
		StringBuilder initials = new StringBuilder();

		// Splits only on the space character, so tabs or other whitespace stay inside a word.
		String[] words = name.split(" ");
		for (String word : words) {
			// repeated spaces leave empty parts that have no first letter
			if (!word.isEmpty()) {
				initials.append(word.charAt(0));
			}
		}
		return initials.toString();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hands the application context to SavedData before any other setup, so it is already set
		// when the requests below call sessionHeader.
		SavedData.setMyappContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_profile);
		
		// Missing keys default to an empty string, except uNotify, which defaults to "0" so the
		// toggle starts off when nothing is stored.
		SharedPreferences myPreferences = getSharedPreferences("teraSession",MODE_PRIVATE);
		uId = myPreferences.getString("uId", "");
		uFName = myPreferences.getString("uFullName", "");
		uUName = myPreferences.getString("uUserName", "");
		uMobile = myPreferences.getString("uMobile", "");
		uEmail = myPreferences.getString("uEmail", "");
		uProfile = myPreferences.getString("uProfile", "");
		uDob = myPreferences.getString("uDob", "");
		uFacebook = myPreferences.getString("uFacebook", "");
		uAddress = myPreferences.getString("uAddress", "");
		uNotify = myPreferences.getString("uNotify", "0");
		notf_status = findViewById(R.id.notf_status);
		// The listener is attached before the stored state is applied below. Turning the switch on
		// only posts "1". Turning it off also unsubscribes this device from the Firebase topic
		// before posting "0".
		notf_status.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if (isChecked) {
					updateNotification(uId, "1");
				} else {
					FirebaseMessaging.getInstance().unsubscribeFromTopic("wazirgames");
					updateNotification(uId, "0");
				}
			}
		});
		// Any value other than "1", including the default, leaves the switch off and unsubscribes
		// from the topic each time the screen opens.
		if (uNotify.equalsIgnoreCase("1")) {
			notf_status.setChecked(true);
		} else {
			FirebaseMessaging.getInstance().unsubscribeFromTopic("wazirgames");
			notf_status.setChecked(false);
		}

		// A stored literal "null", in any letter case, is shown as blank instead of the word. The
		// same rule is applied to each of the text values that follow.
		if(uFName.equalsIgnoreCase("null")){
			uFName = "";
		}
		if(uUName.equalsIgnoreCase("null")){
			uUName = "";
		}
		if(uMobile.equalsIgnoreCase("null")){
			uMobile = "";
		}
		if(uEmail.equalsIgnoreCase("null")){
			uEmail = "";
		}
		if(uDob.equalsIgnoreCase("null")){
			uDob = "";
		}
		if(uFacebook.equalsIgnoreCase("null")){
			uFacebook = "";
		}
		if(uAddress.equalsIgnoreCase("null")){
			uAddress = "";
		}

		wal_avl_price = findViewById(R.id.wal_avl_price);

		user_iv_img = findViewById(R.id.user_iv_img);
		tv_fullname = findViewById(R.id.tv_fullname);
		tv_mobile = findViewById(R.id.tv_mobile);
		tv_email = findViewById(R.id.tv_email);
		tv_username = findViewById(R.id.tv_username);

		tv_fullname.setText(uFName);
		tv_mobile.setText(uMobile);
		tv_email.setText(uEmail);
		tv_username.setText(uUName);

		btn_changepwd =  findViewById(R.id.btn_changepwd);
		pbar_changepwd =  findViewById(R.id.pbar_changepwd);
		et_newpwd = findViewById(R.id.et_newpwd);
		// Both password boxes stay disabled while the rest of the screen is wired up and are
		// enabled again near the end of onCreate.
		et_newpwd.setEnabled(false);
		et_cnfpwd = findViewById(R.id.et_cnfpwd);
		et_cnfpwd.setEnabled(false);

		// Trimming happens after the name is already set on its view, so the trimmed value is only
		// used for the avatar initials.
		if(!uFName.isEmpty()){
			uFName = uFName.trim();
		}

		//===============validating the new password and its confirmation=============
		btn_changepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPassword = et_newpwd.getText().toString();
				String confirmPassword = et_cnfpwd.getText().toString();

					if(newPassword.equals("")){
						hideKeyBoard();
						Toast.makeText(Profile.this,getString(R.string.pro_prf_en_pwd), Toast.LENGTH_SHORT).show();
						et_newpwd.setCursorVisible(true);
						et_newpwd.requestFocus();
					}
					else if(confirmPassword.equals("")){
						hideKeyBoard();
						Toast.makeText(Profile.this,getString(R.string.pro_prf_c_pwd), Toast.LENGTH_SHORT).show();
						et_cnfpwd.setCursorVisible(true);
						et_cnfpwd.requestFocus();
					}
					else if(!newPassword.equals(confirmPassword)){
						hideKeyBoard();
						Toast.makeText(Profile.this,getString(R.string.pro_prf_pwd_msg), Toast.LENGTH_SHORT).show();
						et_cnfpwd.setCursorVisible(true);
						et_cnfpwd.requestFocus();
					}
					else{
						hideKeyBoard();
						changePassword(uId,newPassword);
					}
			}
		});

		CardView cv_my_details =  findViewById(R.id.cv_my_details);
		cv_my_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Profile.this, MProfile.class);
				startActivity(i);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});
		
		//==============================================bidHistoryCard===============================================================================
		CardView cv_bid_history1 =  findViewById(R.id.cv_bid_history1);
		CardView cv_bid_history2 =  findViewById(R.id.cv_bid_history2);
		CardView cv_bid_history3 =  findViewById(R.id.cv_bid_history3);
		CardView cv_bid_history4 =  findViewById(R.id.cv_bid_history4);

		// Each history card is shown only when its flag under orgDetails equals "1", ignoring
		// case. A missing flag defaults to "0" and hides the card.
		SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
		String mtkgame = orgPreferences.getString("mtkgame", "0");
		String strgame = orgPreferences.getString("strgame", "0");
		String gdgame = orgPreferences.getString("gdgame", "0");
		String rougame = orgPreferences.getString("rougame", "0");
		if (mtkgame.equalsIgnoreCase("1")) {
			cv_bid_history1.setVisibility(View.VISIBLE);
		} else {
			cv_bid_history1.setVisibility(View.GONE);
		}
		if (strgame.equalsIgnoreCase("1")) {
			cv_bid_history2.setVisibility(View.VISIBLE);
		} else {
			cv_bid_history2.setVisibility(View.GONE);
		}
		if (gdgame.equalsIgnoreCase("1")) {
			cv_bid_history3.setVisibility(View.VISIBLE);
		} else {
			cv_bid_history3.setVisibility(View.GONE);
		}
		if (rougame.equalsIgnoreCase("1")) {
			cv_bid_history4.setVisibility(View.VISIBLE);
		} else {
			cv_bid_history4.setVisibility(View.GONE);
		}
		
		// Each history card passes an empty gameId, a title and this class's name as "from". The
		// second card also passes a market key and a market title.
		cv_bid_history1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, GameHistory1.class);
				intent.putExtra("gameId","");
				intent.putExtra("gameTitle","Standard Bid History");
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});
		
		cv_bid_history2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, GameHistory2.class);
				intent.putExtra("gameId","");
				intent.putExtra("gameTitle","Starline Bid History");
				intent.putExtra("gameMarketKey","1");
				intent.putExtra("gameMarketTitle","Starline Games");
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});
		
		// The third card opens GameHistory4 and the fourth opens GameHistory3, so the card order
		// and the class numbers do not line up.
		cv_bid_history3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Profile.this, GameHistory4.class);
				intent.putExtra("gameId","");
				intent.putExtra("gameTitle","GaliDesawar Bid History");
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});
		
		cv_bid_history4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, GameHistory3.class);
				intent.putExtra("gameId","");
				intent.putExtra("gameTitle","Roulette Bid History");
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});
		
		//===============================================================================================================

		et_cnfpwd.setEnabled(true);
		// Re-enables both password boxes that were disabled earlier; until this point they could
		// not take input.
		et_newpwd.setEnabled(true);
		
		//=currentpassword
		CardView cv_password =  findViewById(R.id.cv_password);
		LinearLayout ll_pwd_details = findViewById(R.id.ll_pwd_details);
		ImageButton ib_cpwd =  findViewById(R.id.ib_cpwd);
		// Tapping the password card toggles the inline form. The arrow button is turned 90 degrees
		// while the form is open and back to 0 when it closes.
		cv_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(ll_pwd_details.getVisibility() == View.GONE){
					ll_pwd_details.setVisibility(View.VISIBLE);
					ib_cpwd.setRotation(90);
				} else{
					ll_pwd_details.setVisibility(View.GONE);
					ib_cpwd.setRotation(0);
				}
			}
		});

		
		//=account_details
		CardView cv_bank =  findViewById(R.id.cv_bank);
		// The four payout cards all open Kyc with the same "from" value and differ only in the
		// "type" extra.
		cv_bank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, Kyc.class);
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				intent.putExtra("type","bank");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});

		//=Paytm details
		CardView cv_paytm =  findViewById(R.id.cv_paytm);
		cv_paytm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, Kyc.class);
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				intent.putExtra("type","paytm");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});

		//=GPay details
		CardView cv_gpay =  findViewById(R.id.cv_gpay);
		cv_gpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, Kyc.class);
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				intent.putExtra("type","gpay");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});

		//=PNP details
		CardView cv_pnpe =  findViewById(R.id.cv_pnpe);
		cv_pnpe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Profile.this, Kyc.class);
				intent.putExtra("from","com.belvilix.appscode4.Profile");
				intent.putExtra("type","pnpe");
				startActivity(intent);
				overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
			}
		});

		// An empty full name gives empty initials, so the avatar is drawn with no letters.
		String initials = "";
		if(!uFName.isEmpty()){
			initials = initialsOf(uFName.toUpperCase());
		}

		// Passes the initials, a 60 by 60 size, a font size of 16 and one fixed color to
		// TextDrawable's buildRound.
		TextDrawable drawable = TextDrawable.builder().beginConfig().width(60).height(60).fontSize(16).endConfig().buildRound(initials, Color.parseColor("#b07f29"));
		user_iv_img.setImageDrawable(drawable);
		// Started last so that wal_avl_price and the other views are already bound when the reply
		// arrives.
		checkWalletBalance(uId);
		//========================================================================================
	}
	
	
/**
 * Posts the user id and the "1" or "0" flag with the session headers. Both the reply and any error
 * are ignored, so a failed call leaves no trace on screen, and the stored uNotify value is not
 * changed here.
 */
public void updateNotification(String uId,String notifyMe) 
{
	String url = "https://appserver.example/api/notify_me.php";

	StringRequest postRequest = new StringRequest(Request.Method.POST,url,
		    new Response.Listener<String>() {
		        @Override
		        public void onResponse(String response) {
		        }
		    },
		    new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError error) {
		        }
		        }
		    ) {
			@Override
			public Map<String, String> getHeaders() {
				return SavedData.sessionHeader();
			}

			@Override
		    protected Map<String, String> getParams() 
		    {  
		        Map<String, String> params = new HashMap<String, String>();
		        params.put("id", uId);
		        params.put("notify_me", notifyMe);
		        return params;  
		    }  
		};
		
		// The timeout is 50 seconds. Because retry rethrows the error, Volley gives up on the
		// first timeout whatever the retry count reports. The other two requests use the same
		// policy.
		postRequest.setRetryPolicy(new RetryPolicy() {
		    @Override
		    public int getCurrentTimeout() {
		        return (50000);
		    }

		    @Override
		    public int getCurrentRetryCount() {
		        return (50000);
		    }

		    @Override
		    public void retry(VolleyError error) throws VolleyError {
		        throw error;
		    }
		});	

		// A new Volley request queue is built on every call rather than shared.
		Volley.newRequestQueue(Profile.this).add(postRequest);
}







	/**
	 * Asks the server for the given user's wallet balance. On a reply it updates the amount text
	 * and the menu badge; network errors are ignored.
	 */
	private void checkWalletBalance(final String uid) {
		String url = "https://appserver.example/api/check_avail_amount.php";
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					JSONObject json;
					json = new JSONObject(response);

					String balance = "0.0";
					// Without an avail_amount key, the text is left as it was and the balance
					// stays "0.0", so mWalletAmount becomes 0 and the badge is hidden. A
					// non-numeric amount throws at the next line and jumps to the outer catch,
					// leaving the amount and badge unchanged.
					if(json.has("avail_amount")){
						balance = json.getString("avail_amount").trim();
						// The rupee sign is put before the whole-number form, so "1234567.89"
						// shows as ₹1,234,567.
						wal_avl_price.setText("₹"+formatNumber(Double.valueOf(balance)));
					}

					try {
						mWalletAmount = Double.parseDouble(balance);
					} catch (NumberFormatException nfe) {
						// keep the previous amount
					}
					// Refreshes the badge in case the menu was created before this reply. If it
					// was not, onCreateOptionsMenu calls setupBadge itself later.
					setupBadge();
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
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
				params.put("type", "wallet");
				params.put("user_id", uid);
				return params;
			}
		};

		strReq.setRetryPolicy(new RetryPolicy() {
			@Override
			public int getCurrentTimeout() {
				return (50000);
			}

			@Override
			public int getCurrentRetryCount() {
				return (5000000);
			}

			@Override
			public void retry(VolleyError error) throws VolleyError {
				throw error;
			}
		});

		// Adding request to request queue
		Volley.newRequestQueue(getBaseContext()).add(strReq);
	}

	/**
	 * Drops the fraction by taking longValue, which cuts toward zero, then groups the digits.
	 * DecimalFormat uses only the last grouping interval of a pattern, so "#,##,###" groups by
	 * threes: 1234567.9 gives "1,234,567" and -2.7 gives "-2".
	 */
	public static String formatNumber(Number number) {
		final long numValue = number.longValue();
		final DecimalFormat df = new DecimalFormat("#,##,###");
		return df.format(numValue);
	}
	
	/**
	 * Hides the button and shows the progress bar for the whole request. Both the success and
	 * error listeners restore them, so the button comes back however the call ends.
	 */
	private void changePassword(final String uId,final String newPassword) 
	{
		String url = "https://appserver.example/api/customer.php";

		btn_changepwd.setVisibility(View.GONE);
		pbar_changepwd.setVisibility(View.VISIBLE);
		StringRequest postRequest = new StringRequest(Request.Method.POST,url,
			    new Response.Listener<String>() {
			        @Override
			        public void onResponse(String response) {  
			        	btn_changepwd.setVisibility(View.VISIBLE);
			        	pbar_changepwd.setVisibility(View.GONE);
			        	
			        	JPStringSupport jsonParserVolley = new JPStringSupport(response);
			            JSONObject json = jsonParserVolley.JSONParseVolley();
			            try {
			                // Both branches show the server's msg text. A reply that has neither
			                // an error of "false" nor a msg shows nothing.
			                if (json.has("error") && json.getString("error").equals("false")) {
			                    Toast.makeText(Profile.this,json.getString("msg"), Toast.LENGTH_SHORT).show();
			                } else if (json.has("msg")) {
			                    Toast.makeText(Profile.this,json.getString("msg"), Toast.LENGTH_SHORT).show();
			                }
			            }catch (JSONException e) {
			                e.printStackTrace();
			            }
			        }
			    },
			    new Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	btn_changepwd.setVisibility(View.VISIBLE);
			        	pbar_changepwd.setVisibility(View.GONE);
			        	// Shows the Volley error's own text, not a message from the server.
			        	Toast.makeText(Profile.this,error.toString(), Toast.LENGTH_SHORT).show();				
			        }
			        }
			    ) {
			@Override
			public Map<String, String> getHeaders() {
				return SavedData.sessionHeader();
			}

			@Override
		    protected Map<String, String> getParams() 
		    {  
		        Map<String, String> params = new HashMap<String, String>();
		        // Sends three form fields: the change_pass type, the user id and the new password
		        // as typed.
		        params.put("type", "change_pass");
		        params.put("id", uId);
		        params.put("password", newPassword);
		        return params;  
		    }  
		};
		
		postRequest.setRetryPolicy(new RetryPolicy() {
		    @Override
		    public int getCurrentTimeout() {
		        return (50000);
		    }

		    @Override
		    public int getCurrentRetryCount() {
		        return (50000);
		    }

		    @Override
		    public void retry(VolleyError error) throws VolleyError {
		        throw error;
		    }
		});	

		Volley.newRequestQueue(Profile.this).add(postRequest);
	}
	
	
	/**
	 * Works on whichever view holds focus. With no focused view there is no window token to pass,
	 * so nothing is hidden.
	 */
	private void hideKeyBoard() {
		View view = getCurrentFocus();
        if (view != null) {
        	InputMethodManager mgr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        	mgr.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
   	}
   //==========================================MENU.xml==========================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.data_top_menu2, menu);
		// The wallet item is made visible and its custom action view is taken, so the badge and
		// the tap handler below are bound to that view.
		final MenuItem walletItem = menu.findItem(R.id.wallet);
		walletItem.setVisible(true);
		View actionView = walletItem.getActionView();
		walletBadge = actionView.findViewById(R.id.wallet_badge);

		setupBadge();
		actionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wallet id has no case in onOptionsItemSelected, so this forwarded tap ends
				// up in the superclass handler.
				onOptionsItemSelected(walletItem);
			}
		});

		return true;
	}

	private void setupBadge() {
		if (walletBadge != null) {
			// Zero hides the badge, and any other value is shown in formatNumber form, so 0.5
			// shows as "0" and 1234.0 shows as "1,234". The visibility checks skip setting a state
			// the badge already has.
			if (mWalletAmount == 0) {
				if (walletBadge.getVisibility() != View.GONE) {
					walletBadge.setVisibility(View.GONE);
				}
			} else {
				walletBadge.setText(formatNumber(Double.valueOf(mWalletAmount)));
				if (walletBadge.getVisibility() != View.VISIBLE) {
					walletBadge.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	   @Override
	   public boolean onOptionsItemSelected(MenuItem menuItem) {
  	        // Only the home button is handled: it finishes this screen and opens Dashboard. Every
  	        // item, handled or not, then returns the superclass result.
  	        switch (menuItem.getItemId()) {

  	        case android.R.id.home:
  		        finish();
  		        Intent intent = new Intent(getBaseContext(), Dashboard.class);
  		        startActivity(intent);
  		        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
  		        break;
  		        
  	        }
  	        return super.onOptionsItemSelected(menuItem);
   }
	   @Override
	    public void onBackPressed() {
  	        finish();
  	        Intent intent = new Intent(getBaseContext(), Dashboard.class);
  	        startActivity(intent);
  	        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
  	       
	    }
	  //==========================================================================================
	   
	
}
