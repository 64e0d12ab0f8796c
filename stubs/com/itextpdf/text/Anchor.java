// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Anchor extends com.lowagie.text.Anchor {
	public Anchor(String string, Font font) {
		super(string, font);
	}
}
