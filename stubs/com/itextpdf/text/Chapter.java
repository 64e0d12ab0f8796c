// Stand-in for iText 5 (AGPL, not taken on here): hands the work on to OpenPDF (com.lowagie.text).
package com.itextpdf.text;

public class Chapter extends com.lowagie.text.Chapter {
	public Chapter(Paragraph title, int number) {
		super(title, number);
	}

	@Override
	public Section addSection(com.lowagie.text.Paragraph title) {
		Section section = new Section(title, numberDepth + 1);
		add(section);
		return section;
	}
}
