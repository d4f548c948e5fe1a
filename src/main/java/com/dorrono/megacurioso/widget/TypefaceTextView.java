/*
 * Behaves as a plain TextView; it has only the two constructors that layout inflation calls, so it
 * is built from XML.
 */
package com.dorrono.megacurioso.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
