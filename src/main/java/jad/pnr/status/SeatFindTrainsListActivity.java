/*
 * Fetches the trains running between two stations on a date, shows them in a list and opens the
 * seat availability screen for the tapped train. setview builds the views, loads the ads and, when
 * online, starts GetTrainsTask. The task builds the request URL from static helper fields and
 * parses the JSON reply into SeatFindTrainsData objects with nested day and class lists. It then
 * publishes the list to a static helper field and posts message 0 to data_handler. The handler
 * runs on the main thread and fills the header labels and the list adapter from that shared list.
 * A progress dialog is shown in onPreExecute and dismissed by both the handler and onPostExecute.
 */
package jad.pnr.status;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.adapter.SeatFindTrainsAdapter;
import jad.pnr.status.classes.SeatFindTrainClassesData;
import jad.pnr.status.classes.SeatFindTrainDaysData;
import jad.pnr.status.classes.SeatFindTrainsData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatFindTrainsListActivity extends ActionBarActivity {

	String TAG = "SeatFindTrainsListActivity";

	TextView lbl_source_station, lbl_destination_station,
			lbl_trains_between_station, txt_source_station,
			txt_destination_station, txt_actionTitle;
	ListView list_trains_between_station;
	TextView lbl_no_data;

	AdRequest banner_adRequest, interstial_adRequest;
	RelativeLayout rel_ad_layout;
	private InterstitialAd admob_interstitial;
	AdView admob_banner_view;

	ActionBar actionBar;

	// Seat Availability Finds Trains Array
	ArrayList<SeatFindTrainsData> array_seat_availability_trains = new ArrayList<SeatFindTrainsData>();

	/**
	 * Holder reused by the parse loop. Each iteration assigns a fresh object before adding it to
	 * the list.
	 */
	SeatFindTrainsData seat_availability_trains_data;
	SeatFindTrainsAdapter seat_availability_trains_adapter;

	/**
	 * Header texts of the form "CODE - NAME". They start empty and keep their last value when a
	 * response has no trains.
	 */
	String source_station = "", destination_station = "";

	GetTrainsTask get_trains_task;

	public static Typeface font_type;
	public static Activity seat_find_trains_list_activity;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setview();

	}

	private void setview() {
		setContentView(R.layout.activity_trains_list);

		seat_find_trains_list_activity = this;
		font_type = Typeface.createFromAsset(getAssets(),
				BhavikHelper.font_path);

		setupActionbar();

		// The dialog is created here, before the task starts, so onPreExecute can show it.
		// showProgressBar also creates one if this field is null.
		customize_dialog = new CustomizeProgressDialog(this);

		lbl_source_station = (TextView) findViewById(R.id.trainlist_lbl_startstation);
		lbl_destination_station = (TextView) findViewById(R.id.trainlist_lbl_deststation);
		lbl_trains_between_station = (TextView) findViewById(R.id.trainlist_lbl_trains);
		txt_source_station = (TextView) findViewById(R.id.trainlist_txt_startstation);
		txt_destination_station = (TextView) findViewById(R.id.trainlist_txt_deststation);
		list_trains_between_station = (ListView) findViewById(R.id.trainlist_list);
		lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);

		rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		LoadAd();

		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		lbl_trains_between_station.setTypeface(font_type);
		txt_source_station.setTypeface(font_type);
		txt_destination_station.setTypeface(font_type);

		// Without a connection no task runs, and the list and the hidden no-data label stay as
		// initialised.
		if (BhavikClass.isOnline(SeatFindTrainsListActivity.this)) {
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		} else {
			BhavikClass
					.showInternetIssueDialog(SeatFindTrainsListActivity.this);
		}

		list_trains_between_station
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The position indexes the activity's list, which is the same object
						// published to the helper and given to the adapter, so rows and positions
						// match. The trimmed train number is passed through a static field rather
						// than the Intent.
						BhavikHelper.seatavailability_train_number = array_seat_availability_trains
								.get(position).train_num.trim();
						SeatAvailabilityDisplayScreen();

					}
				});

	}

	protected void SeatAvailabilityDisplayScreen() {
		final Intent i = new Intent(this, SeatAvailabilityActivity.class);
		startActivity(i);
		// This screen is not finished, so back from the seat availability screen returns here with
		// the list intact.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void setupActionbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Available Trains");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	private void LoadAd() {

		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");

			}

			@Override
			public void onAdFailedToLoad(final int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");

			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.e("AdMob::", "Admob ad Opened...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.e("AdMob::", "Admob left application...");
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			BackScreen();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	CustomizeProgressDialog customize_dialog;

	private void showProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(
					SeatFindTrainsListActivity.this);
			customize_dialog.show("");
		}

	}

	// Dismiss Progress Bar
	private void dismissProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.dismiss("");
		}
	}

	/**
	 * Runs the request and parsing off the main thread. UI updates go through data_handler;
	 * onPostExecute only dismisses the progress dialog, and the String result is always null.
	 */
	public class GetTrainsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showProgressBar();

		}

		@Override
		public String doInBackground(final String... args) {

			try {
				// Clearing first means a rerun replaces the list rather than appending to it.
				array_seat_availability_trains.clear();

				// The URL is plain concatenation: base URL, then each parameter label followed by
				// its value for source, destination and date, then the trimmed key.
				final String url = BhavikHelper.find_train_url
						+ BhavikHelper.var_source
						+ BhavikHelper.seatavailability_source_station
						+ BhavikHelper.var_destination
						+ BhavikHelper.seatavailability_destination_station
						+ BhavikHelper.var_date
						+ BhavikHelper.seatavailability_date
						+ BhavikHelper.API_Key.trim();

				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				final String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				// A reply that is not valid JSON leaves jsonResultObj null and posts message 99,
				// which the handler answers by only dismissing the progress dialog.
				if (jsonResultObj == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// optJSONArray returns null when "train" is missing or is not an array.
				final JSONArray jsonResultArr = jsonResultObj
						.optJSONArray("train");

				if (jsonResultArr == null) {
					data_handler
							.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// An empty array skips the loop, so the published list is empty and the handler
				// shows the no-data label.
				if (jsonResultArr.length() > 0) {

					for (int i = 0; i < jsonResultArr.length(); i++) {

						final JSONObject jsonObj = jsonResultArr
								.optJSONObject(i);

						seat_availability_trains_data = new SeatFindTrainsData();

						// The opt getters return 0 or an empty string for missing keys, so absent
						// scalar fields do not stop parsing.
						seat_availability_trains_data.no = jsonObj.optInt("no");
						seat_availability_trains_data.train_num = jsonObj
								.optString("number");
						seat_availability_trains_data.train_name = jsonObj
								.optString("name");
						seat_availability_trains_data.train_src_departure_time = jsonObj
								.optString("src_departure_time");
						seat_availability_trains_data.train_dest_arrival_time = jsonObj
								.optString("dest_arrival_time");
						seat_availability_trains_data.train_travel_time = jsonObj
								.optString("travel_time");

						// From Station Data
						final JSONObject json_from_station_obj = jsonObj
								.optJSONObject("from");

						// A missing "from"/"to" object or "days"/"classes" array leaves that part of
						// the train empty.
						if (json_from_station_obj != null) {

							seat_availability_trains_data.from_station_code = json_from_station_obj
									.optString("code").trim();

							seat_availability_trains_data.from_station_name = json_from_station_obj
									.optString("name").trim();

						}

						// To Station Data
						final JSONObject json_to_station_obj = jsonObj
								.optJSONObject("to");

						if (json_to_station_obj != null) {

							seat_availability_trains_data.to_station_code = json_to_station_obj
									.optString("code").trim();

							seat_availability_trains_data.to_station_name = json_to_station_obj
									.optString("name").trim();

						}

						// Train Days Data
						JSONArray json_days_array = new JSONArray();
						// Day and class lists are attached only when non-empty, so for an empty
						// "days" array setTrainDaysData is never called.
						json_days_array = jsonObj.optJSONArray("days");

						if (json_days_array != null && json_days_array.length() != 0) {
							ArrayList<SeatFindTrainDaysData> array_days = new ArrayList<SeatFindTrainDaysData>();

							array_days.clear();

							// Each element becomes one day entry holding its trimmed "runs" and
							// "day-code" strings, in array order.
							for (int j = 0; j < json_days_array.length(); j++) {
								final JSONObject days_obj = json_days_array
										.getJSONObject(j);

								SeatFindTrainDaysData days_data = new SeatFindTrainDaysData();

								days_data.train_runs = days_obj
										.optString("runs").trim();

								days_data.train_day_code = days_obj.optString(
										"day-code").trim();

								array_days.add(days_data);

							}
							seat_availability_trains_data
									.setTrainDaysData(array_days);
						}

						// Train Class Data
						JSONArray json_classes_array = new JSONArray();
						json_classes_array = jsonObj.optJSONArray("classes");

						if (json_classes_array != null && json_classes_array.length() != 0) {
							ArrayList<SeatFindTrainClassesData> array_classes = new ArrayList<SeatFindTrainClassesData>();

							array_classes.clear();

							// Each element becomes one class entry holding its trimmed
							// "class-code" and "available" strings, in array order.
							for (int j = 0; j < json_classes_array.length(); j++) {
								final JSONObject classes_obj = json_classes_array
										.getJSONObject(j);

								SeatFindTrainClassesData classes_data = new SeatFindTrainClassesData();

								classes_data.class_code = classes_obj
										.optString("class-code").trim();

								classes_data.available = classes_obj.optString(
										"available").trim();

								array_classes.add(classes_data);

							}
							seat_availability_trains_data
									.setTrainClassesData(array_classes);
						}

						// The train is added only after its nested lists are attached, so a throw
						// partway through leaves that train out.
						array_seat_availability_trains
								.add(seat_availability_trains_data);

					} // for

				} // if

				// The helper receives a reference to this same list, not a copy, so the handler,
				// the adapter and the item click all read one object.
				BhavikHelper.array_seat_availability_trains = array_seat_availability_trains;

				// Message 0 tells the main-thread handler to render. It is sent only if the whole
				// loop finished without throwing.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			// Runs after doInBackground returns even when parsing failed, so the dialog is
			// dismissed on every path, in addition to the handler's own dismiss.
			dismissProgressBar();
		}

	}

	// Handler

	private Handler data_handler = new Handler() {

		// The handler is created as a field on the activity's thread, so handleMessage runs on the
		// main thread, where views may be touched. The background task only posts message codes to
		// it.
		public void handleMessage(final Message msg) {

			switch (msg.what) {

			case 0: {

				Log.e(TAG, "Trains Data...");

				// Header texts come from the first train only. For example, from_station_code
				// "ABC" with from_station_name "Alpha" gives the source label "ABC - Alpha".
				if (BhavikHelper.array_seat_availability_trains.size() > 0) {

					source_station = BhavikHelper.array_seat_availability_trains.get(0).from_station_code.trim()
							+ " - " + BhavikHelper.array_seat_availability_trains.get(0).from_station_name.trim();
					destination_station = BhavikHelper.array_seat_availability_trains.get(0).to_station_code.trim()
							+ " - " + BhavikHelper.array_seat_availability_trains.get(0).to_station_name.trim();

					// Hiding the no-data label covers a reload that follows an earlier empty
					// result.
					lbl_no_data.setVisibility(View.GONE);

					seat_availability_trains_adapter = new SeatFindTrainsAdapter(
							SeatFindTrainsListActivity.this,
							R.layout.trains_between_stations_seat_availability_row,
							BhavikHelper.array_seat_availability_trains);

					list_trains_between_station
							.setAdapter(seat_availability_trains_adapter);
				} else {
					lbl_no_data.setVisibility(View.VISIBLE);
				}

				// These are set outside the if, so with an empty result the labels show whatever
				// the two fields held before, which is initially empty.
				txt_source_station.setText(source_station);
				txt_destination_station.setText(destination_station);

				dismissProgressBar();

			}

				break;

			// Code 99 only dismisses the dialog; the list and labels are left unchanged.
			case 99:
				dismissProgressBar();

				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		BackScreen();
	}

	private void BackScreen() {
		finish();
		// The slide-in-left/slide-out-right pair reverses the forward transition used when opening
		// the seat availability screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
