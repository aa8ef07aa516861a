package lannenor.application.securewebforms.server;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Date;

import javax.swing.JFrame;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.security.csp.CertificateViewer;

/**
 * The SigningDetails class contains information about the signer certificate
 * and signing date of a signature.
 *
 */
public class ClSigningDetails {

    static ClSigningDetails.Anchor anchor;
    public static String className;
    static Class wmClass;
    public static IWaterMark waterMark;
    private X509Certificate m_certificate;
    private Date m_signingTime;
        
    static
    {
        anchor = new ClSigningDetails.Anchor();
        className = anchor.getClass().getDeclaringClass().getName();
        wmClass = null;
        waterMark = null;

        try
        {
            WMDummy wmobj = new WMDummy();
            wmClass = wmobj.checkwm();
            waterMark = (IWaterMark)wmClass.newInstance();
        }
        catch(Exception ex)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }
    }
        

    /**
     * Purpose - to contruct an object of the class
     */
    public ClSigningDetails() {
        IWaterMark mark = waterMark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }

        m_certificate = null;
        m_signingTime = null;
    }
   /**
    * Purpose - to create an object of the class
    * Inputs -
    *  certBytes (byte[])   :contains the certificate details 
    *  signingTime (Date)   :signing date
    */
    public ClSigningDetails(byte[] certBytes, Date signingTime) {

		this();

        IWaterMark mark = waterMark;
        if (0 == 0)
        {
            new InvalidWaterMarkException("Invalid watermark for the class.");
        }

        if (certBytes == null)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Certficate Object passed is null.",81);
            return;
        }

        if (signingTime == null)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Date Object passed is null.",85);
            return;
        }

        try{
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    m_certificate = (X509Certificate)
			cf.generateCertificate(new ByteArrayInputStream((byte[]) certBytes));
            m_signingTime = signingTime;
		    return;
        }
	    catch(CertificateException ex)
	    {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","CertificateException - " + ex.getMessage(),95);
            return ;
	    }
        catch(Exception ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Exception - " + ex.getMessage(),99);
            return ;
        }
    }
    /**
     * Sets the signing certificate in this object
     * @param certBytes the encoded X.509 signing certificate
     */
    public void setCertificate(byte[] certBytes) {
        if (certBytes == null)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Certficate Object passed is null.",111);
            return;
        }

        try{
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            m_certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream( (byte[]) certBytes));
            return;
        }
        catch (CertificateException ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","CertificateException - " + ex.getMessage(),119);
            return;
        }
        catch(Exception ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Exception - " + ex.getMessage(),123);
            return;
        }
    }

    /**
     * Sets the signing date in this object
     * @param date the signing date
     */
    public void setDate(Date date) {
        if (date == null)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Date Object passed is null.",136);
            return;
        }

        try{
            m_signingTime = date;
            return ;
        }
        catch(Exception ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Exception - " + ex.getMessage(),143);
            return;
        }
    }

    /**
     * Check if the signer certificate is valid
     * @param  pdate the date to check validity against. If null current date is
     *  used.
     * @return true if the certificate is valid, false otherwise.
     */
    public boolean isValid( Date pdate)
    {

        if( m_certificate == null)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Error- Certificate is not set.",155);
            return false;
        }

        try {

                if (pdate == null)
                    m_certificate.checkValidity();
                else
                    m_certificate.checkValidity(pdate);

                return true;

        }
        catch(CertificateExpiredException ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","CertificateExpiredException  - " + ex.getMessage(),165);
            return false;
        }
        catch(CertificateNotYetValidException ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","CertificateExpiredException  - " + ex.getMessage(),169);
            return false;
        }
    }

   /**
    * Get the date from which the signer certificate is valid
    * @return the date from which the certificate is valid
    */
    public Date getValidFrom() {

        if(m_certificate == null)
        {
            return null;
        }
        return m_certificate.getNotBefore();
    }

   /**
    * Get the date till which the signer certificate is valid
    * @return the date till which the certificate is valid
    */
    public Date getValidTo()
    {
        if(m_certificate == null)
        {
            return null;
        }
        return m_certificate.getNotAfter();
    }

   /**
    * Purpose - to return the subject's distinguished name
    * Returns - to the subject's Distinguished name
    */
    public String getSubjectDN()
    {
        if(m_certificate == null)
        {
            return null;
        }
        return (m_certificate.getSubjectDN().getName());
    }

  /**
   * Purpose - to return the issuer's distinguished name
   * Returns - to the issuer's Distinguished name
   */
    public String getIssuerDN()
    {
        if(m_certificate == null)
        {
            return null;
        }
        return (m_certificate.getIssuerDN().getName());
    }

    /**
     * Get the date on which this signature was generated
     * @return the date on which this signature was generated
     */
    public Date getSigningTime()
    {
        if(m_signingTime == null)
        {
            return null;
        }
        return (m_signingTime);
    }

   /**
    * Purpose - to return the subjectAlternativeNames ITU-x509 field
    * Returns - to the subjectAlternativeNames ITU-x509 field value
    *            Can return null
    */
    public Collection getSubjectAlternativeNames() throws CertificateParsingException
    {
        if(m_certificate == null)
        {
            return null;
        }
        return (Collection) (m_certificate.getSubjectAlternativeNames());
    }

   /**
    * Purpose - to return the serialNumber ITU-x509 field
    * Returns - to the serialNumber ITU-x509 field value
    */
    public BigInteger getSerialNumber()
    {
        if(m_certificate == null)
        {
            return null;
        }
        return( (BigInteger) (m_certificate.getSerialNumber()));
    }

   /**
    * Purpose - to return the version ITU-x509 field
    * This gives the version of this certificate
    * @return the version ITU-x509 field value
    */
    public int getVersion()
    {
        if(m_certificate == null)
        {
            return 0;
        }
        return( m_certificate.getVersion());
    }


    /**
     * Get the signer's certificate
     * @return the signer's certificate
     */
	public X509Certificate getSignerCertificate()
    {
		return m_certificate;
    }

/**
 * Sets the signing certificate in this object
 * @param certificate the signing certificate, expected to be an X.509 certificate
 */
    public void setCertificate(Certificate certificate) {
        if (certificate == null)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Certficate Object passed is null.",290);
            return;
        }
        try{
        	m_certificate= (X509Certificate) certificate ;
            return ;
        }
        catch(Exception ex)
        {
            Logger.log("lannenor.application.securewebforms.server", "ClSigningDetails.pj", "ERR","Exception - " + ex.getMessage(),298);
            return;
        }
    }

    public void displayCertificate()
    {
    	if(m_certificate!=null)
    	{
    		CertificateViewer viewer = new CertificateViewer(new JFrame(),true,m_certificate);
    		viewer.show();
    	}
    }

    static class Anchor
    {
    }
}
