/*
 * Base IntentService that host apps subclass to handle push messages. SNSBroadcastReceiver starts
 * it with a wake lock held. onHandleIntent parses the bundle through Builder, dispatches to an
 * abstract callback by GCM message type, then releases the wake lock. notify lets a subclass post
 * the parsed content as a notification, with emptyBuilder reporting content that cannot be shown.
 * IntentService runs intents one at a time on a worker thread, so every callback runs off the main
 * thread.
 */
package com.dorrono.amazonsns;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorrono.amazonsns.models.SNSData;

public abstract class SNSAbstractService extends IntentService{

    public SNSAbstractService(){
        // The name given to super is used for the IntentService worker thread.
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent){
        // Without API support the intent is not parsed and no callback runs.
        if(SNSHelper.hasApiSupport()) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            String messageType = gcm.getMessageType(intent);

            if(!extras.isEmpty()){
                // A null result means the message JSON was missing, malformed, of an unknown type
                // or invalid; subclasses see that only as emptyData.
                SNSData<?> data = Builder.getData(extras);
                if(data!=null) {
                    // Dispatch by message type; unrecognized types are ignored
                    if("send_error".equals(messageType))
                        onErrorReceived(data);
                    else if("deleted_messages".equals(messageType))
                        onDeletedReceived(data);
                    else if("gcm".equals(messageType))
                        onMessageReceived(data);
                }
                else{
                    emptyData();
                }
            }
            else{
                emptyExtras();
            }

            // Releases the wake lock taken by startWakefulService in SNSBroadcastReceiver, after
            // whichever callback ran.
            SNSBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    protected abstract void onErrorReceived(SNSData<?> data);
    protected abstract void onDeletedReceived(SNSData<?> data);
    protected abstract void onMessageReceived(SNSData<?> data);
    protected abstract void emptyData();
    protected abstract void emptyExtras();
    /**
     * Called from notify when no notification builder could be made for the given data.
     */
    protected abstract void emptyBuilder(SNSData<?> data);

    @TargetApi(16)
    protected void notify(PendingIntent contentIntent, SNSData<?> data, int notificationIcon){
        if(SNSHelper.hasApiSupport()) {
            NotificationCompat.Builder builder = Builder.buildNotification(this, data, notificationIcon);
            if (builder == null) {
                emptyBuilder(data);
            }
            else{
                builder.setContentIntent(contentIntent);

                // Priority and lights are set only on API 16 and above, which is what the
                // TargetApi annotation covers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    // The last two arguments are the on and off durations in milliseconds: 800 ms
                    // on, then 3000 ms off.
                    builder.setLights(24758, 800, 3000);
                }

                // Issue the notification
                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                // The fixed ID 1 makes each new notification replace the one shown before it.
                notificationManager.notify(1, builder.build());
            }
        }
    }
}
