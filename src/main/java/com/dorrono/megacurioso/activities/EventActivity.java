package com.dorrono.megacurioso.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrono.megacurioso.models.ArticleModel;

/**
 * Plays the video of an article's event by handing it to UrlIntentActivity, which routes video
 * links to their players, then closes.
 */
public class EventActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArticleModel article = getIntent().getParcelableExtra(ArticleModel.class.getCanonicalName());
        Intent it = new Intent(this, UrlIntentActivity.class);
        it.putExtra(UrlIntentActivity.URL_PARAM, article.getEventModel().getVideo());
        startActivity(it);
        finish();
    }
}
