package lannenor.util.transport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import lannenor.util.DataContainer;
import lannenor.util.DataContainerException;

/**
 * Generic transport object for a server response.
 * Members are public for direct access.
 */
public class TransportResponse {
	public int status=0;

	public String contentType = null;
	public String contentEncoding = null;
	public String charset = null;
	public String statusLine;
	public DataContainer content = null;

	private static String NEWLINE = System.getProperty("line.separator");

	TransportResponse() {
		statusLine = null;
		}

	/** Return the content as text string. If the content type is not text,
	 * or the charset is not supported, throws InvalidContentTypeException.
	 * Returns null if the content can not be read. */
	public String getTextContent() throws InvalidContentTypeException
		{
		try
			{
			// A null contentType is treated as content that is not text.
			if ( contentType == null || !contentType.startsWith("text"))
				{
				InvalidContentTypeException.throwInvalidContentTypeException("Content-Type is not text: " + contentType, 0, null);
				}
			return new String(content.toByteArray(), charset);
			}
 		catch ( UnsupportedEncodingException e)
 			{
 			InvalidContentTypeException.throwInvalidContentTypeException("Can not convert " + charset+" encoding to text", 0, e);
 			}
		catch (IOException e)
			{}
		catch (DataContainerException e)
			{}
		// Reached only when reading the content fails with IOException or DataContainerException.
		return null;
		}

	public String toString()
		{
		String result = status + " " + statusLine + NEWLINE
			+ "Content-Type: " + contentType + "; " + charset + NEWLINE
			+ "Content-Encoding: " + contentEncoding;

		// Any failure here, including non-text content, still returns the header lines built
		// above.
		try
			{
			if (content!=null)
				result += NEWLINE + "Content-Length: " + content.getLength()
					+NEWLINE+"Content:"+NEWLINE+getTextContent();
			}
		catch (Exception ignore)
			{}
		return result;
		}
	}
