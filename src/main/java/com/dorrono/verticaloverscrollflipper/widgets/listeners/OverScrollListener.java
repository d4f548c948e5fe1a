package com.dorrono.verticaloverscrollflipper.widgets.listeners;

/**
 * Interface that must be implemented by classes willing to react to overscroll events.
 */
public interface OverScrollListener {

    /**
     * Fired when the user has completed the overscrolling process.
     * 
     * @param topOrientation
     *            Whether the user overscrolled the top or the bottom of the list
     */
    void overScrolled(boolean topOrientation);

    /**
     * Fired when a header must be set to one of its states.
     * 
     * @param isRefreshing
     *            Whether the state switch is going towards 'refreshing' or 'after refresh'
     */
    void switchHeader(boolean isRefreshing);

    /**
     * Fired when a footer must be set to one of its states.
     * 
     * @param isRefreshing
     *            Whether the state switch is going towards 'refreshing' or 'after refresh'
     */
    void switchFooter(boolean isRefreshing);

}
