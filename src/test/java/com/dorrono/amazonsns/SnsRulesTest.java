/*
 * Robolectric tests, run against the local SNS server that AppTest starts, that pin the rules of
 * the notification package. They check which payloads Builder accepts, how Preferences stores
 * values, and how SNSClient registers, re-registers and unsubscribes. They also check how Actions
 * spreads subscriptions over numbered topics. A topic ARN is TOPIC followed by its number, and
 * count reads the server's subscription map to see how many subscriptions point at one topic.
 */
package com.dorrono.amazonsns;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.dorrono.amazonsns.models.SNSContentDefault;
import com.dorrono.amazonsns.models.SNSData;
import com.dorrono.megacurioso.AppTest;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import localserver.SnsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SnsRulesTest extends AppTest {

    private static final String TOPIC = "arn:aws:sns:us-east-1:000000000000:megacurioso_news_0000";

    /**
     * Wraps the message as the "message" extra, as a push carries it; a null message leaves the
     * bundle empty.
     */
    private static SNSData<?> parse(String message) {
        Bundle extras = new Bundle();
        if (message != null)
            extras.putString("message", message);
        return Builder.getData(extras);
    }

    @Test
    public void builderKeepsOnlyCompletePayloadsOfAMappedType() {
        // A content object with all three fields. The null cases below each drop or break one
        // piece: no message, truncated JSON, no type, type 2, and content without Url.
        String content = "\"content\":{\"Title\":\"T\",\"Description\":\"D\",\"Url\":\"/u.htm\"}";
        assertNull(parse(null));
        assertNull(parse("{\"type\":1,"));
        assertNull(parse("{" + content + "}"));
        assertNull(parse("{\"type\":2," + content + "}"));
        assertNull(parse("{\"type\":1,\"content\":{\"Title\":\"T\",\"Description\":\"D\"}}"));
        SNSData<?> data = parse("{\"type\":1," + content + "}");
        assertTrue(data.getContent() instanceof SNSContentDefault);
        assertEquals("/u.htm", data.getContent().getUrl());
        // With these arguments, even a parsed payload yields no notification.
        assertNull(Builder.buildNotification(RuntimeEnvironment.getApplication(), data, 0));
    }

    @Test
    public void preferencesStoreEncryptedValuesAndNullRemovesThem() {
        Application app = RuntimeEnvironment.getApplication();
        // The value lives under this key, in a preferences file named after the package plus
        // ".V2." plus the key; the test opens that file directly to see the raw form.
        String key = "_@thanepheC-u566d-2ej7wr5brecrus";
        android.content.SharedPreferences stored = app.getSharedPreferences(app.getPackageName() + ".V2." + key, 0);
        Preferences.setEndpointArn(app, "arn:t3:endpoint");
        assertEquals("arn:t3:endpoint", Preferences.getEndpointArn(app));
        assertNotNull(stored.getString(key, null));
        // The raw stored value must not contain the plain ARN text, so the stored form differs
        // from what the getter returns.
        assertFalse(stored.getString(key, null).contains("arn:t3"));
        // Setting null must remove the entry instead of storing some value.
        Preferences.setEndpointArn(app, null);
        assertNull(Preferences.getEndpointArn(app));
        assertFalse(stored.contains(key));
    }

    @Test
    public void snsClientRegistersReRegistersAndUnsubscribes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes the device id the client reads under the host.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "t3-rules-device");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any subscription exists, unsubscribe reports false.
        assertFalse(SNSClient.unsubscribe(activity));

        assertTrue(SNSClient.subscribe(activity));
        String token = GoogleCloudMessaging.getInstance(app).register();
        String endpoint = Preferences.getEndpointArn(activity);
        String subscription = Preferences.getSubscriptionArn(activity);
        assertEquals(token, Preferences.getRegistrationId(activity));
        assertEquals(token, SnsServer.getEndpoints().get(endpoint).get("Token"));
        assertEquals(TOPIC + "1", SnsServer.getSubscriptions().get(subscription));
        // A second subscribe with nothing changed must add no subscription on the server.
        int subscriptions = SnsServer.getSubscriptions().size();
        assertTrue(SNSClient.subscribe(activity));
        assertEquals(subscriptions, SnsServer.getSubscriptions().size());

        // App version 0 marks the registration as older; with the same token, the client keeps the
        // endpoint and subscription and records version 1.
        Preferences.setRegisteredAppVersion(activity, 0);
        assertTrue(SNSClient.subscribe(activity));
        assertEquals(1, Preferences.getRegisteredAppVersion(activity));
        assertEquals(endpoint, Preferences.getEndpointArn(activity));
        assertEquals(subscription, Preferences.getSubscriptionArn(activity));

        // A stored id that differs from the token now issued makes the client delete the old
        // endpoint and subscription on the server and create a new endpoint for the current token.
        Preferences.setRegistrationId(activity, "t3-previous-id");
        Preferences.setRegisteredAppVersion(activity, 0);
        assertTrue(SNSClient.subscribe(activity));
        assertFalse(SnsServer.getEndpoints().containsKey(endpoint));
        assertFalse(SnsServer.getSubscriptions().containsKey(subscription));
        assertNotEquals(endpoint, Preferences.getEndpointArn(activity));
        assertEquals(token, SnsServer.getEndpoints().get(Preferences.getEndpointArn(activity)).get("Token"));
        assertEquals(token, Preferences.getRegistrationId(activity));
    }

    @Test
    public void subscribeMovesPastFullTopicsAndFailsWhenAllAreFull() {
        Application app = RuntimeEnvironment.getApplication();
        // Capacity is at least what topic 1 holds and at least one more than topic 2 holds, so
        // topic 1 fills while topic 2 keeps room. For example, with 3 in topic 1 and 5 in topic 2,
        // capacity is 6, and topic 1 takes three more before a subscription lands in topic 2.
        int full = Math.max(count(1), count(2) + 1);
        SnsServer.setTopicCapacity(full);
        try {
            String subscription;
            do {
                subscription = Actions.subscribe(app, "t3-topics-endpoint");
            } while (subscription.startsWith(TOPIC + "1:"));
            assertTrue(subscription.startsWith(TOPIC + "2:"));
            assertEquals(full, count(1));
            // Capacity 0 leaves every topic full, so subscribe returns null.
            SnsServer.setTopicCapacity(0);
            assertNull(Actions.subscribe(app, "t3-topics-endpoint"));

            // Switched on, a registration that can't subscribe fails and tells no listener it
            // subscribed.
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Preferences.setNotificationEnabled(activity, false);
            final List<String> told = new ArrayList<>();
            SNSClientListener listener = new SNSClientListener() {
                @Override
                protected void onSubscribe(Context context, String endpointArn, String subscriptionArn, String token) {
                    // Records only calls for this activity, so listener calls for other contexts
                    // don't count.
                    if (context == activity)
                        told.add(endpointArn);
                }

                @Override
                protected void onUnsubscribe(Context context) {
                }
            };
            SNSClient.addListener(listener);
            try {
                assertFalse(SNSClient.subscribe(activity));
            } finally {
                // Removed in finally so that later tests never receive this listener's calls, even
                // when the assertion fails.
                SNSClient.removeListener(listener);
            }
            assertEquals(Collections.emptyList(), told);
        } finally {
            // Restores the capacity from the sns.topicCapacity system property, or 1000 when it is
            // unset, whatever the outcome.
            SnsServer.setTopicCapacity(Integer.getInteger("sns.topicCapacity", 1000));
        }
    }

    @Test
    public void topicNumbersKeepAsciiDigitsUnderAPersianLocale() {
        Locale locale = Locale.getDefault();
        // Under a Persian default locale, default number formatting gives non-ASCII digits; the
        // topic suffix must still read as ASCII "1".
        Locale.setDefault(new Locale("fa"));
        try {
            assertTrue(Actions.subscribe(RuntimeEnvironment.getApplication(), "t19-persian-endpoint").startsWith(TOPIC + "1:"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static int count(int topic) {
        // Counts subscriptions whose topic ARN is TOPIC plus the number; for example, count(2)
        // matches values equal to TOPIC + "2".
        return Collections.frequency(SnsServer.getSubscriptions().values(), TOPIC + topic);
    }
}
