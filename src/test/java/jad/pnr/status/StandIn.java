package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import jad.pnr.status.stub.RailwayApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /**
     * An address whose reply has its error flag set and no train, stations, route or passengers:
     * the stand-in's seat reply for an unknown train. What a screen appends goes into the query.
     */
    static String errorReplyUrl() {
        return BhavikHelper.rail_host_url + "check_seat/train/00000/source/NDLS/dest/BCT/date/1-1-2027/class/SL/quota/GN?";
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

    /**
     * Types the first three characters of text into a suggestion box, then the fourth once that
     * fetch has run (task gives the screen's latest fetch), and lets the second fetch run too
     * before the main looper takes the first one's result. Returns the suggestions put in the box
     * first.
     */
    static List<String> firstSuggestions(AutoCompleteTextView box, String text, Supplier<AsyncTask<?, ?, ?>> task) throws Exception {
        box.setText(text.substring(0, 3));
        task.get().get();
        box.setText(text.substring(0, 4));
        task.get().get();
        for (int i = 0; i < 100 && box.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = box.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            shown.add(String.valueOf(adapter.getItem(i)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }
}
