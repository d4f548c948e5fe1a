package com.dorrono.verticaloverscrollflipper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.dorrono.verticaloverscrollflipper.widgets.listeners.OverScrollListener;

/**
 * ScrollView that, once allowed, follows a pull past its top or bottom by sliding itself half the
 * finger's way, uncovering what lies behind it, and reports the pull to its listener.
 */
public class OverScrollView extends ScrollView {

    /**
     * Finger travel past an edge, in dp, that completes an overscroll on release.
     */
    private static final int MIN_DISTANCE = 100;

    private OverScrollListener mListener;
    private boolean mAllowed;
    private float mStartY;
    /**
     * 1 while pulled past the top, -1 past the bottom, 0 otherwise.
     */
    private int mEdge;

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        mListener = listener;
    }

    public void allowOverScroll() {
        mAllowed = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (mAllowed && mListener != null) {
            // Raw coordinates, as the view itself moves under the finger
            float delta = ev.getRawY() - mStartY;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    setEdge(delta > 0 && !canScrollVertically(-1) ? 1 : delta < 0 && !canScrollVertically(1) ? -1 : 0);
                    if (mEdge == 0) {
                        mStartY = ev.getRawY();
                    }
                    setTranslationY(mEdge == 0 ? 0 : delta / 2);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int edge = mEdge;
                    setEdge(0);
                    setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && edge != 0
                            && Math.abs(delta) >= MIN_DISTANCE * getResources().getDisplayMetrics().density) {
                        mListener.overScrolled(edge > 0);
                    }
                    break;
            }
        }
        return handled;
    }

    private void setEdge(int edge) {
        if (edge != mEdge) {
            switchEdge(mEdge, false);
            switchEdge(edge, true);
            mEdge = edge;
        }
    }

    private void switchEdge(int edge, boolean on) {
        if (edge > 0) {
            mListener.switchHeader(on);
        } else if (edge < 0) {
            mListener.switchFooter(on);
        }
    }
}
