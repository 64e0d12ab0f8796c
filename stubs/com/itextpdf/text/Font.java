// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
	public enum FontFamily {
		TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

		final int family;

		FontFamily(int family) {
			this.family = family;
		}
	}

	public Font(FontFamily family, float size, int style) {
		super(family.family, size, style);
	}

	public Font(FontFamily family, float size, int style, BaseColor color) {
		super(family.family, size, style, color);
	}
}
