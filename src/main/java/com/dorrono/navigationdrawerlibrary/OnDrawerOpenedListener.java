/*
 * Callback that reports whether the navigation drawer is open.
 */
package com.dorrono.navigationdrawerlibrary;

public interface OnDrawerOpenedListener {

    void drawerIsOpened(boolean isOpened);

}
