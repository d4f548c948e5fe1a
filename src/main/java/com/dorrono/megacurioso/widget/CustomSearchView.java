/*
 * SearchView subclass with no added behaviour, only the context constructor.
 */
package com.dorrono.megacurioso.widget;

import android.content.Context;
import android.widget.SearchView;

public class CustomSearchView extends SearchView {

    public CustomSearchView(Context context) {
        super(context);
    }

}
