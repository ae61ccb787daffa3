package jad.pnr.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The train-arrivals job and the error paths its list screen rests on. */
@RunWith(RobolectricTestRunner.class)
public class ArrivalsTest {

    static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    /** Searches arrivals at NDLS for the largest hours choice (8) and brings up the list screen. */
    private static TrainArrivalsListActivity search() {
        TrainArrivalActivity screen = Robolectric.buildActivity(TrainArrivalActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.trainarrival_et_station)).setText("NDLS - New Delhi");
        ((Spinner) screen.findViewById(R.id.trainarrival_spinner_hours)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.trainarrival_btn_search).performClick();
        return StandIn.follow(screen, TrainArrivalsListActivity.class);
    }

    /**
     * From the data file: "number - name" of each train whose NDLS stop (arrival, else departure) falls in
     * now..now+hours, with its row's scheduled and actual (+delay) arrival and departure, "--" where it has none.
     */
    private static Map<String, String> dueAtNdls(int hours) throws Exception {
        JSONArray trains = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/railway-data.json")),
                StandardCharsets.UTF_8)).getJSONArray("trains");
        LocalDateTime now = LocalDateTime.now();
        Map<String, String> due = new TreeMap<>();
        for (int t = 0; t < trains.length(); t++) {
            JSONObject train = trains.getJSONObject(t);
            JSONArray stops = train.getJSONArray("stops");
            for (int s = 0; s < stops.length(); s++) {
                JSONObject stop = stops.getJSONObject(s);
                if (!stop.getString("code").equals("NDLS")) {
                    continue;
                }
                LocalTime time = LocalTime.parse(stop.optString("arr", stop.optString("dep")));
                String scheduled = "", actual = "";
                for (String key : new String[] {"arr", "dep"}) {
                    scheduled += " " + stop.optString(key, "--");
                    actual += " " + (stop.has(key) ? LocalTime.parse(stop.getString(key)).plusMinutes(train.getInt("delay")) : "--");
                }
                for (int back = -1; back <= 3; back++) {
                    LocalDate start = now.toLocalDate().minusDays(back);
                    LocalDateTime at = start.plusDays(stop.getInt("day") - 1).atTime(time);
                    if (train.getJSONArray("days").toString().contains(DAYS[start.getDayOfWeek().getValue() % 7])
                            && !at.isBefore(now) && !at.isAfter(now.plusHours(hours))) {
                        due.put(train.getString("number") + " - " + train.getString("name"), (scheduled + actual).trim());
                    }
                }
            }
        }
        return due;
    }

    // Arrivals job: NDLS, next 8 hours lists the trains due by the data file's times, each row with its
    // scheduled and actual times, and the total line. The data has a train due within 8 hours at any time.
    @Test
    public void arrivalsListTrainsDueAtStation() throws Exception {
        Map<String, String> before = dueAtNdls(8);
        TrainArrivalsListActivity list = search();
        TextView total = (TextView) list.findViewById(R.id.arrivallist_txt_totaltrains);
        StandIn.waitFor(() -> total.getText().length() > 0);
        Map<String, String> after = dueAtNdls(8);
        assertEquals("NDLS - New Delhi", ((TextView) list.findViewById(R.id.arrivallist_txt_stationinfo)).getText().toString());
        ListView rows = (ListView) list.findViewById(R.id.arrivallist_list);
        ListAdapter adapter = rows.getAdapter();
        Map<String, String> shown = new TreeMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            String fields = "";
            for (int id : new int[] {R.id.arrival_row_txt_scharr, R.id.arrival_row_txt_schdep, R.id.arrival_row_txt_actarr, R.id.arrival_row_txt_actdep}) {
                fields += " " + ((TextView) row.findViewById(id)).getText();
            }
            shown.put(((TextView) row.findViewById(R.id.arrival_row_txt_train)).getText().toString(), fields.trim());
        }
        assertFalse(shown.isEmpty());
        assertTrue(shown + " vs " + before, shown.equals(before) || shown.equals(after));
        assertEquals("Total trains pass from this station is : " + shown.size(), total.getText().toString());
    }

    // Rule: offline, the list screen shows the internet dialog and sends no request (no progress dialog, no rows).
    @Test
    public void offlineShowsInternetDialogAndNoRequest() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TrainArrivalsListActivity list = search();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Internet", shadowOf(alert).getTitle().toString());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof CustomizeProgressDialog);
        }
        assertNull(((ListView) list.findViewById(R.id.arrivallist_list)).getAdapter());
        assertEquals("", ((TextView) list.findViewById(R.id.arrivallist_txt_totaltrains)).getText().toString());
    }

    // Rule: a reply that is not JSON leaves the list screen with its progress dialog gone.
    @Test
    public void nonJsonReplyDismissesProgress() {
        String url = BhavikHelper.train_arrivals_url;
        BhavikHelper.train_arrivals_url = BhavikHelper.rail_host_url + "icon/FF0000.png?";
        try {
            TrainArrivalsListActivity list = search();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(String.valueOf(progress), progress instanceof CustomizeProgressDialog);
            StandIn.waitFor(() -> list.get_arrival_task.getStatus() == AsyncTask.Status.FINISHED);
            assertFalse(progress.isShowing());
            assertNull(((ListView) list.findViewById(R.id.arrivallist_list)).getAdapter());
        } finally {
            BhavikHelper.train_arrivals_url = url;
        }
    }

    // Suggestion rule: a fourth letter typed while the result for three waits leaves that result whole ("Kan": two stations, "Kanp": one).
    @Test
    public void stationSuggestionsKeepEachResult() throws Exception {
        TrainArrivalActivity screen = Robolectric.buildActivity(TrainArrivalActivity.class).setup().get();
        assertEquals(Arrays.asList("CNB - Kanpur Central", "CAPE - Kanniyakumari"), StandIn.firstSuggestions(
                (AutoCompleteTextView) screen.findViewById(R.id.trainarrival_et_station), "Kanp", () -> screen.get_source_station_task));
    }
}
