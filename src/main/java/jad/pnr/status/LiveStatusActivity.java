/*
 * Lets the user pick a train and opens its live running status. Typing three or four characters
 * starts a background lookup. The lookup builds a URL from the helper's base address, query
 * segment, typed text and API key, then reads a JSON array named train. A main-thread Handler
 * turns the results into the autocomplete dropdown. On search, the entry is cut down to a train
 * number of up to five characters, paired with today's date, stored in static helper fields, and
 * the list screen is opened. Home or back shows the interstitial if it is loaded, and closing the
 * ad finishes the screen; otherwise the screen finishes at once.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.classes.TrainsAutoCompleteClass;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatusActivity extends ActionBarActivity {

	String TAG = "LiveStatusActivity ::";

	Button btn_search;

	ActionBar actionBar;

	TextView txt_actionTitle;

	AutoCompleteTextView txt_trains;

	public static Activity live_status_activity;
	public static Typeface font_type;

	AdView admob_banner_view;
	AdRequest banner_adRequest;

	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;

	CustomizeProgressDialog customize_dialog;

	TrainsAutoCompleteClass trains_data;
	/**
	 * Cleared and filled by the background task, then read by data_handler on the main thread once
	 * message 0 arrives.
	 */
	ArrayList<TrainsAutoCompleteClass> array_trains = new ArrayList<TrainsAutoCompleteClass>();

	GetTrainsTask get_trains_task;

	/**
	 * Set on the main thread just before a task starts; the task reads it to build its URL instead
	 * of taking an execute argument.
	 */
	String trains_search_text = "";

	String selected_train_number = "";
	String date_of_journey="";

	/**
	 * Trimmed copies of the fetched names, rebuilt on every successful lookup for a new adapter.
	 */
	String train_array[];

	ArrayAdapter<String> trains_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_live_status_search);

		live_status_activity = this;

		font_type = Typeface.createFromAsset(this.getAssets(), BhavikHelper.font_path);

		setupActionbar();
		LoadAd();

		customize_dialog = new CustomizeProgressDialog(LiveStatusActivity.this);

		txt_trains = (AutoCompleteTextView) findViewById(R.id.trainlive_et_trainno);
		txt_trains.setTypeface(font_type);
		// Filtering and the dropdown begin at three characters, matching the lower bound of the
		// lookup window in the watcher.
		txt_trains.setThreshold(3);

		btn_search = (Button) findViewById(R.id.trainlive_btn_search);
		btn_search.setTypeface(font_type);

		txt_trains.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only lengths 3 and 4 trigger a lookup. Typing 12951 fires one request for 129
				// and one for 1295, and later keystrokes fire none. Each qualifying keystroke
				// starts a separate task.
				if (txt_trains.getText().length() >= 3 && txt_trains.getText().length() < 5) {
					getSearchTrains(String.valueOf(s));
				}

				// enoughToFilter is true once the text reaches the threshold of 3, so the current
				// adapter's dropdown reopens on every edit from then on.
				if (txt_trains.enoughToFilter()) {
					txt_trains.showDropDown();
					txt_trains.bringToFront();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		
		txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
				txt_trains.dismissDropDown();
			}
		});

		
		
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchProcess();
			}
		});
		
	}

	/**
	 * Validates the field, reduces it to a train number, and opens the status list only when the
	 * device is online; an empty field just shows the required-field error and focuses it.
	 */
	protected void SearchProcess() {
		boolean cancel = false;
		View focusView = null;

		selected_train_number = txt_trains.getText().toString().trim();

		if (TextUtils.isEmpty(selected_train_number)) {
			txt_trains.setError(getString(R.string.error_field_required));
			focusView = txt_trains;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();

		} else {

			// Example: "RAJDHANI EXP (12951)" starts with a letter and becomes 12951. If there is
			// no '(', lastIndexOf gives -1, number_start becomes 0, and the first five characters
			// are kept.
			if (Character.isLetter(selected_train_number.charAt(0))) {
				// train number is the five characters after the last '(' of "NAME (NUMBER)"
				int number_start = selected_train_number.lastIndexOf('(')+1;
				// Math.min keeps the end index in range when fewer than five characters follow the
				// bracket, for example "X (12)" gives "12)".
				selected_train_number =selected_train_number.substring(number_start, Math.min(selected_train_number.length(), number_start+5));
			} else {
				// An entry that starts with a digit, such as "12951 RAJDHANI", keeps its first
				// five characters; shorter input such as "123" is kept whole.
				selected_train_number = selected_train_number.substring(0, Math.min(selected_train_number.length(), 5));
			}

			BhavikClass.GetCurrentDateTime();
			date_of_journey=BhavikClass.current_date_for_live;
			
			if (BhavikClass.isOnline(LiveStatusActivity.this)) {
				// The Intent carries no extras; the train number and date are handed over only
				// through these static fields, so they are set before StatusDisplayScreen runs.
				BhavikHelper.livestatus_train_number=selected_train_number;
				BhavikHelper.livestatus_date_of_journey=date_of_journey;
				
				StatusDisplayScreen();
				// Clearing has to follow StatusDisplayScreen, because that method copies the
				// field's text into train_name_for_route.
				EmptyField();	
			} else {
				BhavikClass.showInternetIssueDialog(LiveStatusActivity.this);
			}
		}
	}

	/**
	 * Called from the text watcher, so when the device is offline every qualifying keystroke opens
	 * the internet dialog.
	 */
	protected void getSearchTrains(String searchText) {
		if (BhavikClass.isOnline(this)) {
			trains_search_text = searchText;
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		} else {
			BhavikClass.showInternetIssueDialog(this);
		}
	}

	/**
	 * The AsyncTask parameters and result are unused. Input comes from trains_search_text, and
	 * output goes through data_handler: message 0 means the list is filled, and 99 means the body
	 * was not a JSON object or had no train array.
	 */
	public class GetTrainsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {

			try {
				// A new list for each task, handed to the handler with message 0, so one task's
				// results replace the last task's and a later task never changes them.
				ArrayList<TrainsAutoCompleteClass> array_found = new ArrayList<TrainsAutoCompleteClass>();
				String url = BhavikHelper.train_numers_url + BhavikHelper.var_trains
						+ trains_search_text.trim() + BhavikHelper.API_Key.trim();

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
				} else {

					JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");

					if (jsonResultArr == null) {
						data_handler.sendMessage(data_handler.obtainMessage(99));
					} else {

						for (int i = 0; i < jsonResultArr.length(); i++) {

							trains_data = new TrainsAutoCompleteClass();
							// Each array element is read as one display string, for example a name
							// with its number in brackets. If an element cannot be read, the
							// exception skips the message and the list stays partly filled.
							trains_data.train_fullname = jsonResultArr.getString(i);
							array_found.add(trains_data);
						}
						data_handler.sendMessage(data_handler.obtainMessage(0, array_found));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs whether or not a message was sent, so the progress dialog also closes when an
			// exception skipped the handler.
			dismissProgressBar();
		}

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, where the adapter may be touched.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				Log.e(TAG, "Trains Data...");
				array_trains = (ArrayList<TrainsAutoCompleteClass>) msg.obj;

				// Set Adepter
				if (array_trains.size() > 0) {
					train_array = new String[array_trains.size()];

					for (int i = 0; i < array_trains.size(); i++) {
						train_array[i] = array_trains.get(i).train_fullname.trim();

					}

					// A new adapter is built for each result set, so the dropdown shows only the
					// latest lookup.
					trains_adapter = new ArrayAdapter<String>(LiveStatusActivity.this, android.R.layout.select_dialog_item, train_array);
					txt_trains.setThreshold(3);
					txt_trains.setAdapter(trains_adapter);
					txt_trains.showDropDown();
				}// endif
				dismissProgressBar();
				break;

			case 99:
				dismissProgressBar();
				break;

			default:
				break;
			}
		}

	};


	protected void StatusDisplayScreen() {
		// The full field text, name included, is stored before EmptyField clears it.
		BhavikHelper.train_name_for_route=txt_trains.getText().toString().trim();
		Intent i = new Intent(LiveStatusActivity.this, LiveStatusListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void EmptyField() {
		txt_trains.setText("");
		txt_trains.requestFocus();
	}

	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Live Status");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	private void LoadAd() {
		//===Admob Banner ad=========
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder()
		.build();

		// Start loading the ad in the background.
		admob_banner_view.loadAd(banner_adRequest);

		//===Admob Interstial ad======
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);

		interstial_adRequest = new AdRequest.Builder()
		.build();

		// Begin loading your interstitial.
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");

			}

			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			public void onAdClosed() {
				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");
				// Closing the interstitial is what finishes this screen after OpenAd has shown it.
				BackScreen();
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
			// app icon in action bar clicked; show the interstitial, then go back
			OpenAd();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Recreates the dialog if it is missing, so show always has a dialog to act on.
	 */
	private void showProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(this);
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
		OpenAd();
	}

	/**
	 * Shows the interstitial only when one has finished loading. Without an ad object, or before
	 * loading completes, it goes straight to BackScreen.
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
	 * Finishes with the mirror of the entry slide, whether reached directly or through the ad's
	 * close callback.
	 */
	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
