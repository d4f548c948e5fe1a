package com.dorrono.megacurioso.helpers.itrf;

/**
 *  Implement to set Google Tracker name on Active.
 * Obs: Use same class name to favor ga logging.
 */
public interface IGoogleTracker {
    String getTrackViewName();
}
