/*
 * Shows the seat availability of one train, route, class and quota on a date. setview builds the
 * screen and loads the ads. When a network is connected, it starts GetSeatAvailabilityTask;
 * otherwise it only shows the no-internet dialog. The task reads its query from BhavikHelper's
 * seatavailability_* fields, then fetches and parses the answer off the main thread. It stores the
 * result in BhavikHelper.array_seat_search and posts a message to data_handler, which fills the
 * header labels and the per-date list. The progress dialog opens in onPreExecute and is closed by
 * the handler and by onPostExecute.
 */
package jad.pnr.status;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.adapter.SeatAvailabilityAdapter;
import jad.pnr.status.classes.SeatAvailabilityData;
import jad.pnr.status.classes.SeatSearchData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatAvailabilityActivity extends ActionBarActivity {

    String TAG = "SeatAvailabilityActivity ::";
    /**
     * Set to this screen each time setview runs, so it points at the most recently created
     * instance.
     */
    public static Activity seat_availability_activity;
    /**
     * Static, so each instance that runs setview replaces it; every label on this screen takes its
     * font from here.
     */
    public static android.graphics.Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;
    GetSeatAvailabilityTask get_seat_availability_task;

    CustomizeProgressDialog customize_dialog;
    SeatAvailabilityAdapter seat_availability_adapter;
    /**
     * Rows of the list. data_handler replaces it with the parsed list object rather than filling
     * it in place.
     */
    ArrayList<SeatAvailabilityData> array_availability = new ArrayList<>();

    TextView lbl_train_info, lbl_source_station, lbl_destination_station, lbl_class, lbl_quota,
            lbl_availability, txt_train_info, txt_source_station, txt_destination_station,
            txt_class, txt_quota, lbl_no_data;
    ListView list_availability;

    // Seat data
    String train_info = "", source_station = "", destination_station = "", train_class = "", quota = "";
    /**
     * Holds at most one entry, because doInBackground clears it before adding the single parsed
     * result.
     */
    ArrayList<SeatSearchData> array_seat_search = new ArrayList<>();
    SeatSearchData seat_search_data;

    // Admob Banner
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    // Admob Interstial Ad
    private InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_seat_availability);
        seat_availability_activity = SeatAvailabilityActivity.this;
        font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);

        // Created before the task starts so that onPreExecute has a dialog to show.
        customize_dialog = new CustomizeProgressDialog(this);

        lbl_train_info = (TextView) findViewById(R.id.seat_availability_lbl_traininfo);
        lbl_source_station = (TextView) findViewById(R.id.seat_availability_lbl_startstation);
        lbl_destination_station = (TextView) findViewById(R.id.seat_availability_lbl_deststation);
        lbl_class = (TextView) findViewById(R.id.seat_availability_lbl_class);
        lbl_quota = (TextView) findViewById(R.id.seat_availability_lbl_quota);
        lbl_availability = (TextView) findViewById(R.id.seat_availability_lbl_availability);

        txt_train_info = (TextView) findViewById(R.id.seat_availability_txt_traininfo);
        txt_source_station = (TextView) findViewById(R.id.seat_availability_txt_startstation);
        txt_destination_station = (TextView) findViewById(R.id.seat_availability_txt_deststation);
        txt_class = (TextView) findViewById(R.id.seat_availability_txt_class);
        txt_quota = (TextView) findViewById(R.id.seat_availability_txt_quota);

        // Hidden until data_handler finds no result or no dates for the query.
        lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(font_type);
        lbl_no_data.setVisibility(View.GONE);

        list_availability = (ListView) findViewById(R.id.seat_availability_list);

        // This runs after font_type is set, which the toolbar title needs, and before the labels
        // get their font.
        setupActionbar();
        LoadAd();

        lbl_train_info.setTypeface(font_type);
        lbl_source_station.setTypeface(font_type);
        lbl_destination_station.setTypeface(font_type);
        lbl_class.setTypeface(font_type);
        lbl_quota.setTypeface(font_type);
        lbl_availability.setTypeface(font_type);

        txt_train_info.setTypeface(font_type);
        txt_source_station.setTypeface(font_type);
        txt_destination_station.setTypeface(font_type);
        txt_class.setTypeface(font_type);
        txt_quota.setTypeface(font_type);

        // The fetch starts only when a connection exists. Offline, the labels stay empty and only
        // the dialog appears.
        if (BhavikClass.isOnline(SeatAvailabilityActivity.this)) {
            get_seat_availability_task = new GetSeatAvailabilityTask();
            get_seat_availability_task.execute();
        } else {
            BhavikClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
        }

    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText(getString(R.string.seat_availability_title));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Admob Ad Loading
    private void LoadAd() {

        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        // Interstitial ad
        admob_interstitial = new InterstitialAd(SeatAvailabilityActivity.this);
        admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        // Each ad event is only logged; no screen state depends on these callbacks.
        admob_interstitial.setAdListener(new AdListener() {

            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
            }

            public void onAdOpened() {
                super.onAdOpened();
                Log.e("AdMob::", "Admob ad Opened...");
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("AdMob::", "Admob left application...");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves the screen through BackScreen, with the slide animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                BackScreen();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressBar() {
        // The dialog is rebuilt if it is null, so the task can always show it.
        if (customize_dialog != null) {
            customize_dialog.show("");
        } else {
            customize_dialog = new CustomizeProgressDialog(SeatAvailabilityActivity.this);
            customize_dialog.show("");
        }
    }

    private void dismissProgressBar() {
        if (customize_dialog != null) {
            customize_dialog.dismiss("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // overridePendingTransition has to follow finish() to set the exit animation of this
        // screen.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * what 0: parsed data is ready in BhavikHelper.array_seat_search; 99: the response was not
     * valid JSON.
     */
    private Handler data_handler = new Handler() {
        // Messages arrive from doInBackground, but they are handled on the looper the handler
        // bound to when the activity was built, the main thread. That is why the views can be
        // touched here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "Seat Data...");
                    // Only the first entry is read. An empty list shows the no-data label instead
                    // of the headers.
                    if (BhavikHelper.array_seat_search.size() > 0) {
                        SeatSearchData data = BhavikHelper.array_seat_search.get(0);
                        // Each header reads "code - name"; for example, from_station_code "ABC"
                        // and name "Abc Junction" give "ABC - Abc Junction".
                        train_info = data.train_num.trim() + " - " + data.train_name.trim();
                        source_station = data.from_station_code.trim() + " - " + data.from_station_name.trim();
                        destination_station = data.to_station_code.trim() + " - " + data.to_station_name.trim();
                        train_class = data.class_code.trim() + " - " + data.class_name.trim();
                        quota = data.quota_code.trim() + " - " + data.quota_name.trim();

                        // Names chosen on the search screen replace the pairs from the response.
                        if (BhavikHelper.seatavailability_class_fullname.length() > 0) {
                            train_class = BhavikHelper.seatavailability_class_fullname;
                        }
                        if (BhavikHelper.seatavailability_quota_fullname.length() > 0) {
                            quota = BhavikHelper.seatavailability_quota_fullname;
                        }

                        txt_train_info.setText(train_info);
                        txt_source_station.setText(source_station);
                        txt_destination_station.setText(destination_station);
                        txt_class.setText(train_class);
                        txt_quota.setText(quota);

                        // The response's list object goes straight to the adapter. An absent or
                        // empty list shows the no-data label instead.
                        array_availability = data.array_seat_availability;
                        if (array_availability != null && array_availability.size() > 0) {
                            lbl_no_data.setVisibility(View.GONE);
                            seat_availability_adapter = new SeatAvailabilityAdapter(SeatAvailabilityActivity.this, R.layout.seat_availability_row, array_availability);
                            list_availability.setAdapter(seat_availability_adapter);
                        } else {
                            lbl_no_data.setVisibility(View.VISIBLE);
                        }
                    } else {
                        lbl_no_data.setVisibility(View.VISIBLE);
                    }

                    // The dialog closes whether or not any data was found.
                    dismissProgressBar();
                    break;
                // 99 means the body was not a JSON object. The labels stay empty and the no-data
                // label stays hidden.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Fetches the seat availability for the query held in BhavikHelper's seatavailability_*
     * fields, parses it into one SeatSearchData and passes it to the UI through data_handler.
     */
    public class GetSeatAvailabilityTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(final String... args) {
            try {

                // Cleared first so a repeated run does not keep an old result. After the first
                // run, BhavikHelper.array_seat_search is this same list, so it is emptied too.
                array_seat_search.clear();
                // Each var_* piece comes before its value, and the trimmed API_Key ends the URL.
                // The values are joined as stored, with no encoding here.
                final String url = BhavikHelper.seat_availability_url + BhavikHelper.var_train + BhavikHelper.seatavailability_train_number +
                        BhavikHelper.var_source + BhavikHelper.seatavailability_source_station +
                        BhavikHelper.var_destination + BhavikHelper.seatavailability_destination_station +
                        BhavikHelper.var_date + BhavikHelper.seatavailability_date +
                        BhavikHelper.var_class + BhavikHelper.seatavailability_class +
                        BhavikHelper.var_quota + BhavikHelper.seatavailability_quota +
                        BhavikHelper.API_Key.trim();

                RestClient client = new RestClient(url);
                client.execute(Urls.GET);
                String responsestring = client.getResponse();

                JSONObject json_result_obj = null;

                // A null body or text that is not a JSON object leaves json_result_obj null, and
                // that is reported as message 99 below.
                try {
                    json_result_obj = new JSONObject(responsestring);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (json_result_obj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                // The opt* reads fall back to 0, false or an empty string when a key is missing.
                // The get* reads for from_station, to_station, quota, class and availability throw
                // instead.
                seat_search_data = new SeatSearchData();

                seat_search_data.response_code = json_result_obj.optInt("response_code");
                seat_search_data.error = json_result_obj.optBoolean("error");
                seat_search_data.train_num = json_result_obj.optString("train_number").trim();
                seat_search_data.train_name = json_result_obj.optString("train_name").trim();

                // A missing block throws JSONException into the outer catch. Then nothing is
                // posted, and only onPostExecute closes the dialog.
                JSONObject json_from_station_obj = json_result_obj.getJSONObject("from_station");
                seat_search_data.from_station_code = json_from_station_obj.optString("code").trim();
                seat_search_data.from_station_name = json_from_station_obj.optString("name").trim();
                // Missing coordinates become 0.
                seat_search_data.from_station_latitude = json_from_station_obj.optDouble("lat", 0);
                seat_search_data.from_station_longitude = json_from_station_obj.optDouble("lng", 0);

                JSONObject json_to_station_obj = json_result_obj.getJSONObject("to_station");
                seat_search_data.to_station_code = json_to_station_obj.optString("code").trim();
                seat_search_data.to_station_name = json_to_station_obj.optString("name").trim();
                seat_search_data.to_station_latitude = json_to_station_obj.optDouble("lat", 0);
                seat_search_data.to_station_longitude = json_to_station_obj.optDouble("lng", 0);

                JSONObject json_quota_obj = json_result_obj.getJSONObject("quota");
                seat_search_data.quota_code = json_quota_obj.optString("code").trim();
                seat_search_data.quota_name = json_quota_obj.optString("name").trim();

                JSONObject json_class_obj = json_result_obj.getJSONObject("class");
                seat_search_data.class_code = json_class_obj.optString("code").trim();
                seat_search_data.class_name = json_class_obj.optString("name").trim();

                JSONArray json_availability_array = json_result_obj.getJSONArray("availability");

                ArrayList<SeatAvailabilityData> array_seat_availability = new ArrayList<>();
                for (int i = 0; i < json_availability_array.length(); i++) {

                    JSONObject availability_obj = json_availability_array.getJSONObject(i);
                    SeatAvailabilityData availability_data = new SeatAvailabilityData();

                    // Every date row gets the same class code, taken from the response's single
                    // class.
                    availability_data.train_class = seat_search_data.class_code;
                    availability_data.date = availability_obj.optString("date").trim();
                    availability_data.status = availability_obj.optString("status").trim();

                    array_seat_availability.add(availability_data);
                }
                seat_search_data.setSeatAvailabilityData(array_seat_availability);

                array_seat_search.add(seat_search_data);

                // BhavikHelper gets this list object, not a copy, and the handler reads the result
                // from there.
                BhavikHelper.array_seat_search = array_seat_search;
                // The message is posted only after the list is stored, so the handler finds the
                // result in place.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * This runs after every doInBackground, including the failure paths, so the dialog also
         * closes when no message was sent.
         */
        protected void onPostExecute(String result) {
            dismissProgressBar();
        }
    }
}
