package com.velnolin.expensemanagementfreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.R.id;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** ReceiptView with its PDF and delete tasks, PDFActivity, ExcelActivity, the help and about pages. */
public class ReceiptScreensTest extends AppTestBase {

	static Intent receipt(Class<?> screen) {
		return new Intent(context(), screen).putExtra("index", "MILK").putExtra("index2", "MILK BREAD 45\nTOTAL 45")
				.putExtra("index3", "45").putExtra("uname", "ANNA").putExtra("path", "/no/photo.png").putExtra("rid", "1");
	}

	static String pdfText(Uri pdf) throws IOException {
		return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
	}

	static int barColour(Activity screen) {
		View bar = screen.getWindow().getDecorView().findViewById(id.action_bar_container);
		return ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor();
	}

	@Test
	public void receiptViewShowsTheReceiptAndGatesReportPrintAndDelete() {
		ReceiptView view = start(ReceiptView.class, receipt(ReceiptView.class));
		assertEquals("MILK", text(view, R.id.tvName));
		assertEquals("MILK BREAD 45\nTOTAL 45", text(view, R.id.tvData));
		assertEquals("45", text(view, R.id.tvTotal));
		shows(view, R.id.profile_image, R.id.tvName, R.id.tvTotal, R.id.tvData, R.id.imgReport, R.id.imgPrint, R.id.imgDelete);
		for (int gated : new int[] { R.id.imgReport, R.id.imgPrint, R.id.imgDelete }) {
			click(view, gated);
			assertEquals(MainActivityTest.PRO, shownMessage());
		}
		assertNull(next(view));
		click(view, R.id.profile_image);
		ReceiptSnapViewer snap = start(ReceiptSnapViewer.class, next(view));
		assertEquals(R.drawable.no_image, shadowOf(((ImageView) snap.findViewById(R.id.imgSnap)).getDrawable()).getCreatedFromResId());
		view.onBackPressed();
		assertEquals(".MainActivity", GuestTest.screen(next(view)));
	}

	@Test
	public void behindTheGateThePdfIsWrittenAndTheReceiptDeleted() throws IOException {
		signIn("ANNA", "15550100");
		call("receiptDetails.php?mobileno=15550100&rname=MILK&rdata=TOTAL+45&rtotal=45&path=x");
		ReceiptView view = start(ReceiptView.class, receipt(ReceiptView.class));
		view.new PrintingPDF().execute();
		idle();
		Intent open = next(view);
		assertEquals("application/pdf", open.getType());
		assertTrue(pdfText(open.getData()).contains("Receipt Name::  MILK"));

		view.new SendingPDF().execute();
		idle();
		Intent mail = next(view).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(pdfText((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).contains("TOTAL 45"));

		view.deleteReceipt("1");
		idle();
		assertEquals("Deleted receipt of MILK successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("{\"ReceiptList\":[]}", call("receiptList.php?mobileno=15550100"));
		view.deleteReceipt("1");
		idle();
		assertEquals("Please try again Later!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pdfActivityWritesThePdfAndMailsItOrGoesBack() throws IOException {
		Intent intent = new Intent(context(), PDFActivity.class).putExtra("namePDF", "MILK/BREAD")
				.putExtra("dataPDF", "MILK BREAD 45").putExtra("totalPDF", "45").putExtra("uname", "ANNA");
		PDFActivity pdf = start(PDFActivity.class, intent);
		File folder = new File(Environment.getExternalStorageDirectory(), "EXPENSE Management");
		assertTrue(folder.createNewFile());
		click(pdf, R.id.btnNow);
		assertNull(next(pdf));
		assertEquals("PDF could not be generated!", ShadowToast.getTextOfLatestToast());
		assertTrue(folder.delete());
		click(pdf, R.id.btnNow);
		Intent mail = next(pdf).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Report of: MILK/BREAD and from: ANNA", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = pdfText((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(text, text.contains("Receipt Name::  MILK/BREAD") && text.contains("MILK BREAD 45") && text.contains("Receipt Total::  45"));
		click(pdf, R.id.btnLater);
		assertEquals(".MainActivity", GuestTest.screen(next(pdf)));
	}

	@Test
	public void excelActivityWritesTheUsersReceiptList() throws IOException {
		ExcelActivity excel = start(ExcelActivity.class,
				new Intent(context(), ExcelActivity.class).putExtra("grandTotal", "75").putExtra("size", "2"));
		click(excel, R.id.btnNowExcel);
		assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("EXCEL File saved at: "));
		signIn("ANNA", "15550100");
		call("receiptDetails.php?mobileno=15550100&rname=MILK&rdata=x&rtotal=45&path=x");
		call("receiptDetails.php?mobileno=15550100&rname=SANDWICH&rdata=x&rtotal=30&path=x");
		click(excel, R.id.btnNowExcel);
		File sheet = new File(ShadowToast.getTextOfLatestToast().toString().replace("EXCEL File saved at: ", ""));
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(sheet))) {
			assertEquals("ANNA", book.getSheetAt(0).getRow(0).getCell(1).getStringCellValue());
			assertEquals("SANDWICH", book.getSheetAt(0).getRow(11).getCell(1).getStringCellValue());
			Cell sum = book.getSheetAt(0).getRow(13).getCell(2);
			assertEquals(75, book.getCreationHelper().createFormulaEvaluator().evaluate(sum).getNumberValue(), 0);
		}
		click(excel, R.id.btnLaterExcel);
		assertEquals(".MainActivity", GuestTest.screen(next(excel)));
	}

	@Test
	public void helpMailsTheFormAndAboutAndPageAdapterShowUnderTheColouredBar() {
		ActionHelp help = start(ActionHelp.class);
		shows(help, R.id.editTextName, R.id.editTextEmail, R.id.editTextSubject, R.id.editTextContent, R.id.btnSendfeedback);
		type(help, R.id.editTextName, "anna");
		type(help, R.id.editTextEmail, "anna@mail.example");
		click(help, R.id.btnSendfeedback);
		Intent chooser = next(help);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Name :  ANNA\n\nEmail Id :  anna@mail.example"));
		assertTrue(help.isFinishing());

		assertEquals(0xfff88f6c, barColour(start(ActionAbout.class)));
		assertEquals(0xfff88f6c, barColour(start(PageAdapter.class)));
	}
}
