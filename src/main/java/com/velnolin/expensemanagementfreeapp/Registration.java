/*
 * Registration screen that collects a name, email, country code and mobile number and sends them
 * to a server to register the user. The click handler checks connectivity, then checks the fields
 * in a fixed order, joins code and number, reads a device identifier and validates the email
 * before calling registerUser. registerUser runs a background task that sends a GET request,
 * reduces the JSON reply to one result code and, on the UI thread, either opens MainActivity and
 * saves the mobile number or shows a message. The saved number is what Splash later reads to
 * choose the next screen.
 */
package com.velnolin.expensemanagementfreeapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Registration extends Activity{
	/**
	 * Recreated on every click; isInternetPresent keeps the result of the most recent connectivity
	 * check.
	 */
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	
	private Button btnRegister;
	private EditText ename;
	private EditText eemail;
	private EditText ecode;
	private EditText emobile;
	
	/**
	 * Base address; doInBackground appends the script name and query string to it.
	 */
	private static final String SERVER_URL = "https://backend.example/";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        setContentView(R.layout.layout_registration);
        
        ActionBar ab = getActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
		
        ename	= (EditText)findViewById(R.id.name);
		eemail	= (EditText)findViewById(R.id.email);
		ecode	= (EditText)findViewById(R.id.code);
		emobile	= (EditText)findViewById(R.id.mobile);
		
		btnRegister = (Button)findViewById(R.id.btnRegister);
		// Fields are checked in the order name, email, code, mobile; only the first empty or blank
		// one gets an error, and nothing is sent until all four are filled.
		btnRegister.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				hideSoftKeyBoardOnTabClicked(v);
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent){
					// Check if user filled the form
					if(ename.getText().toString().trim().equals("")){
						ename.setError("Fill the NAME..");
						
					}else if(eemail.getText().toString().trim().equals("")){
						eemail.setError("Fill the EMAIL..");
						
					}else if(ecode.getText().toString().trim().equals("")){
						ecode.setError("Fill the COUNTRY CODE..");
						
					}else if(emobile.getText().toString().trim().equals("")){
						emobile.setError("Fill the Mobile..");
						
					}else{
						String name 	= ename.getText().toString().trim();
						
						String mob 		= emobile.getText().toString().trim();
						String code 	= ecode.getText().toString().trim();
						
						// Country code followed by the mobile number
						String mobile	= code.concat(mob);
						
						String email 	= eemail.getText().toString().trim();
						String did 		= "";
						
						TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				        // Takes the telephony device id first; when that returns null, the
				        // Settings.Secure ANDROID_ID is used instead.
				        did 				= tm.getDeviceId();
				        
				        // 2nd method to retrieve your device id
				        if (did==null){
				        	did = Settings.Secure.getString(getApplicationContext().getContentResolver(),
				                    Settings.Secure.ANDROID_ID);
				        	
				        }
				        	
						// The format check runs only after all fields are filled; a bad format
						// sets an error on the email field and no request is made.
						if (isValidEmail(email)){
							
							// Putting the data of new User to server
								registerUser(name, mobile, email, did);
						}else{
							eemail.setError("Invalid Email form!");
						}
					}
				}else{
					
					// Internet is not working
					showAlertDialog(Registration.this, "Oops! Speed Breaker", "Check your INTERNET connection..", false);
				}
			}
			
		    // Builds a dialog with a single OK button whose handler is empty, so tapping it only
		    // dismisses the dialog.
		    public void showAlertDialog(Context context, String title, String message, Boolean status) {
		        
		        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		        
		        alertDialog.setTitle(title);
		        alertDialog.setMessage(message);
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        });
		        
		        // Showing Alert Message
		        alertDialog.show();
		    }
		    
		    // Closes the soft keyboard using the window token of the tapped view so it does not
		    // cover the dialogs or toasts that follow.
		    private void hideSoftKeyBoardOnTabClicked(View v) {
		        if (v != null && Registration.this != null) {
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		        }
		    }
		});
	}
	
	private boolean isValidEmail(String email) {
	    String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
	                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	 
	    Pattern pattern = Pattern.compile(EMAIL_PATTERN);
	    Matcher matcher = pattern.matcher(email);
	    return matcher.matches();
	}

	/**
	 * String.valueOf turns a null value into the text "null"; UTF-8 form encoding turns a space
	 * into '+' and '&' into "%26", so values cannot break the query string, and the raw text is
	 * returned if the charset is rejected.
	 */
	private static String encodeParam(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * The local AsyncTask shows a progress dialog that cannot be cancelled in onPreExecute, sends
	 * the request in doInBackground off the UI thread, and handles the outcome in onPostExecute.
	 */
	void registerUser(final String name, final String mobile, final String email, final String did)
	{
		class registerUser extends AsyncTask<Void, Void, Void>{
			
			ProgressDialog pd; 
			/**
			 * Result code passed from the background step to onPostExecute: "error" when there is
			 * no response, otherwise the last "Register" value read, or "" if parsing fails before
			 * any value is read.
			 */
			String temp = "";
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				pd = new ProgressDialog(Registration.this);
				pd.setTitle("Thank you!");
				pd.setIcon(R.drawable.splash_blue_small);
				pd.setMessage("Registering yourself! Please wait..");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				String URL = new StringBuilder()
						.append(SERVER_URL)
						.append("registerUser.php")
		                .append("?name=").append(encodeParam(name)) //Parameter 1
		                .append("&mobileno=").append(encodeParam(mobile)) //Parameter 2
		                .append("&email=").append(encodeParam(email)) //Parameter 3
		                .append("&did=").append(encodeParam(did)) //Parameter 4
		                .toString();
				
				// Encoded parameters already carry spaces as '+', so this only affects spaces
				// elsewhere in the URL.
				String FinalURL = URL.replaceAll(" ", "+");
				
				// A null return is treated as no server response and sets the "error" code below.
				String responce = new WebService().Download(FinalURL, WebService.GET);
				
				//if there is a response
				if (responce != null) {
					try {
						JSONObject jObj = new JSONObject(responce);
						
						//creating jsonarray from jsonObject - getting array RegisterUser
						JSONArray jsonArr=jObj.getJSONArray("RegisterUser");
						
						// Each element overwrites temp, so only the last element counts, e.g.
						// [{"Register":"2"}] leaves temp as "2".
						for(int i=0;i<jsonArr.length();i++)
						{
							JSONObject subObj= jsonArr.getJSONObject(i);
							String res       = subObj.getString("Register");
							
							temp = res;
							Log.v("Register", res);
						}
					}
					catch (Exception e) {
						// Any parse failure is logged and leaves temp unchanged, so the generic
						// failure toast is shown.
						Log.v("Register", "Error :: "+e.getMessage());
					}
				}
				else {
					temp="error";
					Log.v("Register", "Responces is NULL");
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				if (pd.isShowing())
					pd.dismiss();
				
				// "error" shows the connection alert, "1" means registered, "0" asks the user to
				// retry, "2" reports a duplicate email or mobile, and any other value, including
				// "", gets the generic message.
				if (temp.equals("error")){
					showAlertDialog(Registration.this, "Oops! Another Speed Breaker..", "You don't have Working Internet Connection.", false);
				}else{
					if (temp.equals("1")){
						Intent intent = new Intent(Registration.this, MainActivity.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(), "Successfully Registered!!", Toast.LENGTH_LONG).show();

						// Saves the combined code and number; Splash later sends the user to
						// MainActivity once this value exists.
						setMobileNo(mobile);
						finish();
						
					}else if (temp.equals("0")){
						Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
					}else if (temp.equals("2")){
						Toast.makeText(getApplicationContext(), "Duplicate Entry found for an EMAIL or MOBILE..!!", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), "Opps Something went Wrong !!!", Toast.LENGTH_LONG).show();
					}
				}					
			}
			
		    public void showAlertDialog(Context context, String title, String message, Boolean status) {
		        
		        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		        
		        alertDialog.setTitle(title);
		        alertDialog.setMessage(message);
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	
		            }
		        });
		        
		        // Showing Alert Message
		        alertDialog.show();
		    }
		}
		
		new registerUser().execute();
	}
	
	/**
	 * commit writes to "MobilePref" synchronously, so the value is already stored when the
	 * activity finishes right after.
	 */
	public void setMobileNo(String mobile) {
        SharedPreferences prefs = getSharedPreferences("MobilePref", MODE_PRIVATE); 
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MobileNo", mobile);
        editor.commit();
    }
    
	@Override
	public void onBackPressed() {
		
		// Back does not return to the previous screen; it opens Home and closes this screen.
		Intent intent = new Intent(Registration.this, Home.class);
		startActivity(intent);
		finish();
	}

}
