package com.iflytek.inputmethod.aitalk;

/**
 * An XML document: its elements are the top-level ones.
 */
public final class XmlWriter extends XmlElement {
    public XmlWriter() {
        super(null);
    }
}
