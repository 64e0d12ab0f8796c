// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Section extends com.lowagie.text.Section {
	protected Section(com.lowagie.text.Paragraph title, int numberDepth) {
		super(title, numberDepth);
	}
}
