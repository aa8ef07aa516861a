package lannenor.util.propfile;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * This is the class which construct the property's key and value pair.
 * 
 */
public class PropertyEntry {

	static PropertyEntryAnchor anchor = new PropertyEntryAnchor();
	public static String anchorClassName = anchor.getClass()
			.getDeclaringClass().getName();

	static Class watermarkClass = null;

	public static IWaterMark watermark = null;

	static {

		try {
			WMDummy dummy = new WMDummy();
			watermarkClass = dummy.checkwm();

			watermark = (IWaterMark) watermarkClass.newInstance();

		}

		catch (Exception e) {
			new InvalidWaterMarkException("Invalid watermark for the class.");

		}
	}

	/**
	 * key String
	 */
	private String key = null;

	/**
	 * value String
	 */
	private String value = null;

	/**
	 * Default constructor.
	 */
	public PropertyEntry() {

	}

	/**
	 * Constructor to construct the property with specified key and value pair.
	 * 
	 * @param aKey
	 *            String
	 * @param aValue
	 *            String
	 * @throws NullPointerException
	 */
	public PropertyEntry(String aKey, String aValue)
			throws NullPointerException {

		// The key is trimmed. A null aKey or aValue throws NullPointerException.
		this.key = aKey.trim();

		String refinedValue = "";

		// Each ':' and '\' gets a backslash prefix for the properties format, so "C:\dir" becomes
		// "C\:\\dir".
		for (int i = 0; i < aValue.length(); i++) {

			char key = aValue.charAt(i);

			if ((key != ':') && (key != '\\')) {
				refinedValue = refinedValue + aValue.charAt(i);
			} else {
				refinedValue = refinedValue + "\\" + aValue.charAt(i);
			}
		}
		// Trimming happens after escaping. Inner whitespace is kept.
		this.value = refinedValue.trim();
	}

	/**
	 * Return the key of the property.
	 * 
	 * @return the key value String
	 */
	public String getKey() {

		return key;
	}

	/**
	 * Return the Value of the property.
	 * 
	 * @return the value String
	 */
	public String getValue() {

		return value.trim();
	}
	static class PropertyEntryAnchor {

		PropertyEntryAnchor() {

		}
	}
}// end of PropertyEntry
