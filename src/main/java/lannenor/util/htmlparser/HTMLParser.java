package lannenor.util.htmlparser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import lannenor.ExceptionFactory;
import lannenor.Logger;
import lannenor.WaterMark.IWaterMark;
import lannenor.WaterMark.InvalidWaterMarkException;
import lannenor.WaterMark.WMDummy;

/**
 * Streaming filter that copies HTML from an input stream to an output stream, splitting it at '<'
 * and '>' and letting a ParserListener see tags and text before they are written. All progress is
 * kept in fields, so one instance runs one parse at a time.
 */
public class HTMLParser
{

	public static void main(String[] args) {
		HTMLParser parser = new HTMLParser();

		try{
			InputStream input = new FileInputStream("input.htm");
			OutputStream output = new FileOutputStream("output.htm");

			parser.parse(input, output);
		}
		catch (HTMLParserException e2) {
			System.out.println(e2.toString());
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	// ===============
	// Apply Watermark
	// ===============

	// Used to look up the name of the enclosing class
	static HTMLParser.Anchor anchor = new HTMLParser.Anchor();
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
	public static final int BUFFER_SIZE = 1024;

	public static final int TYPE_TAG = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_PROCESSING = 3;
	public static final int TYPE_DECLARATION = 4;

	public static final String COMMENT_START = "<!--";
	public static final String COMMENT_END = "-->";
	public static final String DEFAULT_CHARSET = "UTF-8";
	public static final String META_TAG = "meta";
	public static final String LINE_SEPARATOR = "\r\n";
	public static final String CHARSET_ATTRIBUTE = "charset";
	public static final String SPACE = " ";

	// Internal parser state variables
	private char delimiter;
	/**
	 * Index into the current chunk. It is shared with readComment, which moves it past a comment
	 * so parseChunk resumes there.
	 */
	private int position;

	// Listener for callbacks
	private ParserListener listener;

	// Control flags
	private boolean flushPending;
	/**
	 * Created on the first queued node and cleared after each flush, so each queued node is
	 * written once.
	 */
	private List pendingNodes;
	private boolean finished;
	private boolean reportText;
	private boolean reportComments;

	private InputStream input;
	private OutputStream output;
	private LinkedList allowedTags;
	private String charset;
	private ResourceBundle messages;
	/**
	 * Quote counts of the tag being read. They are reset only when odd, so an even total carried
	 * over from earlier tags keeps the parity test below correct.
	 */
	private int singleQuoteCount;
	private int doubleQuoteCount;
	/**
	 * False after a '>' turned out to lie inside a quoted value. The next substring then starts
	 * one character earlier to keep that '>'.
	 */
	private boolean fresh;
	/**
	 * Bytes of a character that was cut off at the end of the last read.
	 */
	private byte[] carryBytes;

	// Constructor
	public HTMLParser()
	{
		// ===============
		// Apply Watermark
		// ===============
		IWaterMark wm = watermark;
		if (!wm.trial) {
		  new InvalidWaterMarkException("Invalid watermark for the class.");
		}

		resetState();
		this.input = null;
		this.output = null;
		this.pendingNodes = null;
		this.charset = DEFAULT_CHARSET;
	}

	// RESET parser state
	private void resetState()
	{
		this.finished = false;
		this.flushPending = false;
		this.reportText = false;
		this.reportComments = false;
		this.position = 0;
		this.singleQuoteCount = 0;
		this.doubleQuoteCount = 0;
		this.fresh = true;
		this.carryBytes = new byte[0];
	}

	// Decode bytes, keeping an incomplete trailing character for the next read
	private String decodeBytes(byte[] bytes, int count) throws UnsupportedEncodingException {
		byte[] all = new byte[carryBytes.length + count];
		System.arraycopy(carryBytes, 0, all, 0, carryBytes.length);
		System.arraycopy(bytes, 0, all, carryBytes.length, count);
		CharsetDecoder decoder;
		try {
			decoder = Charset.forName(this.charset).newDecoder();
		} catch(Exception ex) {
			throw new UnsupportedEncodingException(this.charset);
		}
		decoder.onMalformedInput(CodingErrorAction.REPLACE);
		decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		ByteBuffer in = ByteBuffer.wrap(all);
		CharBuffer out = CharBuffer.allocate((int)Math.ceil(all.length * decoder.maxCharsPerByte()) + 1);
		decoder.decode(in, out, false);
		carryBytes = new byte[in.remaining()];
		in.get(carryBytes);
		out.flip();
		return out.toString();
	}

	/**
	 * parse()
	 * Reads the HTML data from the input stream chunk by chunk and writes the
	 * processed data to the output stream, notifying the listener of tags,
	 * text and comments. Once finish() has been called, the rest of the input
	 * is copied to the output unchanged.
	 * @throws HTMLParserException error while reading or writing the data.
	 */
	public void parse(InputStream in, OutputStream out) throws HTMLParserException {
		String temp = null;
		byte[] byteBuffer;
		StringBuffer ValueBuffer = null;
		int bytesRead;
		int join = 0;

		//reset parser state
		resetState();

		// Reinitialize input and output streams
		if (in != null && out != null) {
			this.input = in;
			this.output = out;
		}
		else {
			throw new NullPointerException();
		}

		// Initial delimiter to look for is the angle bracket
		this.delimiter = '<';

		// Allocate the byte array to hold the incoming stream
		byteBuffer = new byte[HTMLParser.BUFFER_SIZE];

		// finished is set only by finish(), normally from a listener callback, and is seen here
		// once parseChunk has returned.
		while(!finished) {
			try {
				// read bytes from input stream & convert to string according to charset
				bytesRead = this.input.read(byteBuffer);
				if(bytesRead < 0) {
					// End of input reached: the text after the last tag is written out
					if(ValueBuffer != null && this.delimiter == '<') {
						handleText(ValueBuffer.toString());
					}
					else if(this.delimiter == '>') {
						// An unfinished tag is written out as read
						this.output.write(("<" + (ValueBuffer != null ? ValueBuffer.toString() : "")).getBytes(this.charset));
					}
					return;
				}
				// The charset can change mid-document when a meta tag names one. The new charset
				// applies from the next read on.
				temp = decodeBytes(byteBuffer, bytesRead);
			} catch(UnsupportedEncodingException UE) {

				// Rethrow the exception
				HTMLParser.throwParserException(
								"HTMLParser.pj205UnsupportedEncodingException exception in parse method.",
								18874371,
								UE);

			} catch(IOException IE) {
				// Rethrow the exception
				HTMLParser.throwParserException(
								"HTMLParser.pj214IO exception in parse method",
								18874369,
								IE);
			}

			// The buffer carries an unfinished text run or tag into the next chunk. Null means
			// nothing is pending.
			ValueBuffer = this.parseChunk(temp, ValueBuffer);

		}
		// Copy rest of the data in input stream to output
		copyRemaining(ValueBuffer.toString());
	}

	/**
	 * parseChunk()
	 * Main method of the parser. This method parses a chunk of input data. It
	 * looks for either a '<' or a '>', and then processes the input data
	 * appropriately based on the delimiter. After a tag token is processed
	 * the parser allows for the client to add nodes to the output stream, or
	 * to modify the currently processed tag node based on the callback method
	 * that is provided to it. If the start of a comment is found, the whole
	 * comment is read before parsing continues.
	 */
	private StringBuffer parseChunk(String data, StringBuffer rtnBuffer) throws HTMLParserException {

		// The delimiter alternates. Text before a '<' is reported as text, and everything before a
		// '>' is a tag body without its angle brackets, e.g. "a href=x".
		String temp;
		int index;
		int length;

		// Initialize parsing variables
		length = data.length();

		if(rtnBuffer != null) {
			rtnBuffer = rtnBuffer;
		}
		else {
			rtnBuffer = new StringBuffer(HTMLParser.BUFFER_SIZE);
		}

		// Initialize parser state
		position = 0;
		index = -1;

		// Enter main parser loop
		while(true) {
			String chunk = null;

			// Move the parser position up
			position = index + 1;

			// Find the next delimiter in the input data
			index = data.indexOf(delimiter, position);

			// If an abort has been requested, then just stop now before processing
			if(finished) {
				// After finish() the rest of this chunk goes into the returned buffer unparsed.
				// The token that was being processed has already been written.
				if((length - position)>0) {
					rtnBuffer.append(data.substring(position));
				}

				return rtnBuffer;
			}

			// If delimiter not found, then just catch the rest of the data
			// string and bail out.
			if(index < 0) {
				if(!fresh)
				{
					// The '>' at position - 1 was inside quotes, so it belongs to this tag body.
					chunk = data.substring(position -1);
					fresh= true;
				}
				else
				{
					chunk = data.substring(position);
				}

				// Grab the last few characters in the string
				if(chunk.length() > 0) {
					rtnBuffer.append(chunk);
				}
				// Returning null tells the next call to start a new buffer.
				if( rtnBuffer.length() > 0) {
					return rtnBuffer;
				}
				return null;
			}

			// If we get here, then we have found the next delimiter.
			// Copy the current chunk of data into a string.
			if(!fresh)
			{
				chunk = data.substring(position - 1, index);
				fresh = true;
			}
			else
			{
				chunk = data.substring(position, index);
			}

			// Append partial string until delimiter is reached
			rtnBuffer.append(chunk);

			// We've reached the start of an HTML tag
			if(this.delimiter == '<')
			{
				// Write out the text found before the tag
				if(rtnBuffer.length() > 0) {
					handleText(rtnBuffer.toString());
				}
				// We have found a start of a comment or declaration
				String str = data.substring(index);

				// The substring starts at '<', so the check sees the whole "<!--".
				if(this.isCommentStart(str)) {
					position = index;

					// parseComment may read further chunks. It returns the chunk in which the
					// comment ended and leaves position on the '>' of "-->", with the delimiter at
					// '>'. The toggle below then sets '<', and the next pass resumes after the
					// comment. For example, "<!--x-->" at index 0 leaves position 7.
					data = this.parseComment(data);
					length = data.length();
					index = position;
				}
			}
			else
			{
				// We've reached the end of an HTML tag
				temp = rtnBuffer.toString();

				for(int i = 0; i < temp.length(); i++) {
					// A quote inside a value quoted with the other kind, as in value="it's", is text.
					if(temp.charAt(i) == '"' && this.singleQuoteCount % 2 == 0) {
						this.doubleQuoteCount++;
					}

					if(temp.charAt(i) == '\'' && this.doubleQuoteCount % 2 == 0) {
						this.singleQuoteCount++;
					}
				}

				// An odd count means this '>' sits inside a quoted value. For example, 'a
				// title="x>y"' first yields 'a title="x'. The text stays in the buffer, the
				// delimiter is not toggled, and scanning goes on to the next '>'.
				if(this.doubleQuoteCount % 2 != 0 || this.singleQuoteCount % 2 != 0) {
					// We may be inside quoted data here
					this.doubleQuoteCount = 0;
					this.singleQuoteCount = 0;
					this.fresh = false;

					//we do not want to add to the buffer yet, carry on, shall we?
					continue;
				}

				// not in quote, so proceed
				StringTokenizer st = new StringTokenizer(temp);
				// End tags are checked without their '/', so "/P" matches an allowed "p".
				if(isAllowedTag(st.nextToken())) {
					handleTag(temp);
				}
				else {
					// Tags not in the allowed list are written unchanged, with no callback.
					writeUnnotifiedTag(temp);
				}

				// This runs after the tag is written, so a new charset affects only later reads.
				this.parseCharset(temp);
			}

			rtnBuffer = new StringBuffer(HTMLParser.BUFFER_SIZE);

			// Also write any nodes that the listener queued while the
			// current token was being processed.
			if(flushPending) {
				// Queued nodes land after the token just written, e.g. after the tag passed to
				// onTag, each preceded by a line break.
				flushPendingNodes();
				flushPending = false;
			}

			// Set the delimiter to catch the next one
			if(this.delimiter == '<') {
				this.delimiter = '>';
			} else {
				this.delimiter = '<';
			}
		} // while

	}

	// Set up the listener for this Parser object
	public void setListener(ParserListener pl) {
		// Null is rejected. finish() is what drops the listener.
		if(pl == null) {
			throw new NullPointerException();
		}
		this.listener = pl;
	}

	// Set the tags that are reported to the listener
	public void setAllowedTags(List list) {
		if(list != null) {
			// The list must be a LinkedList. Its entries are lowercased in place, so the caller's
			// list changes. A null list keeps the previous setting.
			this.allowedTags = (LinkedList)list;
			this.lowercaseTags(list);
		}
	}

	// Tell parser to notify listener when text is processed
	public void enableTextReporting() {
		// A listener must be set first, since handleText calls it without a null check.
		this.reportText = true;
	}

	// Tell parser to notify listener when a comment is processed
	public void enableCommentReporting() {
		// A listener must be set first, since parseComment calls it without a null check.
		this.reportComments = true;
	}


	/**
	 * addNode()
	 * Callback from a listener to add a node to the output
	 * stream. This method takes the node that should be added
	 * in the node structure, and a boolean flag indicating whether
	 * the node is written right away, or queued and written after the
	 * current token has been processed.
	 * @throws HTMLParserException error while writing a node to the output.
	 */
	public void addNode(Node node, boolean pendingFlag) throws HTMLParserException {
		if(!pendingFlag) {
			// The node is written at once with no line break. During onTag this puts it before the
			// tag itself, which handleTag writes after the callback.
			node.write(output, this.charset);
		} else {
			if(pendingNodes == null) {
				pendingNodes = new LinkedList();
			}
			pendingNodes.add(node);
			flushPending = true;
		}

	}


	/**
	 * addNodeFromText()
	 * Callback from a listener to add a node to the output
	 * stream. This method takes a string containing data to add
	 * and the type of node to create from it.
	 */
	public void addNodeFromText(String data, boolean pendingFlag, int type) throws HTMLParserException {
		Node node;

		// Any type other than TYPE_TAG becomes a TextNode.
		if(type == TYPE_TAG) {
			node = new TagNode(data, this.charset);
		}
		else {
			node = new TextNode(data);
		}

		if(!pendingFlag) {
			try{
				// Unlike addNode, a line break precedes the node.
				output.write(LINE_SEPARATOR.getBytes(this.charset));

				node.write(output, this.charset);
			}
			catch(UnsupportedEncodingException UE) {
				HTMLParser.throwParserException(
								"HTMLParser.pj479UnsupportedEncodingException exception in addNode method at line ",
				 				18874371,
				 				UE);
			}
			catch(IOException IE) {
				HTMLParser.throwParserException(
								"HTMLParser.pj486IO exception in addNode method at line ",
				 				18874370,
				  				IE);
			}
		}
		else {
			if(pendingNodes == null) {
				pendingNodes = new LinkedList();
			}
			pendingNodes.add(node);
			flushPending = true;
		}

	}

	// Method to call a prompt stop to processing
	public void finish() {
		// Reset all listener registrations
		listener = null;
		// The current token is still completed and written. parseChunk stops on its next pass, and
		// the rest of the input is copied raw.
		finished = true;
	}

	// Check to see if a particular tag is a part of the allowed tag list
	private boolean isAllowedTag(String tag) {
		if(tag.charAt(0) == '/') {
			tag = tag.substring(1);
		}

		// With no allowed list set, every tag is reported.
		if(this.allowedTags != null) {
			return this.allowedTags.contains(tag.toLowerCase());
		}

		return true;
	}

	// Insert the tag back into the output stream
	private void writeUnnotifiedTag(String data) throws HTMLParserException {
		byte[] byteBuffer;

		try{
			// The tag body goes back between '<' and '>' as read, keeping its case and spacing.
			byteBuffer = data.getBytes(this.charset);
			output.write('<');
			output.write(byteBuffer);
			output.write('>');


		}
		catch(Exception ex){
			Logger.log("lannenor.util.htmlparser","HTMLParser.pj","ERR","exception write to file " + data, 541);
			HTMLParser.throwParserException(
							"HTMLParser.pj542Error while writing unnotified tag in file",
				 			18874370,
				  			ex);
		}
	}

	// Copy remaining data found in the input buffer
	private void copyRemaining(String temp) {
		byte[] byteBuffer;
		int bytesRead;

		// Any failure ends the copy silently; nothing is thrown to the caller.
		try {
			// first copy the buffered data
			output.write(temp.getBytes(this.charset));
			output.write(carryBytes);

			// Allocate the byte array to hold the incoming stream
			byteBuffer = new byte[HTMLParser.BUFFER_SIZE];
			bytesRead = -1;

			while(true) {
				bytesRead = this.input.read(byteBuffer);
				if(bytesRead > 0) {
					this.output.write(byteBuffer, 0, bytesRead);
					continue;
				}
				break;
			}
		} catch(Exception e){
			// Errors while copying the rest of the data are ignored
		}
	}

	// Write out the nodes queued by the listener
	private void flushPendingNodes()
								throws HTMLParserException {
		int size = pendingNodes.size();

		for(int i = 0; i < size; ++i) {
			try{
				output.write(LINE_SEPARATOR.getBytes(this.charset));
				Node node = (Node)pendingNodes.get(i);
				node.write(output, this.charset);
			}catch(Exception ex) {
				HTMLParser.throwParserException(
								"HTMLParser.pj602Error while copying unprocess file",
			 					18874372,
			  					ex);
			}
		}
		pendingNodes.clear();
	}

	// Method to determine if we are currently looking at a comment or a declaration
	private boolean isCommentStart(String data) {
		// At least one character must follow "<!--". A shorter remainder is parsed as an ordinary
		// tag.
		if(data.length() < 5) {
			return(false);
		}

		if(data.substring(0, 4).compareToIgnoreCase(COMMENT_START) == 0) {
			// We have found a start of a comment
			return(true);
		}

		return(false);
	}

	// Method to turn all the allowed tags to lowercase
	private void lowercaseTags(List list) {
		String temp;

		for(int i = 0; i < list.size(); ++i) {
			temp = (String)list.get(i);
			list.set(i, temp.toLowerCase());
		}
	}

	// Method to find if a charset has been specified in the tag currently being processed
	private void parseCharset(String data) {
		StringTokenizer toke;
		String temp = null;
		int position;
		String attribute;

		if(data == null) {
			return;
		}

		temp = data;

		toke = new StringTokenizer(data);
		// Only tags whose first space-separated word is "meta", in any case, are checked. The
		// search for the attribute itself is case-sensitive.
		if(toke.nextToken(SPACE).compareToIgnoreCase(META_TAG) == 0) {
			position = temp.indexOf(CHARSET_ATTRIBUTE);

			if(position != -1) {
				temp = temp.substring(position);
				toke = new StringTokenizer(temp);
				toke.nextToken("=");
				// Example: for 'content="text/html; charset=ISO-8859-1"', nextToken("=") yields
				// "charset". With '=' no longer a delimiter, this token is "=ISO-8859-1".
				attribute = toke.nextToken(" \"");
				if(attribute.equals("=") && toke.hasMoreTokens()) {
					attribute = attribute + toke.nextToken();
				}

				// Skip over the leading '=' of the token.
				this.charset = attribute.substring(1);
			}
		}
	}

	/**
	 * parseComment()
	 * This method reads the comment block from the input, optionally
	 * reports it to the listener and writes it to the output stream.
	 * @throws HTMLParserException error while reading or writing the comment.
	 */
	private String parseComment(String chunk) throws HTMLParserException {
		String temp = null;
		StringBuffer rtnBuffer = new StringBuffer();
		TextNode node = new TextNode();

		temp = readComment(chunk, rtnBuffer);
		node.setType(TextNode.TYPE_COMMENT);
		node.setText(temp);

		// The listener sees the comment before it is written, so its changes to the node reach the
		// output.
		if(this.reportComments && this.listener != null) {
			this.listener.onText(node);
		}

		node.write(output, this.charset);

		return(rtnBuffer.toString());
	}

	/**
	 * readComment()
	 * This method collects the comment text, reading more data from the
	 * input stream until the end of the comment is found. The data chunk
	 * in which parsing continues is appended to the given buffer.
	 * @throws HTMLParserException error while reading whole comment from input file.
	 */
	private String readComment(String input, StringBuffer output) throws HTMLParserException {


		// The parameters input and output shadow the stream fields, so the stream is reached as
		// this.input.
		StringBuffer temp = new StringBuffer();
		int end;
		int bytesRead = -1;
		byte[] byteBuffer = new byte[HTMLParser.BUFFER_SIZE];
		int nAdded = 0;

		while (true)
		{
			end = input.indexOf(COMMENT_END, position);
			if (-1 != end)
			{
				// skip the comment start in the first chunk
				if (nAdded != 0)
				{
					temp.append(input.substring(position, end));
				}
				else
				{
					temp.append(input.substring(position + COMMENT_START.length(), end));
					nAdded = 1;
				}

				// This leaves position on the '>' of "-->", so parseChunk resumes one character
				// past it.
				position = end + COMMENT_END.length() - 1;
				break;
			}
			else
			{
				// The last characters may begin the end marker, so they are searched again
				// together with the next chunk.
				int tail = Math.max(nAdded != 0 ? position : position + COMMENT_START.length(),
						input.length() - (COMMENT_END.length() - 1));
				String carry = input.substring(tail);
				if (nAdded != 0)
				{
					temp.append(input.substring(position, tail));
				}
				else
				{
					temp.append(input.substring(position + COMMENT_START.length(), tail));
					nAdded = 1;
				}

				try {
					bytesRead = this.input.read(byteBuffer);
				} catch (Exception IO) {
					HTMLParser.throwParserException(
									"HTMLParser.pj730Error while reading whole comment from input file",
					 				18874369,
		           					IO);
				}
				// A newly read chunk is searched from its start.
				this.position = 0;

				if(bytesRead >= 0) {
					try{
						input = carry + decodeBytes(byteBuffer, bytesRead);
					}
					catch(Exception UE) {
						HTMLParser.throwParserException(
										"HTMLParser.pj751" + this.charset + "charset is not supportted",
				  						18874371,
				 						UE);
					}
				}
				else {
					temp.append(carry);

					// Move the position to the last character of the data so that
					// parsing of this chunk ends
					this.position = input.length() - 1;

					break;
				}
			}
		}

		// parseChunk toggles this back to '<' after the comment.
		delimiter = '>';
		// The caller continues with the chunk in which the comment ended.
		output.append(input);
		return(temp.toString());
	}

	// Handle text callback
	private void handleText(String data) throws HTMLParserException {
		TextNode node = new TextNode();

		node.setType(TextNode.TYPE_TEXT);
		node.setText(data);

		// handleText runs for every run of text before a '<', including whitespace. reportText
		// only controls the callback.
		if(this.reportText) {
			this.listener.onText(node);
		}

		node.write(output, this.charset);
	}

	//
	// handleTag()
	// This method is called after the parser has found a starting
	// end or start tag. It processes the tag and calls the appropriate
	// callback if a listener has been setup.
	//
	// @param tag      the tag that was found in an HTML document
	//
	private void handleTag(String tag) throws HTMLParserException {
		// End tags get onEndTag with the name after '/', e.g. "/p" gives "p". Self-closing tags
		// like "br/" get onTag with "br" and then onEndTag.
		TagNode node;

		// Check for the slash to see if its the end tag
		if(tag.charAt(0) == '/') {
			// Callback to onEndTag
			if(listener != null) {
				this.listener.onEndTag(tag.substring(1));
			}
			writeUnnotifiedTag(tag);
		}
		else {
			// Check for the empty tag case and then callback to onTag
			int len = tag.length();

			if(tag.charAt(len - 1) == '/') {
				// Strip the "/" first
				String strip;

				strip = tag.substring(0, len - 1);
				node = new TagNode(strip, this.charset);

				if(listener != null) {
					this.listener.onTag(node);
				}

				// Callback to onEndTag
				if(listener != null) {
					// Only the first word is passed, e.g. "img src=a" gives "img".
					this.listener.onEndTag((new StringTokenizer(strip)).nextToken());
				}

				// Now write out the tag appending the slash.
				node.writeEmpty(output, this.charset);

			}
			else {
				// Callback to onTag
				node = new TagNode(tag, this.charset);

				if(listener != null) {
					this.listener.onTag(node);
				}

				// Write out the tag.
				node.write(output, this.charset);
			}
		}
	}

	// Exception handling methods
	public static void throwParserException(String errmsg, int errcode, Exception e) throws HTMLParserException
	{
		// An HTMLParserException from the factory is rethrown. Any other failure is only logged,
		// and the method then returns normally.
		try
		{
			// Log the error
			Logger.log("lannenor.util.htmlparser","HTMLParser.pj","ERR","throwParserException : " + e.getMessage(), 839);
			throw ExceptionFactory.create(
												"lannenor.util.htmlparser.HTMLParserException"
												, errmsg, errcode, e);
		}
		catch(HTMLParserException dce)
		{
			throw dce;
		}
		catch(Exception ec)
		{
			Logger.log("lannenor.util.htmlparser","HTMLParser.pj","ERR","throwParserException : " + ec.getMessage(), 852);
		}
	}

}
