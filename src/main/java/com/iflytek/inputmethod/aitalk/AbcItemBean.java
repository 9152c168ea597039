/*
 * Holds one item's type, text, key code and drawable ids, with a toString that prints them; the
 * constructor sets only the text, leaving keyCode 0 and drawableIds null.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.Arrays;

public final class AbcItemBean
{
    public int type = 0;
    public String text;
    public int keyCode;
    public int[] drawableIds;

    public AbcItemBean(String text)
    {
        this.text = text;
        keyCode = 0;
        drawableIds = null;
    }

    @Override
    public final String toString()
    {
        return "AbcItemBean{" +
                "mType=" + type +
                ", mText='" + text + '\'' +
                ", mDrawableIds=" + Arrays.toString(drawableIds) +
                ", mKeyCode=" + keyCode +
                '}';
    }
}
