/*
 * Exception type for ASN.1 encoding and decoding failures, passed up to TellusException through
 * constructors that take a message, a message with a numeric code, or an ExceptionFactory with an
 * optional cause or exception stack. At class load it finds its own fully qualified name and loads
 * a resource bundle for the default locale under that name. It also publishes a table of
 * error-code constants.
 */
package lannenor.asn.util;

import java.util.Locale;
import java.util.ResourceBundle;

import lannenor.ExceptionFactory;
import lannenor.TellusException;
import lannenor.TellusExceptionStack;

public
class ASNException
extends TellusException
{
    static class _SubClass{}
    /**
     * Static fields initialise in textual order, so the anchor must come before _className and
     * _className before messages; if messages moved above them, getBundle would receive null and
     * fail.
     */
    static _SubClass nameAnchor = new _SubClass();
    /**
     * getDeclaringClass of the nested anchor class yields ASNException, so this holds
     * "lannenor.asn.util.ASNException", the base name that messages uses; if no bundle of that
     * name exists, getBundle throws and class initialisation fails.
     */
    static public String _className = nameAnchor.getClass().getDeclaringClass().getName();
    /**
     * Current locale messages file
     */
    static public ResourceBundle messages = ResourceBundle.getBundle( _className, Locale.getDefault() );

    /**
     * With its top bit set, this value is negative as a Java int.
     */
    static public final int ERROR_BASE_NEGATIVE = 0x88000000;
    static public final int ERROR_CODE_1 = 1;
    static public final int ERROR_CODE_2 = 2;
    static public final int ERROR_CODE_3 = 3;
    static public final int ERROR_CODE_4 = 4;
    static public final int ERROR_CODE_17 = 17;
    static public final int ERROR_CODE_18 = 18;
    static public final int ERROR_CODE_19 = 19;
    static public final int ERROR_CODE_20 = 20;
    static public final int ERROR_CODE_21 = 21;
    static public final int ERROR_CODE_22 = 22;
    static public final int ERROR_CODE_23 = 23;
    static public final int ERROR_CODE_24 = 24;
    static public final int ERROR_CODE_25 = 25;
    static public final int ERROR_CODE_26 = 26;
    static public final int ERROR_CODE_27 = 27;
    static public final int ERROR_CODE_32 = 32;
    static public final int ERROR_CODE_33 = 33;
    static public final int ERROR_CODE_34 = 34;
    static public final int ERROR_CODE_35 = 35;
    static public final int ERROR_CODE_36 = 36;
    static public final int ERROR_CODE_37 = 37;
    static public final int ERROR_CODE_48 = 48;
    static public final int ERROR_CODE_49 = 49;
    static public final int ERROR_CODE_50 = 50;
    static public final int ERROR_CODE_51 = 51;
    static public final int ERROR_CODE_52 = 52;
    static public final int ERROR_CODE_53 = 53;
    static public final int ERROR_CODE_96 = 96;
    static public final int ERROR_CODE_97 = 97;
    static public final int ERROR_CODE_98 = 98;
    static public final int ERROR_CODE_99 = 99;
    static public final int ERROR_CODE_100 = 100;
    static public final int ERROR_CODE_128 = 128;
    static public final int ERROR_CODE_129 = 129;
    static public final int ERROR_CODE_130 = 130;
    static public final int ERROR_CODE_131 = 131;
    static public final int ERROR_CODE_132 = 132;
    static public final int ERROR_CODE_256 = 256;
    static public final int ERROR_CODE_257 = 257;
    static public final int ERROR_CODE_258 = 258;
    static public final int ERROR_CODE_259 = 259;
    static public final int ERROR_CODE_260 = 260;
    static public final int ERROR_CODE_261 = 261;
    static public final int ERROR_CODE_262 = 262;
    static public final int ERROR_CODE_288 = 288;
    static public final int ERROR_CODE_289 = 289;
    static public final int ERROR_CODE_320 = 320;
    static public final int ERROR_CODE_321 = 321;
    static public final int ERROR_CODE_322 = 322;

    /**
     * Default constructor
     */
    public ASNException()
    {
	super();
    }

    /**
     * Constructor that takes a message string
     *
     * @param pMessage A message describing the exception
     */
    public ASNException( String pMessage )
    {
	super( pMessage );
    }
    
    /**
     * Passes a numeric code to the superclass constructor along with the message.
     */
    public ASNException( String pMessage, int pCode )
    {
        super( pMessage, pCode );
    }
    
    public ASNException( ExceptionFactory pExceptionFactory )
    {
	super( pExceptionFactory );
    }

    /**
     * Passes e on with the factory, so the underlying exception is kept.
     */
    public ASNException( ExceptionFactory pExceptionFactory, Exception e )
    {
	super( pExceptionFactory, e );
    }
    
    /**
     * Takes an exception stack instead of a single cause.
     */
    public ASNException( ExceptionFactory pExceptionFactory, TellusExceptionStack pExceptionStack )
    {
	super( pExceptionFactory, pExceptionStack );
    }

}
