/*
 * Fragment for a signed-in user's home screen: it greets the user by a name fetched from the
 * server, speaks the greeting aloud, and lists the user's receipts, each with a thumbnail loaded
 * from a local file path. Both server requests use the mobile number stored under "MobilePref" and
 * run as AsyncTasks started one after the other from onCreateView. setDetails stores the name in
 * the shared field uname, and getList's item click passes it on to ReceiptView. The new-receipt
 * button shows a loaded interstitial first, and the ad's close listener then does the same
 * navigation the button would have done.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnInitListener lets the fragment pass itself to the TextToSpeech constructor, so
 * engine start-up is reported to onInit.
 */
public class HomeUser extends ListFragment implements TextToSpeech.OnInitListener{
	
	private static final String SERVER_URL = "https://receipts-server.example/";
	
	Boolean isInternetPresent = false;
	
	TextView lblName;
    TextToSpeech textToSpeech;
    
    ConnectionDetector cd;
    
    /**
     * Filled by getList's background task with the "ReceiptList" array of the latest response.
     */
    JSONArray receipt = null;

    /**
     * Scratch fields overwritten for every row in getList's parse loop, so after the loop path
     * holds the last receipt's path, or stays null when no row was parsed.
     */
    String rname,rtotal,rdata,path, rid;
    
    ImageView image; // this is for profile image icon
    
    Bitmap myBitmap;
    
    ArrayList<HashMap<String, String>> receiptlist;
    
    ListView list;
    
    private static final String TAG_RECEIPT = "ReceiptList";
	private static final String TAG_RNAME = "rname";
    private static final String TAG_RTOTAL = "rtotal";
    private static final String TAG_RDATA = "rdata";
    private static final String TAG_PATH = "path";
    private static final String TAG_RID = "rid";
    
    ImageView new_receipt;
    
    /**
     * Written on the background thread of setDetails and later read on the main thread, both for
     * the greeting and as the "uname" extra sent to ReceiptView.
     */
    String uname = null;
    
    Bitmap resizedbitmap;
    
    String finalPath;
    
    AdView adView;
    
    InterstitialAd mInterstitialAd;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.layout_home_user, container, false);
		
		ActionBar ab = getActivity().getActionBar();
		
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
		ab.setBackgroundDrawable(colorDrawable);
		
		adView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        // The interstitial is created and loaded here so it has time to be ready before the first
        // tap on the new-receipt button.
        mInterstitialAd = new InterstitialAd(getActivity());
	    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");  
	    
	    requestNewInterstitial();
		
		list=(ListView) rootView.findViewById(android.R.id.list);
		
        // 'this' makes onInit() get called when the TextToSpeech engine is initialised.
		textToSpeech = new TextToSpeech(getActivity(), this);
		
		// for profile image icon
		image = (ImageView)rootView.findViewById(R.id.profile_image);
		
		receiptlist = new ArrayList<HashMap<String, String>>();
		
		// which will help you to go to photo processing
		new_receipt = (ImageView) rootView.findViewById(R.id.new_receipt);
		
		// setBackground needs API 16, which is why onCreateView carries @SuppressLint("NewApi").
		new_receipt.setBackground(getResources().getDrawable(R.drawable.buttonselector));
		
		new_receipt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With an ad ready, navigation waits for onAdClosed; otherwise it happens at once.
				// Both paths mark the user OCR flag true and the guest flag false before finishing
				// the host activity.
				if(mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					Intent intent=new Intent(getActivity(),PhotoProcessingActivity.class);
					startActivity(intent);
					setOCRStatusUser(true);
					setOCRStatus(false);
					getActivity().finish();
				}
			}
		});
		
		mInterstitialAd.setAdListener(new AdListener(){
			
			@Override
			public void onAdClosed() {
				
				// The next ad is requested before leaving, so the next tap can show one again.
				requestNewInterstitial();
				Intent intent=new Intent(getActivity(),PhotoProcessingActivity.class);
				startActivity(intent);
				setOCRStatusUser(true);
				setOCRStatus(false);
				getActivity().finish();
			}
		});
		
		lblName = (TextView) rootView.findViewById(R.id.txtUser);
		
		// passing mobileno from shared preferences to some other method as an argument
		setDetails(getMobileNo());
		
		// for downloading data 
		getList(getMobileNo());
		
		return rootView;
	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		
		mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * commit() writes synchronously; its boolean result is ignored.
	 */
	public void setOCRStatusUser(boolean value) {
		SharedPreferences prefs= getActivity().getSharedPreferences("CheckOCRUser",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean("StatusUser", value);
		editor.commit(); 
	}
	
	public void setOCRStatus(boolean value) {
		SharedPreferences prefs= getActivity().getSharedPreferences("CheckOCR",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putBoolean("Status", value);
		editor.commit(); 
	}
	
	void setDetails(final String MobileNo) {
		
		// will show the progress dialog while geting the name
		class setDetails extends AsyncTask<Void, Void, String>{
			
			ProgressDialog pd;
			
			protected void onPreExecute() {
				super.onPreExecute();
				
				pd = new ProgressDialog(getActivity());
		        pd.setMessage("Welcoming you! Please wait..");
		        pd.setCancelable(false);
		        pd.show();
			}
			
			@SuppressLint("DefaultLocale")
			protected String doInBackground(Void... params) {
				
				// The number is appended by string concatenation, so an unset preference (null)
				// becomes the literal text "null" in the query.
				String URL = "https://receipts-server.example/getUserDetails.php?mobileno="+MobileNo;
				
				WebService webservice = new WebService();
				
				String response = webservice.Download(URL, WebService.GET);
				
				try {
					
					if(response != null) {
					
						JSONObject jsonobj = new JSONObject(response);
						JSONArray jsonArr = jsonobj.getJSONArray("UserDetails");

						// If the array has several entries, uname ends up with the last entry's
						// name. Example: " jo " becomes " JO " and then "JO" after upper-casing
						// and trimming.
						for (int i = 0;i<jsonArr.length(); i++) {
							JSONObject obj = jsonArr.getJSONObject(i);
							uname = obj.getString("name").toUpperCase().trim();
							String mobileno = obj.getString("mobileno");
							String email = obj.getString("email");
						    Log.v("HomeUser", uname +mobileno + email);
						}
						
					} else {
						// A null response is marked with the sentinel "error". A parse exception
						// instead leaves uname as it was, which is null on the first run.
						uname ="error";
						Log.v("HomeUser", "Responces is NULL");
					}
				} catch (Exception e) {
					Log.v("HomeUser", "Error :: " + e.getMessage());
				}
				
				return uname;
			}
			
			@SuppressLint("DefaultLocale")
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				if (pd.isShowing()) {
					pd.dismiss();
	            }
				
				// Both the null and the "error" outcomes are treated as a failed connection.
				if(uname == null || uname.equals("error")) {
					showAlertDialog(getActivity(), "Oops! Speed Breaker..",
							"You don't have Working Internet Connection.", false);
				} else {
					
					// The name label fades from fully transparent to opaque over 3000 ms.
					Animation in = new AlphaAnimation(0.0f, 1.0f);
				        in.setDuration(3000);
					lblName.setText("Welcome on the board: "+result);
					lblName.startAnimation(in);
		            // QUEUE_FLUSH drops any speech still queued, so only this greeting is spoken.
		            textToSpeech.speak("Hey    "+ result +"    Welcome on the board!", TextToSpeech.QUEUE_FLUSH, null);
		        }
				
			}
			
			/**
			 * Tapping OK finishes the host activity and then shows a toast asking the user to
			 * reconnect; the status argument is not read.
			 */
			public void showAlertDialog(Context context, String title, String message, Boolean status) {
		        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		        
		        // Setting Dialog Title
		        alertDialog.setTitle(title);
		        
		        // Setting Dialog Message
		        alertDialog.setMessage(message);
		        
		        // Setting OK Button
		        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int which) {
		                
		                getActivity().finish();
		                Toast.makeText(getActivity(), "Establish the working internet connection, and come back again!",
		                        Toast.LENGTH_LONG).show();
		           }
		        });
		        
		        // Showing Alert Message
		        alertDialog.show();
		    }
			
		}
		
		new setDetails().execute();
	}
	
	// this will be called upon TextToSpeach initiation and according to that result will be sent
	@Override
	public void onInit(int status) {
		
		// On failure, or when UK English data is missing or unsupported, the code only logs and
		// keeps the engine as it is.
		if (status == TextToSpeech.SUCCESS) {
	         // Set preferred language to UK english.
	         // Note that a language may not be available, and the result will indicate this.
	         int result = textToSpeech.setLanguage(Locale.UK);
	         if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
	              Log.e("error", "This Language is not supported");
	         }
	    } else {
	         Log.e("error", "Initilization Failed!");
	    }
	 }
	
	 // when the fragment is destroyed the textToSpeech engine is stopped and shut down
	 @Override
	 public void onDestroy() {
		  // Stopping and shutting down the engine here releases it along with the fragment.
		  if (textToSpeech != null) {
		   textToSpeech.stop();
		   textToSpeech.shutdown();
		   Log.d("textToSpeech", "TTS Destroyed");
		  }
		  super.onDestroy();
	 }
	 
	 /**
	  * Downloads the receipt list, builds GetterSetter rows from it, and sets up both the list
	  * adapter and the item click handler once the download ends.
	  */
	 void getList(final String MobileNo) {
			
			// will show the progress dialog while loading the receipts
			class receiptLists extends AsyncTask<Void, Void, String>{
				
				ProgressDialog pd;
				
				ArrayList<GetterSetter> recList;
				
				protected void onPreExecute() {
					super.onPreExecute();
					
					pd = new ProgressDialog(getActivity());
					pd.setTitle("Welcome!");
					pd.setIcon(R.drawable.splash_blue_small);
			        pd.setMessage("Please wait, Loading your Data..!!");
			        pd.setCancelable(false);
			        pd.show();
				}
				
				@SuppressLint("DefaultLocale")
				protected String doInBackground(Void... params) {
					
					String URL = "https://receipts-server.example/receiptList.php?mobileno="+MobileNo;
					
					WebService webservice = new WebService();
					String response = webservice.Download(URL, WebService.GET);
					
					// A fresh list is created on every run, so a null response or a JSON error
					// yields an empty list rather than a null one.
					recList = new ArrayList<GetterSetter>();
					
					Log.d("Response: ", "> " + response);

		            if (response != null) {
		                try {
		                	 JSONObject jsonObj = new JSONObject(response);

		                     // Getting an array of data called ReceiptList.
		                     receipt = jsonObj.getJSONArray(TAG_RECEIPT);

		                     for (int i = 0; i < receipt.length(); i++) {
		                    	 
		                            JSONObject c = receipt.getJSONObject(i);

		                            // Storing each json item in variable
		                            rname = c.getString(TAG_RNAME);
		                            rtotal = c.getString(TAG_RTOTAL);
		                            rdata = c.getString(TAG_RDATA);
		                            path = c.getString(TAG_PATH);
		                            rid = c.getString(TAG_RID);
		                            
		                            // for replacing special character from server with actual data 
		                            path = path.replaceAll("ALEXIS", "/");
		                            rname = rname.replaceAll("RRR", " - ");
		                            rname = rname.replaceAll("\\band\\b", "&");
		                            rname = rname.replaceAll("\\bAND\\b", "&");
		                            rname = rname.replaceAll("PRN", " - ");
		                            
		                            GetterSetter rec = new GetterSetter();
		                            
		                            rec.setTitle(rname);
		                            rec.setTotal(rtotal);
		                            rec.setImg(path);
		                            rec.setData(rdata);
		                            rec.setRid(rid);
		                            
		                            recList.add(rec);
		                    }
		                    
		                 } catch (JSONException e) {
		                        e.printStackTrace();
		                 } 
		            } else {
		                 Log.e("HomeUser", "Couldn't get any data from the url");
		            }
					
					// The result is not used; the rows reach onPostExecute through the recList
					// field.
					return null;
				}
				
				@SuppressLint("DefaultLocale")
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					
					if (pd.isShowing()) {
						pd.dismiss();
		            }
					
					/**
					 * Updating parsed JSON data into ListView
					 * */
					try {
						Log.v("About path of sd card", path);

						Log.v("Sizeeeeee", String.valueOf(recList.size()));
						
						// The adapter holds the same recList instance, so adapter positions match
						// recList indexes in the click handler.
						ReceiptAdapter adapter = new ReceiptAdapter(getActivity(), recList);
	                    
						setListAdapter(adapter);
					} catch(Exception e) {
						e.printStackTrace();
					}

					// Launching new screen on Selecting Single ListItem
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// getting values from selected ListItem
							String rn = recList.get(position).getTitle();
							String rt = recList.get(position).getTotal();
							String rd = recList.get(position).getData();
							
							// In the detail text "RRR" becomes a line break, whereas in titles it
							// became " - ".
							rd = rd.replaceAll("RRR", "\n");
							String rp = recList.get(position).getImg();
							String ri = recList.get(position).getRid();
							
							// Starting new intent
							Intent i = new Intent(getActivity(), ReceiptView.class);

							// sending the receipt details into ReceiptView
							// Activity
							i.putExtra("index", rn);
							i.putExtra("index2", rd);
							i.putExtra("index3", rt);
							i.putExtra("uname", uname);
							i.putExtra("path", rp);
							i.putExtra("rid", ri);
							

							startActivity(i);
							
							// Finishing means going back from ReceiptView does not return to this
							// screen.
							getActivity().finish();
						}

					});
				}
			}
			
			// call the above class for getting all the receipts
			new receiptLists().execute();
	 }
	 
	 /**
	  * Returns null when no number has been saved under "MobilePref".
	  */
	 public String getMobileNo() {
			
			// for shared preferences
			SharedPreferences preferences = getActivity().getSharedPreferences("MobilePref",
					Context.MODE_PRIVATE);
			String mobileNo = preferences.getString("MobileNo", null);

			return mobileNo;
	}
	 
	 /**
	  * Binds each GetterSetter row to the custom_list layout; it reads receipts from the list
	  * passed in, and getItem is never used for them.
	  */
	 class ReceiptAdapter extends BaseAdapter  {

	  // Declare Variables
	  ArrayList<GetterSetter> receiptlist;
	  private LayoutInflater inflater;
	  
	  public ReceiptAdapter(Context context, ArrayList<GetterSetter> receiptlist) {
	   this.receiptlist = receiptlist;
	   inflater = LayoutInflater.from(context.getApplicationContext());
	  }

	  public int getCount() {
	   return receiptlist.size();
	  }

	  public Object getItem(int position) {
	   return null;
	  }

	  public long getItemId(int position) {
	   return position;
	  }

	  public View getView(final int position, View convertView, ViewGroup parent) {
	   final ViewHolder holder;
	    // ViewHolder pattern: lookups and the slide-in animation happen only when a row is first
	    // inflated, so recycled rows are reused without animating.
	    if (convertView == null) {
	     convertView = inflater.inflate(R.layout.custom_list, parent, false);
	     holder = new ViewHolder();
	     holder.Title = (TextView) convertView.findViewById(R.id.name);
	     holder.Total = (TextView) convertView.findViewById(R.id.total);
	     holder.Img=(ImageView)convertView.findViewById(R.id.profile_image);
	     
	     holder.animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in);
	     holder.animation.setDuration(200);
	     convertView.startAnimation(holder.animation);
	     holder.animation = null;
	     
	     convertView.setTag(holder);
	     
	    } else {
	     holder = (ViewHolder) convertView.getTag();
	    }
	    holder.Title.setText(receiptlist.get(position).getTitle());
	    holder.Total.setText(receiptlist.get(position).getTotal());
	    
	    String path= receiptlist.get(position).getImg();
	    
	    File fileImg=new File(path);
	    
	    if (fileImg.exists())
	  	{
  		 BitmapFactory.Options options = new BitmapFactory.Options();
  		 // BitmapFactory rounds inSampleSize down to a power of two, so 7 acts as 4; a 4000×3000
  		 // photo is decoded at 1000×750.
  		 options.inSampleSize = 7;
  		 
  		 Bitmap bitmap = BitmapFactory.decodeFile(fileImg.getAbsolutePath(), options);
  		 
  		 holder.Img.setImageBitmap(bitmap);
  	  }
  	 
  	 else
  	 {
			// Rows whose file is missing on the device show the bundled no_image drawable instead.
			Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.no_image);

			holder.Img.setImageBitmap(icon);
  	 }
  	 holder.Img.setScaleType(ImageView.ScaleType.CENTER_CROP);
	  return convertView;
	 }
	 
		/**
		 * Caches a row's child views in the row's tag; animation is cleared right after use.
		 */
		class ViewHolder {
			  TextView Title;
			  TextView Total;
			  ImageView Img;
			  Animation animation = null;
			 }
		
	}
}
