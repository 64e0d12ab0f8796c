package com.velnolin.expensemanagementfreeapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

@SuppressWarnings("deprecation")
public class PDFActivity extends Activity 
{
	public static String rname, rdata, rtotal, uname;
	Button btnNow,btnLater;
	File saveFile;
	
	private static Font uname_font = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
	private static Font title_font = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD, BaseColor.BLUE);
	private static Font data_font = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
	private static Font total_font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD, BaseColor.BLUE);
	private static Font copyright_font = new Font(Font.FontFamily.TIMES_ROMAN, 8, Font.NORMAL, BaseColor.RED);
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_in, R.anim.abc_fade_out);
        setContentView(R.layout.activity_pdf);
        
        //getting receipt data from the Intent
        Intent i = getIntent();
        rname = i.getStringExtra("namePDF");
        rdata = i.getStringExtra("dataPDF");
        rtotal = i.getStringExtra("totalPDF");
        uname = i.getStringExtra("uname");
        
        btnNow = (Button) findViewById(R.id.btnNow);
        btnNow.setBackground(getResources().getDrawable(R.drawable.buttonselector));
        btnNow.setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{	
				new SendingPDF().execute();
			}
		});
        
        btnLater = (Button) findViewById(R.id.btnLater);
        btnLater.setBackground(getResources().getDrawable(R.drawable.buttonselector));
        btnLater.setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{	
				Intent intent = new Intent(PDFActivity.this, MainActivity.class);
	        	startActivity(intent);
	        	finish();
			}
		});
    }
	
	@Override
	public void onBackPressed() 
	{
		Intent intent = new Intent(PDFActivity.this, MainActivity.class);
    	startActivity(intent);
    	finish();
	}
	
	private static void addMetaData(Document document) 
	{
		document.addTitle(uname+" "+rname);
	    document.addSubject("EXPENSE Management for Receipt Total: "+rtotal);
	    document.addAuthor(uname);
	    document.addCreator("EXPENSE Management for "+uname);
	}
	
	private static void addTitlePage(Document document) 
			throws DocumentException 
	{
		//Paragraph can be added more by passing second parameter as leading
		Paragraph para = new Paragraph();
		
		//We add one empty line
		addEmptyLine(para, 1);
		
		// Lets write USER NAME
		para.add(new Paragraph("User Name::  " + uname, uname_font));
		
		//We add one empty line
		addEmptyLine(para, 1);
		
		// Lets write Receipt Name
		para.add(new Paragraph("Receipt Name::  " + rname, title_font));
		
		//We add two empty lines
		addEmptyLine(para, 2);
		
		// Lets write Receipt output
		para.add(new Paragraph("Receipt Details::  \n------------------------------------------------------------------------------------\n" + rdata+"\n------------------------------------------------------------------------------------", data_font));
		
		//We add two empty lines
		addEmptyLine(para, 2);
		
		// Lets write Receipt Total
		para.add(new Paragraph("Receipt Total::  " + rtotal, total_font));
		
		//We add four empty lines
		addEmptyLine(para, 4);
		
		// Lets write copyright line
		para.add(new Paragraph("This document is copyright by " + uname + " and is generated on "+System.getProperty("user.name")+new Date()+" \nfrom EXPENSE Management application!", copyright_font));
		
		//adding para to document
		document.add(para);
		
		//starting a new page for other functionalities
		document.newPage();	
	}
	
	//adding the given number of empty lines to the paragraph
	private static void addEmptyLine(Paragraph p, int no) 
	{
		for (int i = 0; i < no; i++) 
		{
			p.add(new Paragraph(" "));
		}
	}
	
	//inner class to handle the background processing for creating the PDF and sending it by email
	class SendingPDF extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			 
			pd = new ProgressDialog(PDFActivity.this);
			pd.setTitle("Generating PDF!");
			pd.setIcon(R.drawable.splash_blue_small);
			pd.setMessage("Wait for Emailing / Reporting! ");
			pd.setCancelable(false);
			pd.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
    		{
				//Creating EXPENSE Management Folder in external storage for storing PDF
		    	File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/EXPENSE Management/");
		    	saveDir.mkdir();
		    	do
		    	{
					String filename= "EM_PDF_"+ System.currentTimeMillis() +"_"+ rname.replaceAll("[\\\\/:*?\"<>|]", "_")+".pdf";
					saveFile = new File(saveDir, filename);
				}
		    	while(saveFile.exists());
		    	
				//adding document with constructor Document
		    	Document document = new Document();
		    	
		    	PdfWriter.getInstance(document, new FileOutputStream(saveFile));
		    	document.open();
		    	addMetaData(document);
		    	addTitlePage(document);
		    	document.close();
		    	
		    	//reporting to user after completion of PDF generation, on the UI thread
		    	runOnUiThread(new Runnable() {
		    		@Override
		    		public void run() {
		    			Toast.makeText(getApplicationContext(), "PDF has been generated!", Toast.LENGTH_LONG).show();
		    		}
		    	});
    		} 
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			saveFile = null;
    		}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			if(pd.isShowing()) 
			{
				pd.dismiss();
			}
			if (saveFile == null) 
			{
				Toast.makeText(getApplicationContext(), "PDF could not be generated!", Toast.LENGTH_LONG).show();
				return;
			}
						
			//Sending the EMAIL on completion of PDF Generation
			Intent email = new Intent(Intent.ACTION_SEND);
			email.setType("application/pdf");
			email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""}); //if you want the EMAIL to go directly to someone
	    	email.putExtra(Intent.EXTRA_SUBJECT, "Report of: "+rname+" and from: "+uname);
	    	email.putExtra(Intent.EXTRA_TEXT, "Name :  "+uname + "\n\n Receipt Name :  "+rname + "\n\n with Receipt Total :  "+rtotal+"\n\n and the PDF is also attached and Email generated on :  "+System.getProperty("user.name")+new Date()+" from EXPENSE Management application!\n\n ");
	    	email.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+saveFile));
	    	startActivity(Intent.createChooser(email, "Send an EMAIL..!!"));
			String toast = "PDF File saved at: "+saveFile.getAbsolutePath();
		    Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_LONG).show();
		}
	}
}
