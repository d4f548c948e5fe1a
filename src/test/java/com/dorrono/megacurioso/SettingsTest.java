/*
 * Opens Settings from the drawer's last entry on a registered device and checks the version label
 * and the notification switch. That switch unsubscribes and resubscribes the device on the first
 * news topic, including a resubscribe that fails. It then checks that turning the overscroll
 * switch off persists into a new SettingsActivity.
 */
package com.dorrono.megacurioso;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorrono.megacurioso.activities.HomeActivity;
import com.dorrono.megacurioso.activities.SettingsActivity;
import com.dorrono.verticaloverscrollflipper.OverScrollUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import localserver.SnsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AppTest {

    private static final String TOPIC_1 = "arn:aws:sns:us-east-1:000000000000:megacurioso_news_00001";

    /**
     * Counts subscriptions to the topic across every device, so the test compares against the
     * count read before clicking rather than an absolute number.
     */
    private static int onTopic1() {
        return Collections.frequency(SnsServer.getSubscriptions().values(), TOPIC_1);
    }

    /**
     * The switch is polled because it settles only after the subscribe or unsubscribe completes.
     */
    private static void waitChecked(final Switch toggle, final boolean checked) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toggle.isChecked() == checked;
            }
        });
    }

    @Test
    public void settingsShowVersionAndSwitchNotificationsAndOverscroll() throws Exception {
        HomeActivity home = PushTest.launchRegistered("t3-settings-device").get();
        ListView drawer = (ListView) home.findViewById(R.id.listMenu);
        drawer.getAdapter().getView(drawer.getAdapter().getCount() - 1, null, drawer).performClick();
        Intent opened = nextStarted();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = start(SettingsActivity.class, opened);

        assertEquals("1.0", ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());

        Switch notifications = (Switch) settings.findViewById(R.id.switchNotification);
        assertTrue(notifications.isChecked());
        int subscribed = onTopic1();
        notifications.performClick();
        waitChecked(notifications, false);
        assertEquals(subscribed - 1, onTopic1());

        // With a topic capacity of 0 the subscription fails, so the click must show the failure
        // toast and leave the switch off.
        SnsServer.setTopicCapacity(0);
        try {
            notifications.performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getTextOfLatestToast() != null;
                }
            });
            assertEquals(settings.getString(R.string.amazonsns_msg_failure), ShadowToast.getTextOfLatestToast());
            assertFalse(notifications.isChecked());
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests with zero
            // capacity; the value is the sns.topicCapacity system property, or 1000.
            SnsServer.setTopicCapacity(Integer.getInteger("sns.topicCapacity", 1000));
        }
        notifications.performClick();
        waitChecked(notifications, true);
        assertEquals(subscribed, onTopic1());

        Switch overScroll = (Switch) settings.findViewById(R.id.switchOverScroll);
        assertTrue(overScroll.isChecked());
        overScroll.performClick();
        assertFalse(OverScrollUtil.getInstance().isOverScrollEnabled(RuntimeEnvironment.getApplication()));
        // A fresh SettingsActivity built from the same intent reads the overscroll setting again,
        // proving the setting was stored rather than held by the first activity.
        SettingsActivity again = start(SettingsActivity.class, opened);
        assertFalse(((Switch) again.findViewById(R.id.switchOverScroll)).isChecked());
    }
}
