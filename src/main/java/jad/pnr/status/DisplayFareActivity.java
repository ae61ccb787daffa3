/*
 * Shows the fare details for one train journey. On creation it loads a font, sets up the views,
 * the toolbar and the ads, and, if the device is online, starts GetFareTask. The task builds a
 * query URL from static values in BhavikHelper, fetches it with RestClient on a background thread,
 * and parses the JSON into a TrainFareData holding a list of FareData. It stores that list in
 * BhavikHelper.array_train_fare and posts message 0 to data_handler, which fills the header texts
 * and the fare list on the main thread. A parse failure posts message 99 instead, which only
 * closes the progress dialog.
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

import jad.pnr.status.adapter.FareDataAdapter;
import jad.pnr.status.classes.FareData;
import jad.pnr.status.classes.TrainFareData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayFareActivity extends ActionBarActivity {

    String TAG = "DisplayFareActivity ::";
    /**
     * Assigned in setview, so it refers to the most recently created instance of this activity.
     */
    public static Activity display_fare_activity;
    /**
     * Loaded in setview before any setTypeface call; setupActionbar also reads it, so it must stay
     * after the font load.
     */
    public static android.graphics.Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;
    GetFareTask get_fare_task;

    CustomizeProgressDialog customize_dialog;
    FareDataAdapter fare_data_adapter;
    /**
     * Replaced by the fare list of the first TrainFareData when the handler receives message 0.
     */
    ArrayList<FareData> array_fares = new ArrayList<>();

    TextView lbl_train_info, lbl_source_station, lbl_destination_station, lbl_quota,
            lbl_fare_detail, txt_train_info, txt_source_station, txt_destination_station,
            txt_quota, lbl_no_data;
    ListView list_fares;

    // Train data
    String train_info = "", source_station = "", destination_station = "", quota = "";
    /**
     * Cleared at the start of each fetch and then published as BhavikHelper.array_train_fare, so
     * both names refer to the same list object.
     */
    ArrayList<TrainFareData> array_train_fare = new ArrayList<>();
    TrainFareData train_fare_data;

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
        setContentView(R.layout.activity_display_fare);
        display_fare_activity = DisplayFareActivity.this;
        // Must run before setupActionbar and the setTypeface calls below, because they all read
        // font_type.
        font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);

        // Created up front; showProgressBar creates a new one only if this is somehow null.
        customize_dialog = new CustomizeProgressDialog(this);

        lbl_train_info = (TextView) findViewById(R.id.display_fare_lbl_traininfo);
        lbl_source_station = (TextView) findViewById(R.id.display_fare_lbl_startstation);
        lbl_destination_station = (TextView) findViewById(R.id.display_fare_lbl_deststation);
        lbl_quota = (TextView) findViewById(R.id.display_fare_lbl_quota);
        lbl_fare_detail = (TextView) findViewById(R.id.display_fare_lbl_fare);

        txt_train_info = (TextView) findViewById(R.id.display_fare_txt_traininfo);
        txt_source_station = (TextView) findViewById(R.id.display_fare_txt_startstation);
        txt_destination_station = (TextView) findViewById(R.id.display_fare_txt_deststation);
        txt_quota = (TextView) findViewById(R.id.display_fare_txt_quota);

        lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(font_type);
        // Hidden until the handler knows whether any fares arrived.
        lbl_no_data.setVisibility(View.GONE);

        list_fares = (ListView) findViewById(R.id.display_fare_list);

        setupActionbar();
        LoadAd();

        lbl_train_info.setTypeface(font_type);
        lbl_source_station.setTypeface(font_type);
        lbl_destination_station.setTypeface(font_type);
        lbl_quota.setTypeface(font_type);
        lbl_fare_detail.setTypeface(font_type);

        txt_train_info.setTypeface(font_type);
        txt_source_station.setTypeface(font_type);
        txt_destination_station.setTypeface(font_type);
        txt_quota.setTypeface(font_type);

        // When offline, no task runs, the dialog is shown instead, and the header and list stay
        // empty.
        if (BhavikClass.isOnline(DisplayFareActivity.this)) {
            get_fare_task = new GetFareTask();
            get_fare_task.execute();
        } else {
            BhavikClass.showInternetIssueDialog(DisplayFareActivity.this);
        }

    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        // During onCreate the handler has not run yet, so train_info is still empty and the title
        // shows "Fare Detail".
        if (train_info.length() > 0) {
            txt_actionTitle.setText(train_info);
        } else {
            txt_actionTitle.setText("Fare Detail");
        }
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is turned off so the custom toolbar_title TextView carries the text;
        // the up arrow sends android.R.id.home, which onOptionsItemSelected handles.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Admob Ad Loading
    private void LoadAd() {

        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        // Interstitial ad
        admob_interstitial = new InterstitialAd(DisplayFareActivity.this);
        admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        // Every callback only logs; the interstitial is loaded but not shown anywhere in this
        // class.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen with the slide animation, then still passes the item on to the
                // superclass.
                BackScreen();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressBar() {
        if (customize_dialog != null) {
            customize_dialog.show("");
        } else {
            customize_dialog = new CustomizeProgressDialog(DisplayFareActivity.this);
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
        // super.onBackPressed already finishes the activity; BackScreen calls finish again and
        // sets the slide-out transition.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Created on the main thread while the activity is built, so its messages run there and may
     * touch views. Message 0 reads only the first entry of BhavikHelper.array_train_fare; message
     * 99 only dismisses the dialog.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "Trains Data...");
                    if (BhavikHelper.array_train_fare.size() > 0) {
                        // Each header value joins a code and a name, both trimmed, e.g. number
                        // "123" and name " Mail " give "123 - Mail".
                        train_info = BhavikHelper.array_train_fare.get(0).train_num.trim() + " - " + BhavikHelper.array_train_fare.get(0).train_name.trim();
                        source_station = BhavikHelper.array_train_fare.get(0).from_station_code.trim() + " - " + BhavikHelper.array_train_fare.get(0).from_station_name.trim();
                        destination_station = BhavikHelper.array_train_fare.get(0).to_station_code.trim() + " - " + BhavikHelper.array_train_fare.get(0).to_station_name.trim();
                        quota = BhavikHelper.array_train_fare.get(0).quota_code.trim() + " - " + BhavikHelper.array_train_fare.get(0).quota_name.trim();

                        array_fares = BhavikHelper.array_train_fare.get(0).array_fare;
                        // A non-empty fare_quota_fullname from BhavikHelper takes the place of the
                        // quota text built from the response.
                        if (BhavikHelper.fare_quota_fullname.length() > 0) {
                            quota = BhavikHelper.fare_quota_fullname;
                        }

                        txt_train_info.setText(train_info);
                        txt_source_station.setText(source_station);
                        txt_destination_station.setText(destination_station);
                        txt_quota.setText(quota);

                        if (array_fares != null) {
                            if (array_fares.size() > 0) {
                                lbl_no_data.setVisibility(View.GONE);
                                fare_data_adapter = new FareDataAdapter(DisplayFareActivity.this, R.layout.fare_rate_row, array_fares);
                                list_fares.setAdapter(fare_data_adapter);
                            } else {
                                lbl_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lbl_no_data.setVisibility(View.VISIBLE);
                        }
                    }

                    // Runs even when the list is empty, so the dialog closes after any message 0.
                    dismissProgressBar();
                    break;
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Runs once per screen start; setview executes it only when BhavikClass.isOnline returns true.
     */
    public class GetFareTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole fetch.
            showProgressBar();
        }

        @Override
        public String doInBackground(final String... args) {
            try {

                // Clearing first keeps repeated runs from leaving old entries in the shared list.
                array_train_fare.clear();
                // Each var_ prefix is followed by its value from BhavikHelper, in train, source,
                // destination, age, quota and date order, with the trimmed API key appended last.
                final String url = BhavikHelper.fare_inquiry_url + BhavikHelper.var_train + BhavikHelper.fare_train_number +
                        BhavikHelper.var_source + BhavikHelper.fare_source_station +
                        BhavikHelper.var_destination + BhavikHelper.fare_destination_station +
                        BhavikHelper.var_age + BhavikHelper.fare_age +
                        BhavikHelper.var_quota + BhavikHelper.fare_quota +
                        BhavikHelper.var_date_of_journey + BhavikHelper.fare_date_of_journey +
                        BhavikHelper.API_Key.trim();

                RestClient client = new RestClient(url);
                client.execute(Urls.GET);
                // The response is read only after execute returns.
                String responsestring = client.getResponse();

                JSONObject json_result_obj = null;

                // A body that is not valid JSON leaves json_result_obj null, which the check below
                // turns into message 99.
                try {
                    json_result_obj = new JSONObject(responsestring);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (json_result_obj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                train_fare_data = new TrainFareData();

                // optInt yields 0 when "response_code" is absent; the value is stored but not
                // checked here.
                train_fare_data.response_code = json_result_obj.optInt("response_code");
                // optJSONObject gives null if "train" is missing or not an object, and the header
                // fields then stay empty.
                JSONObject json_train_obj = json_result_obj.optJSONObject("train");

                if (json_train_obj != null) {
                    train_fare_data.train_num = json_train_obj.optString("number").trim();
                    train_fare_data.train_name = json_train_obj.optString("name").trim();
                }

                JSONObject json_from_station_obj = json_result_obj.optJSONObject("from");
                if (json_from_station_obj != null) {
                    train_fare_data.from_station_code = json_from_station_obj.optString("code").trim();
                    train_fare_data.from_station_name = json_from_station_obj.optString("name").trim();
                }

                JSONObject json_to_station_obj = json_result_obj.optJSONObject("to");
                if (json_to_station_obj != null) {
                    train_fare_data.to_station_code = json_to_station_obj.optString("code").trim();
                    train_fare_data.to_station_name = json_to_station_obj.optString("name").trim();
                }

                JSONObject json_quota_obj = json_result_obj.optJSONObject("quota");
                if (json_quota_obj != null) {
                    train_fare_data.quota_code = json_quota_obj.optString("code").trim();
                    train_fare_data.quota_name = json_quota_obj.optString("name").trim();
                }

                JSONArray json_fare_array = new JSONArray();
                // The empty array created above is replaced at once; optJSONArray returns null
                // when "fare" is missing or is not an array.
                json_fare_array = json_result_obj.optJSONArray("fare");

                // With a missing or empty array, setFareData is never called, so the handler sees
                // whatever array_fare TrainFareData starts with; it shows the no-data label for
                // both null and empty.
                if (json_fare_array != null && json_fare_array.length() != 0) {
                    ArrayList<FareData> array_fare = new ArrayList<>();
                    array_fare.clear();
                    for (int i = 0; i < json_fare_array.length(); i++) {

                        // getJSONObject throws if an element is not an object. The outer catch
                        // then skips the message, and only onPostExecute closes the dialog.
                        JSONObject fare_obj = json_fare_array.getJSONObject(i);
                        FareData fare_data = new FareData();

                        fare_data.train_class = fare_obj.optString("code").trim();
                        fare_data.train_class_fullname = fare_obj.optString("name").trim();
                        fare_data.fare = fare_obj.optString("fare").trim();

                        array_fare.add(fare_data);
                    }
                    train_fare_data.setFareData(array_fare);
                }

                // The list always ends up with exactly one entry per successful run, which is the
                // entry the handler reads at index 0.
                array_train_fare.add(train_fare_data);

                // Publishing through the static field is how the handler receives the data, since
                // the message carries only its code.
                BhavikHelper.array_train_fare = array_train_fare;
                // View updates are posted to the main thread instead of being done here, because
                // this method runs on the background thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                // No message is sent on this path, so the header and list keep their earlier
                // contents.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Also runs after a successful fetch, so dismissProgressBar can be called twice, once
            // from the handler and once here.
            dismissProgressBar();
        }
    }
}
