/*
 * Static device helpers that read through the application context from MegaApplication, so they
 * need no Context argument. The exception is openApp, which starts the activity from the caller's
 * context.
 */
package com.dorrono.megacurioso.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.Settings;
import android.view.WindowManager;

import com.dorrono.megacurioso.MegaApplication;

public class DeviceUtil {

    public static String getDeviceID() {
        // Returns the ANDROID_ID secure setting as this device's identifier.
        return Settings.Secure.getString(MegaApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Display size in pixels: x is the width, y the height.
     */
    public static Point getPointDevice() {
        WindowManager windowManager = (WindowManager) MegaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Each call asks the display afresh, so width and height follow the current rotation.
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    public static int getScreenWidth() {
        return getPointDevice().x;
    }

    public static int getScreenHeight() {
        return getPointDevice().y;
    }

    /**
     * Launches the installed app; false when it is not installed.
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means the package is missing or has no launcher activity.
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

}
