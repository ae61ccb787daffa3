/*
 * Drives the train fare inquiry form through Robolectric and checks two things: the screen it
 * opens, and the values it leaves in BhavikHelper's static fields. Each test builds a fresh
 * TrainFareInquiryActivity with form() and fills it through ask(). It then reads either the list
 * on the DisplayFareActivity that StandIn.follow hands back, or the shadow's record of started
 * activities. Fare rows are read only after StandIn.waitFor sees an adapter on the list, so no
 * test assumes the rows are present as soon as the screen opens.
 */
package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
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

@RunWith(RobolectricTestRunner.class)
public class FareTest {

    /**
     * JUnit runs this once for the class, before the first test, so every test below relies on
     * StandIn.start() having already run.
     */
    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    /**
     * Casts whatever view the id finds to TextView. An id naming a non-text view throws
     * ClassCastException, and an id not found throws NullPointerException; neither yields an empty
     * string.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fills the fare form as a person does (empty date, spinner positions) and taps get fare. */
    private static void ask(TrainFareInquiryActivity form, String train, String from, String to, int age, int quota) {
        ((EditText) form.findViewById(R.id.trainfare_et_trainno)).setText(train);
        ((EditText) form.findViewById(R.id.trainfare_et_fromstation)).setText(from);
        ((EditText) form.findViewById(R.id.trainfare_et_tostation)).setText(to);
        ((Spinner) form.findViewById(R.id.trainfare_spinner_age)).setSelection(age);
        ((Spinner) form.findViewById(R.id.trainfare_spinner_quota)).setSelection(quota);
        // Drains queued main-looper work so the two spinner selections have taken effect before
        // the click reads them. Without this the form could still see the previous positions.
        shadowOf(Looper.getMainLooper()).idle();
        // The click is the only trigger. What it starts is read afterwards, either from the shadow
        // or by following to the next screen.
        form.findViewById(R.id.trainfare_btn_getfare).performClick();
    }

    private static TrainFareInquiryActivity form() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and respond to clicks before ask() touches them.
        return Robolectric.buildActivity(TrainFareInquiryActivity.class).setup().get();
    }

    // Fare job: a child's Ladies-quota fare NDLS -> BCT on 12951 lists each class at km x rate x 1/2 under the header.
    @Test
    public void fareJob() {
        TrainFareInquiryActivity form = form();
        // Age position 1 and quota position 2 pick the child age and the Ladies quota. The LD
        // header check below and the age list in fareFormSends bear this out.
        ask(form, "MUMBAI RAJDHANI (12951)", "NDLS - New Delhi", "BCT - Mumbai Central", 1, 2);
        // Uses the decor view so the same text() helper can search the whole fare screen.
        View fare = StandIn.follow(form, DisplayFareActivity.class).getWindow().getDecorView();
        ListView list = (ListView) fare.findViewById(R.id.display_fare_list);
        // Until the list has an adapter, rows.getCount() below would fail on null, so the wait
        // guards every row check.
        StandIn.waitFor(() -> list.getAdapter() != null);
        // The train was typed as "NAME (number)" but the header shows it as "number - name".
        assertEquals("12951 - MUMBAI RAJDHANI", text(fare, R.id.display_fare_txt_traininfo));
        assertEquals("NDLS - New Delhi", text(fare, R.id.display_fare_txt_startstation));
        assertEquals("BCT - Mumbai Central", text(fare, R.id.display_fare_txt_deststation));
        assertEquals("LD - Ladies", text(fare, R.id.display_fare_txt_quota));
        int km = 1385; // BCT is at km 1385 on 12951, NDLS at 0
        String[] classes = {"1A - First AC", "2A - AC 2 Tier", "3A - AC 3 Tier"};
        double[] rates = {4.0, 2.4, 1.7};
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            assertEquals(classes[i], text(row, R.id.fare_row_txt_class));
            // Worked numbers: 1A is 1385 x 4.0 x 0.5 = 2770, 2A is 1385 x 2.4 x 0.5 = 1662, and 3A
            // is 1385 x 1.7 x 0.5 = 1177.25, which Math.round turns into 1177.
            assertEquals(String.valueOf(Math.round(km * rates[i] * 0.5)), text(row, R.id.fare_row_txt_fare));
        }
    }

    // Rules: the train number, station code, age and date the form sends for what was typed/chosen.
    @Test
    public void fareFormSends() {
        TrainFareInquiryActivity form = form();
        // Each pair holds typed text and the expected fare_train_number. The number inside
        // parentheses is taken out, a bare six-digit entry is cut to its first five digits, and
        // text with no digits passes unchanged.
        String[][] trains = {{"MUMBAI RAJDHANI (12951)", "12951"}, {"123456", "12345"}, {"ABC", "ABC"}};
        String[] ages = {"27", "7", "67", "59"};
        // Four submits on one form. i is the age spinner position, and Math.min(i, 2) reuses the
        // last train pair for the fourth pass.
        for (int i = 0; i < 4; i++) {
            String[] train = trains[Math.min(i, 2)];
            ask(form, train[0], "NDLS - New Delhi", "BCT - Mumbai Central", i, 0);
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start caused by its own click.
            assertEquals(DisplayFareActivity.class.getName(),
                    shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            assertEquals(train[1], BhavikHelper.fare_train_number);
            assertEquals("NDLS", BhavikHelper.fare_source_station);
            assertEquals("BCT", BhavikHelper.fare_destination_station);
            // Age positions map to sent ages: 0 to 27, 1 to 7, 2 to 67 and 3 to 59.
            assertEquals(ages[i], BhavikHelper.fare_age);
            assertEquals("GN", BhavikHelper.fare_quota);
            // ask() never fills the date, so the form must send today's date in d-M-yyyy form,
            // with single-digit days and months left unpadded.
            assertEquals(new SimpleDateFormat("d-M-yyyy", Locale.US).format(new Date()), BhavikHelper.fare_date_of_journey);
        }
    }

    // Rules: every empty field gets the required error, the last empty one gets focus, and no screen starts.
    @Test
    public void fareRequiredFields() {
        TrainFareInquiryActivity form = form();
        EditText train = (EditText) form.findViewById(R.id.trainfare_et_trainno);
        EditText from = (EditText) form.findViewById(R.id.trainfare_et_fromstation);
        EditText to = (EditText) form.findViewById(R.id.trainfare_et_tostation);
        // All three text fields are empty; both spinners are at position 0.
        ask(form, "", "", "", 0, 0);
        for (EditText field : new EditText[]{train, from, to}) {
            assertEquals("This field is required", String.valueOf(field.getError()));
        }
        // Focus ends on the destination, the last of the three fields checked.
        assertTrue(to.isFocused());
        // Now only the train number is empty, so focus must move back to it rather than stay on
        // the destination.
        ask(form, "", "NDLS - New Delhi", "BCT - Mumbai Central", 0, 0);
        assertTrue(train.isFocused());
        // Neither of the two submits may have started a screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // Suggestion rule: a fourth digit typed while the result for three waits leaves that result whole ("120": three trains, "1200": one).
    @Test
    public void trainSuggestionsKeepEachResult() throws Exception {
        TrainFareInquiryActivity form = form();
        // The supplier gives firstSuggestions the form's current get_trains_task. The expected
        // three names are the "120" answer, not the single train "1200" would match.
        assertEquals(Arrays.asList("BHOPAL SHATABDI (12002)", "KANPUR SHATABDI (12034)", "KOTA JAN SHATABDI (12059)"), StandIn.firstSuggestions(
                (AutoCompleteTextView) form.findViewById(R.id.trainfare_et_trainno), "1200", () -> form.get_trains_task));
    }
}
