package lannenor.util.htmlparser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * TextNode
 * Text data node in an HTML file. This node extends from the top level Node class
 * and as the name suggests, contains text data from an HTML file. Accordingly, the
 * parser always treats text data and comment data as if it was one entity, and can
 * therefore toggle back and forth in between the two based on the TYPE field.
 */

public class TextNode extends Node
{

	public static void main(String[] args)
	{
		TextNode tn = new TextNode(TYPE_TEXT,"Tellus \r\n tech ho hello how r u");
		System.out.println(tn.getType());
		System.out.println(tn.getText());

		try
		{
			FileOutputStream os = new FileOutputStream("Text.html");
			tn.write(os,"iso-8859-1");
		}
		catch(Exception ex)
		{
			System.out.println(ex.toString());
		}
	}

	// ===============
	// Apply Watermark
	// ===============
	static TextNode.Anchor anchor = new TextNode.Anchor();
	static class Anchor{}
	public static String ownerClassName = anchor.getClass().getDeclaringClass().getName();
	static Class watermarkClass = null;
	public static IWaterMark watermark = null;
	static {
	try {
		WMDummy dummy = new WMDummy();
		watermarkClass = dummy.checkwm();
		watermark = (IWaterMark) watermarkClass.newInstance();
	} catch (Exception ex) {
		new InvalidWaterMarkException("Invalid watermark for the class.");
	}
	}

	// Constants
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_TEXT = 2;

	// Member variables
	private int type;
	private String text;

	// Default constructor
	public TextNode()
	{
		// ===============
		// Apply Watermark
		// ===============
		IWaterMark wm = watermark;
		if (!wm.trial) {
		  new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		// -1 matches neither type constant, so write() emits such a node as plain text.
		this.type = -1;
		this.text = null;
	}

	TextNode(int type, String text)
	{
		// ===============
		// Apply Watermark
		// ===============
		IWaterMark wm = watermark;
		if (!wm.trial) {
		  new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		this.type = type;
		this.text = text;
	}

	TextNode(String data)
	{
		// ===============
		// Apply Watermark
		// ===============
		IWaterMark wm = watermark;
		if (!wm.trial) {
		  new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		int len;
		String temp;

		// Check to see if the data contains text or comment markings
		len = data.length();
		// Data of four characters or fewer, too short for "!--" and "--", is taken as plain text.
		type = TYPE_TEXT;
		text = data;
		if(len > HTMLParser.COMMENT_START.length()) {
			temp = HTMLParser.COMMENT_START.substring(1);
			if(data.regionMatches(true, 0, temp, 0, temp.length())) {
				// Its a comment
				type = TYPE_COMMENT;
				text = data.substring(HTMLParser.COMMENT_START.length() - 1, len - (HTMLParser.COMMENT_END.length() - 1));
			}
			else {
				type = TYPE_TEXT;
				text = data;
			}
		}
	}

	// Sets the text node type, either TYPE_COMMENT or TYPE_TEXT
	public void setType(int type) {
		this.type = type;
	}

	public void setText(String text) {
		// Null becomes an empty string, so write() never meets a null set here.
		if (text == null) {
			text = "";
		}

		this.text = text;
	}

	// Method to set the text node's text from a char array
	public void setTextFromChars(char[] srcdata)
	{
		// A null array throws NullPointerException when its length is read.
		if(srcdata.length==0)
		{
			this.text = "";
			return;
		}
		this.text = new String(srcdata);
	}


	// Returns the type of TextNode.
	// @returns TYPE_COMMENT or TYPE_TEXT
	//
	public int getType() {
		return(this.type);
	}

	// Returns the comment or text data.
	// @returns the comment or text data.
	//
	public String getText() {
		return(this.text);
	}

	// Writes the text or comment data to the output stream
	public void write(OutputStream out, String charset) throws HTMLParserException
	{
		// Only TYPE_COMMENT gets the "<!--" and "-->" markers. Every other type is written as
		// plain text, with no escaping.
		try {
			if(this.type == TYPE_COMMENT) {
				out.write(HTMLParser.COMMENT_START.getBytes(charset));
			}
		}
		catch(IOException e) {
			// Rethrow the exception
			HTMLParser.throwParserException(
							"TextNode.pj183Error while writing TextNode in output file",
							18874370,
							e);
		}

		try {
			out.write(text.getBytes(charset));

			if(this.type == TYPE_COMMENT) {
				out.write(HTMLParser.COMMENT_END.getBytes(charset));
			}
		}
		catch(IOException e) {
			// Rethrow the exception
			HTMLParser.throwParserException(
							"TextNode.pj203Error while writing TextNode in output file",
							18874370,
							e);
		}
	}
}
