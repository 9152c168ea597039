/*
 * Serializes an XmlWriter's tree to a string with a UTF-8 declaration: toXml writes each top-level
 * child depth first, and lastError records the outcome, null after a success or the exception's
 * text after a failure, before that exception is rethrown to the caller.
 */
package com.iflytek.inputmethod.aitalk;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes an XmlWriter's document as text, escaping element text.
 */
public final class XmlWriterUtils {
    /**
     * Why the last toXml failed, or null after a success.
     */
    public static String lastError;

    private XmlWriterUtils() {
    }

    public static String toXml(XmlWriter writer) throws IOException {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter out = new StringWriter();
            serializer.setOutput(out);
            serializer.startDocument("UTF-8", null);
            // The XmlWriter root has no name and is never written; only its children become
            // elements of the document.
            for (XmlElement element : writer.children) {
                write(serializer, element);
            }
            serializer.endDocument();
            lastError = null;
            return out.toString();
        } catch (IOException | RuntimeException e) {
            lastError = e.toString();
            throw e;
        }
    }

    /**
     * Writes the element's text before any child, so mixed content always puts the text first; the
     * serializer escapes characters such as < and & in it.
     */
    private static void write(XmlSerializer serializer, XmlElement element) throws IOException {
        serializer.startTag(null, element.name);
        if (element.text != null) {
            serializer.text(element.text);
        }
        for (XmlElement child : element.children) {
            write(serializer, child);
        }
        serializer.endTag(null, element.name);
    }
}
