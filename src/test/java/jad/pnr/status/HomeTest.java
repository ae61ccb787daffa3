/*
 * Covers the home screen, the Indian Railway menu, the ways of leaving home, and the rate prompt.
 * StandIn.launch() provides the launched activity, and StandIn.follow checks that each tap opened
 * the expected activity class. others() reads an app list straight from stubs/railway-data.json
 * and drops the app's own package. kept() flattens home's two strip arrays, left then right, so
 * both can be compared in one equality.
 */
package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import jad.pnr.status.exit.AdsPolicyActivity;
import jad.pnr.status.exit.ExitListActivity;
import jad.pnr.status.exit.HomeStaticLeftClass;
import jad.pnr.status.exit.HomeStaticRightClass;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    /**
     * Looks the id up on the activity and reads its text; a non-text view or a missing id throws
     * rather than returning empty.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The stand-in's strip entries other than the app's own package. */
    private static List<String> others(String list) throws Exception {
        // Paths.get with a relative path resolves against the JVM working directory, so the tests
        // must run from the folder that holds stubs/.
        JSONArray apps = new org.json.JSONObject(new String(Files.readAllBytes(Paths.get("stubs/railway-data.json")),
                StandardCharsets.UTF_8)).getJSONArray(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.length(); i++) {
            // Package names are compared exactly. An entry without package_name or app_name makes
            // getString throw JSONException.
            if (!apps.getJSONObject(i).getString("package_name").equals("jad.pnr.status")) {
                names.add(apps.getJSONObject(i).getString("app_name"));
            }
        }
        return names;
    }

    /** The names home kept for its strip (it picks the shown one at random among them). */
    private static List<String> kept(HomeActivity home) {
        List<String> names = new ArrayList<>();
        // Left entries go first and right entries after, matching the order the test builds from
        // the file.
        for (HomeStaticLeftClass e : home.array_home_static_left) {
            names.add(e.app_name);
        }
        for (HomeStaticRightClass e : home.array_home_static_right) {
            names.add(e.app_name);
        }
        return names;
    }

    // Home job: launcher opens home, both tiles open their screens, the strip shows only other apps, policy screens show their text.
    @Test
    public void homeOpensItsScreensAndStrip() throws Exception {
        Activity launched = StandIn.launch();
        assertTrue(launched instanceof HomeActivity);
        HomeActivity home = (HomeActivity) launched;
        // Waits on the right-hand strip slot becoming visible before any strip content is read.
        StandIn.waitFor(() -> home.findViewById(R.id.homestatic_app_layout_2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_static_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        List<String> others = others("home_static_left");
        // others() returns a new ArrayList, so appending the right list keeps file order: left
        // entries, then right.
        others.addAll(others("home_static_right"));
        // Equality means home kept every other app, in file order, and left out its own package.
        assertEquals(others, kept(home));
        // The shown name is picked at random among those kept, so only membership in the matching
        // side's list can be checked.
        assertTrue(others("home_static_left").contains(text(home, R.id.homestatic_txt_app_name_1)));
        assertTrue(others("home_static_right").contains(text(home, R.id.homestatic_txt_app_name_2)));

        home.findViewById(R.id.home_pnr_img_layout).performClick();
        StandIn.follow(home, PNRStatusActivity.class);
        home.findViewById(R.id.home_railway_img_layout).performClick();
        StandIn.follow(home, IndianRailwayActivity.class);

        // Both policy screens put their title in toolbar_title and their text in policy_txt_text,
        // taken from string resources.
        home.findViewById(R.id.img_privacy_policy).performClick();
        Activity privacy = StandIn.follow(home, PrivacyPolicyActivity.class);
        assertEquals(home.getString(R.string.privacy_policy_title), text(privacy, R.id.toolbar_title));
        assertEquals(home.getString(R.string.privacy_policy_text), text(privacy, R.id.policy_txt_text));
        home.findViewById(R.id.homestatic_lbl_footer).performClick();
        Activity ads = StandIn.follow(home, AdsPolicyActivity.class);
        assertEquals(home.getString(R.string.ads_policy_title), text(ads, R.id.toolbar_title));
        assertEquals(home.getString(R.string.ads_policy_text), text(ads, R.id.policy_txt_text));
    }

    // Railway menu job: each of the six rows opens its screen.
    @Test
    public void railwayMenuOpensEachScreen() {
        IndianRailwayActivity menu = Robolectric.buildActivity(IndianRailwayActivity.class).setup().get();
        int[] rows = {R.id.home_fareinquiry_button_layout, R.id.home_findtrain_button_layout, R.id.home_livestatus_button_layout,
                R.id.home_routeschedule_button_layout, R.id.home_seatavailability_button_layout, R.id.home_trainarrivals_button_layout};
        Class<?>[] screens = {TrainFareInquiryActivity.class, FindTrainsActivity.class, LiveStatusActivity.class,
                TrainRouteScheduleActivity.class, SeatSearchActivity.class, TrainArrivalActivity.class};
        // rows and screens are paired by index. asSubclass throws ClassCastException if an entry
        // in screens is not an Activity.
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            StandIn.follow(menu, screens[i].asSubclass(Activity.class));
        }
    }

    // Leaving job: back online goes to the exit screen (rate, back to home); back offline asks "Exit" and yes closes home.
    @Test
    public void leavingHome() throws Exception {
        Activity home = StandIn.launch();
        // The network is left as it is here, which is the online branch.
        home.onBackPressed();
        ExitListActivity exit = StandIn.follow(home, ExitListActivity.class);
        // Home finishes when it hands over to the exit screen.
        assertTrue(home.isFinishing());
        exit.findViewById(R.id.exit_btn_rate).performClick();
        Intent rate = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is BhavikHelper.rate_url followed by the package name.
        assertEquals(BhavikHelper.rate_url + "jad.pnr.status", rate.getDataString());
        exit.onBackPressed();
        // Back on the exit screen reopens HomeActivity and finishes the exit screen.
        StandIn.follow(exit, HomeActivity.class);
        assertTrue(exit.isFinishing());

        Activity offline = StandIn.launch();
        // A null active network makes the shadow ConnectivityManager report no connection, which
        // selects the offline branch.
        shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offline.onBackPressed();
        // Offline back starts no screen; it shows a dialog instead.
        assertNull(shadowOf(offline).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
        // The activity stays open until yes is pressed.
        assertFalse(offline.isFinishing());
        dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertTrue(offline.isFinishing());
    }

    // Rating rule: no rate prompt on the first two launches, the prompt on the third.
    @Test
    public void ratePromptOnThirdLaunch() throws Exception {
        StandIn.launch();
        StandIn.launch();
        // After two launches, no AlertDialog has been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        StandIn.launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // Only the prefix is checked, so the rest of the title is free.
        assertTrue(shadowOf(rate).getTitle().toString().startsWith("Rate "));
    }
}
