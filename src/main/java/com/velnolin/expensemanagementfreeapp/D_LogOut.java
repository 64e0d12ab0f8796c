/*
 * Log-out screen inside the host activity. The log-out button reads the stored mobile number and
 * runs checkUser, which fetches that user's details in the background behind a non-cancelable
 * progress dialog. On any non-null reply it clears the stored preferences, opens Home and finishes
 * the activity. A null reply shows an alert whose OK button finishes the activity. The
 * delete-account button only shows an alert. deleteUser follows the same pattern against a delete
 * endpoint and acts on the Valid flag that endpoint returns. getMobileNo and setMobileNo read and
 * write the MobilePref preferences.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class D_LogOut extends Fragment {
	
	Button btnLogOut;
	Button btnDeleteAccount;
	
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	
	/**
	 * Written by checkUser's background step and read in onPostExecute; "error" marks a null
	 * server response.
	 */
	String uname;
	String codeMobile_null;
	
	 //server URL
	private static final String SERVER_URL = "https://api.server.example/";

	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
		View rootView = inflater.inflate(R.layout.activity_d__log_out, container, false);
		
		ActionBar ab = getActivity().getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
	      
		btnLogOut = (Button) rootView.findViewById(R.id.btnLogOut);
		
		btnLogOut.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		btnLogOut.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Passes the number stored in MobilePref, or null if none is stored.
				checkUser(getMobileNo());
			}
		});
		
		btnDeleteAccount = (Button) rootView.findViewById(R.id.btnDeleteAccount);
		
		btnDeleteAccount.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		btnDeleteAccount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The button only shows this notice; it starts no request.
				showAlertDialog(D_LogOut.this.getActivity(), "Oops! Sorry..!!","Please install our Pro version application called 'EXPENSE Management' to use this function!",false);
			}
		});
		
        return rootView;
	}
	/**
	 * Builds and shows a one-button alert; the OK handler is empty, so pressing OK just dismisses
	 * the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) 
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK! I will", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
	void checkUser(final String MobileNo)
	{
		// In this local AsyncTask, onPreExecute and onPostExecute run on the UI thread and
		// doInBackground runs on a worker thread, so only the background step makes the network
		// call.
		class checkUser extends AsyncTask<Void, Void, String>
		{
			ProgressDialog pd;

			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				pd = new ProgressDialog(D_LogOut.this.getActivity());
				pd.setTitle("Visit EM soon!");
				pd.setIcon(R.drawable.splash_blue_small);
				pd.setMessage("Logging you out! Please wait..");
				// Not cancelable, so the user cannot dismiss it with back while the request runs.
				pd.setCancelable(false);
				pd.show();
			}
			@SuppressLint("DefaultLocale")
			@Override
			protected String doInBackground(Void... params)
			{
				// Builds a GET request with MobileNo as the mobileno query parameter.
				String URL = SERVER_URL + "getUserDetails.php?mobileno=" + MobileNo;
				String response = new WebService().Download(URL, WebService.GET);
				if (response != null)
				{
					try
					{
						JSONObject jsonRootObject = new JSONObject(response);
						JSONArray jsonArr = jsonRootObject.getJSONArray("UserDetails");
						// With several entries, uname ends up holding the last entry's name,
						// trimmed and upper-cased.
						for(int i = 0; i < jsonArr.length(); i++)
						{
							JSONObject obj = jsonArr.getJSONObject(i);
							uname = obj.getString("name").toUpperCase().trim();
							String mobileno = obj.getString("mobileno");
							String email = obj.getString("email");
							Log.v("HomeUser", uname + mobileno + email);
						}
					}
					catch(Exception e)
					{
						// A parse failure or a missing key leaves uname as it was, so the post
						// step takes the success branch; only a null response sets "error".
						Log.v("HomeUser", "Error :: "+e.getMessage());
					}
				}
				else
				{
					uname = "error";
					Log.v("HomeUser", "Responces is NULL");
				}
				// The result is the field itself; onPostExecute reads the field rather than its
				// parameter, and both hold the same value.
				return uname;
			}
			@SuppressLint("DefaultLocale")
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				
				// Dismisses the dialog before either branch, so it does not stay up after the
				// task.
				if (pd.isShowing()) 
				{
					pd.dismiss();
				}
				if("error".equals(uname))
				{
					showAlertDialog(D_LogOut.this.getActivity(), "Oops! Speed Breaker..", "You don't have Working Internet Connection.", false);
				}
				else
				{
					Intent intent = new Intent(D_LogOut.this.getActivity(), Home.class);
					startActivity(intent);
					// setMobileNo(null) wipes MobilePref and stores no MobileNo, so getMobileNo
					// returns null afterwards.
					setMobileNo(null);
					// Finishing the host after starting Home keeps back navigation from returning
					// to this screen.
					D_LogOut.this.getActivity().finish();
					Toast.makeText(D_LogOut.this.getActivity(), "Hope to see you back soon on EM!", Toast.LENGTH_LONG).show();
				}
			}
			/**
			 * Shadows the fragment's showAlertDialog inside this task; here OK also finishes the
			 * host activity and shows a toast.
			 */
			public void showAlertDialog(Context context, String title, String message,Boolean status) 
			{
				AlertDialog alertDialog = new AlertDialog.Builder(context).create(); 

				// Setting Dialog Title
				alertDialog.setTitle(title);

				// Setting Dialog Message
				alertDialog.setMessage(message);

				// Setting OK Button
				alertDialog.setButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						D_LogOut.this.getActivity().finish();
						Toast.makeText(D_LogOut.this.getActivity(), "Establish the working internet connection, and come back again!", Toast.LENGTH_LONG).show();
					}
				});

				// Showing Alert Message
				alertDialog.show();
			}
		}
		new checkUser().execute();
	}
	void deleteUser(final String MobileNo)
	{
		class deleteUser extends AsyncTask<Void, Void, Void>
		{
			ProgressDialog pd;
			String temp;

			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
			        pd = new ProgressDialog(D_LogOut.this.getActivity());
			        pd.setTitle("Visit EM soon!");
			        pd.setIcon(R.drawable.splash_blue_small);
			        pd.setMessage("Deleting your account, wait!");
			        pd.setCancelable(false);
			        pd.show();
			}
			@Override
			protected Void doInBackground(Void... params)
			{
				// Same request shape as checkUser, against the delete endpoint.
				String URL = SERVER_URL + "deleteUser.php?mobileno=" + MobileNo;
				String response = new WebService().Download(URL, WebService.GET);
				if (response != null)
				{
					try
					{
						JSONObject jsonRootObject = new JSONObject(response);
						JSONArray jsonArr = jsonRootObject.getJSONArray("ValidateUser");
						for(int i = 0; i < jsonArr.length(); i++)
						{
							JSONObject obj = jsonArr.getJSONObject(i);
							String res = obj.getString("Valid");
							Log.v("DeleteAccount", res);
							// temp keeps the Valid value of the last entry: "1" leads to Home, "0"
							// to a retry toast, and anything else, including null after a parse
							// failure, to a generic error toast.
							temp = res;
						}
					}
					catch(Exception e)
					{
						Log.v("DeleteAccount", "Error :: "+e.getMessage());
					}
				}
				else
				{
					temp = "error";
					Log.v("DeleteAccount", "Responces is NULL");
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				
				if (pd.isShowing()) 
				{
					pd.dismiss();
				}
				if ("error".equals(temp))
				{
					showAlertDialog(D_LogOut.this.getActivity(), "Oops! Another Speed Breaker..", "You don't have Working Internet Connection.", false);
				}
				else
				{
					if ("1".equals(temp)) 
					{
						Intent intent = new Intent(D_LogOut.this.getActivity(), Home.class);
						startActivity(intent);
						// This stores MobileNo back after the rest of MobilePref is cleared,
						// whereas log-out stores null.
						setMobileNo(MobileNo);
						D_LogOut.this.getActivity().finish();
						Toast.makeText(D_LogOut.this.getActivity(), "Hope to see you back soon on EM!", Toast.LENGTH_LONG).show();
					}
					else if ("0".equals(temp)) 
					{
						Toast.makeText(D_LogOut.this.getActivity(), "Please try again Later!", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(D_LogOut.this.getActivity(), "Opps Something Goes Wrong !!!",Toast.LENGTH_LONG).show(); 
					}
				}
			}
			/**
			 * Like the fragment's alert, OK only dismisses the dialog.
			 */
			public void showAlertDialog(Context context, String title, String message, Boolean status)
			{
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
				alertDialog.show();
			}
		}
		new deleteUser().execute();
	}
	/**
	 * Returns null when MobilePref has no MobileNo key.
	 */
	public String getMobileNo() 
	{
	    SharedPreferences prefs = D_LogOut.this.getActivity().getSharedPreferences("MobilePref", Context.MODE_PRIVATE);
	    String mobileNo = prefs.getString("MobileNo",null);
	    return mobileNo;
	}
	public void setMobileNo(String mobile) 
	{
	    SharedPreferences prefs = D_LogOut.this.getActivity().getSharedPreferences("MobilePref", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("MobileNo",mobile);
	    // The editor applies clear() before any put at commit time, whatever the call order, so
	    // the file ends up holding only MobileNo; a null value removes that key as well.
	    editor.clear();
	    // commit writes synchronously on the calling UI thread, before the caller finishes the
	    // activity.
	    editor.commit();
	}
}
