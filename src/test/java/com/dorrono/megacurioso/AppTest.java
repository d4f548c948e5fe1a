package com.dorrono.megacurioso;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.UserHandle;

import com.dorrono.verticaloverscrollflipper.OverScrollUtil;
import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import localserver.ApiServer;
import localserver.SnsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the replacement servers of stubs/ run, and the app runs under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final Executor FACEBOOK_THREADS = Executors.newCachedThreadPool();

    @Before
    public void startServers() throws Exception {
        ApiServer.start();
        SnsServer.start();
        // Each test is a new process for the app: the overscroll singleton's last article screen
        // from an earlier test was never destroyed.
        Field instance = OverScrollUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Each app start has the Facebook SDK ask Play services' advertising-ID service, which the
        // host connects with no binder, so that thread waits for good. On the host's AsyncTask
        // pool, which all tests share, the blocked threads would add up until the app's own
        // AsyncTasks found none free: the SDK gets threads of its own.
        FacebookSdk.setExecutor(FACEBOOK_THREADS);
    }

    /**
     * The host lacks IPackageManager.registerPackageMonitorCallback, which the options menu's
     * ShareActionProvider reaches (ActivityChooserModel watches installed packages): not watched
     * here. Set for all tests in robolectric.properties.
     */
    @Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
    public static class NoPackageMonitor {
        @Implementation
        protected void register(Context context, UserHandle user, Handler handler) {
        }
    }

    /** Runs the main looper until the condition holds, while the background requests finish. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.call());
    }

    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Draws the screen a few times, as the host does, so that animations such as the drawer's settle. */
    public static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity the app asked the host to start. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity activity, final Class<T> type) throws Exception {
        final Activity host = activity;
        final Object[] found = new Object[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : host.getFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return (T) found[0];
    }
}
