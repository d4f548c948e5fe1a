/*
 * Looks up the DrawerLayout and its ListView once in the constructor, then forwards adapter,
 * clicks, lock mode and open or close calls to them. The constructor must run after the activity's
 * content view is set, or the lookups find nothing. The toggle exists only after
 * setActionBarDrawerToggle, so syncState and onOptionsItemSelected must be called after it.
 */
package com.dorrono.navigationdrawerlibrary;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps a DrawerLayout whose drawer is a ListView, and its action bar toggle.
 */
public class NavigationDrawer {

    private Activity mActivity;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    public NavigationDrawer(Activity activity, int drawerLayoutId, int listId) {
        mActivity = activity;
        mDrawerLayout = (DrawerLayout) activity.findViewById(drawerLayoutId);
        mDrawerList = (ListView) activity.findViewById(listId);
    }

    public ListView getDrawerList() {
        return mDrawerList;
    }

    public void setAdapter(ListAdapter adapter) {
        mDrawerList.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mDrawerList.setOnItemClickListener(listener);
    }

    /**
     * Makes the action bar home button toggle the drawer; the listener hears every open and close.
     */
    public void setActionBarDrawerToggle(int icon, int openText, int closeText, boolean animate, final OnDrawerOpenedListener listener) {
        mDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, animate, icon, openText, closeText) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The listener is told after the toggle's own handling: true on open, false on
                // close.
                listener.drawerIsOpened(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                listener.drawerIsOpened(false);
            }
        };
        // Registering the toggle as the drawer listener is what animates the icon and drives the
        // two callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * When false the drawer is locked closed, so a swipe cannot open it.
     */
    public void enableSwipeOpenMenu(boolean enable) {
        mDrawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void syncState() {
        // Call after the activity's state is restored so the icon matches whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // True when the item was the home button and the toggle opened or closed the drawer.
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    public boolean isOpen() {
        // Only the drawer at the start edge is checked, which is the left edge in left-to-right
        // layouts.
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }
}
