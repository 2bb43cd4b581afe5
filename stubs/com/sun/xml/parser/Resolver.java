/*
 * Stand-in for Sun's Project X com.sun.xml.parser.Resolver (not served by any registry): makes
 * the input source for an XML byte stream of a given MIME content type. The bytes are decoded as
 * UTF-8 unless the content type names a charset; a leading byte-order mark is skipped and
 * malformed bytes make the parse fail.
 */
package com.sun.xml.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.IllegalCharsetNameException;
import java.util.Locale;

import org.xml.sax.InputSource;

public class Resolver {

    /** The byte-order mark, skipped when it starts the text. */
    private static final int BYTE_ORDER_MARK = 0xFEFF;

    private Resolver() {
    }

    /**
     * Returns an input source that reads the stream as text in the charset named by the content
     * type's "charset" parameter, or in UTF-8 when it names none; a byte-order mark at the start
     * is skipped. The scheme (the URL scheme the
     * stream came from) does not change the decoding.
     *
     * @param contentType the MIME type, such as "text/xml" or "application/xml; charset=UTF-16"
     * @param checkType when true, the type must be an XML type (text/xml, application/xml or a
     *        type ending in "+xml")
     * @throws IOException when the stream is null, the type is not an XML type though checkType
     *         is true, or the charset is unknown
     */
    public static InputSource createInputSource(String contentType, InputStream in,
            boolean checkType, String scheme) throws IOException {
        if (in == null) {
            throw new IOException("No input stream.");
        }
        String type = contentType == null ? "" : contentType.trim();
        String charsetName = null;
        int semicolon = type.indexOf(';');
        String parameters = semicolon < 0 ? "" : type.substring(semicolon + 1);
        String mimeType = (semicolon < 0 ? type : type.substring(0, semicolon)).trim()
                .toLowerCase(Locale.ROOT);
        for (String parameter : parameters.split(";")) {
            int equals = parameter.indexOf('=');
            if (equals > 0
                    && parameter.substring(0, equals).trim().equalsIgnoreCase("charset")) {
                charsetName = unquote(parameter.substring(equals + 1).trim());
            }
        }

        if (checkType && !isXmlType(mimeType)) {
            throw new IOException("Not an XML content type: " + contentType);
        }

        Charset charset;
        if (charsetName == null || charsetName.length() == 0) {
            charset = Charset.forName("UTF-8");
        } else {
            try {
                if (!Charset.isSupported(charsetName)) {
                    throw new IOException("Unknown charset: " + charsetName);
                }
            } catch (IllegalCharsetNameException badName) {
                throw new IOException("Bad charset name: " + charsetName);
            }
            charset = Charset.forName(charsetName);
        }

        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        PushbackReader reader = new PushbackReader(new InputStreamReader(in, decoder), 1);
        int first = reader.read();
        if (first >= 0 && first != BYTE_ORDER_MARK) {
            reader.unread(first);
        }
        InputSource source = new InputSource(reader);
        source.setEncoding(charset.name());
        return source;
    }

    private static boolean isXmlType(String mimeType) {
        return mimeType.equals("text/xml") || mimeType.equals("application/xml")
                || mimeType.endsWith("+xml");
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
