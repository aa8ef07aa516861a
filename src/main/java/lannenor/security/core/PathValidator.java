/*
 * Runs PKIX certification path validation over a signer certificate chain, with settings read from
 * a validation.properties file looked up first under the JRE home and then under the user home. A
 * caller hands over the chain with setCertChain and then calls validate. validate loads the
 * settings and returns at once when validation is disabled. Otherwise it builds a CertPath from
 * every certificate but the last, makes the last the sole trust anchor, and applies policy,
 * revocation, CRL and LDAP store settings to PKIXParameters. CRLs come per certificate from
 * CrlChecker; the end certificate's CRL is kept in m_crl so a revocation failure can report its
 * entry. The resulting policy tree and a CrlStatus record stay in fields for getPolicyTree and
 * getRevocationInfo. trustAnchors and initialPolicies are only ever added to, so a second validate
 * on the same instance keeps the earlier entries.
 */
package lannenor.security.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.LDAPCertStoreParameters;
import java.security.cert.PKIXCertPathChecker;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.PolicyNode;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.crl.CrlChecker;
import lannenor.security.csp.tellusCsp.keyStore.AuthKey;

/**
 * Holds per-instance settings and results that each validate call rewrites, plus class-wide
 * watermark and message bundle state set during class initialisation.
 */
public class PathValidator {
	static ClassLocator classLocator = new ClassLocator();
	/**
	 * ClassLocator is nested in this class, so getDeclaringClass yields this class's own fully
	 * qualified name without writing it out as a literal.
	 */
	public static String className = classLocator.getClass().getDeclaringClass().getName();
	/**
	 * The bundle is looked up by that class name; if no such bundle exists, getBundle throws
	 * MissingResourceException and class initialisation fails.
	 */
	public static ResourceBundle messages = ResourceBundle.getBundle(className, Locale.getDefault());
	/**
	 * Both watermark fields stay null if anything in the static block below throws.
	 */
	static java.lang.Class		watermarkClass = null;
	public static IWaterMark	watermark = null;
	
	// loading default watermark obj in the static block
	
	static {
		try {
			// checkwm's result is taken to be a Class object, which is then instantiated
			// reflectively and must implement IWaterMark; any failure in these three steps lands
			// in the catch.
			Object obj = new WMDummy().checkwm();
			watermarkClass = (java.lang.Class)obj; 
			watermark = (IWaterMark) watermarkClass.newInstance();		
		}
		catch(Exception e){
			new InvalidWaterMarkException("Invalid watermark for the class.");			// exception is created but not thrown
		}
	}

	final static String 		userHomeKey		= "user.home";
	final static String 		javaHomeKey		= "java.home";


	/**
	 * Compared as a string with compareToIgnoreCase, not numerically: for "1.3.1" the result is
	 * positive and validation is refused, while for "1.8.0" it is negative and validation goes on.
	 */
	final static String 		minJreVersion		= "1.4.0";
	final static String 		validationFileName	= "validation.properties";
	
	
	/**
	 * Each flag counts as on only when its trimmed value is exactly "1"; any other text, such as
	 * "true", counts as off.
	 */
	String 						m_strInhibitAnyPolicy		= "0";
	String 						m_strRequireExplicitPolicy 	= "0";
	String 						m_strPolicyOIDCount			= "0";
	String						m_strEnablePathValidation	= "0";
	/**
	 * OIDs from the PolicyOID.n keys; the LinkedHashSet drops duplicates and keeps file order.
	 */
	Set  						initialPolicies 			= new LinkedHashSet();
	/**
	 * Defaults to "1", so revocation checking is on unless the file turns it off.
	 */
	String						m_strValidateCertChain		= "1";
	String						m_strPolicyMappingInhibited	= "0";

	/**
	 * Parallel arrays indexed by server position; a null name is skipped when stores are built,
	 * and port -1 selects the constructor that takes no port.
	 */
	String						ldapCnt[] 			= null;
	int							ldapPort[] 			= null;

	Set							trustAnchors 		= new LinkedHashSet();
	Collection					crlCollection		= null;

	/**
	 * Ordered with the end certificate at index 0 and the trust anchor at the last index; validate
	 * reads both ends of the array.
	 */
	Certificate					certChain[] 		= null;			
	PolicyNode					policyTree 			= null;

	/**
	 * Filled only after successful validation with revocation on, or when an end-certificate
	 * failure matches a configured revocation text.
	 */
	CrlStatus 					m_RevInfo           = null;
	X509CRL						m_crl				= null;   // CRL fetched for the end certificate

	public PathValidator() {
	    // Passes fixed arguments to AuthKey.setJcaAuthStatus when each instance is created, before
	    // any validation is run.
	    AuthKey.setJcaAuthStatus(129L, "ddd-000-30,0b7-7d5-10");
	}

	/**
	 * Resetting the flag to "0" first means the catch at the end only raises an error once the
	 * file has actually switched validation on. A missing file in both homes or a
	 * SecurityException therefore leaves validation disabled instead of failing.
	 */
	private void loadSettings() {		
		try {
			m_strEnablePathValidation = "0";
			Properties pathProp     = new Properties();
			String seperator 		= System.getProperty("file.separator");
			
			FileInputStream fis		= null;
			
			try {
				fis 	= new FileInputStream(System.getProperty(javaHomeKey) + seperator + "lannenor" + seperator + "properties" + 
													seperator + validationFileName);
				Logger.log("lannenor.security.core","PathValidator.pj", "INF","validation.properties file present in JRE home",105);
			} 
			catch (FileNotFoundException e) {
				// Reached only when the JRE-home file is missing; if the user-home file is missing
				// too, that FileNotFoundException goes to the outer catch.
				Logger.log("lannenor.security.core","PathValidator.pj","INF","validation.properties file not present in JRE home, checking for User home. got exceptio : " + e.getMessage(), 109);
				fis 	= new FileInputStream(System.getProperty(userHomeKey)  + seperator + "lannenor" + seperator + "properties" +
													seperator + validationFileName);
				Logger.log("lannenor.security.core","PathValidator.pj","INF","validation.properties file present in USER home",114);
				

			} catch (SecurityException e) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF","validation.properties file accessing error in JRE home : " + e.getMessage(), 118);
				throw e; 
			}
			try {
				// The finally closes the stream even when load fails; the load error still reaches
				// the outer catch.
				pathProp.load(fis);
			} finally {
				fis.close();
			}

			m_strEnablePathValidation = pathProp.getProperty("EnablePathValidation");
			if (m_strEnablePathValidation == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strEnablePathValidation  is null so setting to default : 0", 128);
				m_strEnablePathValidation		= "0";			
				return;
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF","m_strEnablePathValidation  is  " + m_strEnablePathValidation, 134);
			}
			// A missing EnablePathValidation key returns above with validation off, so none of the
			// remaining keys are read.
			if (! m_strEnablePathValidation.trim().equals("1")) {			// rest parameters are not loaded if pathvalidation is disabled
				return;
			}
			
			m_strInhibitAnyPolicy = pathProp.getProperty("InhibitAnyPolicy");
			if (m_strInhibitAnyPolicy == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF","m_strInhibitAnyPolicy  is null so setting to default : 0", 143);
				m_strInhibitAnyPolicy = "0";
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF","m_strInhibitAnyPolicy  is  " + m_strInhibitAnyPolicy, 147);
			}
			// LDAPServerCount sizes both arrays, and its server keys are 1-based. With count 2,
			// LDAPServer.1.name filled and no LDAPServer.1.port, slot 0 holds the name with port
			// -1. A non-numeric or negative count throws here, and because the flag is already "1"
			// the outer catch turns that into IllegalStateException.
			int ldapCntVal =1;
			String LDAPCnt = pathProp.getProperty("LDAPServerCount");
			if (LDAPCnt == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyOIDCount is null so setting to 0", 153);
				// A missing count becomes "0", giving zero-length arrays, so no LDAP store is
				// added later.
				LDAPCnt		= "0";			
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyOIDCount is  " + LDAPCnt, 157);
			}
			if (LDAPCnt != null) {
				ldapCntVal = Integer.parseInt(LDAPCnt);
				ldapCnt = new String[ldapCntVal];
				ldapPort = new int[ldapCntVal];
				if (ldapCntVal > 0) {
					for (int i=0; i<ldapCntVal; i++) {
						ldapCnt[i] = pathProp.getProperty("LDAPServer." + (i+1) + ".name");
						// When a name key is absent the slot stays null and its port stays 0;
						// validate skips that slot.
						if (ldapCnt[i] != null) {
							Logger.log("lannenor.security.core","PathValidator.pj","INF", "added LDAP  " + ldapCnt[i], 170);
							String port = pathProp.getProperty("LDAPServer." + (i+1) + ".port");
							if (port != null) {													// port is null by default
								ldapPort[i] = Integer.parseInt(port);
								Logger.log("lannenor.security.core","PathValidator.pj","INF", "added LDAP  " + ldapPort[i], 175);
							}
							else { 
								Logger.log("lannenor.security.core","PathValidator.pj","INF", "LDAP port  null for " + (i+1), 179); 
								ldapPort[i] = -1;			// port not read from config file, so setting to -1 to indicate while contructing  certStore
							}
						}
						else { Logger.log("lannenor.security.core","PathValidator.pj","INF", "LDAP name  null for " + (i+1), 185); }
					}
				}
				else {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "LDAPCnt is  " + ldapCntVal, 190);
				}
			}
			else {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", " LDAP cnt set to 0 ", 194);
					ldapCnt = null;
					ldapPort = null;
			}
			m_strRequireExplicitPolicy = pathProp.getProperty("RequireExplicitPolicy");
			if (m_strRequireExplicitPolicy == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strRequireExplicitPolicy is null so setting to 0", 204);
				m_strRequireExplicitPolicy		= "0";			
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strRequireExplicitPolicy is  " + m_strRequireExplicitPolicy, 208);
			}
			m_strPolicyOIDCount = pathProp.getProperty("PolicyOIDCount");
			if (m_strPolicyOIDCount == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyOIDCount is null so setting to 0", 214);
				m_strPolicyOIDCount		= "0";			
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyOIDCount is  " + m_strPolicyOIDCount, 218);
			}
			if (m_strPolicyOIDCount != null) {
				// Counts of zero or less add nothing and raise no error, so initialPolicies stays
				// empty. A non-numeric count throws NumberFormatException, which the outer catch
				// turns into IllegalStateException.
				int oidCntVal = Integer.parseInt(m_strPolicyOIDCount);
				if (oidCntVal > 0) {
					String strOID = null;
					for (int i=0; i<oidCntVal; i++) {
						// PolicyOID keys are 1-based: a count of 3 reads PolicyOID.1 to
						// PolicyOID.3 and skips any that are missing.
						strOID	= pathProp.getProperty("PolicyOID." + (i+1));
						if (strOID != null) {
						    initialPolicies.add(strOID);
							Logger.log("lannenor.security.core","PathValidator.pj","INF", "added oid  " + strOID, 230);
						}
						else { Logger.log("lannenor.security.core","PathValidator.pj","INF", "oid  null for " + (i+1), 234); }
					}
				}
				else {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "OIDCnt is  " + oidCntVal, 239);
				}
			}
			else {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", " oid cnt set to 0 ", 243);
					initialPolicies= null;
			}
			//	Getting Validate Certificate Chain
			m_strValidateCertChain = pathProp.getProperty("ValidateCertChain");
			if (m_strValidateCertChain == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strValidateCertChain is null so setting to 1", 252);
				m_strValidateCertChain		= "1";			
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strValidateCertChain is  " + m_strValidateCertChain, 256);
			}
			//	Getting Policy Mapping Inhibited
			m_strPolicyMappingInhibited = pathProp.getProperty("PolicyMappingInhibited");
			if (m_strPolicyMappingInhibited == null) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyMappingInhibited is null so setting to 0", 262);
				m_strPolicyMappingInhibited		= "0";			
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyMappingInhibited is  " + m_strPolicyMappingInhibited, 266);
			}
		}
		catch (Exception e) { 									// expected exceptions : SecurityException, FileNotFoundException,IOException, NumberFormatException
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "excpetion in loading validation settings " + e.getMessage(), 270);			
			if ("1".equals(m_strEnablePathValidation.trim())) {
				throw new IllegalStateException("validation settings could not be loaded : " + e.getMessage());
			}
		}
	}
	
	/**
	 * Every failure reaches the caller as SecurityCoreException; only the message of the
	 * underlying exception is passed on. A normal return means the path was accepted, validation
	 * was disabled, or the end certificate matched a configured revocation text.
	 */
	public void validate() throws SecurityCoreException {
		try {
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "Statring validation, loading settings  ...", 282);
			loadSettings();
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "validation settings loaded ...", 284);
			// When disabled, nothing else changes, so policyTree and m_RevInfo keep whatever an
			// earlier call left in them.
			if (! m_strEnablePathValidation.trim().equals("1")) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "Path validation is disbled !!!", 287);
				return;
			}
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "Path validation is enabled !!!", 292);
			if (minJreVersion.compareToIgnoreCase(System.getProperty("java.version"))  > 0) {
				Logger.log("lannenor.security.core","PathValidator.pj","ERR", "Minimum System requirement for Path Validation to use is JRE " + minJreVersion, 297);
				throw new SecurityCoreException("Path validation failed due to minimum System requirement for Path Validation is JRE " + minJreVersion + ".");
			}

			CertPathValidator 	validator 		= null;
			CertPath 			certPath 		= null;
			PKIXParameters 		pkixParams 		= null;

			certPath = null;
			{					// creating certpath from all certificates except the last one
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "got signer cert chain ...", 305);
				// setCertChain must be called before validate. An empty array passes this check
				// but fails at the anchor lookup below with an index exception, which the outer
				// catch wraps.
				if (certChain == null) {
					Logger.log("lannenor.security.core","PathValidator.pj","ERR", "signer cert chain is NULL...", 308);
					throw new SecurityCoreException("Path validation failed due to certificate chain not found for path validation.");
				}
				List certSet = new ArrayList(certChain.length);
				// The last certificate is left out because it becomes the trust anchor, and a PKIX
				// path must not contain its anchor. A chain of end, intermediate and root gives
				// the path end, intermediate. A one-element chain gives an empty path.
				for (int i=0; i<certChain.length-1; i++) {
				    certSet.add(certChain[i]);
				}		
				// generateCertPath expects X.509 certificates; anything else throws
				// CertificateException, which the outer catch turns into SecurityCoreException.
				CertificateFactory certFactory 	= CertificateFactory.getInstance("X.509");
				certPath = certFactory.generateCertPath(certSet);
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "cert path constructed ...", 323);
			}
			// creating validator, setting parameters and then validating
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "Default validator type is  : " + CertPathValidator.getDefaultType(), 325);
			// Asks for PKIX by name rather than the default type logged above, because the result
			// is cast to PKIXCertPathValidatorResult.
			validator = CertPathValidator.getInstance("PKIX");
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "CertPathValidator CSP IS  : " + validator.getProvider(), 327);
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "created validator object ...", 328);
			

			{					// trust anchor is the last certificate of the chain
				TrustAnchor anchor1 = null;
			
				// The cast requires an X509Certificate; the null argument means the anchor carries
				// no name constraints.
				anchor1 = new TrustAnchor((X509Certificate)certChain[certChain.length-1], null);
				if (anchor1 == null) {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "TrustAnchor failed for : " + certChain[certChain.length-1], 339);
				}
				else {
					trustAnchors.add(anchor1);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "Certificate added in Set for : " + certChain[certChain.length-1], 343);
				}
			}
  
			

				
			// PKIXParameters rejects an empty anchor set, and the anchor added just above keeps
			// the set from being empty.
			pkixParams = new PKIXParameters(trustAnchors);
			
			{							// logging of PKIX certpath checkers
				// Only logs the checkers; none are added, so validation relies on the provider's
				// built-in checks.
				List pkixCertPathList = pkixParams.getCertPathCheckers();
				if (pkixCertPathList == null) {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "PKIXCertPathChecker list empty ", 349);
				}
				else {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "PKIXCertPathChecker list found ", 352);
					Iterator iter = pkixCertPathList.iterator();
					while (iter.hasNext()) {
						Object obj = iter.next();
						if (obj != null) {
							PKIXCertPathChecker checker = (PKIXCertPathChecker)obj;
							Logger.log("lannenor.security.core","PathValidator.pj","INF", " has forward checking : " + checker.isForwardCheckingSupported(), 357);
						}
						else {
							Logger.log("lannenor.security.core","PathValidator.pj","ERR", "PKIXCertPathChecker list object returned null ", 359);
						}
					}
				}
			}

			Logger.log("lannenor.security.core","PathValidator.pj","INF", "PKIX param created ...", 363);

			{							// setting configurations to validation parameters

				Logger.log("lannenor.security.core","PathValidator.pj","INF", "loading parameter settings ...", 367);
				// Determines whether the PKIX implementation must explicitly require a valid policy OID for use by the given certificate path.
				if (m_strRequireExplicitPolicy.trim().equals("1")) {
					pkixParams.setExplicitPolicyRequired(true);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "explicit : true", 371);
				}
				else {
					pkixParams.setExplicitPolicyRequired(false);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "explicit : false", 376);
				}
			    
				// Determines whether the PKIX implementation must inhibit the anyPolicy OID for use by the certificate path.
				if (m_strInhibitAnyPolicy.trim().equals("1")) {
					pkixParams.setAnyPolicyInhibited(true);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "AnyPolicy : true", 382);
				}
				else {
					pkixParams.setAnyPolicyInhibited(false);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "AnyPolicy : false", 387);
				}
			    
				// Set sets of string specifying OIDs
				pkixParams.setInitialPolicies(initialPolicies);
			    
				// Set Whether to Enable Revocation or not
				if (m_strValidateCertChain.trim().equals("1")) {
					pkixParams.setRevocationEnabled(true);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "CRL Validation : true", 396);
				}
				else {
					pkixParams.setRevocationEnabled(false);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "CRL Validation : false", 401);
				}
			   

				if (m_strPolicyMappingInhibited.trim().equals("1")) {
					pkixParams.setPolicyMappingInhibited(true);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyMappingInhibited : true", 408);
				}
				else {
					pkixParams.setPolicyMappingInhibited(false);
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "m_strPolicyMappingInhibited : false", 413);
				}

				Logger.log("lannenor.security.core","PathValidator.pj","INF", "loaded parameter settings ...", 416);
		
				// collectCrls also sets m_crl as a side effect. It runs here, before validation,
				// which the revocation handling in the catch below depends on.
				pkixParams.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(collectCrls(certChain))));

				{	
									// adding one LDAP cert store per configured server
					if (ldapCnt != null) {
						for (int i=0; i<ldapCnt.length; i++) {
							if (ldapCnt[i] != null) {
								LDAPCertStoreParameters params = null;
								// Port -1 marks a server with no configured port; the one-argument
								// constructor then uses the library's default LDAP port.
								if (ldapPort[i]	!= -1) {
									params = new LDAPCertStoreParameters(ldapCnt[i], ldapPort[i]);
									Logger.log("lannenor.security.core","PathValidator.pj","INF", "created ldap param with  : " + ldapCnt[i] + " : " + ldapPort[i], 446);
								}
								else {
									params = new LDAPCertStoreParameters(ldapCnt[i]);
									Logger.log("lannenor.security.core","PathValidator.pj","INF", "added certstore  : " + ldapCnt[i], 451);
								}
								// Throws if the LDAP cert store type is unavailable; the outer
								// catch wraps that failure.
								CertStore store = CertStore.getInstance("LDAP", params);
								Logger.log("lannenor.security.core","PathValidator.pj","INF", "added certstore  : " + ldapCnt[i], 456);
								pkixParams.addCertStore(store);
							}
						}
					}
				}				
			}			// end setting of configurations
			
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "CRLS set in parameter settings ...", 468);

			PKIXCertPathValidatorResult	valResult = null;

			try {

				Logger.log("lannenor.security.core","PathValidator.pj","INF", "validating now ...", 473);				
					if(certPath == null){
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "WARNING : cert path is null", 475); 
					}
					if(pkixParams == null){
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "WARNING : PKIX params is null", 477); 
					}
				// On failure the exception's index refers to the position in certPath, which
				// matches certChain because the path keeps the chain's order.
				valResult	= (PKIXCertPathValidatorResult)validator.validate(certPath, pkixParams);
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "validating completed ...", 481);
				TrustAnchor trusAnch	= valResult.getTrustAnchor();
				if (trusAnch != null) {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "Trusted CA after validation is : " + trusAnch.getTrustedCert().getSubjectDN(), 485); 				
				}
				else {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "Trusted CA returned NULL !!! ", 489);
				}
				
				// storing the policy tree of the validation result
				policyTree = valResult.getPolicyTree();
				if (policyTree == null) {		// no policy tree but explicit flag is true, so path validation failed
					if (m_strRequireExplicitPolicy.trim().equals("1")) {
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "REJECT : policy tree null but explicit flag is true", 508);		
						throw new SecurityCoreException("Path validation failed.");
					}
					else {
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "ACCEPT : policy tree null but explicit flag is false", 512);
					}
				}
				else {
					if (! m_strRequireExplicitPolicy.trim().equals("1")) {
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "ACCEPT : acceptance required user's permission as policy tree found and user dont want any policy ", 517);
					}
					else {
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "ACCEPT : policy tree found and explicit flag is true", 519);
					}
				}

				// Records success for the end certificate: reason 0 at index 0, 2 for the others,
				// and no revoked entries. With revocation off, m_RevInfo is left as it was.
				if (m_strValidateCertChain.trim().equals("1")) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "for optimisation filling up revocation details of end cert", 528);
					m_RevInfo = new CrlStatus();
					m_RevInfo.reasons				= new int[certChain.length];
					m_RevInfo.revokedEntries		= new X509CRLEntry[certChain.length];
					for (int i=0; i<certChain.length; i++) {
						m_RevInfo.reasons[i] = 2;
					}
					m_RevInfo.reasons[0] = 0;
				}

			}			// end of last validation try catch block
			catch (CertPathValidatorException e) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "REJECT : validating failed !!!", 550);
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "Validation failure, cert[" + e.getIndex() + "] :" + e.getMessage(), 552);
				// a failure of the end certificate whose message matches a configured revocation text is accepted as revoked
				if (e.getIndex() == 0) {
					int revokeCnt = 0;
					try {
						// A missing or non-numeric count leaves revokeCnt at 0, so no text is
						// tried and the failure stands.
						revokeCnt = Integer.parseInt(messages.getString("IDS_REVOKE_COUNT"));
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "revocation cnt set " + revokeCnt, 559);
					}
					catch (Exception ex) {
						Logger.log("lannenor.security.core","PathValidator.pj","INF", "revocation cnt set to 0", 563);
					}
					// Texts are tried from the highest index down: a count of 2 tries
					// IDS_REVOKE_COUNT.2 and then IDS_REVOKE_COUNT.1. Each is matched
					// case-insensitively as a substring of the failure message.
					for (; revokeCnt > 0; revokeCnt--) {
						try {
							String revokeText = messages.getString("IDS_REVOKE_COUNT." + revokeCnt).toLowerCase();
							Logger.log("lannenor.security.core","PathValidator.pj","INF", "IDS_REVOKE_COUNT." + revokeCnt + " is " + revokeText, 570);
							if (e.getMessage().toLowerCase().indexOf(revokeText) != -1) {
								Logger.log("lannenor.security.core","PathValidator.pj","INF", "certificate 0(end cert) is revoked so we mark this as valid trust case,so pathvalidation is successfull", 575);
								m_RevInfo = new CrlStatus();
								m_RevInfo.reasons				= new int[certChain.length];
								m_RevInfo.revokedEntries		= new X509CRLEntry[certChain.length];
								for (int i=0; i<certChain.length; i++) {
									m_RevInfo.reasons[i] = 2;
								}
								Logger.log("lannenor.security.core","PathValidator.pj","INF", "for optimisation filling up revocation details of end cert", 592);
								// Reason 1 at index 0 marks the end certificate as the revoked
								// one, in place of the 0 set on plain success.
								m_RevInfo.reasons[0] = 1;
								// Depends on m_crl set by collectCrls. If m_crl is null, the
								// NullPointerException is caught below and the loop goes on, with
								// m_RevInfo already replaced. getRevokedCertificate yields null
								// when the serial is not listed.
								m_RevInfo.revokedEntries[0] = m_crl.getRevokedCertificate(((X509Certificate)certChain[0]).getSerialNumber());
								return;
							}
						}
						catch (Exception ex) {
							Logger.log("lannenor.security.core","PathValidator.pj","INF", "IDS_REVOKE_COUNT." + revokeCnt + " is null OR" + ex.getMessage(), 606);
						}
					}
				}
				// This exception does not reach the sibling catch below; it goes to the outer
				// catch, which rewraps it with the same message.
				throw new SecurityCoreException("Path validation failed.");
			}
			catch (Exception e) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "validating failed !!!", 619);
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "validating failed for Exception : " + e.getMessage(), 620);		
				throw new SecurityCoreException("Path validation failed.");
			}
		}   		// end of outer most try block		
		catch (Exception e) {
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "exception in validation : " + e.getClass() + " : " + e.getMessage(), 630);
			throw new SecurityCoreException(e.getMessage());
		}
	}				// end of method
	
	/**
	 * Keeps the caller's array itself, so later changes to its elements are seen by validate.
	 */
	void setCertChain(Certificate [] certChain) {
		this.certChain = certChain;
	}

	/**
	 * Walks the tree depth-first, logging each node before its children and adding one tab of
	 * indent per level; null children are skipped.
	 */
	public void printPolicyTree(PolicyNode node, String tab) {
		if (node == null) {
			return;
		}
		Logger.log("lannenor.security.core","PathValidator.pj","INF",tab + node.getDepth() + "#" + node.getValidPolicy() + " Criticality : " + node.isCritical(), 652);
		Iterator it = node.getChildren();
		while (it.hasNext()) {
			PolicyNode policyNode = (PolicyNode)it.next();
			if (policyNode != null) {
				printPolicyTree(policyNode, tab + "\t" );
			}
		} 
	}

	/**
	 * Reads each file in the lannenor/crl folder under the user home as a single X.509 CRL. Files
	 * that fail to open or parse are logged and left out of the result.
	 */
	private Collection loadLocalCrls() {
		Logger.log("lannenor.security.core","PathValidator.pj","INF", "in engineGetCRLs of TellusCertStore", 668);
		// CRL loading from 'User's Home\tellustech\crl' folder :
		
		String seperator = System.getProperty("file.separator");					// setting up directory path
		String strDirCRLFile = System.getProperty("user.home");		
		strDirCRLFile = strDirCRLFile.concat(seperator + "lannenor" + seperator + "crl");	
		File crlDir = new File(strDirCRLFile);
		if (crlDir == null) {
			Logger.log("lannenor.security.core","PathValidator.pj","INF", strDirCRLFile + "directory doesnt exist ", 675);
		}
		File[] files = crlDir.listFiles();
		ArrayList arrayList					= null;
		if (files.length == 0) {
			Logger.log("lannenor.security.core","PathValidator.pj","INF","no crl present in folder", 680);
			arrayList = new ArrayList();
		}
		else {
			arrayList = new ArrayList(files.length);
		}
		FileInputStream fis				= null;
		for (int i=0; i<files.length; i++) {
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "adding CRL#" + i + " :" + files[i].getAbsolutePath(), 689);
			try {
				fis = new FileInputStream(files[i].getAbsolutePath());
				try {
					// A new X.509 factory is created per file; generateCRL reads exactly one CRL
					// from the stream.
					X509CRL crl = (X509CRL)CertificateFactory.getInstance("X.509").generateCRL(fis);
					arrayList.add(crl);
					fis.close();
				}
				catch(CertificateException e) {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "CertificateException : " + e.getMessage(), 702);
				}
				catch(CRLException e) {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "CRLException : " + e.getMessage(), 706);
				}
				catch(IOException e) {
					Logger.log("lannenor.security.core","PathValidator.pj","INF", "IOException : " + e.getMessage(), 710);
				}
			}
			catch (FileNotFoundException fe) {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "FileNotFoundException : " + fe.getMessage(), 715);
			}
		}
		return arrayList;
	}

	/**
	 * Fetches one CRL per chain certificate through CrlChecker, leaving out null results, so the
	 * returned list can be shorter than the chain. Certificate 0 is handled separately so its CRL
	 * is also kept in m_crl.
	 */
	private Collection collectCrls(Certificate[] certChain) {
		Logger.log("lannenor.security.core","PathValidator.pj","INF", "in GetCRLs for gievn certificates", 725);
		
		Collection crls = null;

		CrlChecker crlChecker = new CrlChecker();

		if (certChain.length == 0) {
			crls = new ArrayList();
		}
		else {
			crls = new ArrayList(certChain.length);
		}
		try {
			// m_crl is assigned only when fetchCrl returns, so an encoding failure leaves the
			// value from any earlier call.
			m_crl = crlChecker.fetchCrl(certChain[0].getEncoded(), null);
		}
		catch(CertificateEncodingException e) {
			Logger.log("lannenor.security.core","PathValidator.pj","ERR", "invalid CRL for certificat 0 getting encoding exception", 739);
		}
		if(m_crl != null){
			crls.add(m_crl);
		}
		else {
			Logger.log("lannenor.security.core","PathValidator.pj","INF", "CRL for certificat 0 is null", 744);
		}
		for (int i=1; i<certChain.length; i++) {
			X509CRL crl = null;
			try {
				crl = crlChecker.fetchCrl(certChain[i].getEncoded(), null);
			}
			catch(CertificateEncodingException e) {
				Logger.log("lannenor.security.core","PathValidator.pj","ERR", "invalid CRL for certificat " + i + " ,getting encoding exception", 756);
			}
			if(crl != null){
				crls.add(crl);
			}
			else {
				Logger.log("lannenor.security.core","PathValidator.pj","INF", "CRL for certificat " + i + " is null", 761);
			}

		}
		return crls;
	}

	/**
	 * Null until a validate call on this instance succeeds; a path that yields no policy tree also
	 * leaves it null.
	 */
	public PolicyNode getPolicyTree() {
		return policyTree;
	}

	/**
	 * Null on a fresh instance until validate succeeds with revocation on or accepts a matched
	 * revocation failure.
	 */
	public CrlStatus getRevocationInfo() {
		return m_RevInfo;
	}
	
	/**
	 * Empty marker class whose only use is giving the static initialiser the enclosing class
	 * through getDeclaringClass.
	 */
	static class ClassLocator {	}
}
