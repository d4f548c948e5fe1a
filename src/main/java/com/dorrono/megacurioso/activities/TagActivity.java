package com.dorrono.megacurioso.activities;

import android.app.Activity;
import android.os.Bundle;

import com.dorrono.megacurioso.fragments.ListTagArticlesFragment;

/**
 * Lists the articles of the tag whose path, e.g. "/ciencia/", comes in the "OTHER_TAG" extra. The
 * page title is left empty, so the tag name from the server becomes the title.
 */
public class TagActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null == savedInstanceState) {
            String tag = getIntent().getStringExtra("OTHER_TAG").replace("/", "");
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ListTagArticlesFragment.newInstance("", tag))
                    .commit();
        }
    }
}
