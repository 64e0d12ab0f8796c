// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text.pdf;

import java.io.OutputStream;

public class PdfWriter {
	public static com.lowagie.text.pdf.PdfWriter getInstance(com.lowagie.text.Document document, OutputStream os) {
		return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
	}
}
