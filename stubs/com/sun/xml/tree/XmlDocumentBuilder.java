/*
 * Stand-in for Sun's Project X com.sun.xml.tree.XmlDocumentBuilder (not served by any registry):
 * a SAX1 document handler that builds a W3C DOM document (made by the JDK's DocumentBuilder) from
 * the elements, attributes, text and processing instructions of a parse.
 */
package com.sun.xml.tree;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation")
public class XmlDocumentBuilder implements org.xml.sax.DocumentHandler {

    private Document document;
    private Node current;

    /** Makes a builder with no document yet. */
    public XmlDocumentBuilder() {
    }

    /** Registers this builder as the parser's document handler, so that parses build documents. */
    public void setParser(org.xml.sax.Parser parser) {
        parser.setDocumentHandler(this);
    }

    /** Returns the document of the last parse (as far as it got), or null before any parse. */
    public Document getDocument() {
        return document;
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            document = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException failed) {
            throw new SAXException("The JDK's DOM cannot be set up.", failed);
        }
        current = document;
    }

    public void endDocument() {
        current = null;
    }

    public void startElement(String name, org.xml.sax.AttributeList attributes) {
        Element element = document.createElement(name);
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                element.setAttribute(attributes.getName(i), attributes.getValue(i));
            }
        }
        current.appendChild(element);
        current = element;
    }

    public void endElement(String name) {
        current = current.getParentNode();
    }

    /** Adds text to the current element, joined to the text just before it. */
    public void characters(char[] chars, int start, int length) {
        if (current == document) {
            return;
        }
        Node last = current.getLastChild();
        if (last != null && last.getNodeType() == Node.TEXT_NODE) {
            last.setNodeValue(last.getNodeValue() + new String(chars, start, length));
        } else {
            current.appendChild(document.createTextNode(new String(chars, start, length)));
        }
    }

    public void ignorableWhitespace(char[] chars, int start, int length) {
        characters(chars, start, length);
    }

    public void processingInstruction(String target, String data) {
        current.appendChild(document.createProcessingInstruction(target, data));
    }
}
