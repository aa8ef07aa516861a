/*
 * Extends Pkcs7Decryptor so that each new object first builds the base decryptor and then passes a
 * component license check. When the class loads, a static block tries to set up a watermark object
 * and the shared LicenseInstaller. The license result is cached in static fields shared by every
 * instance. A constructor asks the installer again only when the last check used an evaluation
 * key, used a different index, or failed. When the license is not valid, the constructor throws
 * LicenseValidationException.
 */
package lannenor.application.common;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Provider;

import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;
import lannenor.licensing.LicenseInstaller;
import lannenor.licensing.LicenseValidationException;
import lannenor.security.core.InvalidParameterException;
import lannenor.security.core.Pkcs7Decryptor;

public class MultDecr extends Pkcs7Decryptor
{
    /**
     * Empty nested type; the shown code uses it only to reach its enclosing class when building
     * _className.
     */
    static class MultDecrHolder
    {
    }

    static MultDecrHolder holder = new MultDecrHolder();
    /**
     * The holder's declaring class is MultDecr, so this yields the fully qualified name
     * lannenor.application.common.MultDecr.
     */
    public static String _className = holder.getClass()
            .getDeclaringClass().getName();
    /**
     * Set from WMDummy.checkwm during static initialisation; it stays null if that call returns
     * null or throws.
     */
    static Class watermarkClass = null;
    /**
     * Created by reflection from watermarkClass; it stays null whenever watermarkClass is null or
     * instantiation fails.
     */
    public static IWaterMark _wmobj = null;
    /**
     * Index used by the most recent license check; each constructor compares it with its own index
     * to decide whether to check again.
     */
    protected static int licenseIndex = 0;
    /**
     * Starts true, so the first constructor to run always performs a check; after that it holds
     * what the installer last reported.
     */
    protected static boolean evalKeyChecked = true;
    /**
     * Result of the last check; it is false until a check succeeds, and while it is false every
     * construction rechecks.
     */
    protected static boolean licenseValid = false;
    /**
     * Copy of the installer's last checked key, refreshed after each check.
     */
    protected static String lastKeyChecked = null;
    protected static Class placeholderClass = null;
    /**
     * Shared by all instances and created once in the static block.
     */
    protected static LicenseInstaller licenseInstaller = null;

    static { //$JL-STATIC_INIT$
	// Any exception from the watermark lookup or from newInstance is caught and dropped, so class
	// loading goes on with _wmobj left null.
	try
        {
            WMDummy wmd = new WMDummy();
            watermarkClass = wmd.checkwm();
            if (watermarkClass != null)
            {
                // newInstance needs an accessible no-argument constructor on the returned class;
                // if it fails, control goes to the catch below.
                _wmobj = (IWaterMark)(watermarkClass.newInstance());
            }
            else
            {
                InvalidWaterMarkException e = new InvalidWaterMarkException(
                        "Invalid watermark for the class.");
            }
        }
        catch (Exception e1)
        {
            InvalidWaterMarkException e = new InvalidWaterMarkException(
                    "Invalid watermark for the class.");
        }
        // If building the installer fails, the error is logged and licenseInstaller stays null,
        // but class loading still completes.
        try 
        {
            licenseInstaller = new LicenseInstaller();;
        }
        catch(Exception e1)
        {
            Logger.log("lannenor.application.common",
                    "MultDecr.pj", "ERR",e1.toString()
                            ,47);
            LicenseValidationException e2 = new LicenseValidationException(
                    "Licensing control failed to initiate");
        }
    }

    /**
     * Checks against license index 0. Because super runs first, a failed check throws only after
     * the base decryptor has been built.
     */
    public MultDecr() throws IOException, FileNotFoundException,
            LicenseValidationException
    {
        super();
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        // Skips the check only when the previous check succeeded for index 0 and the installer
        // reported no evaluation key.
        if (evalKeyChecked || (licenseIndex != 0) || !licenseValid)
        {
            // The static fields are updated before the validity test, so a failed check still
            // records its index and leaves licenseValid false, which forces the next constructor
            // to check again.
            licenseValid = licenseInstaller.isLicenseValid(0, 0x89);
            licenseIndex = 0;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
    }

    public MultDecr(int index) throws IOException, FileNotFoundException,
            LicenseValidationException
    {
        super();
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        // Example: after MultDecr(2) succeeds and the installer reports no evaluation key, a later
        // MultDecr(2) skips the check, while MultDecr(3) runs it again with index 3; with an
        // evaluation key, every construction checks.
        if (evalKeyChecked || (licenseIndex != index) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(index, 0x89);
            licenseIndex = index;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
    }

    public MultDecr(byte[] symmDecrKey,int index)
            throws InvalidParameterException, IOException,
            FileNotFoundException, LicenseValidationException
    {
        // The byte array key goes to the base constructor, which declares
        // InvalidParameterException and can throw it before any license check runs.
        super(symmDecrKey);
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != index) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(index, 0x89);
            licenseIndex = index;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
    }

    public MultDecr(String symmDecrKey, int index)
            throws InvalidParameterException, IOException,
            FileNotFoundException, LicenseValidationException
    {
        // The base decryptor receives the key as a String; the license gate after it is the same
        // as in the other constructors.
        super(symmDecrKey);
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != index) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(index, 0x89);
            licenseIndex = index;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
    }

    public MultDecr(Provider provider, int index) throws IOException,
            FileNotFoundException, LicenseValidationException
    {
        // The JCA Provider goes to the base decryptor, then the same cached license gate is
        // applied for the given index.
        super(provider);
        InvalidWaterMarkException e = new InvalidWaterMarkException(
                "Invalid watermark for the class.");
        if (evalKeyChecked || (licenseIndex != index) || !licenseValid)
        {
            licenseValid = licenseInstaller.isLicenseValid(index, 0x89);
            licenseIndex = index;
            evalKeyChecked = licenseInstaller.isEvalKeyChecked();
            lastKeyChecked = licenseInstaller.getLastKeyChecked();
            if (licenseValid == false)
            {
                throw new LicenseValidationException(
                        "Missing / Incorrect E-Lock Component License");
            }
        }
    }    
}
