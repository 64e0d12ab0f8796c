// Stand-in for the tess-two Tesseract API: hands the work on to the tesseract program (Debian's tesseract-ocr).
package com.googlecode.tesseract.android;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TessBaseAPI {
	private String datapath, language;
	private File image;

	public boolean init(String datapath, String language) {
		this.datapath = datapath;
		this.language = language;
		return new File(datapath, "tessdata/" + language + ".traineddata").exists();
	}

	public void setImage(File file) {
		image = file;
	}

	public String getUTF8Text() {
		ProcessBuilder builder = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout",
				"-l", language, "--tessdata-dir", datapath + "/tessdata");
		builder.redirectError(ProcessBuilder.Redirect.DISCARD);
		try {
			Process process = builder.start();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			try (InputStream in = process.getInputStream()) {
				in.transferTo(text);
			}
			if (process.waitFor() != 0) {
				throw new IllegalStateException("tesseract failed on " + image);
			}
			return text.toString("UTF-8").trim();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void end() {
	}
}
