/*
 * Signs a loaded PDF with the signer's private key and certificate chain and draws a visible
 * signature block on one page. Callers load the document with setInputFile, can then set page,
 * font, block geometry, encryption, digest and timestamp options, and finally call signPDF.
 * signPDF runs prepareSignature, which checks existing signatures, page range, image and
 * certificate, and then applySignature, which sets up the stamper's appearance and closes it. The
 * block is either an explicit rectangle or is placed by adjustSignatureBlock from a position code,
 * margins and size.
 */
package lannenor.application.PDF;

import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.EtiPdfStamper;
import com.lowagie.text.pdf.EtiSigAppearance;
import com.lowagie.text.pdf.PdfPKCS7;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.application.common.CannotInitAlgorithmException;
import lannenor.application.common.MultSign;
import lannenor.application.common.SymmEncrDecr;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.pkcs7.Pkcs7Utils;
import lannenor.security.core.timestamp.TSParameters;

public class PDFSign extends MultSign {
	
	static PDFSign.Marker anchor = new PDFSign.Marker();
	
	/**
	 * Resolved once at class load from the nested Marker's declaring class, which yields this
	 * class's fully qualified name.
	 */
	public static String _className = anchor.getClass().getDeclaringClass().getName();
	
	static Class watermarkClass = null;
	
	public static IWaterMark _wmobj = null;
	
	static {
        try {
                // The watermark class comes from WMDummy.checkwm() and is instantiated
                // reflectively; any exception is caught here, so class loading does not fail and
                // the fields can stay null.
                watermarkClass = new WMDummy().checkwm();
                _wmobj = (IWaterMark) watermarkClass.newInstance();
        } catch (Exception e) {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
	}
	
	
	private int fontFamily = Font.HELVETICA;
	
	private int fontStyle = Font.NORMAL;
	
	private float fontSize = 8; 
	
	private Color fontColor = new Color(0,0,0);
	
	/**
	 * Page indexes are 1-based; setPageNumber maps 0 to the last page, and adjustSignatureBlock
	 * treats -1 as page 1.
	 */
	private int pageNumber = 1; // Page by index range starts from 1 ,0-last page
	
	private PdfReader pdfReader = null;
	
	/**
	 * The four corner fields are a rectangle in PDF coordinates with the origin at bottom-left.
	 * They are used as given only when explicitBlock is true; otherwise adjustSignatureBlock
	 * overwrites them at signing time.
	 */
	private int lowerLeftX = 20;
	
	private int lowerLeftY = 20;
	
	private int upperRightX = 250;
	
	private int upperRightY = 100;
	
	/**
	 * Margins are measured from the left edge (X) and from the top edge (Y); adjustSignatureBlock
	 * converts them into the bottom-left based rectangle.
	 */
	private int marginX = 20;
	
	private int marginY = 20;
	
	private int blockWidth = 230; 
	
	private int blockHeight = 70;
	
	/**
	 * Set by setSignatureBlock and cleared by setSigAppearanceParam, so whichever of the two was
	 * called last decides the placement.
	 */
	private boolean explicitBlock = false;

	private String userPassword = null;
	
	private String ownerPassword = null;
	
	/**
	 * Bit flags built from the Allow* constants, passed unchanged to the stamper only when both
	 * passwords are set.
	 */
	private int permissions = 0;
	
	private final boolean enabled = true;
	
	private Image signatureImage = null;
	
	/**
	 * Default texts used when the evaluation-key static block cannot produce replacements;
	 * applySignature substitutes them for the reason and title under an evaluation key.
	 */
	private static String signReason = "TEST SIGNATURE(NOT LEGAL)";
	
	private static String signTitle = "E-LOCK EVALUATION SIGNATURE";

	/** Used for Block Title & Signature Block */
	private String blockTitle = "This document is digitally signed";
	
	private static Hashtable resourceTable = new Hashtable();
	
	/**
	 * 2052 is 2048 + 4, so this flag also carries the AllowDegradedPrinting bit.
	 */
	public final int AllowPrinting = 2052;
	
	public final int AllowModifyContents = 8;
	
	public final int AllowCopy = 16;
	
	public final int AllowModifyAnnotations = 32;
	
	public final int AllowFillIn = 256; 
	
	public final int AllowScreenReaders = 512; 
	
	public final int AllowAssembly = 1024;
	
	public final int AllowDegradedPrinting = 4; 
	
	/**
	 * Position codes 1 to 9, the only values setSigAppearanceParam accepts and
	 * adjustSignatureBlock's switch handles.
	 */
	public final int LEFT_TOP = 1;
	
	public final int TOP_RIGHT = 2;
	
	public final int BOTTOM_LEFT = 3;
	
	public final int BOTTOM_RIGHT = 4;
	
	public final int CENTERED_MIDDLE = 5;
	
	public final int TOP_EDGE_CENTER = 6;
	
	public final int BOTTOM_EDGE_CENTER = 7;
	
	public final int LEFT_EDGE_CENTER = 8;
	
	public final int RIGHT_EDGE_CENTER = 9;
	
	
	public int sigBlockPosition = LEFT_TOP;
	
	public boolean toEncryptPDF = false;
	
	private TSParameters timeStampParams = null;
	
	/**
	 * Replaced only through setAlgorithm, which maps a signature algorithm name to its digest.
	 */
	private String digestAlgorithm = "SHA1"; //Default digest algorithm
		
	
	static {
		// Runs once at class load and only if the inherited evalKeyChecked is already true then.
		// Each text is decrypted separately, so one failure falls back to its own default without
		// affecting the other.
		if (evalKeyChecked) {
			
			SymmEncrDecr decr = null;
			String encrData = null;
			
			try {
				
					decr = new SymmEncrDecr();
				
					try  {
						
							encrData = decr.InitializeResources("QQjt(pZ{/ZpMqikv-[/I/Yl(,{|USeJ*ihr]FIVRRH|\"");
							signReason = new String(decr.DecryptWithPwd(encrData, null));
					
					}catch(Exception e) {
						Logger.log("lannenor.application.PDF","PDFSign.pj","ERR","PDFSign Resource Error (Reason): "+e.toString(),149);
						signReason = "TEST SIGNATURE(NOT LEGAL)";
					}
					
					encrData = null;
					
					try {
						
						encrData = decr.InitializeResources("IxV['f-Vy(EF|P\\]qKFW'&V&uS.w0z0EO)l,.e'iTEh\"");
						
						signTitle = new String(decr.DecryptWithPwd(encrData, null));
						
					}catch(Exception e) {
						Logger.log("lannenor.application.PDF","PDFSign.pj","ERR","PDFSign Resource Error (DocType): "+e.toString(),162);
						signTitle = "E-LOCK EVALUATION SIGNATURE";
					}
				
			} catch (Exception e) {
				
				Logger.log("lannenor.application.PDF","PDFSign.pj","ERR","PDFSign Static Error (Gen): "+e.toString(),168);
				signReason = "TEST SIGNATURE(NOT LEGAL)";
				signTitle = "E-LOCK EVALUATION SIGNATURE";
			}
		}
	}
	
	/**
	 * Each constructor initialises the base class first, then rejects construction with
	 * LicenseValidationException when the key last checked does not permit PDF operations.
	 */
	public PDFSign() throws Exception {
		
		super();
		if(!licenseInstaller.isPDFAllowed(PDFSign.lastKeyChecked)) {
			throw new LicenseValidationException("Emdbed PDF operatios are not allowed in this key");			
		}
	}
	
	public PDFSign(int op_mode) throws Exception {
		
		super(op_mode);
		if(!licenseInstaller.isPDFAllowed(PDFSign.lastKeyChecked)) {
			throw new LicenseValidationException("Emdbed PDF operatios are not allowed in this key");			
		}
	}
	
	public PDFSign(int op_mode,int modeProperty) throws Exception{
		
		super(op_mode,modeProperty);
		
		if(!licenseInstaller.isPDFAllowed(PDFSign.lastKeyChecked)) {
			throw new LicenseValidationException("Emdbed PDF operatios are not allowed in this key");			
		}
	}
	
	
	/**
	 * A null password reaches PdfReader as null bytes, meaning no password; otherwise the UTF-8
	 * bytes are used. Any read or decryption failure is rethrown as PDFSignVerifyException
	 * carrying the original message.
	 */
	public void setInputFile(String sourcePDFFileName,String userPassword) throws PDFSignVerifyException{
		
		try {
			
				byte[] passArray = null; 
				
				if(userPassword!=null)
				  passArray = userPassword.getBytes("UTF-8");
				pdfReader = new PdfReader(sourcePDFFileName,passArray);
				
		}catch(Exception e) {
			throw new PDFSignVerifyException("PDF Input Error : "+e.getMessage());
		}
	}
	
	
	public void setTSParams(TSParameters tsParam) {
		
		this.timeStampParams = tsParam;
	}
	
	
	public void setInputFile(InputStream ins,String userPassword) throws PDFSignVerifyException{
		
		try{
				byte[] passArray = null; 
				
				if(userPassword!=null)
				   passArray = userPassword.getBytes("UTF-8");
				
				pdfReader = new PdfReader(ins,passArray);
		
		}catch(Exception e) {
			throw new PDFSignVerifyException("PDF Input Error : "+e.getMessage());
		}
	}
	
	
	/**
	 * Requires a prior setInputFile; pdfReader is null until then.
	 */
	public int getTotalNumberOfPages(){
		
		return pdfReader.getNumberOfPages();
	}
	
	
	
	/**
	 * Returns -1 for any pageNum of 0 or less instead of querying the reader.
	 */
	public float getPageHeight(int pageNum){
		
		float pageHeight = -1;
		
		if(pageNum > 0){
			
			Rectangle rect = pdfReader.getPageSize(pageNum);
			
			pageHeight = rect.getHeight();
		}
		
		return pageHeight;
	}
	
	public float getPageWidth(int pageNum){
		
		float pageWidth = -1;
		
		if(pageNum > 0){
			
			Rectangle rect = pdfReader.getPageSize(pageNum);
			
			pageWidth = rect.getWidth();
		}
		
		return pageWidth;
		
	}

	/**
	 * Reads pdfReader for the 0 case, so setInputFile must come first. Other values are stored
	 * unchecked; prepareSignature checks the upper bound at signing time.
	 */
	public void setPageNumber(int pageNumber){

		if(pageNumber == 0){
			this.pageNumber = pdfReader.getNumberOfPages();
		}
		else{
			this.pageNumber = pageNumber;
		}
	}
	
	
	/**
	 * Under an evaluation key this title is overwritten during signing.
	 */
	public void setSigBlockTitle(String blockTitle){
		this.blockTitle = blockTitle;
	}
	
	
	public void setFontInfo(
			int fontFamily,
			int fontStyle,
			float fontSize,
			Color fontColor){
		
		this.fontFamily = fontFamily;
		
		this.fontStyle = fontStyle;
		
		this.fontSize = fontSize;
		
		this.fontColor = fontColor;
		
	}
	
	
	/**
	 * A null or blank name leaves the current digest unchanged. Otherwise Pkcs7Utils maps the name
	 * to a digest, and a null mapping raises CannotInitAlgorithmException (code 4).
	 */
	public void setAlgorithm(String algorithm) throws CannotInitAlgorithmException{
		
		String digestAlgo = null;
		
		if(algorithm != null && algorithm.trim().length() > 0) {
			
			digestAlgo = new Pkcs7Utils().getDigestForSignature(algorithm);
			
			if(digestAlgo == null){
				throw (CannotInitAlgorithmException)ExceptionFactory.create(
						"lannenor.application.common.CannotInitAlgorithmException",
						"Invalid signature algorithm specified.",
						4,null);
			}
			else
				this.digestAlgorithm = digestAlgo;
		}
		
		
	}
	
	/**
	 * Makes signing use this rectangle verbatim, skipping position-based placement.
	 */
	public void setSignatureBlock(int lowerLeftX,int lowerLeftY,int upperRightX,int upperRightY){
		
		this.lowerLeftX = lowerLeftX;
		
		this.lowerLeftY = lowerLeftY;
		
		this.upperRightX = upperRightX;
		
		this.upperRightY = upperRightY;
		
		this.explicitBlock = true;
		
	}
	
	/**
	 * Codes outside 1..9 are ignored and the previous position is kept. Margins and sizes of -1 or
	 * less are stored as given and replaced with defaults only in adjustSignatureBlock.
	 */
	public void setSigAppearanceParam(int blockPostion,int marginX,int marginY,int blockWidth,int blockHeight){

		if( blockPostion > 0 && blockPostion < 10 )
			this.sigBlockPosition = blockPostion;
		
		this.marginX = marginX;
		
		this.marginY = marginY;
		
		this.blockWidth = blockWidth;
		
		this.blockHeight = blockHeight;
		
		this.explicitBlock = false;
	}
	
	/**
	 * Blank or null passwords are ignored, so an earlier value survives. Encryption is applied
	 * only when both passwords end up non-null.
	 */
	public void setEncryptionInfo(String userPassword,String ownerPassword,int permissions){
		
		if(userPassword  != null && userPassword.trim().length() > 0)
		   this.userPassword = userPassword;
		
		if(ownerPassword != null && ownerPassword.trim().length() > 0)
		   this.ownerPassword = ownerPassword;
		
		this.permissions = permissions;
	}
	
	/**
	 * This method reconfigure the signature block meta data,as per supplied position params.
	 *
	 */
	private void adjustSignatureBlock(){
		
		int default_marginx = 20;
		int default_marginy = 20;
		int default_blockWidth = 230;
		int default_blockHeight = 70;
		int default_pagenumber = 1;
		
		// Only negative values fall back to the defaults; 0 is kept as a valid margin or size.
		marginX = marginX <= -1 ? default_marginx : marginX;
		
		marginY = marginY <= -1 ? default_marginy : marginY;
		
		blockWidth = blockWidth <= -1 ? default_blockWidth : blockWidth;
		
		blockHeight = blockHeight <= -1? default_blockHeight : blockHeight;
		
		
		try {
			
			// The locals below shadow the margin fields, so the stored margins stay unchanged and
			// repeated signing computes from the same inputs.
			int pageWidth = (int)getPageWidth(pageNumber == -1 ? default_pagenumber : pageNumber);
			int pageHeight = (int)getPageHeight(pageNumber == -1 ? default_pagenumber : pageNumber);
			int marginX = this.marginX;
			int marginY = this.marginY;
			
			
			// Offsets are computed with the origin at the top-left. Example: a 612x792 page, a
			// 230x70 block, 20 margins and BOTTOM_RIGHT give marginX = 612-230-20 = 362 and
			// marginY = 792-70-20 = 702.
			switch(sigBlockPosition){
				
				case LEFT_TOP :
					
					break;
					
				case TOP_RIGHT : 
					
					marginX = pageWidth - blockWidth - marginX;
					
					break;
					
				case BOTTOM_LEFT :
					
					marginY = pageHeight - blockHeight - marginY;
					
				    break;
				    
				case BOTTOM_RIGHT :
					
					marginX = pageWidth - blockWidth - marginX;
					
					marginY = pageHeight - blockHeight - marginY;
					
				    break;
				
				// Centering ignores the margins and uses integer division; 612/2 - 230/2 = 191.
				case CENTERED_MIDDLE :
					
					marginX = pageWidth/2 - blockWidth/2;
					
					marginY = pageHeight/2 - blockHeight/2;
					
				    break;
				    
				case TOP_EDGE_CENTER : 
					
					marginX = pageWidth / 2 - blockWidth/2;
					
				    break;
				    
				case BOTTOM_EDGE_CENTER :
					
					marginX = pageWidth / 2 - blockWidth/2;
					
					marginY = pageHeight - marginY - blockHeight;
				    break;
				    
				case LEFT_EDGE_CENTER : 
					
					marginY = pageHeight/2 - blockHeight/2;
					
					break;
					
				case RIGHT_EDGE_CENTER :
					
					marginX = pageWidth - marginX - blockWidth;
					
					marginY = pageHeight/2 - blockHeight/2;
					
					break;
					
			}
			
			/**
			 *	converting to adobe co-ordinates 
			 */
			
			lowerLeftX = marginX; 
			
			// Flips Y into PDF space. Continuing the example: lowerLeft = (362, 792-(702+70)=20)
			// and upperRight = (592, 792-702=90).
			lowerLeftY = pageHeight - (marginY + blockHeight); 
			
			upperRightX = (marginX + blockWidth);
			
			upperRightY = pageHeight - marginY;
			
		}catch(Exception e){
			
			// Failures are only logged; because the conversion runs last, the rectangle fields
			// keep their earlier values.
			Logger.log("lannenor.application.PDF","PDFSign.pj","ERR",
					"Error Occured while reconfiguring signature block : "+e.toString(),
					456);
		}
		
		
		
	}
	
	/**
	 * Returns whether the document already has signature fields. With strict false, problems
	 * throw. With strict true, an out-of-range page is clamped and a bad image is dropped, both
	 * with warnings.
	 */
	private boolean prepareSignature(boolean strict,String imagePath) throws Exception {
		
		/** Determine if the PDF is signed already */
		boolean signed = false;
		if(pdfReader.getAcroFields().getSignatureNames().size() > 0) {
			signed = true;
		}
		
		// Rejects encrypting an already signed document, but only when strict is false.
		if(!strict && this.userPassword != null && this.ownerPassword != null ) {
			if(signed) {
				throw new Exception("Encryption can not be applied to signed PDF.");	
			}
		}
		
	   /** Check for page range */
		
		int totalPages = pdfReader.getNumberOfPages();
		
		// Only the upper bound is checked. Example: page 9 on a 5-page file throws when strict is
		// false, or becomes 5 when strict is true.
		if(pageNumber > totalPages){
			if(!strict) {
				throw new Exception("Page number out of range");
			}
			Logger.log("lannenor.application.PDF","PDFSign.pj","WRN",
					"Page number out of range, Total Pages : "+totalPages+" , Specified : "+pageNumber,
					490);
			pageNumber = totalPages;
		}
		
	   /** LoadSigImage */	
		
		if(imagePath != null && imagePath.trim().length() > 0){
				
				try {
				    	
					
						  Logger.log("lannenor.application.PDF","PDFSign.pj","INF",
								"Using Sig Image from : "+imagePath,500);
						  
						  // The loaded image goes into the field that applySignature checks to
						  // switch on the graphic render mode.
						  signatureImage = Image.getInstance(imagePath);
						  
				}catch(Exception e){
					
					if(!strict) {
						throw new Exception("Invalid Signature Image");
					}
					
					Logger.log("lannenor.application.PDF","PDFSign.pj","WRN",
							"Invalid Signature Image, Error : "+e.getMessage(),511);
					
					signatureImage = null;
				}
		}
		
		/** Get the signing certificate */
		try{
			  			  
			  // AskCertificate fills signerInfo, which applySignature reads; its failure is
			  // rethrown whatever strict is.
			  AskCertificate(); // set certificate and private key
		  
	  }
	  catch( Exception e ) {
		  Logger.log("lannenor.application.PDF","PDFSign.pj","WRN",
				  "Falied to set certificate, Error : "+e.getMessage(),524);
		  throw e;
	  }
	  
	  return signed;
		
	}
	
	
	/**
	 * Writes the signed PDF to a file. On any failure the opened stream is closed and the partial
	 * file deleted, then the error is rethrown as PDFSignVerifyException.
	 */
	public void signPDF(String destinationPDFFileName,String signatureImage,boolean strict) throws PDFSignVerifyException{
		
		
		FileOutputStream fos = null;
		boolean signed = false;
		try{
			
			
			// Prepare the signature : 
		  // Check for various settings
		  signed = prepareSignature(strict, signatureImage);
			
			fos = new FileOutputStream(destinationPDFFileName);
			
			EtiPdfStamper ets = null;
			// The five-argument form with true is chosen when prepareSignature found existing
			// signatures.
			if( !signed ) {
				ets = EtiPdfStamper.createSignature(pdfReader, fos, '\0',null); //Signing the file
			}
			else{
				ets = EtiPdfStamper.createSignature(pdfReader, fos, '\0',null, true); //Signing the file
			}
			this.applySignature(ets);

			// applySignature has already closed the stamper, which writes the output; the file
			// stream is closed only afterwards.
			if(fos !=null)
				fos.close();
		
		}catch(Exception e) {
		  try {
				if(fos != null){
					fos.close();
					new File(destinationPDFFileName).delete();
				}
		  }catch(IOException e1){
        Logger.log("lannenor.application.PDF","PDFSign.pj","ERR",
              "Failed to delete output file, error : "+e1.getMessage(),575);
		  }
		  
		  throw new PDFSignVerifyException("PDF Signing Error : "+e.getMessage());
		}

	}
	
	
	/**
	 * Writes to a caller-supplied stream that this method neither closes nor cleans up on failure;
	 * the caller owns it.
	 */
	public void signPDF(OutputStream stream,String signatureimage,boolean strict) throws PDFSignVerifyException{
		
		
		boolean signed = false;
		
		try{
			
			  signed = prepareSignature(strict, signatureimage);
			
              EtiPdfStamper ets = null;
			
			  if( !signed ) {
				  ets = EtiPdfStamper.createSignature(pdfReader, stream, '\0',null); //Signing the file                            
			  }
			  else{
				  ets = EtiPdfStamper.createSignature(pdfReader, stream, '\0',null, true); //Signing the file
			  }
			
		      this.applySignature(ets);
			
		}catch(Exception e) {
			
			throw new PDFSignVerifyException("PDF Signing Error : "+e.getMessage());
		}

	}
	

	/**
	 * Internal method, used for signature application
	 * @param stamper
	 * @throws Exception
	 */
	private void applySignature(EtiPdfStamper stamper) throws Exception{
		
		try{
			
			  // Populated by AskCertificate during prepareSignature, so this method must run after
			  // it.
			  PrivateKey pk = (PrivateKey) signerInfo.privateKey;
			  Certificate[] chain = signerInfo.certificateChain;
			  CRL[] crlList = null;
			  
			  if (userPassword != null && ownerPassword != null) {
				  Logger.log("lannenor.application.PDF", "PDFSign.pj", "INF",
						  "Encrypting with user and owner passwords",628);
				  stamper.setEncryption(true, userPassword, ownerPassword, permissions);
			  }
			
			  /** Setting Default Crypto */
			  
			  EtiSigAppearance sap = stamper.getSignatureAppearance();
			
			  sap.setAcro6Layers(true);
			  
			  sap.setSignatureDigestAlgorithm(digestAlgorithm);
			  
			  sap.setProvider("Tellus");
			  	  
			  // No CRLs are embedded (crlList is null); timeStampParams may be null, which means
			  // no timestamp.
			  sap.setCrypto( pk, chain, crlList, EtiSigAppearance.WINCER_SIGNED, timeStampParams );
			  
			  /** Setting other information */
			 
			  if(PDFSign.evalKeyChecked)
				  reason = PDFSign.signReason;
		  	  
		  	  // reason and location come from the base class; under an evaluation key the reason
		  	  // is forced to signReason first.
		  	  sap.setReason(reason);
		  	  sap.setLocation(location);
		  	  
		  	  if(signatureImage != null){
		  		  // Render mode 2 is selected only when prepareSignature loaded an image.
		  		  sap.setRender(2);
		  		  sap.setSignatureGraphic(signatureImage);
		  	  }
		  	  
		  	  
		  	  // This overwrite persists on the instance, so later signings also use the evaluation
		  	  // title.
		  	  if(PDFSign.evalKeyChecked)
		  		  blockTitle = PDFSign.signTitle;
		  	  
		  	  sap.setLayer2Title(blockTitle);
		  	  
		  	  // Block content
			  
			  String temp = "Signer : " + PdfPKCS7.getSubjectFields((X509Certificate) chain[0]).getField("CN");
			  temp += '\n';
			  // cal stays null for timestamped signatures and is passed as null to setSignDate.
			  Calendar cal = null;
			  
			  if(timeStampParams == null){
				  SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, yyyy HH:mm:ss z");
				  cal = new GregorianCalendar();
				  temp += "Date: " + df.format(cal.getTime());
			  }
			  else if(timeStampParams != null){
				  temp += "TimeStamped Signature";
			  }
			  
			  // Location and Reason lines are appended only when non-blank, giving for example
			  // "Signer : X\nDate: ...\nReason: ..." with the location line omitted.
			  temp = sap.getLocation() == null || sap.getLocation().trim().length() <= 0 ? temp 
					                                                                     : temp + '\n'+"Location: " + sap.getLocation();
			  
			  temp = sap.getReason() == null || sap.getReason().trim().length() <= 0 ? temp 
					                                                                 : temp + '\n'+"Reason: " + sap.getReason(); 
			  		  
			  String content = temp;
			  
			  sap.setLayer2Font(new Font(this.fontFamily,this.fontSize,this.fontStyle,this.fontColor)); 
			  
			  sap.setLayer2Text(content);
			  
			  String sigName = sap.getNewSigName();
			  
			  // Placement is computed here, after the page number was validated in
			  // prepareSignature.
			  if(!explicitBlock)
				  adjustSignatureBlock();
			  sap.setVisibleSignature( new Rectangle(lowerLeftX,lowerLeftY,upperRightX,upperRightY),
					                   pageNumber, sigName);

			  sap.setSignDate(cal);
			  
			  // Closing the stamper produces the signed output, so it must be the final step.
			  stamper.close();
			
		}catch(Exception e){
			
			throw e;
		}
	}
	
	
	
    /**
     * Marker class. Used to obtain the enclosing PDFSign class name.
     */
    static class Marker { }	
	
}
