/*
 * Drives the seat availability search screen: the user picks a source and destination station from
 * autocomplete fields, a class and quota from spinners, and a travel date from a date picker.
 * Typing in a station field starts a background task that fetches matching stations as JSON and
 * fills shared lists. The task then posts a message to a main-thread Handler, which turns those
 * lists into dropdown adapters. On search, the inputs are checked, cut down to their codes and
 * copied into static fields of a helper class before the train list screen is opened. Leaving the
 * screen goes through an interstitial ad when one is loaded, and finishes the activity directly
 * otherwise.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import jad.pnr.status.classes.DestinationStationAutoCompleteClass;
import jad.pnr.status.classes.SourceStationAutoCompleteClass;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatSearchActivity extends ActionBarActivity implements
		DatePickerDialog.OnDateSetListener {

	String TAG = "SeatSearchActivity ::";

	/**
	 * Assigned to the current instance in setview, so it holds the latest created screen, and the
	 * loaded font is shared statically in the same way.
	 */
	public static Activity seat_search_activity;
	public static Typeface font_type;

	/**
	 * Find Train Activity Fields
	 */
	TextView lbl_source_station, lbl_destination_station, lbl_date,
			lbl_class, lbl_quota;
	AutoCompleteTextView txt_source_trains, txt_destination_trains;
	/**
	 * Filled on a background thread by GetSourceStationTask and read on the main thread by
	 * data_handler; every fetch clears it first.
	 */
	ArrayList<SourceStationAutoCompleteClass> array_source_stations = new ArrayList<SourceStationAutoCompleteClass>();
	SourceStationAutoCompleteClass source_stations_data;
	String[] source_station_array;
	ArrayAdapter<String> source_station_adapter;
	ArrayList<DestinationStationAutoCompleteClass> array_destination_stations = new ArrayList<DestinationStationAutoCompleteClass>();
	DestinationStationAutoCompleteClass destination_stations_data;
	String[] destination_station_array;
	ArrayAdapter<String> destination_station_adapter;

	/**
	 * Copied from the field text just before a task starts and read inside doInBackground, so a
	 * later keystroke that starts another task overwrites it.
	 */
	String source_search_text, destination_search_text;
	/**
	 * Holds the raw "code - name" text of each station field until SearchTrainProcess trims it
	 * down to the code.
	 */
	String selected_source_station = "", selected_destination_station = "";
	/**
	 * Class and quota hold only the part of the spinner entry before the first hyphen; the date is
	 * day-month-year without zero padding.
	 */
	String selected_date = "", selected_class = "", selected_quota = "";
	Button btn_search;

	Spinner spinner_class, spinner_quota;
	ArrayAdapter class_adapter, quota_adapter;

	/**
	 * For Date Picker
	 */
	EditText et_date;
	ImageView img_date;
	DatePickerDialog material_date_picker;
	Calendar calendar_now;

	CustomizeProgressDialog customize_dialog;

	/**
	 * For Actionbar
	 */
	TextView txt_actionTitle;
	ActionBar actionBar;

	AdView admob_banner_view;
	private InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	/**
	 * All view lookup and listener wiring runs inside one try, so an exception part way through is
	 * printed and every later setup step is skipped.
	 */
	private void setview() {
		try {
			setContentView(R.layout.activity_seat_search);
			seat_search_activity = SeatSearchActivity.this;

			// Must run before setupActionbar, which applies font_type to the toolbar title.
			font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);
			setupActionbar();
			LoadAd();
			customize_dialog = new CustomizeProgressDialog(SeatSearchActivity.this);

			/**
			 * Finding trains Fields
			 */
			lbl_source_station = (TextView) findViewById(R.id.seatsearch_lbl_fromstation);
			lbl_destination_station = (TextView) findViewById(R.id.seatsearch_lbl_tostation);
			lbl_date = (TextView) findViewById(R.id.seatsearch_lbl_date);
			lbl_class = (TextView) findViewById(R.id.seatsearch_lbl_class);
			lbl_quota = (TextView) findViewById(R.id.seatsearch_lbl_quota);
			txt_source_trains = (AutoCompleteTextView) findViewById(R.id.seatsearch_et_fromstation);
			txt_destination_trains = (AutoCompleteTextView) findViewById(R.id.seatsearch_et_tostation);
			lbl_source_station.setTypeface(font_type);
			lbl_destination_station.setTypeface(font_type);
			lbl_date.setTypeface(font_type);
			lbl_class.setTypeface(font_type);
			lbl_quota.setTypeface(font_type);
			txt_source_trains.setTypeface(font_type);
			txt_destination_trains.setTypeface(font_type);
			// A threshold of 3 matches the shortest text length at which the watchers below start
			// a station fetch.
			txt_source_trains.setThreshold(3);
			txt_destination_trains.setThreshold(3);

			spinner_class = (Spinner) findViewById(R.id.seatsearch_spinner_class);
			spinner_quota = (Spinner) findViewById(R.id.seatsearch_spinner_quota);

			img_date = (ImageView) findViewById(R.id.seatsearch_img_calender);
			et_date = (EditText) findViewById(R.id.seatsearch_et_date);
			et_date.setTypeface(font_type);

			class_adapter = ArrayAdapter.createFromResource(SeatSearchActivity.this,
					R.array.class_array, R.layout.spinner_item);
			spinner_class.setAdapter(class_adapter);

			quota_adapter = ArrayAdapter.createFromResource(SeatSearchActivity.this,
					R.array.quota_array, R.layout.spinner_item);
			spinner_quota.setAdapter(quota_adapter);

			btn_search = (Button) findViewById(R.id.seatsearch_btn_findtrains);
			btn_search.setTypeface(font_type);

			// The selection listeners are the only place selected_class and selected_quota are
			// set, so a search uses whatever these last stored.
			spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					SelectedClass();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			spinner_quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					SelectedQuota();

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			img_date.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ShowDatePickerDialog();

				}

			});

			txt_source_trains.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// A fetch starts only at lengths 3 and 4: typing five characters one at a time
					// starts fetches at the third and fourth keystrokes only, and each later
					// character just filters the adapter already loaded.
					if (txt_source_trains.getText().length() >= 3
							&& txt_source_trains.getText().length() < 5) {
						
						getSearchSourceStations(String.valueOf(s));
						
					}

					// Reopens the dropdown on each change so the current adapter filters against
					// the new text.
					if (txt_source_trains.enoughToFilter()) {
						txt_source_trains.showDropDown();
						txt_source_trains.bringToFront();
					} 
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView adapterview, View view, int i,
						long l) {

					// Picking an entry puts its "code - name" text into the field, which the
					// search later splits on the hyphen.
					txt_source_trains.dismissDropDown();

				}
			});

			txt_destination_trains.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
					if (txt_destination_trains.getText().length() >= 3
							&& txt_destination_trains.getText().length() < 5) {
						
						getSearchDestinationStations(String.valueOf(s));
						
					}

					if (txt_destination_trains.enoughToFilter()) {
						txt_destination_trains.showDropDown();
						txt_destination_trains.bringToFront();
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView adapterview, View view, int i,
						long l) {

					txt_destination_trains.dismissDropDown();

				}
			});

			btn_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SearchTrainProcess();

				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads all three inputs, marks each empty station field with an error, and either moves focus
	 * to a failing field or publishes the values and opens the results screen.
	 */
	protected void SearchTrainProcess() {

		boolean cancel = false;
		View focusView = null;

		selected_source_station = txt_source_trains.getText().toString().trim();
		selected_destination_station = txt_destination_trains.getText().toString().trim();
		selected_date = et_date.getText().toString().trim();

		if (TextUtils.isEmpty(selected_source_station)) {
			txt_source_trains.setError(getString(R.string.error_field_required));
			focusView = txt_source_trains;
			cancel = true;
		}

		// Checked after the source, so when both fields are empty focus goes to the destination
		// field.
		if (TextUtils.isEmpty(selected_destination_station)) {
			txt_destination_trains.setError(getString(R.string.error_field_required));
			focusView = txt_destination_trains;
			cancel = true;
		}

		// An empty date is not an error; it is replaced by the current date that the helper class
		// computes and stores.
		if (selected_date.length() == 0) {
			BhavikClass.GetCurrentDateTime();
			selected_date = BhavikClass.current_date;
		}

		if (cancel) {

			focusView.requestFocus();

		} else {

			// will contain the String. For eg: MB
			String[] source_station_parts = selected_source_station.split("-");
			// Text chosen from the dropdown looks like "code - name", so only the part before the
			// first hyphen is kept; typed text that contains no hyphen is kept whole.
			selected_source_station = source_station_parts[0].trim();

			// will contain the String. For eg: MB
			String[] destination_station_parts = selected_destination_station.split("-");
			selected_destination_station = destination_station_parts[0].trim();

			selected_class = selected_class.trim();
			selected_quota = selected_quota.trim();
			selected_date = selected_date.trim();

			// The values are published and the screen changes only when online; offline, a dialog
			// is shown and the fields keep their text so the user can retry.
			if (BhavikClass.isOnline(SeatSearchActivity.this)) {

				BhavikHelper.seatavailability_source_station = selected_source_station;
				BhavikHelper.seatavailability_destination_station = selected_destination_station;

				BhavikHelper.seatavailability_date = selected_date;
				BhavikHelper.seatavailability_class = selected_class;
				BhavikHelper.seatavailability_quota = selected_quota;

				SeatFindTrainsScreen();

				// Clearing runs after startActivity has been called, so the values already copied
				// into the helper statics are kept.
				EmptyField();

			} else {

				BhavikClass.showInternetIssueDialog(SeatSearchActivity.this);

			}

		}
	}

	/**
	 * Stores the date, class and quota codes again, and also the full trimmed spinner text by
	 * position, so the next screen gets both the code and the displayed label.
	 */
	protected void SeatFindTrainsScreen() {

		BhavikHelper.seatavailability_date = selected_date;
		BhavikHelper.seatavailability_class = selected_class;
		BhavikHelper.seatavailability_quota = selected_quota;

		BhavikHelper.seatavailability_class_fullname = getResources()
								.getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()]
																										.trim();
		BhavikHelper.seatavailability_quota_fullname = getResources()
								.getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()]
																										.trim();

		Intent i = new Intent(SeatSearchActivity.this, SeatFindTrainsListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Clears the inputs and puts focus back on the source field so the screen is ready for a new
	 * search when the user comes back.
	 */
	protected void EmptyField() {

		txt_source_trains.setText("");
		txt_destination_trains.setText("");
		et_date.setText("");

		txt_source_trains.requestFocus();

	}

	/**
	 * Looks up the spinner entry by its position in the same string array that fills the adapter,
	 * so the array and the adapter must stay in the same order.
	 */
	protected void SelectedClass() {

		selected_class = getResources().getStringArray(R.array.class_array)[spinner_class
				.getSelectedItemPosition()];

		// Keeps only the text before the first hyphen; an entry with no hyphen is kept whole.
		selected_class = selected_class.split("-")[0];

		selected_class = selected_class.trim();

		Log.e("Class :: ", selected_class);
	}

	protected void SelectedQuota() {

		selected_quota = getResources().getStringArray(R.array.quota_array)[spinner_quota
				.getSelectedItemPosition()];

		selected_quota = selected_quota.split("-")[0];

		selected_quota = selected_quota.trim();

		Log.e("Quota :: ", selected_quota);
	}

	/**
	 * Opens the picker on today's date; the chosen value comes back through onDateSet on this
	 * activity.
	 */
	protected void ShowDatePickerDialog() {

		calendar_now = Calendar.getInstance();

		material_date_picker = DatePickerDialog.newInstance(
				SeatSearchActivity.this, calendar_now.get(Calendar.YEAR),
				calendar_now.get(Calendar.MONTH),
				calendar_now.get(Calendar.DAY_OF_MONTH));

		material_date_picker.setThemeDark(false);
		material_date_picker.vibrate(false);

		material_date_picker.show(getFragmentManager(), "Datepickerdialog");
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {

		// monthOfYear is zero-based, so 1 is added; day 5 in the first month gives "5-1-" followed
		// by the year, with no zero padding.
		selected_date = String.valueOf(dayOfMonth) + "-"
				+ (monthOfYear + 1) + "-" + year;

		et_date.setText(selected_date);

	}

	GetSourceStationTask get_source_station_task;

	/**
	 * Starts a station lookup only when online; offline, each qualifying keystroke shows the
	 * internet dialog instead.
	 */
	protected void getSearchSourceStations(String searchText) {

		if (BhavikClass.isOnline(SeatSearchActivity.this)) {

			source_search_text = searchText;

			// Each call starts a new task without touching earlier ones, so two lookups can run at
			// once, and both clear and refill the same source list.
			get_source_station_task = new GetSourceStationTask();
			get_source_station_task.execute();

		} else {

			BhavikClass.showInternetIssueDialog(SeatSearchActivity.this);

		}

	}

	GetDestinationStationTask get_destination_station_task;

	protected void getSearchDestinationStations(String searchText) {

		if (BhavikClass.isOnline(SeatSearchActivity.this)) {

			destination_search_text = searchText;

			get_destination_station_task = new GetDestinationStationTask();
			get_destination_station_task.execute();

		} else {

			BhavikClass.showInternetIssueDialog(SeatSearchActivity.this);

		}

	}

	/**
	 * Hides the built-in title and shows the custom toolbar TextView instead, with the up arrow
	 * that onOptionsItemSelected handles.
	 */
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(jad.pnr.status.R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Seat Availability");

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Loads the banner at once and preloads the interstitial, so OpenAd can show it on exit if it
	 * finished loading by then.
	 */
	private void LoadAd() {

		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(SeatSearchActivity.this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			// Closing the interstitial is what finishes the screen when OpenAd has shown the ad.
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");
				BackScreen();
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// The up arrow leaves the screen the same way as back, through OpenAd.
			case android.R.id.home:
				OpenAd();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		OpenAd();
	}

	/**
	 * Shows the interstitial only if it has finished loading; in every other case it finishes at
	 * once, and after a shown ad, finishing waits for onAdClosed.
	 */
	private void OpenAd() {

		if (admob_interstitial != null) {

			if (admob_interstitial.isLoaded()) {

				admob_interstitial.show();

			} else {

				BackScreen();

			}

		} else {

			BackScreen();

		}

	}

	/**
	 * Finishes with a left-to-right slide, the reverse of the animation used to open the results
	 * screen.
	 */
	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Recreates the dialog if the field is null, so it can be shown from any task.
	 */
	private void showProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(SeatSearchActivity.this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.dismiss("");
		}
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread and may update views; code 1 is for source results, code 2 for destination results
	 * and code 99 for a failed parse.
	 */
	private Handler data_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Log.e(TAG, "Trains Data...");
					dismissProgressBar();
					break;
				case 1:
					Log.e(TAG, "Source Stations Data...");
					array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;

					// An empty result keeps the previous adapter, so the dropdown keeps showing
					// the last non-empty list.
					if(array_source_stations.size() > 0) {

						source_station_array = new String[array_source_stations.size()];
						for (int i = 0; i < array_source_stations.size(); i++) {
							// Builds the "code - name" display text that SearchTrainProcess later
							// splits back to the code.
							source_station_array[i] = array_source_stations.get(i).station_code.trim() + " - " + array_source_stations.get(i).station_fullname.trim();
						}

						source_station_adapter = new ArrayAdapter<String>(SeatSearchActivity.this, android.R.layout.select_dialog_item, source_station_array);

						txt_source_trains.setThreshold(3);
						txt_source_trains.setAdapter(source_station_adapter);
						txt_source_trains.showDropDown();
					}

					dismissProgressBar();

					break;
				case 2:
					Log.e(TAG, "Destination Stations Data...");
					array_destination_stations = (ArrayList<DestinationStationAutoCompleteClass>) msg.obj;

					if (array_destination_stations.size() > 0) {

						destination_station_array = new String[array_destination_stations.size()];
						for (int i = 0; i < array_destination_stations.size(); i++) {
							destination_station_array[i] = array_destination_stations.get(i).station_code.trim() + " - " + array_destination_stations.get(i).station_fullname.trim();
						}

						destination_station_adapter = new ArrayAdapter<String>(SeatSearchActivity.this, android.R.layout.select_dialog_item, destination_station_array);

						txt_destination_trains.setThreshold(3);
						txt_destination_trains.setAdapter(destination_station_adapter);
						txt_destination_trains.showDropDown();

					}

					dismissProgressBar();

					break;
				case 99:

					// Only closes the progress dialog; the dropdown keeps whatever adapter it had.
					dismissProgressBar();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs a source station lookup: the progress dialog is shown first, the list is filled in the
	 * background, and results reach the UI through data_handler rather than through onPostExecute.
	 */
	public class GetSourceStationTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// A new list for each request, handed to the handler with message 1, so a later
				// lookup never changes the list the handler reads.
				ArrayList<SourceStationAutoCompleteClass> array_found = new ArrayList<SourceStationAutoCompleteClass>();

				// The request address is the suggest URL, the query parameter name, the trimmed
				// search text and the key, joined in that order.
				String url = BhavikHelper.suggest_station_url + BhavikHelper.var_name + source_search_text.trim() + BhavikHelper.API_Key.trim();
				RestClient client = new RestClient(url);

				client.execute(Urls.GET);

				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				// A response that does not parse as a JSON object ends the task with code 99, so
				// the progress dialog is closed without changing the adapter.
				if (jsonResultObj == null) {

					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;

				}

				// The station entries must sit in an array under "station"; a missing or non-array
				// value is handled like a parse failure.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");

				if (jsonResultArr == null) {

					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					source_stations_data = new SourceStationAutoCompleteClass();

					// optString returns an empty string for a missing key, so an entry without a
					// code or name still adds a row.
					source_stations_data.station_code = jsonObj.optString("code");
					source_stations_data.station_fullname = jsonObj.optString("fullname");

					array_found.add(source_stations_data);

				}

				// Sent only after the whole array has been read, so the handler sees the complete
				// list.
				data_handler.sendMessage(data_handler.obtainMessage(1, array_found));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog again after the handler may already have closed it, so the dialog
			// is also closed when an exception skipped every handler message.
			dismissProgressBar();
		}
	}

	/**
	 * Performs the same lookup as GetSourceStationTask, but uses the destination search text, list
	 * and adapter, and reports success with code 2.
	 */
	public class GetDestinationStationTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			try {

				// A new list for each request, like the source list, handed on with message 2.
				ArrayList<DestinationStationAutoCompleteClass> array_found = new ArrayList<DestinationStationAutoCompleteClass>();

				String url = BhavikHelper.suggest_station_url + BhavikHelper.var_name + destination_search_text.trim() + BhavikHelper.API_Key.trim();
				RestClient client = new RestClient(url);

				client.execute(Urls.GET);

				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				if (jsonResultObj == null) {

					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;

				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");

				if (jsonResultArr == null) {

					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					destination_stations_data = new DestinationStationAutoCompleteClass();

					destination_stations_data.station_code = jsonObj.optString("code");
					destination_stations_data.station_fullname = jsonObj.optString("fullname");

					array_found.add(destination_stations_data);

				}

				data_handler.sendMessage(data_handler.obtainMessage(2, array_found));

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}

}
