/*
 * Stand-in for the maker's extension of iText's PdfStamper, which no registry serves. It holds only
 * the members lannenor.application.PDF.PDFSign calls and hands them on to iText 2.1.7's PdfStamper:
 * createSignature opens the signing stamper, setEncryption encrypts the output, and close() lets
 * the EtiSigAppearance sign the document and write it out.
 */
package com.lowagie.text.pdf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import com.lowagie.text.DocumentException;

public class EtiPdfStamper {

  private final PdfStamper stamper;

  private final EtiSigAppearance appearance;

  private EtiPdfStamper(PdfStamper stamper) {
    this.stamper = stamper;
    this.appearance = new EtiSigAppearance(stamper.getSignatureAppearance());
  }

  /** A stamper that signs reader's document into os; tempFile null keeps the document in memory. */
  public static EtiPdfStamper createSignature(PdfReader reader, OutputStream os, char pdfVersion, File tempFile)
      throws DocumentException, IOException {
    return createSignature(reader, os, pdfVersion, tempFile, false);
  }

  /** As above; append keeps the existing revision (and its signatures) and adds the new one after it. */
  public static EtiPdfStamper createSignature(PdfReader reader, OutputStream os, char pdfVersion, File tempFile,
      boolean append) throws DocumentException, IOException {
    return new EtiPdfStamper(PdfStamper.createSignature(reader, os, pdfVersion, tempFile, append));
  }

  public void setEncryption(boolean strength, String userPassword, String ownerPassword, int permissions)
      throws DocumentException {
    stamper.setEncryption(strength, userPassword, ownerPassword, permissions);
  }

  public EtiSigAppearance getSignatureAppearance() {
    return appearance;
  }

  /** Signs with the appearance's credential and writes the signed document. */
  public void close() throws Exception {
    appearance.sign();
  }
}
