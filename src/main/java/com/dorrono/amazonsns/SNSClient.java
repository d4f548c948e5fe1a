/*
 * A static entry point that registers the device with GCM and then with SNS through Actions, keeps
 * the resulting ids in Preferences and tells listeners about changes. registerIfNeeded starts a
 * background thread that runs performRegister. performRegister gets a GCM id from
 * SNSHelper.register and then goes one of two ways. It either creates the endpoint, subscription
 * and token through registerInServer, or it first removes the stored endpoint through
 * unregisterInServer. subscribe and unsubscribe switch the stored subscription on and off. All
 * methods share the static listener list and the values stored in Preferences.
 */
package com.dorrono.amazonsns;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SNSClient {

	/**
	 * registerIfNeeded notifies from its own background thread, so listeners can be called off the
	 * main thread, while others are added or removed.
	 */
	private static List<SNSClientListener> listeners = new CopyOnWriteArrayList<SNSClientListener>();

	/**
	 * A CopyOnWriteArrayList appends on every add, so a listener added twice is notified twice.
	 */
	public static void addListener(SNSClientListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes only the first matching entry; a listener that is not in the list is ignored.
	 */
	public static void removeListener(SNSClientListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Both the API level check and a Play services result of SUCCESS are required.
	 */
	public static boolean checkPlayServices(Activity activity) {
		return (SNSHelper.hasApiSupport()
		&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS);
	}
	
	public static boolean isNotificationEnabled(Context context) {
		return (SNSHelper.hasApiSupport() && Preferences.isNotificationEnabled(context));
	}

	/**
	 * Only a null stored id starts the thread; a stored id is left alone here even after an app
	 * update, which subscribe detects through isNecessaryRegister.
	 */
	public static void registerIfNeeded(@NonNull final Activity activity) {
		if (SNSHelper.hasApiSupport()) {
			String registrationId = Preferences.getRegistrationId(activity);
			if (registrationId == null) {
				// GCM and SNS calls block, so they run on this thread, and listeners are called on
				// it too.
				Thread registerThread = new Thread() {
					@Override
					public void run() {
						performRegister(activity);
					}
				};
				registerThread.start();
			}
		}
	}

	/**
	 * Runs synchronously on the caller's thread. The Enabled attribute is set to "true" only when
	 * checkForUpdate reports a change. The token is fetched for endpointArn in every case, and
	 * deviceToken is used only by the check.
	 */
	public static String checkForArnUpdateAndUpdate(
			@NonNull Activity activity, @NonNull String endpointArn,
			String deviceToken) {

		if (Actions.checkForUpdate(activity, endpointArn, deviceToken)) {
			HashMap<String, String> attribs = new HashMap<String, String>();
			attribs.put("Enabled", "true");
			Actions.updateEndpointArn(activity, endpointArn, attribs);
		}
		return Actions.fetchToken(activity, endpointArn);
	}

	/**
	 * Unlike registerIfNeeded, any needed registration runs on the caller's thread. Returns false
	 * without API support, with no stored endpoint, or when the service returns an empty
	 * subscription ARN.
	 */
	protected static boolean subscribe(Activity activity) {
		boolean result = false;
		if (SNSHelper.hasApiSupport()) {
			if (SNSHelper.isNecessaryRegister(activity)) {
				performRegister(activity);
			}
			// A subscription that is already enabled returns true without any network call and
			// without notifying listeners.
			if (isNotificationEnabled(activity)) {
				result = true;
			} else {
				String endpointArn = Preferences.getEndpointArn(activity);
				if (!TextUtils.isEmpty(endpointArn)) {
					String subscriptionArn = Actions.subscribe(activity, endpointArn);
					if (!TextUtils.isEmpty(subscriptionArn)) {
						Preferences.setNotificationEnabled(activity, true);
						Preferences.setSubscriptionArn(activity, subscriptionArn);
						notifyListenersWithSubscribe(activity);
						result = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Disabled is treated as success. When enabled, both a stored subscription ARN and a
	 * successful remote unsubscribe are needed, and the endpoint and registration id stay stored.
	 */
	protected static boolean unsubscribe(Context context) {
		boolean result = false;
		if (SNSHelper.hasApiSupport()) {
			if (!isNotificationEnabled(context)) {
				result = true;
			} else {
				String subscriptionArn = Preferences.getSubscriptionArn(context);
				if (!TextUtils.isEmpty(subscriptionArn)
				&& Actions.unsubscribe(context, subscriptionArn)) {
					Preferences.setNotificationEnabled(context, false);
					Preferences.setSubscriptionArn(context, null);
					notifyListenersWithUnsubscribe(context);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * A new registration id creates an endpoint. The same id after an app update only records the
	 * new version. A changed id removes the old endpoint first; if that fails, nothing new is
	 * created and no listener is told, nor when creating the endpoint, its subscription or its
	 * token fails.
	 */
	private static void performRegister(Activity activity) {
		if (checkPlayServices(activity) && SNSHelper.isNecessaryRegister(activity)) {
			String registrationId = SNSHelper.register(activity);
			if (!TextUtils.isEmpty(registrationId)) {
				// True only when both a subscription ARN and an endpoint ARN are stored.
				if (!SNSHelper.isPreviousRegistered(activity)) {
					if (registerInServer(activity, registrationId) != null) {
						notifyListenersWithSubscribe(activity);
					}
				}
				else {
					String previousRegistrationId = Preferences.getRegistrationId(activity);
					// A missing stored id becomes "", so the comparison cannot fail on null and
					// always counts as a changed id.
					if (TextUtils.isEmpty(previousRegistrationId)) previousRegistrationId = "";
					if (previousRegistrationId.equalsIgnoreCase(registrationId)) {
						SNSHelper.saveAppVersion(activity);
						notifyListenersWithSubscribe(activity);
					} else {
						boolean result = unregisterInServer(activity);
						if (result && registerInServer(activity, registrationId) != null) {
							notifyListenersWithSubscribe(activity);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs three steps in order: create the endpoint, subscribe it, then fetch its token. If the
	 * subscription or token step fails, the new endpoint is deleted so that no half-built endpoint
	 * stays behind. A non-null return means every value was saved with notifications enabled.
	 */
	private static String registerInServer(@NonNull Context context,
			String registrationId) {
		String result = null;

		String endpointArn = Actions.createPlatformEndpoint(context, registrationId);

		if (!TextUtils.isEmpty(endpointArn)) {
			String subscriptionArn = Actions.subscribe(context, endpointArn);
			if (!TextUtils.isEmpty(subscriptionArn)) {
				String token = Actions.fetchToken(context, endpointArn);
				if (TextUtils.isEmpty(token)) {
					Actions.deleteEndpoint(context, endpointArn);
				} else {
					SNSHelper.savePreferences(context, registrationId, endpointArn,
							subscriptionArn, token);
					result = subscriptionArn;
				}
			} else {
				Actions.deleteEndpoint(context, endpointArn);
			}
		}

		return result;
	}

	/**
	 * Runs in order: unsubscribe if enabled, delete the endpoint, then wipe the stored state. It
	 * stops with false at the first failed remote call, leaving Preferences unchanged. A step
	 * whose stored ARN is empty is skipped rather than counted as a failure.
	 */
	private static boolean unregisterInServer(@NonNull Context context) {
		boolean result = false;

		boolean enabled = Preferences.isNotificationEnabled(context);

		if (enabled) {
			String subscriptionArn = Preferences.getSubscriptionArn(context);
			if (!TextUtils.isEmpty(subscriptionArn)
					&& !Actions.unsubscribe(context, subscriptionArn)) {
				return result;
			}
		}

		String endpointArn = Preferences.getEndpointArn(context);

		if (!TextUtils.isEmpty(endpointArn)
				&& !Actions.deleteEndpoint(context, endpointArn)) {
			return result;
		}

		SNSHelper.cleanPreferences(context);

		result = true;
		return result;
	}
	
	private static void notifyListenersWithSubscribe(Context context) {
		for (SNSClientListener listener : listeners) {
			// Values are read from Preferences when the notification happens, so on the same-id
			// path listeners get the previously stored ARNs and token.
			listener.onSubscribe(context, Preferences.getEndpointArn(context), Preferences.getSubscriptionArn(context), Preferences.getToken(context));
		}
	}

	private static void notifyListenersWithUnsubscribe(Context context) {
		for (SNSClientListener listener : listeners) {
			listener.onUnsubscribe(context);
		}
	}
	
}
