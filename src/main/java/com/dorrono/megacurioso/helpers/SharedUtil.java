package com.dorrono.megacurioso.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Class used to store information of share packages available on device.
 */

public class SharedUtil {

    /**
     * All false until analyseSharedApps runs. They are not refreshed when an app is installed or
     * removed later.
     */
    private static boolean mHasFacebook;
    private static boolean mHasGooglePlus;
    private static boolean mHasTwitter;
    private static boolean mHasWhatsapp;

    /**
     * Order matters: analyseSharedApps maps positions 0 to 3 to the flags above, and getPackage
     * takes the same positions.
     */
    private static String[] mPackagesArray = { "com.facebook.katana",
                                                "com.google.android.apps.plus",
                                                "com.twitter.android",
                                                "com.whatsapp" };

    /**
     * Return true if device has Facebook share app intent support, false if don't
     * @return  boolean
     */
    public static boolean hasFacebook() {
        return mHasFacebook;
    }

    /**
     * Return true if device has GooglePlus share app intent support, false if don't
     * @return  boolean
     */
    public static boolean hasGooglePlus() {
        return mHasGooglePlus;
    }

    /**
     * Return true if device has Twitter share app intent support, false if don't
     * @return  boolean
     */
    public static boolean hasTwitter() {
        return mHasTwitter;
    }

    /**
     * Return true if device has Watsapp share app intent support, false if don't
     * @return  boolean
     */
    public static boolean hasWhatsapp() {
        return mHasWhatsapp;
    }

    /**
     * Method used to analyse the packages available on device.
     * @param context of application to get packages manager
     */
    public static void analyseSharedApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean hasPackage;

        for (int i = 0; i < mPackagesArray.length; i++) {
            hasPackage = false;
            try {
                // Throws NameNotFoundException when the app is not installed. That is the normal
                // absent case, so it is logged and the flag becomes false.
                packageManager.getPackageInfo(mPackagesArray[i], PackageManager.GET_ACTIVITIES);
                hasPackage = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(SharedUtil.class.getSimpleName(), e.getMessage());
            }

            switch (i) {
                case 0: // facebook
                    mHasFacebook = hasPackage;
                    break;
                case 1: // google+
                    mHasGooglePlus = hasPackage;
                    break;
                case 2: // twitter
                    mHasTwitter = hasPackage;
                    break;
                case 3: // whatsapp
                    mHasWhatsapp = hasPackage;
                    break;
            }
        }
    }

    /**
     * Return the name of the share package at the given position.
     * @param element Integer used in array list to information
     *                about what is the element that should be returned.
     * @return  String that contains the share package value.
     */
    public static String getPackage(int element) {
        // element must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException.
        return mPackagesArray[element];
    }

}
