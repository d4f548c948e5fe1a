package com.dorrono.megacurioso.services;

import android.app.PendingIntent;
import android.content.Intent;

import com.dorrono.amazonsns.SNSAbstractService;
import com.dorrono.amazonsns.SNSClient;
import com.dorrono.amazonsns.models.SNSData;
import com.dorrono.megacurioso.MegaApplication;
import com.dorrono.megacurioso.R;
import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.models.ArticleModel;

/**
 * GCMIntentService
 *  It is used by the GCM Client, everytime a notification is received,
 *  it generates a {@link android.app.PendingIntent} with the matching article,
 *  and the HomePage. Notifies the notification manager
 */
public class GCMIntentService extends SNSAbstractService {

    /**
     * Whenever the notification is received, when the user has push enabled
     *  @param snsData SNSData<SNSContent>
     */
    @Override
    protected void onMessageReceived(SNSData<?> snsData) {
        if (SNSClient.isNotificationEnabled(MegaApplication.getContext())) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN)
                    .setClass(this, HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            Intent articleIntent = new Intent(Intent.ACTION_MAIN)
                    .setClass(this, ArticleActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ArticleModel articleModel = new ArticleModel();
            articleModel.setUrl(snsData.getContent().getUrl());

            articleIntent.putExtra(ArticleModel.class.getCanonicalName(), articleModel);

            Intent[] chainedIntent = new Intent[]{ homeIntent, articleIntent};

            PendingIntent pendingIntent = PendingIntent.getActivities(this, 0, chainedIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Inherited method - It notifies the notification manager
            notify(pendingIntent, snsData, R.drawable.ic_notification);
        }

    }

    @Override
    protected void onErrorReceived(SNSData<?> snsData) {

    }

    @Override
    protected void onDeletedReceived(SNSData<?> snsData) {

    }

    @Override
    protected void emptyData() {

    }

    @Override
    protected void emptyExtras() {

    }

    @Override
    protected void emptyBuilder(SNSData<?> snsData) {

    }
}
