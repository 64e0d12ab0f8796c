/*
 * Loads the receipts stored on the server for the mobile number saved in shared preferences, and
 * shows each receipt's name and total in a list, along with the receipt count and a grand total.
 * Work is split between local AsyncTasks: onPreExecute shows a blocking progress dialog,
 * doInBackground downloads and parses the JSON, and onPostExecute updates the views on the UI
 * thread. A second task rebuilds the same data as an .xls workbook in external storage, with
 * summary rows, a receipt table and a SUM formula. That task reads st and sizeString, which the
 * list load fills, and uname, which setDetails fills, so both must have run before it. Parsed
 * values live in shared fields such as rname, rtotal, st, sizeString and uname, and the background
 * threads write them.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.formula.FormulaParseException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D_Print extends ListFragment{
	ListView list; 
	
	Bitmap myBitmap;
	
	/**
	 * rname and rtotal hold only the most recently parsed receipt; st is the running grand total
	 * as text; sizeString is the receipt count as text; uname is the upper-cased user name used in
	 * the sheet and the file name.
	 */
	String size,path,rname,rtotal,str,myFormula,finalPath,grandTotal,sizeString,uname=null,codeMobile=null;
	String st;
	
	File file_excel;
	
	HSSFWorkbook wb;
	
	Cell c = null;
	/** new Excel sheet columns and rows*/
	CellStyle cs;

	
	HSSFSheet firstSheet;
	Row row; 
	/**
	 * idxr and idyc are the zero-based row and column cursors while the sheet is written; firstRow
	 * and lastRow are the 1-based Excel row numbers that bound the SUM formula; sr_count numbers
	 * the table rows.
	 */
	int idxr,idyc,lastRow,sr_count,firstRow;
	int sizee;
	
	TextView TgrandTotal,totalSize,lblName;
	
	Button btnExcel;
	
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	
	JSONArray receipt = null;
	private static final String TAG_RECEIPT = "ReceiptList";
	private static final String TAG_RNAME = "rname";
	private static final String TAG_RTOTAL = "rtotal";
	private static final String SERVER_URL = "https://expensemanagement.example/";
	
	/**
	 * Running integer total of rtotal values; reset at the start of each list load.
	 */
	int sum=0;	
	
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_d__print, container, false);
	
	/** Setting Action Bar Background color */
	ActionBar ab = getActivity().getActionBar();
	ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
	ab.setBackgroundDrawable(colorDrawable);
	
	// ListFragment needs the list to use the android.R.id.list id so that setListAdapter can find
	// it.
	list = (ListView)rootView.findViewById(android.R.id.list);
	btnExcel = (Button)rootView.findViewById(R.id.btnExcel);
	btnExcel.setBackground(getResources().getDrawable(R.drawable.buttonselector));

	
	TgrandTotal = (TextView)rootView.findViewById(R.id.grandTotal);			
	totalSize = (TextView)rootView.findViewById(R.id.totalSize);
	
	// If the preference is missing, MobileNo is null, and string concatenation puts the text
	// "null" into the request URL.
	getList(getMobileNo());
	
	return rootView;
	}
	
	/** Making a new class with extends AsyncTask to run json parsing in background.*/	
	void getList(final String MobileNo){
		class receiptList extends AsyncTask<Void, Void, String> {			
			ProgressDialog pd = null;
			
			ArrayList<GetterSetter> recList;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = new ProgressDialog(getActivity());
				pd.setTitle("Please wait!");
				pd.setIcon(R.drawable.splash_blue_small);
				pd.setMessage("Calculating the all totals to have one grand total!");
				pd.setCancelable(false);
				pd.show();
			}
			@SuppressLint("DefaultLocale")
			@Override
			protected String doInBackground(Void...arg0) {
				// Reset so a second load starts counting from zero instead of adding to the
				// previous grand total.
				codeMobile = MobileNo;
				sum = 0;
				String URL="https://expensemanagement.example/receiptList.php?mobileno=" + MobileNo;
				WebService sh = new WebService();
				// Making a request to url and getting response
				String response = sh.Download(URL, WebService.GET);
				recList = new ArrayList<GetterSetter>();
				Log.d("Response: ", "> " + response); 
				if (response != null) {
					try {
						JSONObject jsonObj = new JSONObject(response);
						receipt = jsonObj.getJSONArray(TAG_RECEIPT);
						for (int i = 0; i < receipt.length(); i++) {
								JSONObject c = receipt.getJSONObject(i);
								rname = c.getString(TAG_RNAME);
								rtotal = c.getString(TAG_RTOTAL);
								// Name cleanup: the literal markers become " - ", and because \b
								// limits matches to whole words, "and" inside "Candy" is
								// untouched; for example "FoodRRRRice and Dal" becomes "Food -
								// Rice & Dal". Only all-lowercase "and" and all-uppercase "AND"
								// are replaced, so "And" stays.
								rname = rname.replaceAll("RRR", " - ");
								rname = rname.replaceAll("\\band\\b", "&"); 
								rname = rname.replaceAll("\\bAND\\b", "&"); 
								rname = rname.replaceAll("PRN", " - ");
								GetterSetter rec = new GetterSetter();
								rec.setTitle(rname);
								rec.setTotal(rtotal);
																
								  // Empty totals are skipped in the sum but the receipt is still
								  // listed; a non-empty rtotal must be a plain integer for
								  // parseInt. For example, totals "120", "" and "80" give sum 200,
								  // st "200" and sizeString "3".
								  if (rtotal != null && !rtotal.isEmpty()) {
										sum = sum + Integer.parseInt(rtotal);
										st=Integer.toString(sum);        		   
								   }
								   Log.v("GrandTotal",String.valueOf(st));
																	
								    recList.add(rec);
									// Recomputed for each item, so after the loop it equals the
									// item count; if the array is empty it keeps its earlier
									// value.
									sizee = recList.size();
									sizeString = Integer.toString(sizee); 
							}
					} catch (JSONException e) {
						e.printStackTrace();
						}
				} else {
							Log.v("Expense Management", "Responces is NULL");
				}
					return null;
		        }
		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pd.isShowing()) {
							pd.dismiss();
		}
			
		// Errors while filling the views or building the adapter are printed rather than thrown,
		// so the button listener below is still attached.
		try {
			Log.v("Size",String.valueOf(recList.size()));
			Log.v("Size2",String.valueOf(sizeString));
			Log.v("Total",String.valueOf(st));
			totalSize.setText(sizeString);
			TgrandTotal.setText(st);
			ReceiptAdapter adapter = new ReceiptAdapter(getActivity(), recList);
			setListAdapter(adapter);
								
			} catch (Exception e) {
					e.printStackTrace();
			}
			
			// The button gets its listener only after the first load completes; the click shows a
			// dialog instead of building the sheet.
			btnExcel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog(getActivity(), "Oops! Sorry..!!", "Please install our Pro version application called 'EXPENSE Management' to use this function!", false);
					}
					});
		}
			     
	}
	
	
			new receiptList().execute();
	}
	
	/** Creating excel sheet of list of receipt names and their receipt totals summing it for 1 grand total.*/	
	/** Get data from server and insert it in respective locations.*/
	 void getDataList(final String MobileNo){
		 // Same download as the list load, but the parsed receipts are written into a new workbook
		 // instead of an adapter.
		 class receiptLists extends AsyncTask<Void, Void, String> {				
			ProgressDialog pd = null;			
				@Override
					protected void onPreExecute() {
					super.onPreExecute();
					pd = new ProgressDialog(getActivity());
					pd.setTitle("Creating Excel sheet!");
					pd.setIcon(R.drawable.splash_blue_small);
					pd.setMessage("Please wait, till excel sheet is created!");
						pd.setCancelable(false);
						pd.show();
					}
				@SuppressLint("DefaultLocale")
				@Override
					protected String doInBackground(Void... arg0) {
						WebService sh = new WebService();
						// Making a request to url and getting response
						String url="https://expensemanagement.example/receiptList.php?mobileno=" + MobileNo;
						String jsonStr = sh.Download(url, WebService.GET);
						Log.d("Response: ", "> " + jsonStr);		 		
						if (jsonStr != null) {
							try {
								// Workbook and style of the File.
									wb = new HSSFWorkbook();
								
								// Location in the file to start
									idxr = 0;
									idyc = 0;
									sr_count = 0;
									
								// Creating Cell Style
									cs = wb.createCellStyle();
									cs.setFillForegroundColor(HSSFColor.LIME.index);
									cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
				     
								// Creating new sheet name.
									firstSheet = wb.createSheet("EM_" + "First Sheet of" + "_" + uname );
				
								//Upper Side Of the worksheet
									row = firstSheet.createRow(idxr);
									c = row.createCell(idyc);	        
									c.setCellValue("Name:");
									c.setCellStyle(cs);
									idyc++;
									c = row.createCell(idyc);
									c.setCellValue(uname);	        
									c.setCellStyle(cs);
									idxr++;idxr++;
									idyc =0;
									
									row = firstSheet.createRow(idxr);
									c = row.createCell(idyc);	        
									c.setCellValue("Subject:");
									c.setCellStyle(cs);
									idyc++;
									c = row.createCell(idyc);
									c.setCellValue("Grand total sheet from all the receipts from" 
																+ " " + uname + " " 
																+ "for EXPENSE MANAGEMENT!");	        
									c.setCellStyle(cs);
									idxr++;idxr++;
									idyc =0;
									row = firstSheet.createRow(idxr);
									c = row.createCell(idyc);	        
									c.setCellValue("Grand total of receipts is: ");
									c.setCellStyle(cs);
									idyc++;
									c = row.createCell(idyc);
									// Written as numbers so the cells hold numeric values instead
									// of text.
									int i = Integer.parseInt(st);
									c.setCellValue(i);	        
									c.setCellStyle(cs);
									idxr++;idxr++;
									idyc =0;
									row = firstSheet.createRow(idxr);
									c = row.createCell(idyc);	        
									c.setCellValue("Total receipts are: ");
									c.setCellStyle(cs);
									idyc++;
									c = row.createCell(idyc);
									int j = Integer.parseInt(sizeString);
									c.setCellValue(j);	        
									c.setCellStyle(cs);
									idxr++;idxr++;
									idyc =0;
								/** Header row of the table. */
									row = firstSheet.createRow(idxr);	       
									c = row.createCell(idyc);
									c.setCellValue(" SR. NO. ");
									c.setCellStyle(cs);
			        		        
									idyc++;        
									c = row.createCell(idyc);
									c.setCellValue(" Receipt Name ");
									c.setCellStyle(cs);
			
									idyc++;
									c = row.createCell(idyc);
									c.setCellValue(" Receipt Total ");
									c.setCellStyle(cs);
									idxr++;
									idxr++;
									idyc = 0;
									
								// List for the data of the json object.
									firstRow=idxr+1;
									JSONObject jsonObj = new JSONObject(jsonStr);
									receipt = jsonObj.getJSONArray(TAG_RECEIPT);
									for (i = 0; i < receipt.length(); i++) {
										JSONObject jc = receipt.getJSONObject(i);
										rname = jc.getString(TAG_RNAME);
										rtotal = jc.getString(TAG_RTOTAL);	
									rname = rname.replaceAll("RRR", " - ");
									rname = rname.replaceAll("\\band\\b", "&"); 
									rname = rname.replaceAll("\\bAND\\b", "&"); 
									rname = rname.replaceAll("PRN", " - ");
																			
										sr_count++;
										row = firstSheet.createRow(idxr);
										c = row.createCell(idyc);
										c.setCellValue(sr_count);
										idyc++;
										c = row.createCell(idyc);
										c.setCellValue(rname);
										idyc++;
										c = row.createCell(idyc);
										// Stored as a number rather than text so that the SUM
										// formula counts it.
										c.setCellValue(Integer.parseInt(rtotal));
										
										idxr++;	
										idyc =0;
										}
									// After the loop idxr is one past the last data index, which
									// equals that row's 1-based number: three receipts on indexes
									// 10–12 leave idxr 13, so lastRow is 13.
									lastRow=idxr;
									// The grand total row skips one blank row and starts at column
									// B for the label, so the formula lands in column C under the
									// totals.
									idxr++;
									idyc++;
										row = firstSheet.createRow(idxr);	    
										c = row.createCell(idyc);
										c.setCellValue(" Grand Total: ");
										c.setCellStyle(cs);
										idyc++;
									// With idyc 2, getColumnName returns "C", giving for example
									// "SUM(C11:C13)".
									myFormula = "SUM(" + getColumnName(idyc) + firstRow + ":" + getColumnName(idyc) + lastRow + ")" ;
									c = row.createCell(idyc);
									c.setCellType(HSSFCell.CELL_TYPE_FORMULA);
									c.setCellFormula(myFormula);
									Log.v("myFormula", myFormula);
 			 
 			 FileOutputStream fos = null;
 		        try {	          
 		          // mkdir creates only the last folder level, under the external storage root.
 		          String path =Environment.getExternalStorageDirectory().getAbsolutePath() + "/EXPENSE Management/";	          
 		          File file_path = new File(path);	          
 		          if(!file_path.exists()){	            
 		            file_path.mkdir();
 		          }	         
 		          // The timestamp gives each run its own file name, so earlier sheets are not
 		          // overwritten.
 		          String fileName = "EM_EXCEL_" + System.currentTimeMillis() + "_" + uname + ".xls";	          
 		          file_excel = new File(path,fileName);
 		          fos = new FileOutputStream(file_excel);	          
 		          wb.write(fos);
 		        } catch (IOException e) {
 		          e.printStackTrace();
 		        }finally{
 		          // The stream is flushed and closed in finally, whether or not write threw; close
 		          // errors are only printed.
 		          if(fos != null){
 		            try {
 		              fos.flush();
 		              fos.close();
 		            } catch (IOException e) {
 		              e.printStackTrace();
 		            } 
 		          }
 		        }
 		        
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (UnsupportedOperationException e) {
								e.printStackTrace();
							} catch (FormulaParseException e) {
								e.printStackTrace();
							}
						} else {
							Log.e("ExcelActivity", "Couldn't get any data from the url");
						}
						return null;
					}
			@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (pd.isShowing()) {
						pd.dismiss();
					}
								// file_excel is a field set just before writing, so it stays null
								// until a save has been attempted in this fragment instance.
								if (file_excel != null) {
								String toast = "EXCEL File saved at: " + file_excel.getAbsolutePath();
								Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
								}
									}		   
				}
						new receiptLists().execute();
			}
		    
		    /**
		     * Converting column index to name for getting formula for the grand total working!	
		     */
			private String getColumnName(int columnNumber){
			        String columnName="";
			        int first = 65;
			        columnNumber++;
			        while (columnNumber>0) {
			                int num = (columnNumber - 1) % 26;
			                columnName=((char)(first + num)) + columnName;
			                columnNumber=(columnNumber-num)/26;
			        }  		        
			        return columnName;
			}
			
			/**
			 * The dialog's button has an empty handler, so tapping it only closes the dialog.
			 */
			public void showAlertDialog(Context context, String title, String message, Boolean status){
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setButton("OK! I will", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				alertDialog.show();
			}
		    
			/** Fetches the user's name from the server. */
			 void setDetails(final String MobileNo){
				 class setDetails extends AsyncTask<Void, Void, String> {		
					ProgressDialog pd = null;
				
						@Override
							protected void onPreExecute() {
							super.onPreExecute();
							pd = new ProgressDialog(getActivity());
							pd.setMessage("Loading, please wait..!!");
							pd.setCancelable(false);
							pd.show();
								}
							
								@SuppressLint("DefaultLocale")
								@Override
									protected String doInBackground(Void...arg0) {
									String URL="https://expensemanagement.example/getUserDetails.php?mobileno=" + MobileNo;
									WebService sh = new WebService();
									// Making a request to url and getting response
									String response = sh.Download(URL, WebService.GET); 
									if (response != null) {
										try {
											JSONObject jsonObj = new JSONObject(response);
											JSONArray jsonArr = jsonObj.getJSONArray("UserDetails");
							      
							      for(int i = 0; i < jsonArr.length(); i++){
							        JSONObject obj = jsonArr.getJSONObject(i);
							         
							        // If several entries come back, the last one decides uname.
							        uname = obj.getString("name").toUpperCase().trim();
							        String mobileno = obj.getString("mobileno");
							        String email = obj.getString("email");
								        
								        Log.v("ExcelActivity", uname + mobileno + email);
								      }
								    }catch(Exception e){
								      Log.v("ExcelActivity", "Error :: " + e.getMessage());
								    }

									} else {
										// Marker value checked in onPostExecute to tell the user
										// the download failed.
										uname = "error";
										Log.v("ExcelActivity", "Responces is NULL");
									}							
									return uname;
						        }
						@SuppressLint("DefaultLocale")
						@Override
							protected void onPostExecute(String result) {
							super.onPostExecute(result);
							if (pd.isShowing()) {
								pd.dismiss();
							}
							// Calling equals on the literal keeps this check from throwing when
							// uname is still null, such as after a parse error.
							if("error".equals(uname)){
              					showAlertDialog(getActivity(), "Oops! Speed Breaker..", "You don't have Working Internet Connection.", false);
							}
					     }
					     
						@SuppressWarnings("deprecation")
						@SuppressLint("DefaultLocale")
						public void showAlertDialog(Context context, String title, String message, Boolean status){
							AlertDialog alertDialog = new AlertDialog.Builder(context).create();
							alertDialog.setTitle(title);
							alertDialog.setMessage(message);
							
							alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									}
								});
								alertDialog.show();
							}
											    				
		    }
					new setDetails().execute();
			}

		/**
		* Getting the mobile number from the shared preference
		*/
			public String getMobileNo(){
				// Returns null when no number has been stored under "MobileNo".
				String mobileNo = getActivity().getSharedPreferences("MobilePref", Context.MODE_PRIVATE).getString("MobileNo", null);
				return mobileNo;
			}
				
			/**
			 * Class for the adapter to extend BaseAdapter to set the text in the list view
			 */
			class ReceiptAdapter extends BaseAdapter {
				 ArrayList<GetterSetter> receiptlist;
			     private LayoutInflater inflater;

			     public ReceiptAdapter(Context context, ArrayList<GetterSetter> receiptlist) {
			          this.receiptlist=receiptlist;
			          inflater = LayoutInflater.from(context.getApplicationContext());
			     	}
			     
			     	public int getCount() {
			     		return receiptlist.size();
			     	}

			     	public Object getItem(int arg0) {
			     		return null;
			     		}

			     	public long getItemId(int position) {
			     		return position;
			     		}
			     	@Override
			     	public View getView(int position, View convertView, ViewGroup parent) {
			          ViewHolder holder;
			          // Only newly inflated rows build a holder and play the wave animation;
			          // recycled rows reuse the tagged holder and do not animate again.
			          if (convertView == null) {
			        	  convertView = inflater.inflate(R.layout.custom_em_list, parent, false);
			               holder = new ViewHolder();
			               holder.Title = (TextView) convertView
			                         .findViewById(R.id.name);
			               holder.Total = (TextView) convertView
			                         .findViewById(R.id.total);
			               
			               /** Animation from side to side */
			        	 	holder.animation = AnimationUtils.loadAnimation(
			        	 			D_Print.this.getActivity(), R.anim.wave);
			        	 	holder.animation.setDuration(200);
			        	 	convertView.startAnimation(holder.animation);
			        	 	// The view keeps the started animation, so the holder does not need to
			        	 	// keep a reference.
			        	 	holder.animation = null;
			        	 	
			               convertView.setTag(holder);
			          } else {
			               holder = (ViewHolder) convertView.getTag();
			          }
			          
			          // Both texts are set on every call because a recycled view still shows the
			          // previous row's values.
			          holder.Title.setText(receiptlist.get(position).getTitle());
			          holder.Total.setText(receiptlist.get(position).getTotal());
			     	
			          return convertView;
			     	}
			     	
			     	class ViewHolder {
			    		TextView Title, Total;	    		
			    		Animation animation=null;
			    	}
			}
			
}
