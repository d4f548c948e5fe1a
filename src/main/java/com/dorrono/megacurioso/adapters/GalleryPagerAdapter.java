/*
 * Pages through an array of image URLs with one ImageZoomFragment per URL. Each fragment is built
 * when the pager asks for it by position, and the array length sets the page count.
 */
package com.dorrono.megacurioso.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.dorrono.megacurioso.fragments.ImageZoomFragment;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    String[] urlImages;

    public GalleryPagerAdapter(String[] listImages, FragmentManager fm) {
        super(fm);
        urlImages = listImages;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageZoomFragment.newInstance(urlImages[position]);
    }

    @Override
    public int getCount() {
        return urlImages.length;
    }
}
