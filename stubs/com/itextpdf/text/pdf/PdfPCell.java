// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text.pdf;

public class PdfPCell extends com.lowagie.text.pdf.PdfPCell {
	public PdfPCell() {
	}

	public PdfPCell(com.lowagie.text.Phrase phrase) {
		super(phrase);
	}
}
