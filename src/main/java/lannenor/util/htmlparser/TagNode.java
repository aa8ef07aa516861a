/*
 * Parses the text of an HTML start tag into a lowercase tag name and an AttributeList, and writes
 * the tag back out. The string constructor tokenizes the tag text into names, "=" markers and
 * values. populateAttributes then pairs each "=" with the token before it and the token after it.
 * Values longer than 1024 characters go to a temporary file, and only the file's name is stored,
 * flagged as a file value; AttributeList.write later reads such files back from the temp
 * directory. write and writeEmpty both let AttributeList.write emit the attributes between the
 * angle brackets.
 */
package lannenor.util.htmlparser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

public class TagNode extends Node
{
	
	static TagNodeAnchor anchor = new TagNodeAnchor();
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
	
	/**
	 * Name prefix for the temporary files that hold long attribute values.
	 */
	public final static String TEMP_PREFIX = "TELS";
	
	private String name;
	private AttributeList attributes;
	
        public static void main(String[] args) {
		AttributeList attrlist = new AttributeList();
		attrlist.setAttribute("alex","1",false);
		attrlist.setAttribute("Northwind","2",false);
		attrlist.setAttribute("fabrikam","3",false);
	}	
	
	/**
	 * The given name is kept as is, without the lowercasing that setName applies.
	 */
	public TagNode(String name, AttributeList attrs)
	{
		// Watermark check; the exception is created but never thrown.
		IWaterMark dummyWM = watermark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		this.name = name;
		this.attributes = attrs;
	}
	
	public TagNode(String tag,String encoding)
        	throws HTMLParserException
	{
		// Watermark check; the exception is created but never thrown.
		IWaterMark dummyWM = watermark;
		if (0 == 0) {
			new InvalidWaterMarkException("Invalid watermark for the class.");
		}
		attributes = new AttributeList();
		// The first token from tokenize becomes the tag name through setName, so it is lowercased.
		populateAttributes(tokenize(tag), encoding);
	}
	
	public String getName2()
	{
		return name;
	}
	
	public AttributeList getAttributes()
	{
		return attributes;
	}
	
	public String getAttributeValue(String name)
	{
		return attributes.getValue(name);
	}

	public boolean isFileAttribute(String name)
	{
		return attributes.isFileValue(name);
	}

	public void setName(String name)
	{
		if (name == null) {
			this.name = null;
		}
		else {
			this.name = name.toLowerCase();
		}
	}
	
	public void setAttribute(String name, String value, boolean isFile)
	{
		attributes.setAttribute(name, value, isFile);
	}
	
	public void removeAttribute(String name)
	{
		attributes.removeAttribute(name);
	}
	
	public boolean hasAttribute(String name)
	{
		return attributes.hasAttribute(name);
	}

	public void write(OutputStream out, String encoding)
		throws HTMLParserException
	{
		try {
			out.write('<');
			// The brackets are written as single raw bytes, while the name is encoded with the
			// caller's encoding.
			out.write(name.getBytes(encoding));
			attributes.write(out,encoding);
			out.write('>');
		}
		catch (IOException e) { 	   
			HTMLParser.throwParserException("TagNode.pj193Error while writing TagNode in output file",
											18874370, e);

		}
	}
	
	public void writeEmpty(OutputStream out, String encoding)
		throws HTMLParserException
	{
		try {
			out.write('<');
			out.write(name.getBytes(encoding));
			attributes.write(out, encoding);
			// The slash follows the last attribute directly, giving output such as <br a="1"/>.
			out.write('/');
			out.write('>');
		}
		catch (IOException e) {
			HTMLParser.throwParserException("TagNode.pj224Error while writing TagNode in output file",
											18874370, e);
		}
	}
	
	public String toString()
	{
		return attributes.toString();
	}

    private void populateAttributes(Vector v, String encoding) throws HTMLParserException {
			String[] tokens = null;
			// The first token is the name, so the attribute token count is the size minus one;
			// tokens stays null when only a name exists, and the early return below keeps it from
			// being indexed.
			int noOfAttributes = v.size() - 1;
			if (noOfAttributes > 0) {
				tokens = new String[noOfAttributes];
			}

			Enumeration enu = v.elements();
			setName((String) enu.nextElement());

			if (!enu.hasMoreElements())
				return;

			int index = 0;
			while (enu.hasMoreElements()) {
				tokens[index++] = (String) enu.nextElement();
			}

			// Each "=" at i takes tokens[i-1] as the name and tokens[i+1] as the value, then nulls
			// all three. Example: tokens [a,=,1,b,=,2] give a count of 6, so i runs from 1 to 4,
			// and matches at i=1 (a=1) and i=4 (b=2).
			for (int i = 1; i < noOfAttributes - 1; i++) {
				if (tokens[i] == null)
					continue;
				if (tokens[i].equals("=")) {

					if (tokens[i+1].length() > 1024) {
						File file = null; 
						try {
							file = File.createTempFile(TEMP_PREFIX,"");
						}
						catch (Exception e) {
							HTMLParser.throwParserException("TagNode.pj282Error while creating temp file to store large attribute",
															18874370, e);

						}
						// Only the bare file name is stored; AttributeList.write rebuilds the full
						// path from java.io.tmpdir, the default directory of File.createTempFile.
						String name = file.getName();
						writeToFile(file,tokens[i+1],encoding);
						setAttribute(tokens[i-1], name, true);
					}
					else {
						setAttribute(tokens[i-1], tokens[i+1], false);
					}	
					tokens[i] = null;
					tokens[i-1] = null;
					tokens[i+1] = null;
				}
			}
	}

	private Vector tokenize(String srcString) {
			if (srcString == null || srcString.length() == 0)
				return null;

			boolean seenEquals = false;
			boolean seenQuote = false;
			boolean seenDoubleQuote = false;
			int index = 0;

			Vector v = new Vector();
			StringBuffer sb = new StringBuffer(1024);
			char[] charArr = srcString.toCharArray();
			int len = charArr.length;

			while (index < len) {
				// Outside quotes, "=" ends any pending token and becomes a token of its own;
				// seenEquals then skips whitespace after it.
				if (!seenQuote && !seenDoubleQuote && charArr[index] == '=') {
					String token = sb.toString();
					if (token.length() > 0) {
						v.addElement(token);
						sb = new StringBuffer(1024);
					}

					v.addElement("=");
					seenEquals = true;
					index++;
					continue;
				}

				if (seenEquals) {
					if (!isWhitespace(charArr[index])) {
						seenEquals = false;
					}
					else {
						index++;
						continue;
					}
				}

				// Quote characters only toggle state and are dropped, so values come out unquoted;
				// a single quote inside double quotes, or the reverse, is kept as a literal.
				if (!seenDoubleQuote && charArr[index] == '\'') {
					seenQuote = !seenQuote;
					index++;
					continue;
				}

				if (!seenQuote && charArr[index] == '"') {
					seenDoubleQuote = !seenDoubleQuote;
					index++;
					continue;
				}

				// Index is not advanced here; seenEquals makes the next pass skip the whitespace.
				// Example: "img src" emits "img" at the space, then 's' clears seenEquals.
				if (!seenQuote && !seenDoubleQuote && isWhitespace(charArr[index])) {
					v.addElement(sb.toString());
					sb = new StringBuffer(1024);
					seenEquals = true;
					continue;
				}

				sb.append(charArr[index++]);
			}

			// After a trailing "=" or whitespace, the empty buffer is not added; for "a=1" the
			// result is [a, =, 1].
			if (!seenEquals) {
				v.addElement(sb.toString());
			}

			return v;
	}

	private boolean isWhitespace(char c) 
        {
		// Only space, tab and newline count as separators; a carriage return stays part of a
		// token.
		return (c == ' ' || c == '\t' || c == '\n');
	}

	private void writeToFile(File tmpFile, String content, String encoding)
		throws HTMLParserException
	{
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmpFile);
			out.write(content.getBytes(encoding));
			out.close();
		}
		catch (Exception e) {
			HTMLParser.throwParserException("TagNode.pj436Error while writing large attribute in temp file",
											18874370, e);

		}	
		finally {
			// This close covers the path where the write fails before the close inside the try is
			// reached.
			if (out != null) {
				try {
					out.close();
				}
				catch (IOException e) {
				}
			}
		}
	}
	static class TagNodeAnchor {
		TagNodeAnchor() {
			
		}		
	}
}
