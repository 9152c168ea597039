package com.iflytek.inputmethod.aitalk;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element with its text and child elements, written out by XmlWriterUtils.
 */
public class XmlElement {
    final String name;
    public String text;
    final List<XmlElement> children = new ArrayList<>();

    XmlElement(String name) {
        this.name = name;
    }

    public XmlElement addElement(String name) {
        XmlElement child = new XmlElement(name);
        children.add(child);
        return child;
    }
}
