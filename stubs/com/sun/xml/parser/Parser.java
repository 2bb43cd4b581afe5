/*
 * Stand-in for Sun's Project X parser com.sun.xml.parser.Parser (not served by any registry): a
 * SAX1 parser that hands the parsing to the JDK's own non-validating, namespace-unaware SAX
 * parser, with the document handler, entity resolver and the other SAX1 handlers passed on.
 * Parse errors are thrown, not printed.
 */
package com.sun.xml.parser;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

@SuppressWarnings("deprecation")
public class Parser extends XMLReaderAdapter {

    /** Makes a parser over a new JDK XML reader. */
    public Parser() {
        super(newReader());
    }

    private static XMLReader newReader() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(false);
        factory.setValidating(false);
        try {
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setErrorHandler(new QuietErrorHandler());
            return reader;
        } catch (ParserConfigurationException failed) {
            throw new IllegalStateException("The JDK's XML parser cannot be set up.", failed);
        } catch (SAXException failed) {
            throw new IllegalStateException("The JDK's XML parser cannot be set up.", failed);
        }
    }

    /**
     * The SAX default handling without the JDK's printing: fatal errors end the parse, errors and
     * warnings are ignored. A handler set with setErrorHandler takes its place.
     */
    private static final class QuietErrorHandler implements ErrorHandler {

        public void warning(SAXParseException warning) {
        }

        public void error(SAXParseException error) {
        }

        public void fatalError(SAXParseException error) throws SAXException {
            throw error;
        }
    }
}
