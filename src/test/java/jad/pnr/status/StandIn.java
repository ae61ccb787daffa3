package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import jad.pnr.status.stub.RailwayApiServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Points BhavikHelper's addresses at the railway API stand-in on 127.0.0.1 (before BhavikHelper
 * loads), and follows the screens the way the app joins them.
 */
final class StandIn {

    static synchronized void start() {
        if (System.getProperty("rail_host_url") == null) {
            String base = RailwayApiServer.start().baseUrl();
            System.setProperty("rail_host_url", base);
            System.setProperty("home_static_left_url", base + "home_static_left");
            System.setProperty("home_static_right_url", base + "home_static_right");
        }
    }

    /** Runs the main looper until the condition holds, while the AsyncTasks work in the background. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The manifest's launcher activity, started from its launch intent as the host does. */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    /** The screen that from started last, built from its intent and brought up. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
