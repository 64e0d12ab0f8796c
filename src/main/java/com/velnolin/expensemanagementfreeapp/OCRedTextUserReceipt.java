/*
 * Shows the recognized receipt text passed in by the launching Intent in an editable field, and
 * lets the user add a title and a grand total. It then uploads these, with the stored mobile
 * number and the image path, to a remote service. The Next handler checks connectivity and empty
 * fields, normalizes the title and path, then calls addReceipt. That method's background task
 * builds a GET query through encodeParam, parses the JSON reply and keeps the "receipt" value in
 * temp. onPostExecute picks the outcome from temp: "1" returns to MainActivity, "0" asks for a
 * retry, and "error" means no reply arrived.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressWarnings("deprecation")
public class OCRedTextUserReceipt extends Activity 
{
	/**
	 * Base address; addReceipt appends the script name and query straight after it, so it must end
	 * with a slash.
	 */
	private static final String SERVER_URL = "https://receipts.example/";
	final Context context = this;
	TextView lblPrevious, lblNext;
	/**
	 * Filled just before each upload; pathToDB comes from the Intent and is rewritten in place by
	 * the Next handler.
	 */
	String mobileno, rname, rdata, rtotal, pathToDB;
	private EditText txtOCR;
	EditText etTitle, etTotal;
	
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
		setContentView(R.layout.layout_ocred_text_user_receipt);
		
		ActionBar ab = getActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
		
		//textview of ocred recognized text
		txtOCR = (EditText) findViewById(R.id.txtOCR);
		
		txtOCR.setVerticalScrollBarEnabled(true);
        // Lets the OCR field scroll inside a scrolling parent: during a gesture on it the parent
        // may not intercept touches, and ACTION_UP releases that so the parent can scroll again.
        // Returning false leaves the EditText's own touch handling intact.
        txtOCR.setOnTouchListener(new View.OnTouchListener() 
        {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View v, MotionEvent event) 
            {
            	if (v.getId() == R.id.txtOCR) 
            	{
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer index bits so only the action code is compared.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) 
                    {
                    	case MotionEvent.ACTION_UP:
                    		v.getParent().requestDisallowInterceptTouchEvent(false);
                    		break;
                    	default:
                    		break;
                    }
                }
                return false;
            }
        });
		
		//getting OCR text and image path from Intent
		Intent intent = getIntent();
		String textOCR = intent.getStringExtra("imgOCR");
		pathToDB = intent.getStringExtra("pathToDB");
		// Swaps these characters for plain text before the user sees or edits it, e.g. "50% off &
		// more?" becomes "50p off and moreQ".
		textOCR = textOCR.replace("&", "and");
		textOCR = textOCR.replace("?", "Q");
		textOCR = textOCR.replace("%", "p");
		txtOCR.setText(textOCR);
		
		etTitle = (EditText) findViewById(R.id.etTitle);
		etTotal = (EditText) findViewById(R.id.etTotal);
		
		lblPrevious = (TextView) findViewById(R.id.lblPrevious);
		lblPrevious.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		//onClick of button for going back to the photo processing screen
        lblPrevious.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(OCRedTextUserReceipt.this, PhotoProcessingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
        lblNext = (TextView) findViewById(R.id.lblNext);
		lblNext.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		//onClick of button for validating the input and uploading the receipt
        lblNext.setOnClickListener(new View.OnClickListener() 
        {
        	@SuppressLint("DefaultLocale") @Override
			public void onClick(View v) 
        	{
        		hideSoftKeyBoardOnTabClicked(v);
        		
        		// Connectivity is checked on every tap, so the result reflects the state at that
        		// moment.
        		cd = new ConnectionDetector(getApplicationContext());
        		isInternetPresent = cd.isConnectingToInternet();
        		
        		// check for Internet status
        		if (isInternetPresent) 
        		{
        			// Trimming makes whitespace-only input count as empty; only the first empty
        			// field gets an error, and nothing is uploaded.
        			if(etTitle.getText().toString().trim().equals(""))
        			{
        				etTitle.setError("Fill the Title of receipt..");
        			}
        			else if(etTotal.getText().toString().trim().equals(""))
        			{
        				etTotal.setError("Fill the Grand Total of Receipt..");
        			}
        			else
        			{
        				mobileno = getMobileNo();
        				rname = etTitle.getText().toString().trim();
        				rdata = txtOCR.getText().toString().trim();
        				rtotal = etTotal.getText().toString().trim();
        				
        				// The patterns have no regex meaning here, so they act literally: "Tea &
        				// Cake" becomes "Tea and Cake", then "TEA AND CAKE" after the upper-casing
        				// below.
        				rname = rname.replaceAll("&", "and");
        				rname = rname.replaceAll("\n", "PRN");
        				
        				// The field itself is overwritten, so a second tap after a failed upload
        				// sends the already rewritten path; the replacement then changes nothing
        				// because no slashes remain.
        				pathToDB = pathToDB.replaceAll("/", "ALEXIS");
        				
        				addReceipt(mobileno,rname.toUpperCase(),rdata,rtotal,pathToDB);
        			}
        		} 	
        		else 
        		{
        			// Internet connection is not present
        			// Ask user to connect to Internet
        			showAlertDialog(OCRedTextUserReceipt.this, "Oops! Speed Breaker", "Check your INTERNET connection..", false);
        		}
			}
        	
        	// Single-button dialog; OK only dismisses it.
        	public void showAlertDialog(Context context, String title, String message, Boolean status) 
        	{
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
         		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
                {
                	@Override
                    public void onClick(DialogInterface dialog, int which) 
                	{
                    }
                });
                alertDialog.show();
            }
        	
        	// Hides the keyboard before any dialog or upload starts; with HIDE_NOT_ALWAYS a
        	// keyboard opened by a forced show stays up.
        	private void hideSoftKeyBoardOnTabClicked(View v) 
    	    {
    	        if (v != null && OCRedTextUserReceipt.this != null) 
    	        {
    	            InputMethodManager imm = (InputMethodManager) OCRedTextUserReceipt.this.getSystemService(Context.INPUT_METHOD_SERVICE);
    	            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    	        }
    	    }
		});
	}
	
	void addReceipt(String mobileno, String rname, String rdata, String rtotal, String pathToDB) 
	{
		// Local task capturing the method's parameters; onPreExecute and onPostExecute run on the
		// UI thread, doInBackground off it. The non-cancelable progress dialog blocks input until
		// the reply is handled.
		class addReceipt extends AsyncTask<Void, Void, Void>
		{
			ProgressDialog pd;
			String temp;
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				
				pd = new ProgressDialog(OCRedTextUserReceipt.this);
				pd.setTitle("Uploading!");
				pd.setIcon(R.drawable.splash_blue_small);
				pd.setMessage("Storing to DataBase! Please wait..");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params) 
			{
				// Every value passes through encodeParam, e.g. rname "TEA AND CAKE" is sent as
				// "TEA+AND+CAKE" and rtotal "12.50" unchanged.
				String URL=SERVER_URL+"receiptDetails.php?mobileno="+encodeParam(mobileno)+"&rname="+encodeParam(rname)+"&rdata="+encodeParam(rdata)+"&rtotal="+encodeParam(rtotal)+"&path="+encodeParam(pathToDB);
				
				WebService webService= new WebService();
				String response = webService.Download(URL, WebService.GET);
				// A null reply is recorded as "error", which onPostExecute reports as a connection
				// problem.
				if(response!=null)
				{
					//parsing the JSON response
					JSONObject jsonRootObj;
					JSONArray jsonArr;
					
					try
					{
						jsonRootObj = new JSONObject(response);
						// Expects a reply like {"ReceiptDetails":[{"receipt":"1"}]}. With several
						// entries temp keeps the last, and an empty array or a parse error leaves
						// temp null, which falls through to the generic toast.
						jsonArr = jsonRootObj.getJSONArray("ReceiptDetails");
						
						for (int i = 0; i < jsonArr.length(); i++) 
						{
							JSONObject jobj = jsonArr.getJSONObject(i);
							String res = jobj.getString("receipt");
							temp = res;
							Log.v("receipt", res);
						}
					}
					catch (Exception e)
					{
						Log.v("receipt", "Error :: "+e.getMessage());
					}
				}
				else
				{
					temp="error";
					Log.v("receipt", "Responces is NULL");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				
				// The dialog is closed before any result is shown.
				if(pd.isShowing()) 
				{
					pd.dismiss();
				}
				
				if("error".equals(temp))
				{
					showAlertDialog(OCRedTextUserReceipt.this, "Oops! Another Speed Breaker..", "You don't have Working Internet Connection.", false);
				}
				else if("1".equals(temp))
				{
					// On success the user returns to MainActivity and this screen is finished.
					Intent intent = new Intent(OCRedTextUserReceipt.this, MainActivity.class);
					startActivity(intent);
					finish();
					
					Toast.makeText(getApplicationContext(), "Successfully Stored to DataBase!!",Toast.LENGTH_LONG).show();
					finish();	
				}
				else if("0".equals(temp))
				{
					Toast.makeText(getApplicationContext(), "Please try again",Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Opps Something went Wrong !!!",Toast.LENGTH_LONG).show();
				}
			}
			
        	/**
        	 * Copy of the listener's helper, because that one belongs to the anonymous click
        	 * listener and cannot be reached from this class.
        	 */
        	public void showAlertDialog(Context context, String title, String message, Boolean status) 
        	{
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
         		alertDialog.setButton("OK", new DialogInterface.OnClickListener() 
                {
                	@Override
                    public void onClick(DialogInterface dialog, int which) 
                	{
                    }
                });
                alertDialog.show();
            }
		}
		
		// Each call creates a fresh task, since an AsyncTask instance can run only once.
		new addReceipt().execute();
	}
	
	private static String encodeParam(String value)
	{
		// String.valueOf turns a null argument into the text "null". For example, "a b\nc&d"
		// becomes "a bRRRc&d", then "a+bRRRc%26d" after URL encoding.
		String text = String.valueOf(value).replace("\n", "RRR");
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always supported, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}
	
	//getting the stored Mobile Number
	 public String getMobileNo()
	    {
	    	// Yields null when no number has been stored under this key.
	    	SharedPreferences prefs = getSharedPreferences("MobilePref", Context.MODE_PRIVATE);
			String mobileNo = prefs.getString("MobileNo", null);
			return mobileNo;
	    }
	    
	 	@Override
		public void onBackPressed() 
		{
			// Back always leads to MainActivity rather than to whatever screen preceded this one.
			Intent intent = new Intent(OCRedTextUserReceipt.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
}
