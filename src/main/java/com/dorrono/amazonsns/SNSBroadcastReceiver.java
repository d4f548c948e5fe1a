/*
 * Receives the push broadcast and forwards its intent to the service class named by the host app's
 * amazonsns_package and amazonsns_intent_service string resources, starting that service with a
 * wake lock held until it calls completeWakefulIntent.
 */
package com.dorrono.amazonsns;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class SNSBroadcastReceiver extends WakefulBroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent){
        if(SNSHelper.hasApiSupport()){
            String packageName = context.getString(SNSHelper.getResourceId(context.getPackageName(), "string", "amazonsns_package"));
            String className = context.getString(SNSHelper.getResourceId(context.getPackageName(), "string", "amazonsns_intent_service"));
            ComponentName comp = new ComponentName(packageName, className);
            startWakefulService(context, (intent.setComponent(comp)));
            // RESULT_OK marks the broadcast as handled for any receivers that run after this one.
            setResultCode(Activity.RESULT_OK);
        }
    }
    
}
