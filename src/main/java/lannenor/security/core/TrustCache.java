/*
 * Keeps certificate chains in a static table shared by every TrustCache instance. addTrustChain
 * files each chain under the subject DN of its first certificate. findTrustChain looks up a
 * certificate's issuer DN in that table and returns the chain only when the chain accepts the
 * certificate, so chains must be added before lookups can succeed.
 */
package lannenor.security.core;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TrustCache {
	static TrustCacheHolder holder = new TrustCacheHolder();
	  /**
	   * This resolves to lannenor.security.core.TrustCache, because TrustCacheHolder is declared
	   * inside this class.
	   */
	  public static String className = TrustCache.holder.getClass().getDeclaringClass().getName();
	  static Class watermarkClass = null;
	  public static IWaterMark watermark = null;

	  static {
	    try {
	      watermark = (IWaterMark)(watermarkClass = new WMDummy().checkwm()).newInstance();
	    } catch (Exception e) {
	      new InvalidWaterMarkException("Invalid watermark for the class.");
	    }
	 
	  }
	/**
	 * This table is static, so every instance sees the same chains. Each Hashtable call is
	 * synchronized on its own.
	 */
	private static Hashtable m_trustChains = new Hashtable();	
    public void addTrustChain(Certificate[] certChain)		
    {		
        // The first element must be an X509Certificate. An empty array throws, and a second chain
        // with the same subject DN replaces the first.
        String strIssDN = ((X509Certificate)certChain[0]).getSubjectDN().toString();		
	m_trustChains.put(strIssDN, new SignedCertChain(certChain, strIssDN));		
    }		
    /**
     * A certificate whose issuer DN has no entry raises an Exception. A chain that is found but
     * rejects the certificate gives null, and a certificate that is not X.509 raises
     * ClassCastException.
     */
    public SignedCertChain findTrustChain(Certificate cert) throws Exception	
    {		
        SignedCertChain ret = null;		
        try	
		{		
	    X509Certificate x509cert = (X509Certificate)cert;	
	    Logger.log("lannenor.security.core","TrustCache.pj","info","m_trustChains.size = "+m_trustChains.size(),61);	
	    ret = (SignedCertChain)m_trustChains.get(x509cert.getIssuerDN().toString());		
	    if (ret == null) throw new Exception("Cert not found in the trust cache");	
	    if(!ret.isCertTrusted(cert)) ret = null;	
	}		
	catch (Exception e)		
	{		
            // The exception is rethrown unchanged, so callers see the original type and message.
            throw e;		
        }
        return ret;		
    }
    
    
	  static class TrustCacheHolder
	  {
	   
	  }

}
