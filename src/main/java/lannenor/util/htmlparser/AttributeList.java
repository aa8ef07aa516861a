package lannenor.util.htmlparser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Attributes are keyed by lowercased name, so lookups ignore case. The TreeMap makes toString and
 * write emit attributes sorted by name.
 */
public class AttributeList {
	
	static AttributeListAnchor anchor = new AttributeListAnchor();
	public static String anchorClassName = anchor.getClass().getDeclaringClass().getName(); 
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	
	static 
	{
		
    	try
    	{           
    		WMDummy dummy = new WMDummy();
    		watermarkClass = dummy.checkwm();
    		
    		watermark = (IWaterMark) watermarkClass.newInstance();
    		
    	}
    	
    	catch (Exception e) {
    		new InvalidWaterMarkException("Invalid watermark for the class.");
    	}   	
	}
	
	public final static String TEMP_DIR_KEY = "java.io.tmpdir";

	/** List of attributes. */
	private TreeMap attributes;

	/**
	 * Default constructor.
	 */
	public AttributeList() {
		// Watermark check; the exception is created but never thrown.
		IWaterMark dummyWM = watermark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		// Every method returns early when attributes is null, but this constructor always sets it.
		attributes = new TreeMap();
	}
        public static void main(String[] args) {
	    AttributeList list = new AttributeList();
		list.setAttribute("A","1",false);
		list.setAttribute("B","2",false);
		list.setAttribute("C","3",false);
		list.setAttribute("D","4",false);
		list.setAttribute("E","5",false);
		list.setAttribute("F","6",false);
		list.setAttribute("G","7",false);

		
    }

	/**
	 * Return the value associated with the specified attribute name.
	 * @param name String, attribute name.
	 * @return String attribute value, null if there is no attribute
	 * associated with the specified name,
	 */
	public String getValue(String name)
	{
		if (name == null || attributes == null)
			return null;

		// The name is lowercased on every lookup to match how setAttribute stores it.
		Attribute2 attr = (Attribute2) attributes.get(name.toLowerCase());
		if (attr != null) {
			return attr.value;
		}

		return null;
	}

	/**
	 * Returns true when the stored value is a temp file name whose file holds the real content.
	 */
	public boolean isFileValue(String name)
	{
		if (name == null || attributes == null)
			return false;

		Attribute2 attr = (Attribute2) attributes.get(name.toLowerCase());
		if (attr != null) {
			return attr.isFile;
		}

		return false;
	}

	/**
	 * Set an attribute name/value pair into the map of attributes.
	 * @param name String attribute name.
	 * @param value String attribute value.
	 */
	public void setAttribute(String name, String value, boolean isFile) {
		if (name == null || attributes == null)
			return;
		// A null value is stored as "", and values are trimmed. Setting the same name again
		// replaces the value and its isFile flag.
		if (value == null) {
			value = "";
		}
		Attribute2 attr = new Attribute2();
		attr.value = value.trim();
		attr.isFile = isFile;
		attributes.put(name.toLowerCase(), attr);
	}

	/**
	 * Is an attribute exist for the given name?
	 * @param name String attribute name.
	 * @return boolean.
	 */
	public boolean hasAttribute(String name) {
		if (name == null || attributes == null)
			return false;

		return attributes.containsKey(name.toLowerCase());
	}

	/**
	 * Remove attribute with the given name.
	 * @param name attribute name.
	 */
	public void removeAttribute(String name) {
		if (name == null || attributes == null)
			return;
		attributes.remove(name.toLowerCase());
	}

	/**
	 * Return the set of attribute name/value pair.
	 * @return Set, attributes name/value pair.
	 */
	public Set getAttributes() {
		if (attributes == null)
			return null;
		return attributes.entrySet();
	}

	/**
	 * File-backed attributes show their file name, not the file's contents. For a=1 and b=2 this
	 * gives: a="1" b="2"
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator iter = getAttributes().iterator();
		while (iter.hasNext()) {
			Map.Entry me = (Map.Entry) iter.next();
			String key = (String) me.getKey();
			sb.append(key + "=\"");
			String val = getValue(key);
			sb.append(val + '"');
			if (iter.hasNext()) {
				sb.append(' ');
			}
		}

		return sb.toString();
	}

	/**
	 * Each attribute is written with a leading space, as in ' a="1"', which follows the tag name
	 * directly.
	 */
	public void write(OutputStream out, String encoding) throws HTMLParserException {
		StringBuffer sb = new StringBuffer();
		Iterator iter = getAttributes().iterator();
		while (iter.hasNext()) {
			sb.append(' ');
			Map.Entry me = (Map.Entry) iter.next();
			String key = (String) me.getKey();
			sb.append(key + "=\"");
			String val = getValue(key);
			// The text before the value is written first. Then the file's bytes are copied
			// unchanged from java.io.tmpdir, followed by the closing quote.
			if (isFileValue(key)) {
				try {
					out.write(sb.toString().getBytes(encoding));
					String tempDir = System.getProperty(TEMP_DIR_KEY);
					sb = new StringBuffer(tempDir);
					// A separator is added only when java.io.tmpdir lacks a trailing one.
					if (!tempDir.endsWith(File.separator)) {
						sb.append(File.separator);
					}
					sb.append(val);
					InputStream in = new FileInputStream(sb.toString());
					try {
						byte[] buf = new byte[1024];
						int rb = -1;
						while ((rb = in.read(buf)) > 0) {
							out.write(buf, 0, rb);						
						}
					} finally {
						in.close();
					}
					out.write("\"".getBytes(encoding));
				}
				catch (Exception e) {
					HTMLParser.throwParserException("AttributeList.pj297Error while writing attribute list in file",
													18874370, e);

				}
			} else {
				sb.append(val + '"');
				try {
					out.write(sb.toString().getBytes(encoding));
				}
				catch (Exception e) {
					HTMLParser.throwParserException("AttributeList.pj314Error while writing attribute list in file",
													18874370, e);

				}
			}

			// The buffer is reset because its contents were already written.
			sb = new StringBuffer();
		}

	}

	class Attribute2
	{
		public String value;
		public boolean isFile;
	}
	
	static class AttributeListAnchor {
		AttributeListAnchor() {
			
		}		
	}
}
