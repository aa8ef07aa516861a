package lannenor.util.htmlparser;

/**
 * Callbacks run before the node is written, so changes to it reach the output.
 */
public interface ParserListener
{

	// Callback on encountering an HTML start tag
	public void onTag(TagNode node) throws HTMLParserException;
	// Callback on encountering an HTML end tag
	public void onEndTag(String tagData) throws HTMLParserException;
	// Callback on encountering text data
	public void onText(TextNode node) throws HTMLParserException;
}
