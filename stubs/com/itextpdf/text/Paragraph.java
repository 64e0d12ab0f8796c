// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {
	public Paragraph() {
	}

	public Paragraph(String string) {
		super(string);
	}

	public Paragraph(String string, Font font) {
		super(string, font);
	}

	public Paragraph(com.lowagie.text.Phrase phrase) {
		super(phrase);
	}
}
