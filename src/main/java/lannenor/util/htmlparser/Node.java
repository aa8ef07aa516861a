package lannenor.util.htmlparser;

import java.io.OutputStream;

/**
 * Base class for parsed HTML nodes. Each subclass writes its own markup in the given character
 * encoding.
 */
abstract public class Node {
	
        /**
         * Write the Node.
         * @param out
         * @param encoding
         * @throws HTMLParserException
         */
        abstract public void write(OutputStream out,String encoding)
                        throws HTMLParserException;
}
