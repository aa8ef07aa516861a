/*
 * Writes a "Digitally signed by" text block onto the top-right corner of page 1 of a PDF,
 * replacing the file in place. StampPdf takes the name from the first CN/OU/O attribute of the
 * signer DN and an optional email from E=. It stamps into a temp file in the same directory,
 * deletes the original and renames the temp file over it. Every failure, including null arguments,
 * is caught and reported as -1; success returns 1.
 */
package lannenor.application.PDF;

import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class PdfStamp {
	static PdfStampAnchor anchor = new PdfStampAnchor();
	public static String _className = anchor.getClass().getDeclaringClass()
			.getName();
	static Class watermarkClass = null;
	public static IWaterMark _wmobj = null;
	static {
		try {
			watermarkClass = new WMDummy().checkwm();
			_wmobj = (IWaterMark) watermarkClass.newInstance();
		} catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
	}

	public int StampPdf(String pdfFilepath, String signerDN) {

		PdfReader reader = null;
		FileOutputStream fos = null;
		String stampedFilePath = null;
		try {
			Logger.log("lannenor.application.PDF", "PdfStamp.pj", "INF",
					"File to be stamped: " + pdfFilepath + " ,Signer DN:"
							+ signerDN, 56);

			pdfFilepath = pdfFilepath.trim();

			if (pdfFilepath.equals("")) {
				Logger.log("lannenor.application.PDF", "PdfStamp.pj", "ERR",
						"File to be stamped not specified.", 61);
				return -1;
			}

			signerDN = signerDN.trim();

			if (signerDN.equals("")) {
				Logger.log("lannenor.application.PDF", "PdfStamp.pj", "ERR",
						"Signer DN not specified.", 68);
				return -1;
			}

			// Tokens are tried in this order, and the first one found anywhere in the DN wins, so
			// CN is preferred to OU, and OU to O.
			String[] token = new String[6];
			token[0] = "CN=";
			token[1] = "CN =";
			token[2] = "OU=";
			token[3] = "OU =";
			token[4] = "O=";
			token[5] = "O =";

			int i = 0;
			String name = "";
			int startIndex = 0;
			int endIndex = 0;
			int tokenFIndex = 0;
			int tokenEIndex = 0;

			for (i = 0; i < 6; i++) {
				if ((startIndex = signerDN.indexOf(token[i])) != -1) {
					break;
				}
			}

			if (startIndex == -1) {
				Logger.log("lannenor.application.PDF", "PdfStamp.pj", "ERR", "Common name not found.", 92);
				return -1;
			}

			tokenFIndex = startIndex;
			startIndex += token[i].length();
			// Skips one space after the '=' so "CN= X" yields "X".
			if (signerDN.charAt(startIndex) == ' ')
				startIndex++;

			// The value ends at the last comma before the next '=', or at the end of the DN if no
			// '=' follows. For example, "CN=Test User, OU=Sales" finds '=' at 16 and the comma at
			// 12, giving substring(3,12) = "Test User".
			if ((endIndex = signerDN.indexOf('=', startIndex)) == -1) {
				signerDN.indexOf(0, startIndex);
				endIndex = signerDN.length();
			} else {
				endIndex = signerDN.lastIndexOf(',', endIndex);
			}

			tokenEIndex = endIndex;

			name = signerDN.substring(startIndex, endIndex);

			token = new String[2];
			token[0] = "E=";
			token[1] = "E =";

			String emailId = "";
			tokenFIndex = 0;
			tokenEIndex = 0;

			for (i = 0; i < 2; i++) {
				if ((startIndex = signerDN.indexOf(token[i])) != -1) {
					break;
				}
			}

			// A missing email is only logged, and the stamp then omits the email lines.
			if (startIndex == -1) {
				Logger.log("lannenor.application.PDF", "PdfStamp.pj", "ERR", "EmailId not found.",
						129);
			} else {
				tokenFIndex = startIndex;
				startIndex += token[i].length();
				if (signerDN.charAt(startIndex) == ' ')
					startIndex++;

				if ((endIndex = signerDN.indexOf('=', startIndex)) == -1) {
					signerDN.indexOf(0, startIndex);
					endIndex = signerDN.length();
				} else {
					endIndex = signerDN.lastIndexOf(',', endIndex);
				}

				tokenEIndex = endIndex;

				emailId = signerDN.substring(startIndex, endIndex);
			}

			reader = new PdfReader(pdfFilepath);

			// The temp file sits beside the original, so the final rename stays within one
			// directory.
			stampedFilePath = File.createTempFile("SignedPdf", ".pdf",
					new File(pdfFilepath).getAbsoluteFile().getParentFile())
					.getAbsolutePath();

			fos = new FileOutputStream(stampedFilePath);
			PdfStamper stamper = new PdfStamper(reader, fos);

			String newLine = "\r";
			String stampText = "";

			if (!emailId.equals("")) {
				stampText = " Digitally signed by:" + newLine + " " + name + newLine + " " + "Email Id:" + newLine + " " + emailId;
			} else {
				stampText = " Digitally signed by:" + newLine + " " + name;
			}

			// Getting the rectangle box properties.
			Rectangle mediaBoxA4 = reader.getBoxSize(1, "media");

			// Each 20 characters of text adds 20 points of height to a box 180 points wide at the
			// top-right of the media box. For example, " Digitally signed by:\r Test User" is 32
			// chars, giving numLines 1 and height 40. endY is startY+30, so the column top sits 10
			// points below the page top.
			int numLines = stampText.length() / 20;
			float HeightF = 20 * (numLines + 1);
			float WidthF = 180;
			float startX = mediaBoxA4.getRight() - WidthF;
			float startY = mediaBoxA4.getTop() - HeightF;
			float endX = startX + WidthF;
			float endY = startY + HeightF - 10;
			PdfContentByte over = stamper.getOverContent(1);
			over.setColorFill(Color.black);
			BaseFont bf1 = BaseFont.createFont("Times-Roman", "Cp1252", false);
			com.lowagie.text.Font font1 = new Font(bf1, 12);
			Phrase phrase1 = new Phrase(stampText, font1);

			ColumnText ct1 = new ColumnText(over);
			ct1.setSimpleColumn(phrase1, startX, endY, endX, startY, 15,
					Element.ALIGN_LEFT);
			ct1.go();

			// The stamper must close first so the output is complete before the original is
			// deleted.
			stamper.close();
			fos.close();
			reader.close();

			File file = new File(pdfFilepath);
			file.delete();

			file = new File(pdfFilepath);
			File stampedFile = new File(stampedFilePath);
			// The original is already gone here. Nulling the path keeps the catch block from
			// deleting the only stamped copy.
			if (!stampedFile.renameTo(file)) {
				Logger.log("lannenor.application.PDF", "PdfStamp.pj", "ERR",
						"Stamped file kept at: " + stampedFilePath, 200);
				stampedFilePath = null;
				throw new Exception("Stamped file could not be moved.");
			}

			Logger.log("lannenor.application.PDF", "PdfStamp.pj", "INF", "PDF stamping succeeded.", 200);

			return 1;
		} catch (Exception ex) {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e2) {
			}
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e2) {
			}
			if (stampedFilePath != null)
				new File(stampedFilePath).delete();
			Logger.log("lannenor.application.PDF", "PdfStamp.pj", "ERR", "PDF stamping failed.", 205);
			return -1;
		}
	}

	static class PdfStampAnchor {
	}
}
