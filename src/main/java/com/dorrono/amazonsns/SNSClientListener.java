/*
 * Callbacks for the subscribe and unsubscribe events that SNSClient sends out.
 */
package com.dorrono.amazonsns;

import android.content.Context;

public abstract class SNSClientListener {

	protected abstract void onSubscribe(Context context, String endpointArn, String subscriptionArn, String token);
	protected abstract void onUnsubscribe(Context context);
	
}
