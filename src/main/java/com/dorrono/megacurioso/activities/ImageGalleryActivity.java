/*
 * Full-screen pager that shows a set of images by URL, starting at a chosen one. The URLs and the
 * start index come from intent extras. When URLs are present, a gallery adapter is attached and
 * the pager jumps to the index; otherwise the pager is left without an adapter.
 */
package com.dorrono.megacurioso.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.adapters.GalleryPagerAdapter;
import com.dorrono.megacurioso.widget.ZoomableViewPager;

public class ImageGalleryActivity extends Activity {

    /**
     * Extras keys; the two differ so the index and the URL array do not overwrite each other.
     */
    public final static String ARG_INDEX_SHOW = "-1";
    public final static String ARG_URL_IMAGES = "-2";

    ZoomableViewPager mPagerFullScreenImage;
    String[] mUrlImages;
    int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_image_gallery);
        findViews();
        setup();
    }

    private void findViews() {
        mPagerFullScreenImage = (ZoomableViewPager) findViewById(R.id.pagerFullScreenImage);
    }

    private void setup() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get(ARG_INDEX_SHOW) != null) {
                // mIndex defaults to 0, so without the extra the first image is shown; index 2
                // with five URLs opens the third image.
                mIndex = bundle.getInt(ARG_INDEX_SHOW);
            }
            if (bundle.get(ARG_URL_IMAGES) != null) {
                mUrlImages = bundle.getStringArray(ARG_URL_IMAGES);
            }
        }

        if (mUrlImages != null) {
            GalleryPagerAdapter adapter = new GalleryPagerAdapter(mUrlImages, getFragmentManager());
            mPagerFullScreenImage.setAdapter(adapter);
            mPagerFullScreenImage.setCurrentItem(mIndex);
        }
    }
}
