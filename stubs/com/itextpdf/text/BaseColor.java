// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
	public static final BaseColor BLUE = new BaseColor(0, 0, 255);
	public static final BaseColor RED = new BaseColor(255, 0, 0);

	public BaseColor(int red, int green, int blue) {
		super(red, green, blue);
	}
}
