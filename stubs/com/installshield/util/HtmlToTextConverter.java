/*
 * Stand-in for the installer framework's HtmlToTextConverter: plain text of an HTML fragment, with
 * line breaks for <br>, paragraphs, list items and table rows. Parsing is handed to the JDK's HTML
 * parser.
 */
package com.installshield.util;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class HtmlToTextConverter {

    public HtmlToTextConverter() {
    }

    public String convertText(String html) {
        final StringBuffer text = new StringBuffer();
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            public void handleText(char[] data, int pos) {
                text.append(data);
            }

            public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.LI) {
                    newLine();
                    text.append("- ");
                } else if (t.breaksFlow() && t != HTML.Tag.HTML && t != HTML.Tag.BODY) {
                    newLine();
                }
            }

            public void handleEndTag(HTML.Tag t, int pos) {
                if (t == HTML.Tag.P || t == HTML.Tag.TR || t == HTML.Tag.UL || t == HTML.Tag.OL || t == HTML.Tag.H1 || t == HTML.Tag.H2 || t == HTML.Tag.H3) {
                    newLine();
                }
            }

            public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
                if (t == HTML.Tag.BR) {
                    text.append('\n');
                }
            }

            private void newLine() {
                if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                    text.append('\n');
                }
            }
        };
        try {
            new ParserDelegator().parse(new StringReader(html == null ? "" : html), callback, true);
        } catch (IOException e) {
            return html;
        }
        return text.toString();
    }
}
