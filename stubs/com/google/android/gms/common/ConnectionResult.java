package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult: the status codes of the services.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;
}
