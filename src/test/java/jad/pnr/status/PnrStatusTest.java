/*
 * Tests the PNR lookup. search() builds a PNRStatusActivity, types a number and taps search. Each
 * test then follows to PNRDetailActivity or checks the error left on the search field. Detail
 * fields are read only after StandIn.waitFor sees the train info filled in or the no-data label
 * visible. The error-reply test swaps BhavikHelper.pnr_status_url and restores it in finally.
 */
package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PnrStatusTest {

    /**
     * Runs once for the class, before the first test.
     */
    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    /**
     * Builds a fresh screen for every call, so an error or text left by one case cannot carry into
     * the next.
     */
    private static PNRStatusActivity search(String pnr) {
        PNRStatusActivity screen = Robolectric.buildActivity(PNRStatusActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.pnr_et_pnrnumber)).setText(pnr);
        screen.findViewById(R.id.pnr_btn_search).performClick();
        return screen;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // PNR job: a known PNR shows its journey and passengers (coach from the data); an unknown one the no-data label.
    @Test
    public void pnrJob() {
        View detail = StandIn.follow(search("4512367890"), PNRDetailActivity.class).getWindow().getDecorView();
        // The detail views can be read while still empty, so the wait is for non-empty train info
        // rather than for the screen itself.
        StandIn.waitFor(() -> text(detail, R.id.pnr_txt_traininfo).length() > 0);
        assertEquals("12951 - MUMBAI RAJDHANI", text(detail, R.id.pnr_txt_traininfo));
        assertEquals("4512367890", text(detail, R.id.pnr_txt_pnrno));
        // The travel date is shown as d-M-yyyy, without zero padding.
        assertEquals("5-3-2027", text(detail, R.id.pnr_txt_traveldate));
        assertEquals("3A", text(detail, R.id.pnr_txt_class));
        assertEquals("NDLS - New Delhi", text(detail, R.id.pnr_txt_startstation));
        assertEquals("BCT - Mumbai Central", text(detail, R.id.pnr_txt_deststation));
        assertEquals("NDLS - New Delhi", text(detail, R.id.pnr_txt_boardingpoint));
        assertEquals("BCT - Mumbai Central", text(detail, R.id.pnr_txt_reservupto));
        ListView list = (ListView) detail.findViewById(R.id.pnr_passenger_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Booking status reads coach, berth, quota; the two passengers differ only in berth, 34
        // and 35.
        String[] booking = {"B2,34,GN", "B2,35,GN"};
        for (int i = 0; i < 2; i++) {
            View row = rows.getView(i, null, list);
            // Passenger numbers start at 1, so row i shows i + 1.
            assertEquals(String.valueOf(i + 1), text(row, R.id.passenger_row_txt_no));
            assertEquals(booking[i], text(row, R.id.passenger_row_txt_bookingstatus));
            assertEquals("CNF", text(row, R.id.passenger_row_txt_currentstatus));
            assertEquals("6", text(row, R.id.passenger_row_txt_coachposition));
        }

        // A PNR the data does not know still opens the detail screen, which then shows the no-data
        // label.
        PNRDetailActivity unknown = StandIn.follow(search("1111111111"), PNRDetailActivity.class);
        StandIn.waitFor(() -> unknown.findViewById(R.id.pnr_lbl_nodata).getVisibility() == View.VISIBLE);
        // The detail layout is hidden while the label shows.
        assertEquals(View.GONE, unknown.findViewById(R.id.pnr_detail_layout).getVisibility());
    }

    // Rules: an empty PNR is a required field, a PNR of other than 10 digits (9) is not valid; the field is cleared and no screen opens.
    @Test
    public void pnrLengthRules() {
        // Each case is typed input followed by the expected field error: empty input, then nine
        // digits.
        String[][] cases = {{"", "This field is required"}, {"123456789", "Enter valid pnr no"}};
        for (String[] c : cases) {
            PNRStatusActivity screen = search(c[0]);
            EditText field = (EditText) screen.findViewById(R.id.pnr_et_pnrnumber);
            // The input is passed as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], String.valueOf(field.getError()));
            // After either error the field is emptied.
            assertEquals("", field.getText().toString());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    // Rule: a reply with its error flag set and no station objects or passengers (the stand-in's seat reply for an unknown train) shows the no-data label.
    @Test
    public void errorReplyWithoutStationsShowsNoData() {
        String url = BhavikHelper.pnr_status_url;
        BhavikHelper.pnr_status_url = StandIn.errorReplyUrl();
        try {
            // A ten-digit PNR passes the length check, so the detail screen opens and reads the
            // swapped URL.
            PNRDetailActivity detail = StandIn.follow(search("4512367890"), PNRDetailActivity.class);
            StandIn.waitFor(() -> detail.findViewById(R.id.pnr_lbl_nodata).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, detail.findViewById(R.id.pnr_detail_layout).getVisibility());
        } finally {
            // Restored even if the wait or the assertion fails.
            BhavikHelper.pnr_status_url = url;
        }
    }
}
