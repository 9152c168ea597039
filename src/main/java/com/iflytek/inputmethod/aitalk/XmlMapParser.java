/*
 * Flattens an XML reply into a map from each leaf element's name to its text in one pass over the
 * pull parser's events; nesting is lost, and a leaf name that repeats keeps its last value.
 */
package com.iflytek.inputmethod.aitalk;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

/**
 * Reads an XML reply into a flat map of each leaf element's name to its text.
 */
public final class XmlMapParser {
    private XmlMapParser() {
    }

    /**
     * Null when the text is not well-formed XML.
     */
    public static HashMap<String, String> parse(String xml) {
        HashMap<String, String> map = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // leaf names the element opened last until its end tag; a start tag inside it replaces
            // it, so only the innermost elements are stored.
            String leaf = null;
            String text = "";
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    leaf = parser.getName();
                    text = "";
                } else if (event == XmlPullParser.TEXT) {
                    // Only the last text event before the leaf's end tag is kept, and a start tag
                    // clears it, so an element with no text maps to "".
                    text = parser.getText();
                } else if (event == XmlPullParser.END_TAG && leaf != null) {
                    // Clearing leaf makes the end tags of enclosing elements skip, so parents
                    // never get an entry.
                    map.put(leaf, text);
                    leaf = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Malformed input, such as an unclosed "<r><status>", ends here with null instead of a
            // partial map.
            return null;
        }
        return map;
    }
}
