/*
 * Stand-in for the maker's extension of iText's PdfSignatureAppearance, which no registry serves.
 * It holds only the members lannenor.application.PDF.PDFSign calls and hands them on to iText
 * 2.1.7's PdfSignatureAppearance, which lays out the visible block and writes the document. What
 * iText lacks is done here: a block title above the layer 2 text, and a signature made by the
 * product's own PKCS#7 signer (lannenor.security.core.Signer) with the chosen digest algorithm,
 * the reason and location as its attributes, and the time-stamp of the authority that the
 * product's TSParameters name. The signature is adbe.pkcs7.sha1: its content is the SHA-1 digest
 * of the signed byte ranges.
 */
package com.lowagie.text.pdf;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;

import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;

import lannenor.security.core.Signer;
import lannenor.security.core.timestamp.TSParameters;
import lannenor.security.csp.CertificateInfo;

public class EtiSigAppearance {

  public static final PdfName WINCER_SIGNED = PdfSignatureAppearance.WINCER_SIGNED;

  /** Bytes reserved for the PKCS#7 in /Contents, and more for a time-stamp token. */
  private static final int CONTENTS_SIZE = 8192;

  private static final int TOKEN_SIZE = 8192;

  private final PdfSignatureAppearance appearance;

  private String digestAlgorithm = "SHA1";

  private TSParameters timeStampParameters;

  private String title;

  private String text;

  EtiSigAppearance(PdfSignatureAppearance appearance) {
    this.appearance = appearance;
  }

  public void setAcro6Layers(boolean acro6Layers) {
    appearance.setAcro6Layers(acro6Layers);
  }

  /** The digest name as Pkcs7Utils gives it ("SHA" is SHA-1). */
  public void setSignatureDigestAlgorithm(String algorithm) {
    digestAlgorithm = "SHA".equalsIgnoreCase(algorithm) ? "SHA1" : algorithm;
  }

  public void setProvider(String provider) {
    appearance.setProvider(provider);
  }

  /** The signing credential, the filter (WINCER_SIGNED) and, when not null, the time-stamp authority. */
  public void setCrypto(PrivateKey key, Certificate[] chain, CRL[] crls, PdfName filter, TSParameters timeStamp) {
    appearance.setCrypto(key, chain, crls, filter);
    timeStampParameters = timeStamp;
  }

  public void setReason(String reason) {
    appearance.setReason(reason);
  }

  public String getReason() {
    return appearance.getReason();
  }

  public void setLocation(String location) {
    appearance.setLocation(location);
  }

  public String getLocation() {
    return appearance.getLocation();
  }

  public void setRender(int render) {
    appearance.setRender(render);
  }

  public void setSignatureGraphic(Image graphic) {
    appearance.setSignatureGraphic(graphic);
  }

  /** A title line shown above the layer 2 text. */
  public void setLayer2Title(String title) {
    this.title = title;
    setLayer2Text(text);
  }

  public void setLayer2Font(Font font) {
    appearance.setLayer2Font(font);
  }

  public void setLayer2Text(String text) {
    this.text = text;
    appearance.setLayer2Text(title == null || text == null ? text : title + '\n' + text);
  }

  public String getNewSigName() {
    return appearance.getNewSigName();
  }

  public void setVisibleSignature(Rectangle rect, int page, String fieldName) {
    appearance.setVisibleSignature(rect, page, fieldName);
  }

  /** Null keeps the time the appearance was made (a time-stamped signature passes none). */
  public void setSignDate(Calendar date) {
    if (date != null)
      appearance.setSignDate(date);
  }

  /** Reserves /Contents, signs the digest of the byte ranges and writes the document. */
  void sign() throws Exception {
    Certificate[] chain = appearance.getCertChain();
    PdfSignature dictionary = new PdfSignature(appearance.getFilter(), PdfName.ADBE_PKCS7_SHA1);
    dictionary.setReason(appearance.getReason());
    dictionary.setLocation(appearance.getLocation());
    dictionary.setName(PdfPKCS7.getSubjectFields((X509Certificate) chain[0]).getField("CN"));
    dictionary.setDate(new PdfDate(appearance.getSignDate()));
    appearance.setCryptoDictionary(dictionary);

    int size = CONTENTS_SIZE + (timeStampParameters == null ? 0 : TOKEN_SIZE);
    HashMap exclusions = new HashMap();
    exclusions.put(PdfName.CONTENTS, new Integer(size * 2 + 2));
    appearance.preClose(exclusions);

    MessageDigest sha1 = MessageDigest.getInstance("SHA1");
    InputStream range = appearance.getRangeStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = range.read(buffer)) > 0;)
      sha1.update(buffer, 0, n);
    Signer signer = new Signer(digestAlgorithm.replace("-", "") + "withRSA", false, true, true, false);
    CertificateInfo credential = new CertificateInfo();
    credential.privateKey = appearance.getPrivKey();
    credential.certificate = chain[0];
    credential.certificateChain = chain;
    signer.setServiceId(appearance.getReason());
    signer.setClientName(appearance.getLocation());
    signer.setTimestampParameters(timeStampParameters);
    signer.initSign(credential);
    signer.updateData(sha1.digest());
    byte[] encoded = signer.getSignature();

    byte[] contents = new byte[size];
    System.arraycopy(encoded, 0, contents, 0, encoded.length);
    PdfDictionary update = new PdfDictionary();
    update.put(PdfName.CONTENTS, new PdfString(contents).setHexWriting(true));
    appearance.close(update);
  }
}
