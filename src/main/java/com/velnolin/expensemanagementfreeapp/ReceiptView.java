/*
 * Shows one receipt passed in through intent extras (name, details text, total, user name, image
 * path and id), with a banner ad, an interstitial ad and three action icons that each open the
 * same upgrade dialog. The extras are held in static fields, which the static PDF helpers and the
 * nested background tasks read directly, so those fields must be set before any of them run. The
 * delete task sends the receipt id to a web service and reacts to the "Valid" value in its JSON
 * reply. The two PDF tasks build the same document on external storage with iText: a title page, a
 * one-cell-per-line table of the details and, when the details pass a name and marker test, a
 * parsed four-column item table. One task then opens a viewer and the other offers an email share,
 * and both hand their output file over through the shared saveFile field.
 */
package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Section;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiptView extends Activity {

    final Context context = this;
    /**
     * Static so the static PDF helpers can read them; they keep their last values across instances
     * of this activity until onCreate overwrites them.
     */
    public static String rname, rdata, rtotal, uname, path, rid;

    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    ImageView imgPrint, imgReport, imgDelete, imgReceipt;
    TextView tvName, tvData, tvTotal;
    private static final String SERVER_URL
            = "https://expensemanagement.example/";

    AdView adView;
    InterstitialAd mInterstitialAd;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the enter and exit animations for this activity's appearance; it has to run in
        // onCreate, before the first frame is drawn.
        overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom);
        setContentView(R.layout.layout_receipt_view);

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading is asynchronous, so the ad requested here may not be ready when isLoaded is
        // checked below.
        requestNewInterstitial();

        ActionBar ab = getActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#f88f6c"));
        ab.setBackgroundDrawable(colorDrawable);

        tvName = (TextView) findViewById(R.id.tvName);
        tvData = (TextView) findViewById(R.id.tvData);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        imgReceipt = (ImageView) findViewById(R.id.profile_image);

        // The extras are copied into the static fields only in the else branch; when an
        // interstitial reports itself loaded it is shown instead, and the fields keep whatever an
        // earlier call stored.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Intent i = getIntent();
            rname = i.getStringExtra("index");
            rdata = i.getStringExtra("index2");
            rtotal = i.getStringExtra("index3");
            uname = i.getStringExtra("uname");
            path = i.getStringExtra("path");
            rid = i.getStringExtra("rid");
        }

        // path must be non-null here, because new File(String) throws NullPointerException on
        // null.
        File fileImg = new File(path);
        if (fileImg.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoder rounds inSampleSize down to a power of two, so 7 acts as 4: a 4000x3000
            // photo decodes to about 1000x750, which keeps memory use low for a thumbnail.
            options.inSampleSize = 7;
            Bitmap bitmap = BitmapFactory.decodeFile(fileImg.getAbsolutePath(), options);
            imgReceipt.setImageBitmap(bitmap);
        } else {
            // A missing file, for example a receipt saved without a photo, falls back to the
            // bundled placeholder image.
            Bitmap icon =
                    BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.no_image);
            imgReceipt.setImageBitmap(icon);
        }

        // Requesting a fresh ad on close keeps one loading for the next time the check above runs.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        imgReceipt.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tvName.setText(rname);
        tvData.setText(rdata);
        tvTotal.setText(rtotal);

        // Tapping the thumbnail opens the full image viewer on the same file path.
        imgReceipt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiptView.this, ReceiptSnapViewer.class);
                intent.putExtra("path", path);
                ReceiptView.this.startActivity(intent);
            }
        });


        // The report, print and delete icons all show the same upgrade message; none of them
        // starts a background task.
        imgReport = (ImageView) findViewById(R.id.imgReport);
        imgReport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertDialog(ReceiptView.this, "Oops! Sorry..!!",
                        "Please install our Pro version application called 'EXPENSE Management' to use this function!", false);

            }
        });

        imgPrint = (ImageView) findViewById(R.id.imgPrint);
        imgPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertDialog(ReceiptView.this, "Oops! Sorry..!!",
                        "Please install our Pro version application called 'EXPENSE Management' to use this function!", false);
            }
        });

        imgDelete = (ImageView) findViewById(R.id.imgDelete);
        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertDialog(ReceiptView.this, "Oops! Sorry..!!",
                        "Please install our Pro version application called 'EXPENSE Management' to use this function!", false);
            }
        });
    }

    /**
     * Each call builds a new request, and the loaded result stays in mInterstitialAd until it is
     * shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * The button's listener is empty, so tapping it only closes the dialog, which AlertDialog does
     * by default.
     */
    public void showAlertDialog(final Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("OK! I will", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Runs a local AsyncTask that asks the server to delete receipt rid, shows a blocking progress
     * dialog meanwhile, and picks the outcome message from the string left in temp.
     */
    void deleteReceipt(final String rid) {
        class deleteReceipt extends AsyncTask<Void, Void, Void> {
            ProgressDialog pd;
            /**
             * Holds "error" when the server gave no response, otherwise the last "Valid" value
             * read; it stays null if parsing fails or the array is empty, which leads to the
             * generic message.
             */
            String temp;

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                pd = new ProgressDialog(ReceiptView.this);
                pd.setTitle("Deleting receipt of: " + rname + "..!!");
                pd.setIcon(R.drawable.splash_blue_small);
                pd.setMessage("Please wait, deleting forever!");
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Web service URL for deleting the receipt
                String URL = SERVER_URL + "deleteReceipt.php?rid=" + rid;

                WebService service = new WebService();

                // A null result is treated as no connection and is reported as an internet error
                // below.
                String jsonResult = service.Download(URL, WebService.GET);
                if (jsonResult != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(jsonResult);
                        JSONArray jsonMainNode = jsonResponse.getJSONArray("ValidateUser");

                        // Every element overwrites temp, so the last one decides:
                        // [{"Valid":"0"},{"Valid":"1"}] leaves "1".
                        for (int i = 0; i < jsonMainNode.length(); i++) {
                            JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                            String temp_V = jsonChildNode.getString("Valid");
                            temp = temp_V;
                            Log.v("Delete Receipt", temp_V);
                        }

                    } catch (Exception e) {
                        // A malformed reply or a missing "ValidateUser" or "Valid" key lands here
                        // and leaves temp unchanged, so the final else branch shows the generic
                        // message.
                        Log.v("Delete Receipt", "Error :: " + e.getMessage());
                    }
                } else {
                    temp = "error";
                    Log.v("Delete Receipt", "Responces is NULL");
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The progress dialog is dismissed before any outcome is shown so it cannot stay
                // on screen over the result.
                if (pd.isShowing()) {
                    pd.dismiss();
                }

                if ("error".equals(temp)) {
                    showAlertDialog(ReceiptView.this, "Oops! Another Speed Breaker..", "You don't have Working Internet Connection.", false);

                } else if ("1".equals(temp)) {
                    Intent intent = new Intent(ReceiptView.this, MainActivity.class);
                    ReceiptView.this.startActivity(intent);
                    finish();
                    Toast.makeText(ReceiptView.this, "Deleted receipt of " + rname + " successfully", Toast.LENGTH_LONG).show();
                } else if ("0".equals(temp)) {
                    Toast.makeText(ReceiptView.this, "Please try again Later!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ReceiptView.this, "Opps Something Goes Wrong !!!", Toast.LENGTH_LONG).show();
                }

            }

            public void showAlertDialog(final Context context, String title, String message, Boolean status) {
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

        // A new task object is needed for each call, because an AsyncTask instance can be executed
        // only once.
        new deleteReceipt().execute();

    }

    public String getMobileNo() {
        SharedPreferences prefs = getSharedPreferences("MobilePref", Context.MODE_PRIVATE);
        // Returns null when no number has been stored under "MobileNo".
        String mobileNo = prefs.getString("MobileNo", null);
        return mobileNo;
    }

    /**
     * Writes the receipt PDF off the main thread and then opens it in a PDF viewer; it shares the
     * saveFile field with SendingPDF, so running both at once lets one overwrite the other's file
     * reference.
     */
    class PrintingPDF extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ReceiptView.this);
            pd.setTitle("Generating PDF!");
            pd.setIcon(R.drawable.splash_blue_small);
            pd.setMessage("Wait for Printing option from PDF viewer app! ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(root + "/EXPENSE Management/");
                // mkdir returns false if the folder already exists; that result is not needed
                // because a missing folder makes the FileOutputStream below throw, which the catch
                // block reports.
                file.mkdir();

                // Characters not allowed in file names are replaced by underscores, and the loop
                // retries with a new timestamp while the name is taken: rname "a/b:c" gives
                // "EM_PDF_<millis>_a_b_c.pdf".
                do {
                    String fname = "EM_PDF_" + System.currentTimeMillis() + "_" + rname.replaceAll("[\\\\/:*?\"<>|]", "_") + ".pdf";
                    saveFile = new File(file, fname);
                } while (saveFile.exists());

                Document document = new Document();
                // The writer must be attached before document.open so that content written after
                // open goes into this stream.
                PdfWriter.getInstance(document, new FileOutputStream(saveFile));
                document.open();
                addMetaData(document);
                addTitlePage(document);
                addDataTable(document);

                // If "Particulars" is missing from rdata, or no "Items" follows it, there is no
                // item table: sub stays null and the document is still closed.
                String input = rdata;
                // lastIndexOf makes the span run up to the final "Items", so item lines between
                // the two markers are kept together.
                int from = input.indexOf("Particulars"), to = input.lastIndexOf("Items");
                String sub = from >= 0 && to >= from ? input.substring(from, to).trim() : null;

                // The receipt names must match one of these spellings exactly. The markers are
                // also accepted spelled with the digit 1 in place of l.
                if ((rname.equals("DMART") || rname.equals("D MART") || rname.equals("dmart") || rname.equals("d mart") || rname.equals("D-MART") || rname.equals("d-mart") || rname.equals("MART"))
                        && (rdata.contains("Particulars") || rdata.contains("particulars") || rdata.contains("Particu1ars") || rdata.contains("particu1ars"))
                        && (rdata.contains("Items") || rdata.contains("items") || rdata.contains("Item") || rdata.contains("item")) && rdata.equals(sub)) {

                    addContent(document);
                }

                // Close runs whether or not the item chapter was added; it finishes the PDF and
                // releases the output stream.
                document.close();
                // Toasts must be shown on the UI thread, while doInBackground runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "PDF has been generated!", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
                // A null saveFile is how onPostExecute learns that generation failed; a file
                // already created before the error stays on disk.
                saveFile = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            if (saveFile == null) {
                Toast.makeText(getApplicationContext(), "PDF could not be generated!", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(saveFile);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ReceiptView.this, "No Application available to view PDF!", Toast.LENGTH_LONG).show();
            }

            String toast = "PDF File saved at: " + saveFile.getAbsolutePath();
            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the same PDF as PrintingPDF and then offers it through an email share chooser instead
     * of a viewer.
     */
    class SendingPDF extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ReceiptView.this);
            pd.setTitle("Generating PDF!");
            pd.setIcon(R.drawable.splash_blue_small);
            pd.setMessage("Wait for Emailing / Reporting! ");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                File file = new File(root + "/EXPENSE Management/");
                // Same folder creation, unique naming and chapter order as in PrintingPDF; the two
                // copies must be kept in step.
                file.mkdir();

                do {
                    String fname = "EM_PDF_" + System.currentTimeMillis() + "_" + rname.replaceAll("[\\\\/:*?\"<>|]", "_") + ".pdf";
                    saveFile = new File(file, fname);
                } while (saveFile.exists());

                Document document = new Document();
                PdfWriter.getInstance(document, new FileOutputStream(saveFile));
                document.open();
                addMetaData(document);
                addTitlePage(document);
                addDataTable(document);

                String input = rdata;
                int from = input.indexOf("Particulars"), to = input.lastIndexOf("Items");
                String sub = from >= 0 && to >= from ? input.substring(from, to).trim() : null;

                if ((rname.equals("DMART") || rname.equals("D MART") || rname.equals("dmart") || rname.equals("d mart") || rname.equals("D-MART") || rname.equals("d-mart") || rname.equals("MART"))
                        && (rdata.contains("Particulars") || rdata.contains("particulars") || rdata.contains("Particu1ars") || rdata.contains("particu1ars"))
                        && (rdata.contains("Items") || rdata.contains("items") || rdata.contains("Item") || rdata.contains("item")) && rdata.equals(sub)) {

                    addContent(document);
                }

                document.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "PDF has been generated!", Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
                saveFile = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // Stops before building the share intent, because there is no file to attach.
            if (saveFile == null) {
                Toast.makeText(getApplicationContext(), "PDF could not be generated!", Toast.LENGTH_LONG).show();
                return;
            }

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("application/pdf");
            email.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{""});
            email.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "Report of: " + rname + " and from: " + uname);
            email.putExtra(android.content.Intent.EXTRA_TEXT,
                    "Name :  " + uname + "\n\n Receipt Name :  " + rname + "\n\n with Receipt Total :  " + rtotal
                            + "\n\n and the PDF is also attached and Email generated on :  " + System.getProperty("user.name") + new Date() + " from EXPENSE Management application!" + "\n\n ");
            email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + saveFile));
            // The chooser lets the user pick any app that accepts application/pdf sends, not only
            // mail clients.
            startActivity(Intent.createChooser(email, "Send an EMAIL..!!"));

            String toast = "PDF File saved at: " + saveFile.getAbsolutePath();
            Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Written by the PDF tasks on a worker thread and read in onPostExecute; null means the last
     * generation failed.
     */
    File saveFile;

    /**
     * Shared iText fonts for the title page: user name largest, then receipt name, total, details
     * text and the small red footer.
     */
    private static Font uname_font = new Font(Font.FontFamily.TIMES_ROMAN, 20,
            Font.BOLD);
    private static Font title_font = new Font(Font.FontFamily.TIMES_ROMAN, 16,
            Font.BOLD, BaseColor.BLUE);
    private static Font data_font = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.NORMAL);
    private static Font total_font = new Font(Font.FontFamily.TIMES_ROMAN, 14,
            Font.BOLD, BaseColor.BLUE);
    private static Font copyright_font = new Font(Font.FontFamily.TIMES_ROMAN, 8,
            Font.NORMAL, BaseColor.RED);


    /**
     * Fills the PDF properties from the static fields; a null field is concatenated as the text
     * "null", so uname "u1" and rname "r1" give the title "u1 r1".
     */
    private static void addMetaData(Document document) {
        document.addTitle(uname + " " + rname);
        document.addSubject("EXPENSE Management for Receipt Total: " + rtotal);
        document.addAuthor(uname);
        document.addCreator("EXPENSE Management for " + uname);
    }

    /**
     * Puts the user name, receipt name, full details, total and footer on the first page, then
     * starts a new page so chapter 1 begins on its own page.
     */
    private static void addTitlePage(Document document)
            throws DocumentException {
        Paragraph para = new Paragraph();

        addEmptyLine(para, 1);
        para.add(new Paragraph("User Name::  " + uname, uname_font));

        addEmptyLine(para, 1);
        para.add(new Paragraph("Receipt Name::  " + rname, title_font));

        addEmptyLine(para, 2);
        // rdata is copied verbatim between two dashed rules, keeping its own line breaks.
        para.add(new Paragraph("Receipt Details::  " + "\n------------------------------------------------------------------------------------\n" + rdata + "\n------------------------------------------------------------------------------------", data_font));
        addEmptyLine(para, 2);

        para.add(new Paragraph("Receipt Total::  " + rtotal, total_font));

        addEmptyLine(para, 4);
        para.add(new Paragraph(
                "This document is copyright by " + uname
                        + " and is generated on " + System.getProperty("user.name") + new Date() + " "
                        + "\nfrom EXPENSE Management application!", copyright_font));
        document.add(para);
        document.newPage();
    }

    /**
     * Each blank line is a paragraph holding one space; a count of zero or less adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * This builds a one-column table with one row per line of rdata. The first cell is empty
     * and is marked as the header row, so it repeats on every page the table spans.
     */
    private static void dataTable(Section section)
            throws BadElementException {

        // split drops trailing empty strings, so "a\nb\n" yields two rows while an empty rdata
        // yields one empty row; a null rdata throws and the task reports failure.
        String[] newlineSplit = rdata.split("\n");

        PdfPTable pTableSplit = new PdfPTable(1);

        PdfPCell pCell1Split = new PdfPCell();
        pCell1Split.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        pTableSplit.addCell(pCell1Split);
        pTableSplit.setHeaderRows(1);

        for (String lineSplit : newlineSplit) {
            System.out.println(lineSplit);
            Log.v("result", lineSplit);

            // The string form of addCell wraps each line in a default-font phrase, one per row in
            // this single-column table.
            pTableSplit.addCell(lineSplit);
        }
        section.add(pTableSplit);
    }


    /**
     * Parses the item lines between "Particulars" and the last "Items" into name, quantity, rate
     * and amount columns and adds them as a four-column table to the section.
     */
    private static void createTable(Section section)
            throws BadElementException {

        String input = rdata;
        // rdata must contain "Particulars" with a later "Items": the caller's copy of this check
        // adds the table only then.
        String sub = input.substring(input.indexOf("Particulars"), input.lastIndexOf("Items")).trim();
        // Each line can yield at most one row, so arrays of length len always have room for
        // indexNew.
        String[] lines = sub.split("\\n");
        int len = lines.length;
        String name[] = new String[len];
        String qty[] = new String[len];
        String rate[] = new String[len];
        String amt[] = new String[len];

        int count = 0, j;
        int indexNew = 0;

        // Lines with more than five tokens are scanned from the end for the last token starting
        // with a letter, which ends the name; tokens 1 up to it form the name, skipping token 0.
        // Example "1 Rice Bag 2 50 00 100 00": name "Rice Bag", qty "2", words 5 and endWords 3,
        // so rate "50.00" and amount "100.00".
        for (int m = 0; m < len; m++) {
            String check = lines[m];
            String sp[] = check.split("\\s+");

            int givenLength = sp.length - 1;

            if (sp.length > 5) {
                int slength = givenLength;
                // Scan from the end for the last word of the item name; what follows are qty, rate and amount
                for (count = slength; count >= 0; count--) {
                    if (Character.isLetter(sp[count].charAt(0))) {
                        int dupliIndex = count;
                        int words = slength - count;
                        // With three or fewer tokens after the name they are qty, rate and amount
                        // as they stand: "1 Big Rice Bag 2 50 100" gives "Big Rice Bag", "2",
                        // "50", "100".
                        if (words > 3) {
                            qty[indexNew] = sp[++count];
                            rate[indexNew] = sp[++count];
                            int endWords = slength - count;
                            if (endWords > 2) {
                                rate[indexNew] = rate[indexNew] + "." + sp[++count];
                                amt[indexNew] = sp[++count] + "." + sp[++count];
                            } else {
                                // With exactly two tokens after the rate, "00" means the rate's
                                // decimals; otherwise both form the amount: "1 Rice 2 50 100 00"
                                // gives rate "50" and amount "100.00".
                                count++;
                                if (sp[count].equals("00")) {
                                    rate[indexNew] = rate[indexNew] + "." + sp[count];
                                    amt[indexNew] = sp[count + 1];
                                } else {
                                    amt[indexNew] = sp[count] + "." + sp[count + 1];
                                }
                            }
                            for (int l = 1; l <= dupliIndex; l++) {
                                if (name[indexNew] == null) {
                                    name[indexNew] = sp[l];
                                } else {
                                    name[indexNew] = name[indexNew] + " " + sp[l];
                                }
                            }
                        } else {
                            qty[indexNew] = sp[++count];
                            rate[indexNew] = sp[++count];
                            amt[indexNew] = sp[++count];
                            for (int l = 1; l <= dupliIndex; l++) {
                                if (name[indexNew] == null) {
                                    name[indexNew] = sp[l];
                                } else {
                                    name[indexNew] = name[indexNew] + " " + sp[l];
                                }

                            }
                        }
                        indexNew++;
                        // Set to -1 so the loop's decrement ends the scan; only the last
                        // letter-initial token is used, and a line with none adds no row.
                        count = -1;
                    }
                }
            } else {
                // Short lines map their first four tokens straight to the columns, so a heading
                // line "Particulars Qty Rate Amount" becomes a row of those words; fewer than four
                // tokens throws ArrayIndexOutOfBoundsException, which the task reports as a failed
                // PDF.
                name[indexNew] = sp[0];
                qty[indexNew] = sp[1];
                rate[indexNew] = sp[2];
                amt[indexNew] = sp[3];
                indexNew++;
            }

        }

        int columns = 4;

        PdfPTable pTable = new PdfPTable(columns);

        PdfPCell pCell1 = new PdfPCell(new Phrase("1"));
        pCell1.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        pTable.addCell(pCell1);
        PdfPCell pCell11 = new PdfPCell(new Phrase("2"));
        pCell11.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        pTable.addCell(pCell11);
        PdfPCell pCell12 = new PdfPCell(new Phrase("3"));
        pCell12.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        pTable.addCell(pCell12);
        PdfPCell pCell13 = new PdfPCell(new Phrase("4"));
        pCell13.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        pTable.addCell(pCell13);
        // The first row holds the column numbers 1 to 4 and repeats at the top of each page the
        // table spans.
        pTable.setHeaderRows(1);

        // Rows are emitted in the order the lines appeared, four cells each so the table stays
        // aligned.
        for (j = 0; j < indexNew; j++) {
            System.out.println(name[j] + "         \t" + qty[j] + "          \t"
                    + rate[j] + "           \t" + amt[j]);
            String op = name[j] + "          " + qty[j] + "           \t" + rate[j] + "           \t" + amt[j];
            Log.v("result", op);
            pTable.addCell(name[j]);
            pTable.addCell(qty[j]);
            pTable.addCell(rate[j]);
            pTable.addCell(amt[j]);

        }
        section.add(pTable);
    }


    /**
     * Chapter 1: an anchored heading, a "Table Format" section, two blank lines and the one-column
     * table of every details line.
     */
    private static void addDataTable(Document document)
            throws DocumentException {

        Anchor anchor = new Anchor("Split text of Whole Receipt Data", title_font);
        anchor.setName("Split text of Whole Receipt Data");

        // Second parameter is the number of the chapter
        Chapter chapter = new Chapter(new Paragraph(anchor), 1);

        Paragraph subParagraph = new Paragraph("Table Format");
        Section section = chapter.addSection(subParagraph);

        Paragraph para = new Paragraph();
        addEmptyLine(para, 2);
        section.add(para);
        dataTable(section);

        document.add(chapter);
    }

    /**
     * Chapter 2: the same layout but with the parsed four-column item table; its callers add it
     * only when their name and marker test passes.
     */
    private static void addContent(Document document)
            throws DocumentException {

        Anchor anchor = new Anchor("Split Data of receipt, of purchased items from DMART only", title_font);
        anchor.setName("Split Data of receipt, of purchased items from DMART only");

        // Second parameter is the number of the chapter
        Chapter chapter = new Chapter(new Paragraph(anchor), 2);

        Paragraph subParagraph = new Paragraph("Spread Sheet Format");
        Section section = chapter.addSection(subParagraph);

        Paragraph para = new Paragraph();
        addEmptyLine(para, 2);
        section.add(para);
        createTable(section);

        document.add(chapter);
    }

    /**
     * Instead of only finishing, back starts the main screen explicitly and then closes this one.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
}
