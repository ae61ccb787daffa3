/*
 * Exercises the live running status screens and the train route/schedule screens. liveStatus()
 * builds a LiveStatusActivity, types a train and taps search. It then follows to
 * LiveStatusListActivity and waits for either rows or the no-data label, so it serves both the
 * running and not-running cases. Route screens are reached from the live list's Route button or
 * from TrainRouteScheduleActivity's search, and each waits for the route list's adapter first. Two
 * tests swap a static BhavikHelper URL for StandIn.errorReplyUrl() and restore it in finally,
 * because the static field outlives the test.
 */
package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Live running status and the route/schedule screens, driven as a person does. */
@RunWith(RobolectricTestRunner.class)
public class LiveRouteTest {

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    /**
     * Unlike the other test files, these helpers return the TextView itself, so callers can set
     * text, read text or check visibility.
     */
    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    private static TextView text(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    private static LiveStatusListActivity liveStatus(String train) {
        LiveStatusActivity search = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
        text(search, R.id.trainlive_et_trainno).setText(train);
        search.findViewById(R.id.trainlive_btn_search).performClick();
        LiveStatusListActivity list = StandIn.follow(search, LiveStatusListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.livestatus_list);
        // Either condition ends the wait, so the same helper serves a train that runs and one that
        // does not.
        StandIn.waitFor(() -> rows.getAdapter() != null || list.findViewById(R.id.display_lbl_nodata).getVisibility() == View.VISIBLE);
        return list;
    }

    // Live status job: today's route of 12951 with scheduled and actual (+15 min) times, then Route opens its route screen.
    @Test
    public void liveStatusShowsRouteWithDelayAndOpensRoute() {
        LiveStatusListActivity list = liveStatus("MUMBAI RAJDHANI (12951)");
        assertEquals("MUMBAI RAJDHANI (12951)", text(list, R.id.livestatus_txt_traininfo).getText().toString());
        // Columns are station, scheduled arrival, scheduled departure, actual arrival and actual
        // departure. Each actual time is scheduled plus 15 minutes: 16:55 gives 17:10, 21:40 gives
        // 21:55, and 03:50 gives 04:05. "--" marks no arrival at the origin and no departure at
        // the terminus.
        String[][] expected = {
                {"New Delhi (NDLS)", "--", "16:55", "--", "17:10"},
                {"Kota Junction (KOTA)", "21:40", "21:50", "21:55", "22:05"},
                {"Vadodara Junction (BRC)", "03:40", "03:50", "03:55", "04:05"},
                {"Mumbai Central (BCT)", "08:35", "--", "08:50", "--"}};
        ListView rows = (ListView) list.findViewById(R.id.livestatus_list);
        assertEquals(expected.length, rows.getAdapter().getCount());
        int[] ids = {R.id.liveroute_row_txt_station, R.id.liveroute_row_txt_scharr, R.id.liveroute_row_txt_schdep,
                R.id.liveroute_row_txt_actarr, R.id.liveroute_row_txt_actdep};
        for (int i = 0; i < expected.length; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            for (int k = 0; k < ids.length; k++) {
                assertEquals(expected[i][k], text(row, ids[k]).getText().toString());
            }
        }
        // The Route button opens the route screen for the same train, as the header check below
        // confirms.
        list.findViewById(R.id.livestatus_btn_route).performClick();
        TrainRouteActivity route = StandIn.follow(list, TrainRouteActivity.class);
        StandIn.waitFor(() -> ((ListView) route.findViewById(R.id.route_list)).getAdapter() != null);
        assertEquals("12951 - MUMBAI RAJDHANI", text(route, R.id.route_txt_traininfo).getText().toString());
    }

    // Live status rule: a train that does not run today shows the "does not run" label and no route.
    @Test
    public void trainNotRunningTodayShowsNoRunLabel() {
        String train;
        // Picks a train that does not run on today's weekday. Example: on a Wednesday the default
        // 12615 is used, since it runs only on Tuesday, Thursday and Saturday. LocalDate.now()
        // uses the JVM's default time zone.
        switch (LocalDate.now().getDayOfWeek()) {
            case FRIDAY: train = "BHOPAL SHATABDI (12002)"; break;
            case TUESDAY: case THURSDAY: case SATURDAY: train = "HOWRAH RAJDHANI (12301)"; break;
            default: train = "GRAND TRUNK EXPRESS (12615)";
        }
        LiveStatusListActivity list = liveStatus(train);
        TextView label = text(list, R.id.display_lbl_nodata);
        assertEquals(View.VISIBLE, label.getVisibility());
        // The exact label text is checked, not only that the label is visible.
        assertEquals("Ooops ! Train does not run on given date.", label.getText().toString());
        // A train that does not run gets no adapter.
        assertNull(((ListView) list.findViewById(R.id.livestatus_list)).getAdapter());
    }

    // Route/schedule job: 12615's stops as "code - name" and its running days (TUE THU SAT) coloured on, the rest off.
    @Test
    public void routeScheduleListsStopsAndRunningDays() {
        TrainRouteScheduleActivity search = Robolectric.buildActivity(TrainRouteScheduleActivity.class).setup().get();
        text(search, R.id.trainroute_et_trainno).setText("GRAND TRUNK EXPRESS (12615)");
        search.findViewById(R.id.trainroute_btn_search).performClick();
        TrainRouteActivity route = StandIn.follow(search, TrainRouteActivity.class);
        StandIn.waitFor(() -> ((ListView) route.findViewById(R.id.route_list)).getAdapter() != null);
        assertEquals("12615 - GRAND TRUNK EXPRESS", text(route, R.id.route_txt_traininfo).getText().toString());
        String[] stops = {"NDLS - New Delhi", "AGC - Agra Cantt", "BPL - Bhopal Junction", "NGP - Nagpur Junction"};
        ListView rows = (ListView) route.findViewById(R.id.route_list);
        assertEquals(stops.length, rows.getAdapter().getCount());
        for (int i = 0; i < stops.length; i++) {
            assertEquals(stops[i], text(rows.getAdapter().getView(i, null, rows), R.id.route_row_txt_station).getText().toString());
        }
        int[] days = {R.id.route_rel_sunday, R.id.route_rel_monday, R.id.route_rel_tuesday, R.id.route_rel_wednesday,
                R.id.route_rel_thursday, R.id.route_rel_friday, R.id.route_rel_saturday};
        // Sunday-first order, so true at indexes 2, 4 and 6 marks Tuesday, Thursday and Saturday.
        boolean[] runs = {false, false, true, false, true, false, true};
        for (int d = 0; d < days.length; d++) {
            // getCreatedFromResId gives the drawable resource the background was loaded from. The
            // "day d" message names the failing index.
            assertEquals("day " + d, runs[d] ? R.drawable.days_on_background : R.drawable.days_off_background,
                    shadowOf(route.findViewById(days[d]).getBackground()).getCreatedFromResId());
        }
    }

    // Route rule: a reply without a train object or stops (the stand-in's seat reply for an unknown train) shows the no-data label.
    @Test
    public void routeReplyWithoutTrainShowsNoData() {
        // Saved so the finally block can put the static URL back for later tests.
        String url = BhavikHelper.route_schedule_url;
        BhavikHelper.route_schedule_url = StandIn.errorReplyUrl();
        try {
            // Built directly with no intent extras, so the route screen fetches from the swapped
            // URL with no train from a search.
            TrainRouteActivity route = Robolectric.buildActivity(TrainRouteActivity.class).setup().get();
            StandIn.waitFor(() -> route.findViewById(R.id.display_lbl_nodata).getVisibility() == View.VISIBLE);
        } finally {
            // Restored even when the wait fails, so other tests still reach the normal reply.
            BhavikHelper.route_schedule_url = url;
        }
    }

    // Suggestion rules: a fourth digit typed while the result for three waits leaves that result whole ("120": three trains, "1200": one).
    @Test
    public void trainSuggestionsKeepEachResult() throws Exception {
        LiveStatusActivity live = Robolectric.buildActivity(LiveStatusActivity.class).setup().get();
        assertEquals(Arrays.asList("BHOPAL SHATABDI (12002)", "KANPUR SHATABDI (12034)", "KOTA JAN SHATABDI (12059)"), StandIn.firstSuggestions(
                (AutoCompleteTextView) live.findViewById(R.id.trainlive_et_trainno), "1200", () -> live.get_trains_task));
        // The route/schedule search field must behave the same way as the live status one.
        TrainRouteScheduleActivity route = Robolectric.buildActivity(TrainRouteScheduleActivity.class).setup().get();
        assertEquals(Arrays.asList("BHOPAL SHATABDI (12002)", "KANPUR SHATABDI (12034)", "KOTA JAN SHATABDI (12059)"), StandIn.firstSuggestions(
                (AutoCompleteTextView) route.findViewById(R.id.trainroute_et_trainno), "1200", () -> route.get_trains_task));
    }
}
