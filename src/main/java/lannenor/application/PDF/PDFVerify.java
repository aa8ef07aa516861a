/*
 * Verifies every signature in a PDF and serves the results through the MultVerify getters.
 * verifyPDF opens a PdfReader from a stream or path and walks the AcroForm signature fields in
 * order. For each field it gathers the signed byte ranges, hands the signature contents to a fresh
 * MultVerify, and caches that verifier's results in parallel arrays indexed by signature order.
 * The overridden getters read those arrays with 1-based numbers, treating 0 as 1, and fall back to
 * the base class until a PDF has been verified. Each constructor throws LicenseValidationException
 * when the license key does not allow PDF operations.
 */
package lannenor.application.PDF;

import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.XfaForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lannenor.Logger;
import lannenor.FileUtil;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.common.MultVerify;
import lannenor.application.securewebforms.common.Base64;
import lannenor.application.securewebforms.server.ClSigningDetails;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.pkcs7.G;
import lannenor.security.core.timestamp.TSToken;

public class PDFVerify extends MultVerify {
	static PDFVerifyAnchor anchor = new PDFVerifyAnchor();
	public static String _className = anchor.getClass().getDeclaringClass()
			.getName();
	/**
	 * Resolved through WMDummy.checkwm and instantiated into _wmobj; any failure here leaves
	 * _wmobj null.
	 */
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
	private static Base64 base64Encoder = new Base64();
	Provider provider = null;
	PrivateKey privateKey = null;
	Certificate[] certificates = null;
	CRL[] crls = null;

	private HashMap lookupMap;
	private HashMap settings;
	private XfaForm xfaForm;
	PdfReader pdfReader;
	PdfWriter writer;
	private int signatureCount;
	/**
	 * One verifier per signature, in getSignatureNames order; the getters test this field for null
	 * to choose between PDF results and the base class.
	 */
	MultVerify[] verifiers = null;
	private String[] reasons = null;
	private String[] locations = null;

	/**
	 * Parallel to verifiers and reallocated by each verifyAllSignatures call, so earlier results
	 * are dropped.
	 */
	private int[] integrityStatuses2 = null;
	private Date[] signingTimes2 = null;
	private TSToken[] timeStampTokens = null;

	public PDFVerify(int licNo) throws Exception {
		super(licNo);

		if (!licenseInstaller.isPDFAllowed(lastKeyChecked)) {
			throw new LicenseValidationException(
					"Emdbed PDF operatios are not allowed in this key");
		}
	}

	public PDFVerify(int licNo, int option) throws Exception {
		super(licNo, option);

		if (!licenseInstaller.isPDFAllowed(lastKeyChecked)) {
			throw new LicenseValidationException(
					"Emdbed PDF operatios are not allowed in this key");
		}
	}

	public PDFVerify() throws Exception {
		if (!licenseInstaller.isPDFAllowed(lastKeyChecked)) {
			throw new LicenseValidationException(
					"Emdbed PDF operatios are not allowed in this key");
		}
	}

	/**
	 * The ByteRange array holds (offset, length) pairs, and the result is those file pieces joined
	 * in order. For example, [0 1000 5000 200] yields bytes 0–999 then 5000–5199, 1200 bytes in
	 * all.
	 */
	private byte[] readSignedBytes(PdfDictionary sigDic) {
		// Creating the byte output stream.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		PdfArray ba = sigDic.getAsArray(PdfName.BYTERANGE);
		RandomAccessFileOrArray raf = pdfReader.getSafeFile();
		try {
			// The reader's safe file is reopened before seeking and closed again in finally.
			raf.reOpen();
			byte[] buf = new byte[8192];
			for (int k = 0; k < ba.size(); ++k) {
				int start = ba.getAsNumber(k).intValue();
				int length = ba.getAsNumber(++k).intValue();
				raf.seek(start);
				while (length > 0) {
					int rd = raf.read(buf, 0, Math.min(length, buf.length));
					// A short file ends the current range early instead of looping forever.
					if (rd <= 0)
						break;
					length -= rd;
					bout.write(buf, 0, rd);
				}
			}
			return bout.toByteArray();
		} catch (Exception e) {
			// Wraps checked failures in iText's unchecked ExceptionConverter.
			throw new ExceptionConverter(e);
		} finally {
			try {
				raf.close();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * A null password opens the PDF without one; otherwise the password is passed as UTF-8 bytes.
	 * Returns the number of signatures; any IOException is replaced by one generic message.
	 */
	public int verifyPDF(InputStream instream, String password)
			throws IOException, Exception {
		int ret = 0;
		try {
			byte[] passBytes = null;
			if (password != null)
				passBytes = password.getBytes("UTF-8");

			pdfReader = new PdfReader(instream, passBytes);

			ret = verifyAllSignatures(pdfReader);
		} catch (IOException ioe) {
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "ERR", "verifyPDF failed : "
					+ ioe.toString(), 173);
			ret = 0;

			throw new IOException(
					"verifyPDF failed, Invalid PDF file/Wrong password");
		} catch (Exception e) {
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "ERR",
					"verifyPDF failed (Exception), " + e.toString(), 179);
			ret = 0;

			throw e;
		}

		return ret;
	}

	/**
	 * Same flow as the stream overload, but the reader opens the file path directly.
	 */
	public int verifyPDF(String pdfFilepath, String password)
			throws IOException, Exception {
		int ret = 0;
		try {
			byte[] passBytes = null;
			if (password != null)
				passBytes = password.getBytes("UTF-8");

			pdfReader = new PdfReader(pdfFilepath, passBytes);

			ret = this.verifyAllSignatures(pdfReader);

		} catch (IOException ioe) {
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "ERR", "verifyPDF failed : "
					+ ioe.toString(), 210);
			ret = 0;

			throw new IOException(
					"verifyPDF failed, Invalid PDF file/Wrong password");
		} catch (Exception e) {
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "ERR",
					"verifyPDF failed (Exception), " + e.toString(), 217);
			ret = 0;
			throw e;
		}

		return ret;
	}

	/**
	 * Throws when the document has no signature fields. Otherwise every signature is verified in
	 * order, and the first exception aborts the whole run.
	 */
	private int verifyAllSignatures(PdfReader pdfReader) throws IOException,
			Exception {

		AcroFields fields = pdfReader.getAcroFields();
		ArrayList namesList = fields.getSignatureNames();
		String name;

		int numOfSignatures = namesList.size();

		if (numOfSignatures == 0) {
			throw new Exception("verifyPDF failed, No Signature is found");

		}

		verifiers = new MultVerify[numOfSignatures];
		integrityStatuses2 = new int[numOfSignatures];
		signingTimes2 = new Date[numOfSignatures];
		timeStampTokens = new TSToken[numOfSignatures];
		reasons = new String[numOfSignatures];
		locations = new String[numOfSignatures];

		for (int i = 0; i < numOfSignatures; i++) {
			name = (String) namesList.get(i);
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "INF",
					"Signature Sequence : " + i + " and Name : " + name, 244);

			verifyOneSignature(name, fields, i);

		}
		return numOfSignatures;
	}

	/**
	 * Fills slot i of every result array from the named field's signature dictionary.
	 */
	private void verifyOneSignature(String sigName, AcroFields fields, int i)
			throws Exception {

		try {
			PdfDictionary sigDic = fields.getSignatureDictionary(sigName);

			PdfName sigSubfilter2 = (PdfName) PdfReader.getPdfObject(sigDic
					.get(PdfName.FILTER));
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "INF", "Pdf FILTER Name : "
					+ sigSubfilter2.toString(), 258);

			byte[] signature = ((PdfString) PdfReader.getPdfObject(sigDic
					.get(PdfName.CONTENTS))).getOriginalBytes();
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "INF",
					"Signature Length : " + signature.length, 261);

			byte[] rangeBytes = readSignedBytes(sigDic);
			byte[] ipData = null;
			boolean checkHash = true;
			// For the ADOBE_PPKLITE filter, the range bytes go to MultVerify as data and its hash
			// check is off. Any other filter passes no data, and the hash is checked locally below
			// instead.
			if (sigSubfilter2.equals(PdfName.ADOBE_PPKLITE)) {
				ipData = rangeBytes;
				checkHash = false;
			}

			// A new verifier holds only this signature, so its results are read at index 0.
			verifiers[i] = new MultVerify(licenseId);
			verifiers[i].VerifyMultiSignedDocument(null, null, signature,
					ipData, checkHash);

			integrityStatuses2[i] = verifiers[i].getDataIntegrityStatus(0);
			signingTimes2[i] = verifiers[i].getClientSigningTime(0);
			timeStampTokens[i] = verifiers[i].getTimeStampToken(0);
			reasons[i] = verifiers[i].getReasonForSigning(0);
			locations[i] = verifiers[i].getLocationForSigning(0);

			// Missing signing times and blank reasons or locations are filled in from iText's own
			// PdfPKCS7 parse of the same field.
			if (signingTimes2[i] == null
					|| reasons[i].trim().equals("")
					|| locations[i].trim().equals("")) {
				PdfPKCS7 pk = fields.verifySignature(sigName, "Tellus");
				if (signingTimes2[i] == null)
					signingTimes2[i] = pk.getSignDate().getTime();

				if (reasons[i].trim().equals(""))
					reasons[i] = pk.getReason();

				if (locations[i].trim().equals(""))
					locations[i] = pk.getLocation();
			}

			// The verifier's data file is read whole and then removed, or scheduled for deletion
			// on exit. Its hex encoding must equal the SHA1 digest of the signed ranges as an
			// exact, case-sensitive string; otherwise the status becomes 1.
			if (checkHash) {
				String datafile = verifiers[i].getDataFileName(0);
				FileInputStream fin = new FileInputStream(datafile);
				int len = fin.available();
				byte[] userDatain = new byte[len];

				fin.read(userDatain, 0, len);
				fin.close();

				File f = new File(datafile);
				if (!f.delete())
					f.deleteOnExit();

				String strUserData = new lannenor.application.securewebforms.util.HexEncoder().encode(userDatain);
				String strPDFData = FileUtil.digest("SHA1", rangeBytes);

				if (strPDFData.compareTo(strUserData) != 0) {
					Logger.log("lannenor.application.PDF", "PDFVerify.pj", "ERR",
							"Hash missmatch : userDataHash : " + strUserData
									+ " ipDataHash : " + strPDFData, 313);
					integrityStatuses2[i] = 1;
				}
			}
			// A signature that is otherwise valid gets status 3 when it does not cover the whole
			// document.
			if (integrityStatuses2[i] == 0) {

				if (!fields.signatureCoversWholeDocument(sigName)) {
					integrityStatuses2[i] = 3;
				}
			}

		} catch (Exception exception) {
			Logger.log("lannenor.application.PDF", "PDFVerify.pj", "ERR",
					"Individual Sig Exception : " + exception.toString(), 323);
			throw exception;
		}

	}

	/**
	 * Signature numbers are 1-based and 0 means the first one. For example, 2 reads
	 * integrityStatuses2[1], the second field name. A number beyond the count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getDataIntegrityStatus(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getDataIntegrityStatus(SignatureNumber);

		return integrityStatuses2[SignatureNumber - 1];

	}

	/**
	 * Delegates to that signature's own verifier at its index 0.
	 */
	public int getTrustStatus(int SignatureNumber) {

		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getTrustStatus(SignatureNumber);

		return verifiers[SignatureNumber - 1].getTrustStatus(0);
	}

	public int getExpiryStatus(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getExpiryStatus(SignatureNumber);

		return verifiers[SignatureNumber - 1].getExpiryStatus(0);
	}

	public int getRevocationStatus(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getRevocationStatus(SignatureNumber);

		return verifiers[SignatureNumber - 1].getRevocationStatus(0);
	}

	/**
	 * Returns the cached time, which may have been filled in by the PdfPKCS7 fallback.
	 */
	public Date getClientSigningTime(int SignatureNumber) throws G {

		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getClientSigningTime(SignatureNumber);

		return signingTimes2[SignatureNumber - 1];
	}

	public TSToken getTimeStampToken(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getTimeStampToken(SignatureNumber);

		return timeStampTokens[SignatureNumber - 1];
	}

	public ClSigningDetails getSignerCertificateDetails(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getSignerCertificateDetails(SignatureNumber);

		return verifiers[SignatureNumber - 1].getSignerCertificateDetails(0);
	}

	/**
	 * Returns the cached reason, which the PdfPKCS7 fallback may have supplied.
	 */
	public String getReasonForSigning(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getReasonForSigning(SignatureNumber);

		return reasons[SignatureNumber - 1];
	}

	public String getLocationForSigning(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getLocationForSigning(SignatureNumber);

		return locations[SignatureNumber - 1];
	}

	public String getRevocationReasonInfo(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getRevocationReasonInfo(SignatureNumber);

		return verifiers[SignatureNumber - 1].getRevocationReasonInfo(0);
	}

	public Date getRevocationTime(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getRevocationTime(SignatureNumber);

		return verifiers[SignatureNumber - 1].getRevocationTime(0);
	}

	/**
	 * Same 1-based lookup, delegated to the per-signature verifier.
	 */
	public String getResultString(int SignatureNumber) {
		if (SignatureNumber == 0) {

			SignatureNumber = 1;
		}

		if (verifiers == null)
			return super.getResultString(SignatureNumber);

		return verifiers[SignatureNumber - 1].getResultString(0);
	}

	/**
	 * Its declaring class supplies _className.
	 */
	static class PDFVerifyAnchor {
	}
}
