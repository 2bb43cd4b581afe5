package com.bellano.ishield.services;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Read-only view of an XML property list. Values are looked up by slash-separated key paths
 * through nested dict elements.
 */
public class GSMacPropertyList {

	/**
	 * Element names of the plist XML format that getNodeValue turns into strings.
	 */
	private static final String DATA = "data";
	private static final String DATE = "date";
	private static final String DICT = "dict";
	private static final String FALSE = "false";
	private static final String KEY = "key";
	private static final String INTEGER = "integer";
	private static final String PLIST = "plist";
	private static final String REAL = "real";
	private static final String STRING = "string";
	private static final String TRUE = "true";

	private Document	m_document;

	/**
	 * Creates the GSMacPropertyList object.
	 *
	 * @param		propertyListFile	A valid property list file.
	 *
	 * @throws		IOException			An I/O Error occured.
	 *
	 * @throws		IllegalArgumentException If the specified argument is <b>null</b> or invalid file.
	 */
	public GSMacPropertyList(File propertyListFile) throws IOException {

		// Check argument
		if (propertyListFile == null)
			throw new IllegalArgumentException("Invalid property list file.");
		// A directory or a missing path fails here rather than during parsing.
		if (propertyListFile.exists() == false || propertyListFile.isFile() == false)
			throw new IllegalArgumentException("Invalid property list file. The specified file doesn't exist or not a file.");

		// Parse the property file
		parsePropertyListFile(propertyListFile);
	}

	/**
	 * Returns the value of the specified property key.
	 * 
	 * @param		key				The specified property key.
	 * 
	 * @return		The value of the specified property key.
	 * 
	 * @throws		IllegalArgumentException If the specified key is invalid.
	 */
	public String getProperty(String key) {

		// Check argument
		if (key == null || key.length() <= 1 || key.charAt(0) != '/')
			throw new IllegalArgumentException("Invalid property key.");

		// Split the key
		String path[] = splitPropertyKey(key);

		// splitPropertyKey never returns null, and the prefix check above guarantees at least one
		// part, so this check is only defensive.
		if (path == null || path.length <= 0)
			return null;

		// Get the root Node
		Node rootNode = getRootNode();

		// Get the value of the specified key
		if (rootNode == null || isDictionaryNode(rootNode) == false)
			return null;

		// For "/a/b" the loop finds key "a" in the root dict, steps into its dict, then returns
		// the simple value of key "b".
		Node keyNode = null;
		for (int i = 0; i < path.length; i++) {
			keyNode = getNode(rootNode, path[i]);

			if (keyNode == null)
				return null;

			// A non-dict value is returned only when it is the last path part; a non-dict in the
			// middle of the path ends the lookup with null.
			if (isDictionaryNode(keyNode) == false) {
				if (i == path.length - 1)
					return getNodeValue(keyNode);
				else
					return null;
			}

			rootNode = keyNode;
		}

		// The key refers to a dictionary, which has no simple value
		return null;
	}

	/**
	 * Parses a property list file and creates a document.
	 *
	 * @param		propertyListFile The path of the specified property list file.
	 *
	 * @throws		IOException	Failed to parse the specified property list file.
	 */
	private void parsePropertyListFile(File propertyListFile) throws IOException {

		// Create document builder instance
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();

		if (documentBuilderFactory == null)
			throw new IOException("Failed to parse the specified property list file.");

		// Coalescing merges CDATA into the text, so getNodeText sees one text node for each value.
		documentBuilderFactory.setCoalescing(true);
		documentBuilderFactory.setExpandEntityReferences(true);
		documentBuilderFactory.setValidating(false);

		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();

		} catch (ParserConfigurationException pcex) {
			// The configuration error is reported as an IOException without its cause.
			throw new IOException("Failed to parse the specified property list file.");
		}

		// Resolve every external entity to empty content
		documentBuilder.setEntityResolver(new EntityResolver() {
			// Returns empty content for every external entity, such as the plist DTD, so parsing
			// never fetches it from the network.
			public InputSource resolveEntity(String publicId, String systemId) {

				return new InputSource(new ByteArrayInputStream(new byte[0]));
			}
		});

		try {
			// Parse the file
			m_document = documentBuilder.parse(propertyListFile);

		} catch (SAXException saxex) {
			// Malformed XML is reported as an IOException without its cause.
			throw new IOException("Failed to parse the specified property list file.");

		}
	}

	/**
	 * Returns the root node of the XML document.
	 *
	 * @return		The root node of the XML document.
	 */
	private Node getRootNode() {

		if (m_document != null) {
			// The root element must be plist; its first dict child becomes the lookup root, and
			// any later dict is ignored.
			Element rootElement = m_document.getDocumentElement();
			if (rootElement != null
					&& rootElement.getNodeName().equals(PLIST)) {
				NodeList childNodes = rootElement.getChildNodes();
				if (childNodes != null && childNodes.getLength() > 0) {
					for (int i = 0; i < childNodes.getLength(); i++) {
						Node node = childNodes.item(i);
						if (node.getNodeType() == Node.ELEMENT_NODE
								&& node.getNodeName().equals(DICT)) {
							return node;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns the specified node from the specified context.
	 *
	 * @param		context			The context node.
	 *
	 * @param		key				The name of the node.
	 *
	 * @return		The specified node inside the context.
	 */
	private Node getNode(Node context, String key) {

		// A dict holds alternating key and value elements. The value is the next element sibling
		// after the matching key.
		Node keyNode = null;
		Node valueNode = null;
		NodeList keys = context.getChildNodes();
		for (int i = 0; i < keys.getLength(); i++) {
			keyNode = keys.item(i);
			if (keyNode.getNodeType() == Node.ELEMENT_NODE
					&& keyNode.getNodeName().equals(KEY)) {

				valueNode = keyNode.getFirstChild();
				// The key "null" matches a key element with no content, an empty key.
				if (key.equals("null")) {
					if (valueNode == null) {
						do {
							keyNode = keyNode.getNextSibling();
						} while (keyNode != null
								&& keyNode.getNodeType() != Node.ELEMENT_NODE);
						return keyNode;
					}
				} else {
					// Compares only the key's first child, so it must be a single text node that
					// equals the key exactly.
					if (valueNode != null
							&& valueNode.getNodeType() == Node.TEXT_NODE
							&& valueNode.getNodeValue().equals(key)) {
						do {
							keyNode = keyNode.getNextSibling();
						} while (keyNode != null
								&& keyNode.getNodeType() != Node.ELEMENT_NODE);
						return keyNode;
					}
				}
			}
		}

		// Also returned when the matching key is the last element, because then no sibling
		// follows.
		return null;
	}

	/**
	 * Splits the specified property key.
	 *
	 * @param		key				The specified property key.
	 *
	 * @return		An array of key parts.
	 */
	private static String[] splitPropertyKey(String key) {

		// Remove the fist '/' character
		key = key.substring(1);

		// Get the number key parts
		int keyParts = 0;
		// For "a/b" (after the leading '/' is dropped) there is one '/', so the array gets two
		// slots.
		int keyLength = key.length();
		for (int i = 0; i < keyLength; i++) {
			if (key.charAt(i) == '/')
				++keyParts;
		}

		// Get the key parts
		int index = 0;
		int last = 0;
		// A trailing '/' leaves the last slot null. "/a/" gives {"a", null}, and the lookup then
		// fails on the null part.
		String parts[] = new String[keyParts + 1];
		for (int i = 0; i < keyLength; i++) {
			if (key.charAt(i) == '/') {
				// Consecutive slashes produce empty parts, which match only a key that equals "".
				parts[index++] = key.substring(last, i);
				last = i + 1;
			}
		}
		
		// Write the last part
		if (last < keyLength)
			parts[index++] = key.substring(last);

		return parts;
	}

	/**
	 * Determines whether a Node is a dictionary node or not.
	 *
	 * @param		node			The specified Node.
	 *
	 * @return		<b>true</b> if the Node is a dictionary node, <b>false</b> otherwise.
	 */
	private static boolean isDictionaryNode(Node node) {

		// Text and whitespace nodes are never dictionaries.
		return (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName()
				.equals(DICT));
	}

	/**
	 * Returns the value of the specified Node.
	 *
	 * @param		node			The specified Node.
	 *
	 * @return		The value of the specified Node.
	 */
	private static String getNodeValue(Node node) {

		// Arrays and unknown elements give null. true and false become "true" and "false".
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			String nodeName = node.getNodeName();
			if (nodeName.equals(DATA) || nodeName.equals(DATE)
					|| nodeName.equals(INTEGER) || nodeName.equals(REAL)
					|| nodeName.equals(STRING)) {

				// data and date values come back as their raw element text, not decoded.
				return getNodeText(node);
			} else if (nodeName.equals(FALSE)) {
				return Boolean.toString(false);
			} else if (nodeName.equals(TRUE)) {
				return Boolean.toString(true);
			}
		}

		return null;
	}

	/**
	 * Returns the text node for a simple non-dictionary node.
	 *
	 * @param		node			The specified Node.
	 *
	 * @return		The text node for a simple non-dictionary node.
	 */
	private static String getNodeText(Node node) {

		// Returns the first text child only. An empty element such as an empty string element
		// gives null rather than "".
		NodeList childNodes = node.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeType() == Node.TEXT_NODE)
				return child.getNodeValue();
		}

		return null;
	}
}
