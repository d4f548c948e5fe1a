package com.dorrono.verticaloverscrollflipper.receivers.listeners;

import android.os.Parcelable;

/**
 * Callbacks for item changes in the overscroll flipper.
 */
public interface ItemChangeListener {

    void setupItem(Parcelable item);

    /**
     * isNext separates items arriving after the current one from earlier ones.
     */
    void itemReceived(Parcelable item, boolean isNext);

    void topReached();

    void bottomReached();

    void overScrolling();

    void prepareView(boolean isOnBottom);

}
