package com.dorrono.verticaloverscrollflipper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.dorrono.verticaloverscrollflipper.receivers.listeners.ItemChangeListener;
import com.dorrono.verticaloverscrollflipper.widgets.listeners.OverScrollListener;

/**
 * Flips the attached activity from item to item of the list that opened it. The neighbours are
 * asked of that list by broadcast and kept until the reader overscrolls towards one of them.
 */
public class OverScrollUtil implements OverScrollListener {

    /**
     * Its name is the boolean extra telling a next item (true) from a previous one (false).
     */
    public enum Fetching {
        NEXT
    }

    private static final String CALLER = "overscroll.FLAG_ARTICLE_LIST_CALLER";
    private static final String POSITION = "overscroll.ITEM_POSITION";

    private static OverScrollUtil sInstance;

    private ItemChangeListener mListener;
    private String mItemClassName;
    private String mListCaller;
    private ViewFlipper mFlipper;
    private Animation mRollUpIn, mRollUpOut, mRollDownIn, mRollDownOut;
    private int mPosition;
    private Parcelable mNext, mPrevious;
    private int mNextPosition, mPreviousPosition;

    /**
     * Takes the list's answers; an answer without item means the list has no more in that direction.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null || !TextUtils.equals(mListCaller, intent.getStringExtra(CALLER))) {
                return;
            }
            try {
                intent.setExtrasClassLoader(Class.forName(mItemClassName).getClassLoader());
            } catch (ClassNotFoundException e) {
                return;
            }
            boolean next = intent.getBooleanExtra(Fetching.NEXT.name(), true);
            Parcelable item = intent.getParcelableExtra(mItemClassName);
            if (next) {
                mNext = item;
                mNextPosition = intent.getIntExtra(POSITION, mPosition + 1);
            } else {
                mPrevious = item;
                mPreviousPosition = intent.getIntExtra(POSITION, mPosition - 1);
            }
            mListener.itemReceived(item, next);
        }
    };

    public static OverScrollUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OverScrollUtil();
        }
        return sInstance;
    }

    /**
     * Binds the activity (a Context) showing items of the list named listCaller (null for none)
     * in the given flipper. Attaching the already attached activity again changes nothing, and
     * attaching again one whose page is already shown asks its list once more for the neighbours
     * of the position it shows.
     */
    public void attach(ItemChangeListener activity, String itemClassName, String listCaller, ViewFlipper flipper) {
        if (activity == mListener) {
            return;
        }
        detach(mListener);
        mListener = activity;
        mItemClassName = itemClassName;
        mListCaller = listCaller;
        mFlipper = flipper;
        ((Context) activity).registerReceiver(mReceiver, new IntentFilter("overscroll.itemresponse.ACTION_ITEM_RESPONSE"));
        if (flipper.getChildCount() > 0) {
            mPosition = (Integer) flipper.getTag();
            completedViewLoading();
        }
    }

    public void detach(ItemChangeListener activity) {
        if (activity != null && activity == mListener) {
            ((Context) activity).unregisterReceiver(mReceiver);
            // The flipper keeps the position it shows, for when its activity attaches again
            mFlipper.setTag(mPosition);
            mListener = null;
            mFlipper = null;
            mNext = null;
            mPrevious = null;
        }
    }

    public void setAnimationRollUp(Animation in, Animation out) {
        mRollUpIn = in;
        mRollUpOut = out;
    }

    public void setAnimationRollDown(Animation in, Animation out) {
        mRollDownIn = in;
        mRollDownOut = out;
    }

    public void addView(View view) {
        mFlipper.addView(view);
    }

    public void addViewAt(View view, int index) {
        mFlipper.addView(view, index);
    }

    public void setCurrentGlobalPosition(int position) {
        mPosition = position;
    }

    /**
     * The current item is shown: asks its list for the neighbours.
     */
    public void completedViewLoading() {
        if (mListener != null && mListCaller != null) {
            request(mPosition - 1, false);
            request(mPosition + 1, true);
        }
    }

    public boolean isOverScrollPossible() {
        return mListener != null && isOverScrollEnabled((Context) mListener);
    }

    /**
     * The reader's setting; on until turned off.
     */
    public boolean isOverScrollEnabled(Context context) {
        return context.getSharedPreferences("overscroll", Context.MODE_PRIVATE).getBoolean("overscroll.ENABLED", true);
    }

    @Override
    public void overScrolled(boolean topOrientation) {
        Parcelable item = topOrientation ? mPrevious : mNext;
        if (item == null || !isOverScrollPossible()) {
            return;
        }
        View old = mFlipper.getCurrentView();
        mListener.overScrolling();
        // No animation while the new page goes in, nor while the old one leaves the flipper
        mFlipper.setInAnimation(null);
        mFlipper.setOutAnimation(null);
        mListener.prepareView(!topOrientation);
        mFlipper.setInAnimation(topOrientation ? mRollDownIn : mRollUpIn);
        mFlipper.setOutAnimation(topOrientation ? mRollDownOut : mRollUpOut);
        if (topOrientation) {
            mFlipper.showPrevious();
        } else {
            mFlipper.showNext();
        }
        mFlipper.setInAnimation(null);
        mFlipper.setOutAnimation(null);
        mFlipper.removeView(old);
        mPosition = topOrientation ? mPreviousPosition : mNextPosition;
        mNext = null;
        mPrevious = null;
        mListener.setupItem(item);
        ((Context) mListener).sendBroadcast(new Intent("overscroll.itemselection.ACTION_SELECTION")
                .putExtra(CALLER, mListCaller).putExtra(POSITION, mPosition));
    }

    /**
     * The page itself shows the pull; nothing to switch here.
     */
    @Override
    public void switchHeader(boolean isRefreshing) {
    }

    @Override
    public void switchFooter(boolean isRefreshing) {
    }

    private void request(int position, boolean next) {
        ((Context) mListener).sendBroadcast(new Intent("overscroll.itemrequest.ACTION_ITEM_REQUEST")
                .putExtra(CALLER, mListCaller).putExtra(POSITION, position).putExtra(Fetching.NEXT.name(), next));
    }
}
