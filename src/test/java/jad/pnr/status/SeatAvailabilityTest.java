package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Seat availability: search form, trains on the route, then the availability of the chosen train. */
@RunWith(RobolectricTestRunner.class)
public class SeatAvailabilityTest {

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The position passed to setSelection is the label's index in the string-array resource, so
     * the spinner's entries must keep that array's order.
     */
    private static void choose(Activity screen, int spinner, int array, String item) {
        ((Spinner) screen.findViewById(spinner)).setSelection(
                Arrays.asList(screen.getResources().getStringArray(array)).indexOf(item));
    }

    // Seat availability job: NDLS -> BCT on 5-3-2027, 3A, GN lists 12951; its row shows the availability from 5-3-2027 ("WL 7").
    @Test
    public void seatSearchShowsAvailabilityOfChosenTrain() {
        SeatSearchActivity form = Robolectric.buildActivity(SeatSearchActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.seatsearch_et_fromstation)).setText("NDLS - New Delhi");
        ((TextView) form.findViewById(R.id.seatsearch_et_tostation)).setText("BCT - Mumbai Central");
        form.findViewById(R.id.seatsearch_img_calender).performClick();
        // Lets the dialog fragment's transaction commit; without this, findFragmentByTag would
        // still return null.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) form.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument counts from zero, so 2 is March, which is why the field reads
        // 5-3-2027.
        picker.onDayOfMonthSelected(2027, 2, 5);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        assertEquals("5-3-2027", text(form, R.id.seatsearch_et_date));
        choose(form, R.id.seatsearch_spinner_class, R.array.class_array, "3A - AC 3 Tier");
        choose(form, R.id.seatsearch_spinner_quota, R.array.quota_array, "GN - General");
        // Runs any selection callback the spinners posted before the button reads the chosen class
        // and quota.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.seatsearch_btn_findtrains).performClick();

        // follow asserts that the intent names this class and builds the screen from that intent,
        // so its extras arrive exactly as the form put them.
        SeatFindTrainsListActivity list = StandIn.follow(form, SeatFindTrainsListActivity.class);
        ListView trains = (ListView) list.findViewById(R.id.trainlist_list);
        // The adapter is set only after the fetch completes; waitFor keeps running the looper for
        // up to 15 seconds before it fails.
        StandIn.waitFor(() -> trains.getAdapter() != null);
        assertEquals(1, trains.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so the row can be read without
        // laying out the list.
        View row = trains.getAdapter().getView(0, null, trains);
        assertEquals("12951 - MUMBAI RAJDHANI", ((TextView) row.findViewById(R.id.trains_row_txt_train)).getText().toString());
        // Fires the list's item-click listener with row 0 and its id, which is what starts the
        // availability screen.
        trains.performItemClick(row, 0, trains.getAdapter().getItemId(0));

        SeatAvailabilityActivity seats = StandIn.follow(list, SeatAvailabilityActivity.class);
        ListView days = (ListView) seats.findViewById(R.id.seat_availability_list);
        StandIn.waitFor(() -> days.getAdapter() != null);
        assertEquals("12951 - MUMBAI RAJDHANI", text(seats, R.id.seat_availability_txt_traininfo));
        assertEquals("NDLS - New Delhi", text(seats, R.id.seat_availability_txt_startstation));
        assertEquals("BCT - Mumbai Central", text(seats, R.id.seat_availability_txt_deststation));
        assertEquals("3A - AC 3 Tier", text(seats, R.id.seat_availability_txt_class));
        assertEquals("GN - General", text(seats, R.id.seat_availability_txt_quota));
        assertEquals(6, days.getAdapter().getCount());
        View first = days.getAdapter().getView(0, null, days);
        assertEquals("5-3-2027", ((TextView) first.findViewById(R.id.seat_availability_row_txt_date)).getText().toString());
        assertEquals("WL 7", ((TextView) first.findViewById(R.id.seat_availability_row_txt_status)).getText().toString());
    }

    // Form rule: with both stations empty the destination box takes the focus and shows the error; nothing opens.
    @Test
    public void emptyStationsFocusDestination() {
        SeatSearchActivity form = Robolectric.buildActivity(SeatSearchActivity.class).setup().get();
        form.findViewById(R.id.seatsearch_btn_findtrains).performClick();
        TextView destination = (TextView) form.findViewById(R.id.seatsearch_et_tostation);
        assertTrue(destination.hasFocus());
        assertEquals(form.getString(R.string.error_field_required), String.valueOf(destination.getError()));
        // A null here shows that the check stopped before any intent was sent.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // Suggestion rule: a fourth letter typed while the result for three waits leaves that result whole ("Kan": two stations, "Kanp": one).
    @Test
    public void stationSuggestionsKeepEachResult() throws Exception {
        SeatSearchActivity form = Robolectric.buildActivity(SeatSearchActivity.class).setup().get();
        // The supplier is read after each keystroke, so it returns the fetch started for that
        // text. The expected list is the result for the three-letter text, in the data file's
        // order.
        assertEquals(Arrays.asList("CNB - Kanpur Central", "CAPE - Kanniyakumari"), StandIn.firstSuggestions(
                (AutoCompleteTextView) form.findViewById(R.id.seatsearch_et_fromstation), "Kanp", () -> form.get_source_station_task));
    }
}
