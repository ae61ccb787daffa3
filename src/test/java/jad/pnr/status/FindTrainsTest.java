/*
 * Checks the find trains flow: the FindTrainsActivity form, the FindTrainsListActivity it opens,
 * and the search history list kept on the form. search() types both stations and taps find.
 * results() follows to the list screen and waits for either an adapter or the no-data label, so
 * one helper serves routes with and without trains. History rows are built straight from the
 * form's list adapter. confirm() presses yes on the most recent dialog, so it must come right
 * after the tap that opened that dialog.
 */
package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Trains between two stations and the saved search history, driven as a person does. */
@RunWith(RobolectricTestRunner.class)
public class FindTrainsTest {

    /**
     * Runs once before any test in this class; each test builds its own FindTrainsActivity
     * afterwards.
     */
    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Delegates to the View overload through the decor view, so an activity's ids are searched
     * over its whole window.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * No date is typed, so the form falls back to today, as the first test checks through
     * BhavikHelper.findtrain_date.
     */
    private static void search(FindTrainsActivity form, String from, String to) {
        ((TextView) form.findViewById(R.id.trains_et_fromstation)).setText(from);
        ((TextView) form.findViewById(R.id.trains_et_tostation)).setText(to);
        form.findViewById(R.id.trains_btn_findtrains).performClick();
    }

    private static FindTrainsListActivity results(FindTrainsActivity form) {
        // StandIn.follow hands back the FindTrainsListActivity the click started; the class
        // argument fixes the screen that must have opened.
        FindTrainsListActivity list = StandIn.follow(form, FindTrainsListActivity.class);
        // Either outcome ends the wait: an adapter for a route with trains, or a visible no-data
        // label for one without.
        StandIn.waitFor(() -> ((ListView) list.findViewById(R.id.trainlist_list)).getAdapter() != null
                || list.findViewById(R.id.display_lbl_nodata).getVisibility() == View.VISIBLE);
        return list;
    }

    private static View historyRow(FindTrainsActivity form, int position) {
        ListView history = (ListView) form.findViewById(R.id.trains_searchhistory_list);
        // A null convertView makes the adapter build a new, detached row on each call; its child
        // views are clicked directly by the tests.
        return history.getAdapter().getView(position, null, history);
    }

    private static void confirm() {
        // Acts on whichever dialog was shown last, so calling it with no dialog shown fails with a
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
    }

    // Find trains job: NDLS -> BPL lists 12002 and 12615; the search (date empty -> today) is saved and a history tap re-runs it.
    @Test
    public void findTrainsListsTrainsAndHistoryReruns() {
        FindTrainsActivity form = Robolectric.buildActivity(FindTrainsActivity.class).setup().get();
        search(form, "NDLS - New Delhi", "BPL - Bhopal Junction");
        // Built with the same d-M-yyyy pattern and US locale as the form's default date, so
        // single-digit days and months stay unpadded.
        String today = new SimpleDateFormat("d-M-yyyy", Locale.US).format(new Date());
        // Set by the click itself, before the list screen is followed.
        assertEquals(today, BhavikHelper.findtrain_date);
        FindTrainsListActivity list = results(form);
        assertEquals("NDLS - New Delhi", text(list, R.id.trainlist_txt_startstation));
        assertEquals("BPL - Bhopal Junction", text(list, R.id.trainlist_txt_deststation));
        ListView rows = (ListView) list.findViewById(R.id.trainlist_list);
        // Two trains in order: 12002 first, then 12615.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("12002 - BHOPAL SHATABDI", text(rows.getAdapter().getView(0, null, rows), R.id.trains_row_txt_train));
        assertEquals("12615 - GRAND TRUNK EXPRESS", text(rows.getAdapter().getView(1, null, rows), R.id.trains_row_txt_train));

        // One search has been made, so the history holds exactly one entry.
        assertEquals(1, ((ListView) form.findViewById(R.id.trains_searchhistory_list)).getAdapter().getCount());
        View row = historyRow(form, 0);
        assertEquals("NDLS - New Delhi", text(row, R.id.trainsearch_row_txt_from));
        assertEquals("BPL - Bhopal Junction", text(row, R.id.trainsearch_row_txt_to));
        assertEquals(today, text(row, R.id.trainsearch_row_txt_date));
        // The tap goes on the row's detail layout, not on the row, and it starts the list screen
        // again.
        row.findViewById(R.id.trainsearch_row_detail_layout).performClick();
        // results() waits on the new list screen, not on the one followed earlier.
        FindTrainsListActivity again = results(form);
        assertEquals("NDLS - New Delhi", text(again, R.id.trainlist_txt_startstation));
        assertEquals("BPL - Bhopal Junction", text(again, R.id.trainlist_txt_deststation));
        assertEquals(2, ((ListView) again.findViewById(R.id.trainlist_list)).getAdapter().getCount());
    }

    // History rule: the clear icon (confirmed) deletes that row only; "clear all" (confirmed) empties the history.
    @Test
    public void historyRowDeleteAndClearAll() {
        FindTrainsActivity form = Robolectric.buildActivity(FindTrainsActivity.class).setup().get();
        search(form, "NDLS - New Delhi", "BPL - Bhopal Junction");
        // After the next delete, the remaining row starts at NDLS. So row 0 is this second search
        // (BPL to NDLS), and the newest entry sits at the top.
        search(form, "BPL - Bhopal Junction", "NDLS - New Delhi");
        historyRow(form, 0).findViewById(R.id.trainsearch_row_clear_icon).performClick();
        // The delete only happens once the dialog's yes is pressed.
        confirm();
        ListView history = (ListView) form.findViewById(R.id.trains_searchhistory_list);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("NDLS - New Delhi", text(historyRow(form, 0), R.id.trainsearch_row_txt_from));
        form.findViewById(R.id.trains_lbl_clearall).performClick();
        confirm();
        // Once the history is empty, both the list and the clear-all label are hidden rather than
        // shown empty.
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.trains_lbl_clearall).getVisibility());
    }

    // Form rule: with both stations empty the destination box takes the focus and shows the error; nothing opens.
    @Test
    public void emptyStationsFocusDestination() {
        FindTrainsActivity form = Robolectric.buildActivity(FindTrainsActivity.class).setup().get();
        search(form, "", "");
        TextView destination = (TextView) form.findViewById(R.id.trains_et_tostation);
        // With both stations empty, focus ends on the destination field, the later of the two.
        assertTrue(destination.hasFocus());
        // Compared against the string resource rather than a literal, so it follows whatever text
        // R.string.error_field_required holds.
        assertEquals(form.getString(R.string.error_field_required), String.valueOf(destination.getError()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // List rule: a route with no trains (BPL -> NDLS) shows the no-data label.
    @Test
    public void routeWithoutTrainsShowsNoData() {
        FindTrainsActivity form = Robolectric.buildActivity(FindTrainsActivity.class).setup().get();
        search(form, "BPL - Bhopal Junction", "NDLS - New Delhi");
        FindTrainsListActivity list = results(form);
        // BPL to NDLS has no trains, so the list screen shows the no-data label.
        assertEquals(View.VISIBLE, list.findViewById(R.id.display_lbl_nodata).getVisibility());
        // The list never receives an adapter when there is no data.
        assertNull(((ListView) list.findViewById(R.id.trainlist_list)).getAdapter());
    }

    // Suggestion rule: a fourth letter typed while the result for three waits leaves that result whole ("Kan": two stations, "Kanp": one).
    @Test
    public void stationSuggestionsKeepEachResult() throws Exception {
        FindTrainsActivity form = Robolectric.buildActivity(FindTrainsActivity.class).setup().get();
        AutoCompleteTextView from = (AutoCompleteTextView) form.findViewById(R.id.trains_et_fromstation);
        // The field is typed up to "Kanp", yet the expected list is the two-station "Kan" answer.
        assertEquals(Arrays.asList("CNB - Kanpur Central", "CAPE - Kanniyakumari"),
                StandIn.firstSuggestions(from, "Kanp", () -> form.get_source_station_task));
    }
}
