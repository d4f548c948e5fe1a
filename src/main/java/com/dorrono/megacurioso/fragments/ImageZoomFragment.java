/*
 * Loads one image from a URL with Picasso and makes it zoomable. The URL goes into the arguments
 * in newInstance and is read back in onCreate. onCreateView inflates the layout and starts the
 * load. A PhotoViewAttacher is attached only after Picasso reports success, and on error the image
 * view is left plain.
 */
package com.dorrono.megacurioso.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrono.megacurioso.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageZoomFragment extends Fragment {
    /**
     * Key for the image URL in the arguments, used both when writing it in newInstance and when
     * reading it in onCreate.
     */
    private static final String ARG_IMAGEURL = "-1";

    ImageView imgZoom;
    String mUrlImage;

    /**
     * Stays null until a load succeeds.
     */
    PhotoViewAttacher mAttacher;

    public static ImageZoomFragment newInstance(String urlImage) {
        ImageZoomFragment fragment = new ImageZoomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGEURL, urlImage);
        fragment.setArguments(args);
        return fragment;
    }

    public ImageZoomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrlImage = getArguments().getString(ARG_IMAGEURL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image_zoom, container, false);
        findViews(rootView);
        setup();
        return rootView;
    }

    private void findViews(View rootView) {
        imgZoom = (ImageView) rootView.findViewById(R.id.imgZoom);
    }

    private void setup() {
        Picasso.with(getActivity())
                .load(mUrlImage)
                .into(imgZoom,new Callback() {
                    @Override
                    public void onSuccess() {
                        // Built only once the bitmap is in the view, so the zoom handling wraps
                        // the loaded image.
                        mAttacher = new PhotoViewAttacher(imgZoom);

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // A load still pending is cancelled with the view that setup() loads it into.
        Picasso.with(getActivity())
                .cancelRequest(imgZoom);
        super.onDestroyView();
    }
}
