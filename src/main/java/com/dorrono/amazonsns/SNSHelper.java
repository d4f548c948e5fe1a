/*
 * Helpers shared by the SNS client. They cover reflective lookup of ids in the app's generated R
 * class, an API level gate, GCM registration, and the registration state kept in Preferences.
 * isNecessaryRegister and isPreviousRegistered read that state to choose a registration path.
 * savePreferences writes a complete registration with the current app version and notifications
 * enabled. cleanPreferences resets every field. getAppVersion supplies the versionCode used both
 * for comparing and for storing.
 */
package com.dorrono.amazonsns;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class SNSHelper {

	private static final String STAGING = ".staging";
	
	public static int getResourceId(String packageName, String className, String idName) {
		int result = 0;
		// Every ".staging" occurrence is removed, e.g. "com.app.staging" becomes "com.app", so the
		// lookup uses the base package's R class.
		if (packageName != null && packageName.contains(STAGING))
			packageName = packageName.replace(STAGING, "");
		try {
	        Class[] classes = Class.forName(packageName + ".R").getClasses();
	        Class desiredClass = null;

	        for (Class clas : classes) {
	            // Nested class names look like "com.app.R$raw", so index 1 of the split gives
	            // "raw" to compare with className.
	            if (clas.getName().split("\\$")[1].equals(className)) {
	                desiredClass = clas;
	                break;
	            }
	        }

	        if (desiredClass != null)
	        	result = desiredClass.getField(idName).getInt(desiredClass);
	    } catch (Exception e) {
	        // Any reflection failure is logged, and the method returns 0, as it also does when no
	        // nested class matches.
	        Log.e(SNSHelper.class.getSimpleName(), e.getMessage());
	    }
		return result;
	}
	
	public static String getResourceStringValue(Context context, String className, String idName) {
		return context.getResources().getString(getResourceId(context.getPackageName(), className, idName));
	}
	
	public static int getResourceIntValue(Context context, String className, String idName) {
		return context.getResources().getInteger(getResourceId(context.getPackageName(), className, idName));
	}

	protected static boolean hasApiSupport() {
		// Requires API level 10 or higher.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

	/**
	 * Returns true when no id is stored. Otherwise it returns true only when the stored version
	 * differs from the installed one, e.g. stored 12 and installed 13 gives true.
	 */
	protected static boolean isNecessaryRegister(Context context) {
		boolean result = true;
		String registration = Preferences.getRegistrationId(context);

		if (!TextUtils.isEmpty(registration)) {
			int prefAppVersion = Preferences.getRegisteredAppVersion(context);
			int appVersion = getAppVersion(context);
			result = prefAppVersion != appVersion;
		}

		return result;
	}

	protected static boolean isPreviousRegistered(Context context) {
		 String subscription = Preferences.getSubscriptionArn(context);
		 String endpoint = Preferences.getEndpointArn(context);
		 return (!TextUtils.isEmpty(subscription) && !TextUtils.isEmpty(endpoint));
	}
	
	/**
	 * GoogleCloudMessaging.register blocks on the network, so this must not run on the main
	 * thread. Only an IOException is turned into null.
	 */
	protected static String register(Context context) {
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String registrationId;
		try {
			registrationId = gcm.register(Attributes.getSenderId(context));
		} catch (IOException e) {
			e.printStackTrace();
			registrationId = null;
		}
		return registrationId;
	}
	
	protected static void cleanPreferences(Context context) {
		// Clears every field, storing version 0 and notifications disabled.
		savePreferences(context, null, 0, null, null, null, false);
	}

	protected static void saveAppVersion(Context context) {
		Preferences.setRegisteredAppVersion(context, getAppVersion(context));
	}
	
	protected static void savePreferences(Context context, String registrationId, String endpointArn, String subscriptionArn, String token) {
		savePreferences(context, registrationId, getAppVersion(context), endpointArn, subscriptionArn, token, true);
	}

	private static int getAppVersion(Context context) {
		int appVersion = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			// versionCode is the integer build version; it stays 0 when the package lookup fails.
			appVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// unknown package: version stays 0
		}
		return appVersion;
	}

	private static void savePreferences(Context context,
			String registrationId, int appVersion,
			String deviceArn, String subscriptionArn, String token,
			boolean notificationEnabled) {
		Preferences.setRegistrationId(context, registrationId);
		Preferences.setRegisteredAppVersion(context, appVersion);
		Preferences.setEndpointArn(context, deviceArn);
		Preferences.setSubscriptionArn(context, subscriptionArn);
		Preferences.setToken(context, token);
		Preferences.setNotificationEnabled(context, notificationEnabled);
	}

}
