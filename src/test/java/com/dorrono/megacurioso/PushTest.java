/*
 * Drives push registration and delivery against the local API and SNS servers. launchRegistered
 * starts HomeActivity under a chosen ANDROID_ID and polls record until the API holds that device.
 * The tests then change SNS state and pause and resume the activity to see what the app syncs.
 * Failed token checks are counted through analytics hits, and a GCM RECEIVE broadcast is followed
 * into GCMIntentService and the notification it posts. Each test uses its own device id so records
 * left by other tests do not match.
 */
package com.dorrono.megacurioso;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dorrono.amazonsns.SNSClient;
import com.dorrono.megacurioso.activities.ArticleActivity;
import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.models.ArticleModel;
import com.dorrono.megacurioso.services.GCMIntentService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import localserver.ApiServer;
import localserver.SnsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    /** The alert API's record of that device, once there is one. */
    static JsonObject record(String deviceId) {
        // Returns the first stored subscription whose DeviceId equals this id as a JSON string, or
        // null while none exists yet.
        for (JsonObject stored : ApiServer.getSubscriptions())
            if (new JsonPrimitive(deviceId).equals(stored.get("DeviceId")))
                return stored;
        return null;
    }

    /** Sets the device's ANDROID_ID, launches HomeActivity and waits until its resume has registered the device. */
    static ActivityController<HomeActivity> launchRegistered(final String deviceId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the registration done on resume carries this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record(deviceId) != null;
            }
        });
        return home;
    }

    @Test
    public void resumeRegistersTheDeviceThenUpdatesAChangedEndpointToken() throws Exception {
        // Snapshot taken before launch, so the subscription this launch adds is found by set
        // difference even when earlier tests left others behind.
        Set<String> before = new HashSet<>(SnsServer.getSubscriptions().keySet());
        ActivityController<HomeActivity> home = launchRegistered("t3-push-device");

        // The test expects registering again with this sender id to return the same token the app
        // stored.
        String token = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register("000000000000");
        final JsonObject record = record("t3-push-device");
        String endpoint = record.get("Endpoint").getAsString();
        assertEquals(token, record.get("Token").getAsString());
        assertEquals(token, SnsServer.getEndpoints().get(endpoint).get("Token"));
        Set<String> added = new HashSet<>(SnsServer.getSubscriptions().keySet());
        added.removeAll(before);
        assertEquals(1, added.size());
        // Exactly one new subscription, and it is on the first news topic.
        assertEquals("arn:aws:sns:us-east-1:000000000000:megacurioso_news_00001", SnsServer.getSubscriptions().get(added.iterator().next()));

        // Editing the endpoint's attributes stands for SNS rotating the token and disabling the
        // endpoint; Enabled is later read back from this same map.
        Map<String, String> attributes = SnsServer.getEndpoints().get(endpoint);
        attributes.put("Token", "t3-renewed-token");
        attributes.put("Enabled", "false");
        // On resume the token check must copy the renewed token into the API record, set Enabled
        // back to true and keep a single record for the device.
        home.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "t3-renewed-token".equals(record("t3-push-device").get("Token").getAsString());
            }
        });
        assertEquals("true", attributes.get("Enabled"));
        assertEquals(1, count("t3-push-device"));
    }

    @Test
    public void tokenChecksFailingOnEachResumeAddNoSecondSubscribeListener() throws Exception {
        ActivityController<HomeActivity> home = launchRegistered("t21-failing-device");
        // SNSClient's static listeners list, read by reflection (get(null) works only for a static
        // field); its size after the failing resumes must equal its size now.
        Field field = SNSClient.class.getDeclaredField("listeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(null);
        int registered = listeners.size();
        // The endpoint is gone from SNS, so each resume's token check fails.
        SnsServer.getEndpoints().remove(record("t21-failing-device").get("Endpoint").getAsString());
        for (int i = 0; i < 2; i++) {
            // Failure hits so far; waiting until the count grows keeps the two resumes from
            // overlapping.
            final long failures = failures();
            home.pause().resume();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return failures() > failures;
                }
            });
        }
        settle();
        assertEquals(registered, listeners.size());
    }

    private static long failures() {
        // A failed token check shows up as an analytics hit with category error and action
        // sns_arn_update.
        return ArticleTest.hits().stream().filter(hit -> "error".equals(hit.get("&ec")) && "sns_arn_update".equals(hit.get("&ea"))).count();
    }

    private static int count(String deviceId) {
        // Counts every matching record, unlike record, which stops at the first, so a duplicate
        // registration would show.
        int n = 0;
        for (JsonObject stored : ApiServer.getSubscriptions())
            n += new JsonPrimitive(deviceId).equals(stored.get("DeviceId")) ? 1 : 0;
        return n;
    }

    @Test
    public void receivedPushPostsANotificationOpeningHomeThenTheArticle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "/ciencia/1007-por-que-bocejamos.htm";
        // Mimics a GCM delivery: a RECEIVE broadcast in the app's package category whose message
        // extra is JSON of type 1 carrying a title, a description and a url.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "{\"type\":1,\"content\":{\"Title\":\"Por que bocejamos?\",\"Description\":\"Ciência do bocejo\",\"Url\":\"" + url + "\"}}"));
        settle();
        Intent service = null;
        // Robolectric only records started services, so the last intent aimed at GCMIntentService
        // is kept and the service is created and started by hand with it.
        for (Intent started : shadowOf(app).getAllStartedServices())
            if (started.getComponent() != null && GCMIntentService.class.getName().equals(started.getComponent().getClassName()))
                service = started;
        assertNotNull("the receiver started GCMIntentService", service);
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() > 0;
            }
        });
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Por que bocejamos?", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ciência do bocejo", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        // The content intent holds a two-intent stack, so opening it shows the article with
        // HomeActivity beneath it.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(2, opened.length);
        assertEquals(HomeActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(ArticleActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(url, ((ArticleModel) opened[1].getParcelableExtra(ArticleModel.class.getCanonicalName())).getUrl());
    }
}
