/*
 * Exports the user's receipts as an .xls workbook on external storage, using Apache POI to build
 * the sheet and a web service for the data. The "now" button reads the stored mobile number and
 * starts two AsyncTasks in order. The first fetches the user's name into uname. The second
 * downloads the receipt list and writes header rows, one row per receipt and a SUM formula row,
 * then saves the file. The tasks share activity fields (uname, the workbook, the row and column
 * cursors, file_excel) instead of passing results, and AsyncTask's default serial executor
 * finishes the name lookup before the sheet is built. The "later" button and the back key both
 * return to MainActivity.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

public class ExcelActivity extends Activity {
	Button btnNowExcel, btnLaterExcel;
	/**
	 * idxr and idyc are the 0-based row and column cursors used while writing the sheet; firstRow
	 * and lastRow are 1-based Excel row numbers for the SUM range.
	 */
	int idxr, idyc, firstRow, lastRow;
	File file_excel;
	String uname = null, rdata, path, size, grandTotal, rname, rtotal;
	ImageView image, new_receipt;
	Bitmap myBitmap, resizedbitmap;
	private static final String TAG_RECEIPT = "ReceiptList";
	private static final String TAG_RNAME = "rname";
	private static final String TAG_RTOTAL = "rtotal";
	String finalPath, myFormula;
	/* Url to Get Details */
	private static final String SERVER_URL = "https://expenses.example/";
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	HSSFWorkbook wb;
	HSSFSheet firstSheet;
	Row row;
	JSONArray receipt = null;
	Cell c = null;
	CellStyle cs;
	int i, sr_count;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.abc_slide_in_top,
				R.anim.abc_slide_out_bottom);
		setContentView(R.layout.activity_excel);

		Intent intent = getIntent();
		// Both extras must hold plain integer text, because the sheet step passes them to
		// Integer.parseInt.
		grandTotal = intent.getStringExtra("grandTotal");
		size = intent.getStringExtra("size");

		btnNowExcel = (Button) findViewById(R.id.btnNowExcel);
		btnNowExcel.setBackground(getResources().getDrawable(
				R.drawable.buttonselector));
		btnNowExcel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setDetails is executed before getList so that uname is already filled when the
				// sheet title, the name cell and the file name are built.
				setDetails(getMobileNo());
				getList(getMobileNo());
			}
		});

		btnLaterExcel = (Button) findViewById(R.id.btnLaterExcel);
		btnLaterExcel.setBackground(getResources().getDrawable(
				R.drawable.buttonselector));
		btnLaterExcel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExcelActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Looks up the user's details for the given number and stores the upper-cased, trimmed name in
	 * the shared uname field.
	 */
	void setDetails(final String MobileNo) {
		class setDetails extends AsyncTask<Void, Void, String> {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				pd = new ProgressDialog(ExcelActivity.this);
				pd.setMessage("Loading, please wait..!!");
				pd.setCancelable(false);
				pd.show();
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected String doInBackground(Void... params) {
				String URL = SERVER_URL + "getUserDetails.php?mobileno="
						+ MobileNo;

				// Download returns null when no response arrives; that case is the only one that
				// sets uname to "error".
				String response = new WebService().Download(URL, WebService.GET);
				if (response != null) {
					try {
						// Creating JSON Object
						JSONObject json = new JSONObject(response);
						JSONArray jsonArr = json.getJSONArray("UserDetails");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj = jsonArr.getJSONObject(i);
							// When the array holds several entries, each overwrites uname, so the
							// last entry's name is kept; on a parse error uname keeps its previous
							// value, which is null on the first run.
							uname = obj.getString("name").toUpperCase().trim();
							String mobileno = obj.getString("mobileno");
							String email = obj.getString("email");
							Log.v("ExcelActivity", uname + mobileno + email);
						}
					} catch (Exception e) {
						Log.v("ExcelActivity", "Error :: " + e.getMessage());
					}
				} else {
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
				// The check reads the shared field rather than result, though both hold the same
				// value here.
				if ("error".equals(uname)) {
					showAlertDialog(ExcelActivity.this,
							"Oops! Speed Breaker..",
							"You don't have Working Internet Connection.",
							false);
				}
			}

			public void showAlertDialog(Context context, String title,
					String message, Boolean status) {
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.show();
			}
		}
		new setDetails().execute();
	}

	/**
	 * Builds the workbook from the receipt list and records the saved file in file_excel, which
	 * onPostExecute reports; each run starts a new HSSFWorkbook, so nothing carries over from an
	 * earlier export.
	 */
	void getList(final String MobileNo) {
		class receiptLists extends AsyncTask<Void, Void, String> {
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				pd = new ProgressDialog(ExcelActivity.this);
				pd.setTitle("Creating Excel sheet!");
				pd.setIcon(R.drawable.splash_blue_small);
				pd.setMessage("Please wait, till excel sheet is created!");
				pd.setCancelable(false);
				pd.show();
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected String doInBackground(Void... params) {
				String URL = SERVER_URL + "receiptList.php?mobileno="
						+ MobileNo;
				String response = new WebService().Download(URL, WebService.GET);
				Log.d("Response: ", "> " + response);

				if (response != null) {
					try {
						FileOutputStream fos = null;
						wb = new HSSFWorkbook();
						idxr = 0;
						idyc = 0;
						sr_count = 0;
						// This lime solid-fill style is applied only to header and label cells;
						// receipt rows stay unstyled.
						cs = wb.createCellStyle();
						cs.setFillForegroundColor(HSSFColor.LIME.index);
						cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
						firstSheet = wb.createSheet("EM_First Sheet of_"
								+ uname);
						// Summary rows go at 0-based rows 0, 2, 4 and 6, and the column header
						// goes at row 8, each followed by one blank row.
						row = firstSheet.createRow(idxr);
						c = row.createCell(idyc);
						c.setCellValue("Name:");
						c.setCellStyle(cs);

						idyc++;
						c = row.createCell(idyc);
						c.setCellValue(uname);
						c.setCellStyle(cs);

						idxr = idxr + 2;
						idyc = 0;
						row = firstSheet.createRow(idxr);
						c = row.createCell(idyc);
						c.setCellValue("Subject:");
						c.setCellStyle(cs);

						idyc++;
						c = row.createCell(idyc);
						c.setCellValue("Grand total sheet from all the receipts from "
								+ uname + " for EXPENSE MANAGEMENT!");
						c.setCellStyle(cs);
						idxr = idxr + 2;

						idyc = 0;
						row = firstSheet.createRow(idxr);
						c = row.createCell(idyc);
						c.setCellValue("Grand total of receipts is: ");
						c.setCellStyle(cs);

						idyc++;
						c = row.createCell(idyc);
						c.setCellValue(Integer.parseInt(grandTotal));
						c.setCellStyle(cs);

						idxr = idxr + 2;
						idyc = 0;
						row = firstSheet.createRow(idxr);
						c = row.createCell(idyc);
						c.setCellValue("Total receipts are: ");
						c.setCellStyle(cs);

						idyc++;
						c = row.createCell(idyc);
						c.setCellValue(Integer.parseInt(size));
						c.setCellStyle(cs);

						idxr = idxr + 2;
						idyc = 0;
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
						// After the header row at row 8, the cursor moves to row 10, so the first
						// receipt lands on 0-based row 10, which is Excel row 11 (firstRow).
						idxr = idxr + 2;
						idyc = 0;

						// ADDING RECEIPT LISTS IN EXCEL WORKBOOK.
						firstRow = idxr + 1;
						// JSON NODE >>
						JSONObject jsonObj = new JSONObject(response);
						// Getting JSON Array node

						receipt = jsonObj.getJSONArray(TAG_RECEIPT);
						// looping through All Receipt(s)
						for (i = 0; i < receipt.length(); i++) {
							JSONObject jc = receipt.getJSONObject(i);

							// getting details from single JSON node.
							rname = jc.getString(TAG_RNAME);
							rtotal = jc.getString(TAG_RTOTAL);

							if (path != null) {
								path = path.replaceAll("ALEXDOE", "/");
							}
							// The replacements run in this order on the raw name. For example,
							// "HotelRRRLunch" becomes "Hotel - Lunch", and "Taxi and Fuel" becomes
							// "Taxi & Fuel". The \b word boundaries leave words like "Sandwich"
							// unchanged.
							rname = rname.replaceAll("RRR", " - ");
							rname = rname.replaceAll("\\band\\b", "&");
							rname = rname.replaceAll("\\bAND\\b", "&");
							rname = rname.replaceAll("PRN", " - ");

							// The serial number counts from 1 within this run, independent of the
							// row cursor.
							sr_count++;
							row = firstSheet.createRow(idxr);
							c = row.createCell(idyc);
							c.setCellValue(sr_count);

							idyc++;
							c = row.createCell(idyc);
							c.setCellValue(rname);

							idyc++;
							c = row.createCell(idyc);
							// Totals are stored as numbers, not text, so the SUM formula below can
							// add them; each rtotal must therefore be integer text.
							c.setCellValue(Integer.parseInt(rtotal));

							// After n receipts, idxr equals 10 + n. That value is also the 1-based
							// Excel number of the last data row, which is why lastRow takes it
							// directly.
							idxr = idxr + 1;
							idyc = 0;
						}

						// NODE DATA ENDS.

						lastRow = idxr;
						// One row is skipped, so the grand total sits at 0-based row 11 + n, with
						// a blank row after the data.
						idxr = idxr + 1;
						// GRAND TOTAL CODE >>
						idyc++;
						row = firstSheet.createRow(idxr);
						c = row.createCell(idyc);
						c.setCellValue(" Grand Total: ");
						c.setCellStyle(cs);

						idyc++;
						// idyc is 2 here, giving column C, the receipt-total column. With three
						// receipts, for example, the formula is SUM(C11:C13).
						myFormula = "SUM(" + getColumnName(idyc) + firstRow
								+ ":" + getColumnName(idyc) + lastRow + ")";
						c = row.createCell(idyc);
						c.setCellType(Cell.CELL_TYPE_FORMULA);
						c.setCellFormula(myFormula);
						Log.v("myFormula", myFormula);

						// END GRAND TOTAL CODE <<
						try {
							String path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/EXPENSE Management/";
							File file_path = new File(path);

							if (!file_path.exists()) {
								// mkdir creates only the final directory, so this relies on the
								// external storage root already existing.
								file_path.mkdir();
							}
							String myFile = "EM_EXCEL_"
									+ System.currentTimeMillis() + "_" + uname
									+ ".xls";
							// The name includes the current time in milliseconds, so repeated
							// exports do not overwrite each other, and it also includes uname.
							File candidate = new File(path, myFile);
							File parent = candidate.getCanonicalFile()
									.getParentFile();
							// If uname carries path separators or "..", the canonical parent
							// differs from the export folder; the name is then rejected and
							// reaches the IOException handler below.
							if (parent == null
									|| !parent.equals(file_path
											.getCanonicalFile())) {
								throw new IOException("Invalid file name: "
										+ myFile);
							}
							file_excel = candidate;

							fos = new FileOutputStream(file_excel);

							wb.write(fos);
						} catch (IOException e) {
							e.printStackTrace();
							// Clearing file_excel makes onPostExecute show the failure toast.
							file_excel = null;
						} finally {
							// fos stays null if the check or the stream creation fails, so only a
							// stream that was actually opened gets flushed and closed.
							if (fos != null) {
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
					} catch (UnsupportedOperationException ex) {
						ex.printStackTrace();
					} catch (FormulaParseException exx) {
						exx.printStackTrace();
					}
				} else {
					Log.e("ExcelActivity", "Couldn't get any data from the url");
				}
				// The result value is unused; onPostExecute reads file_excel instead.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pd.isShowing()) {
					pd.dismiss();
				}
				if (file_excel != null) {
					String toast = "EXCEL File saved at: "
							+ file_excel.getAbsolutePath();
					Toast.makeText(getApplicationContext(), toast,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(),
							"EXCEL File could not be created!", Toast.LENGTH_LONG).show();
				}
			}
		}
		new receiptLists().execute();
	}

	/**
	 * Converts a 0-based column index into Excel letters. For example, 2 becomes 3, the modulo is
	 * 2 giving 'C', and the number then drops to 0, so the result is "C". Likewise, 26 becomes 27,
	 * giving 'A' with 1 left over, then another 'A', so the result is "AA".
	 */
	private String getColumnName(int columnNumber) {
		columnNumber += 1; // Remove this line if 'A' represents 0, ...
		String columnName = "";
		int modulo;
		while (columnNumber > 0) {
			modulo = (columnNumber - 1) % 26;
			columnName = ((char) (65 + modulo)) + columnName;
			// Subtracting the modulo before dividing keeps the base-26 steps exact: letters run
			// from 1 to 26, with no zero digit.
			columnNumber = (columnNumber - modulo) / 26;
		}
		return columnName;
	}

	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Returns null when no number has been stored under "MobilePref", and that null is then
	 * concatenated into both request URLs.
	 */
	public String getMobileNo() {
		SharedPreferences prefs = getSharedPreferences("MobilePref",
				MODE_PRIVATE);
		String mobileNo = prefs.getString("MobileNo", null);
		return mobileNo;
	}

	@Override
	public void onBackPressed() {
		// Back goes to MainActivity and finishes this activity, the same as the "later" button.
		Intent intent = new Intent(ExcelActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.excel, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
