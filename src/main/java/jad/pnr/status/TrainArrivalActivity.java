/*
 * Lets the user choose a station through an autocomplete field and an hour window from a spinner,
 * then opens the arrivals list screen. Typing three or four characters starts
 * GetSourceStationTask, which fetches matching stations on a worker thread. The task fills a list
 * and posts it with message 0 to data_handler, which builds the "code - fullname"
 * suggestion strings on the UI thread. Searching takes the station code from the field, stores the
 * choices in static helper fields and starts TrainArrivalsListActivity. Back and Up both go
 * through OpenAd, which either shows the preloaded interstitial, whose close callback finishes the
 * screen, or finishes it directly.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.classes.SourceStationAutoCompleteClass;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainArrivalActivity extends ActionBarActivity {

	ActionBar actionBar;
	public static Typeface font_type;
	public static Activity train_arrival_activity;
	CustomizeProgressDialog customize_dialog;
	TextView txt_actionTitle,lbl_hours;
	AutoCompleteTextView txt_source_trains;
	Spinner spinner_hours;
	ArrayAdapter hours_adapter;
	Button btn_search;
	String source_search_text,selected_source_station,selected_hour,TAG="TrainArrivalActivity ::";
	SourceStationAutoCompleteClass source_stations_data;
	String source_station_array[];
	ArrayList<SourceStationAutoCompleteClass> array_source_stations=new ArrayList<SourceStationAutoCompleteClass>();
	ArrayAdapter<String> source_station_adapter;
	AdView admob_banner_view;
	AdRequest banner_adRequest,interstial_adRequest;
	private InterstitialAd admob_interstitial;
	GetSourceStationTask get_source_station_task;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_train_arrivals);
		// Static reference to this instance, so other classes can reach the activity after it is
		// created.
		train_arrival_activity=TrainArrivalActivity.this;
		// The font must be loaded before setupActionbar and the view setup below, because both
		// apply font_type.
		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);
		setupActionbar();
		LoadAd();
		customize_dialog = new CustomizeProgressDialog(TrainArrivalActivity.this);
		txt_source_trains=(AutoCompleteTextView) findViewById(R.id.trainarrival_et_station);
		txt_source_trains.setTypeface(font_type);
		// A threshold of 3 lets the dropdown start filtering at three characters, the same length
		// at which onTextChanged starts fetching suggestions.
		txt_source_trains.setThreshold(3);
		lbl_hours=(TextView) findViewById(R.id.trainarrival_lbl_hours);
		spinner_hours=(Spinner)findViewById(R.id.trainarrival_spinner_hours);
		hours_adapter=ArrayAdapter.createFromResource(this, R.array.hours_array,R.layout.spinner_item);
		spinner_hours.setAdapter(hours_adapter);
		btn_search=(Button)findViewById(R.id.trainarrival_btn_search);
		btn_search.setTypeface(font_type);
		spinner_hours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The hour is read from the resource array by position. The spinner adapter is
				// built from the same array, so the indices match. selected_hour stays null until
				// this callback has run once, and ArrivalTrainScreen trims it.
				selected_hour = getResources().getStringArray(R.array.hours_array)[spinner_hours.getSelectedItemPosition()];
				Log.e("Hour :: ", selected_hour+"");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		txt_source_trains.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fetch station suggestions while 3 or 4 characters are typed
				if(txt_source_trains.getText().length() >= 3 && txt_source_trains.getText().length() < 5) { 
					getSearchSourceStations(s+"");
				}
				
				// enoughToFilter compares the text length against the threshold of 3, so the
				// dropdown reopens on every edit of three or more characters.
				if(txt_source_trains.enoughToFilter()) {
					txt_source_trains.showDropDown();
					txt_source_trains.bringToFront();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView adapterView, View view,
					int itemIndex, long id) {
		
				// Picking an item writes its "code - fullname" text into the field, which fires
				// onTextChanged again. Closing the dropdown here hides the list after the choice.
				txt_source_trains.dismissDropDown();
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrivalTrainScreen();
			}
		});
	}

	protected void ArrivalTrainScreen() {
		boolean cancel = false;
		View focusView = null;
		selected_source_station=txt_source_trains.getText().toString().trim();
		if (TextUtils.isEmpty(selected_source_station)) {
			txt_source_trains.setError(getString(R.string.error_field_required));
			focusView = txt_source_trains;
			cancel = true;
		} 
		
		if (cancel) {
			focusView.requestFocus();
		} else {
			// The code is the text before the first "-". For example, "NDLS - New Delhi" splits to
			// "NDLS " and trims to "NDLS". Text with no "-" is used whole as the code.
			selected_source_station = selected_source_station.split("-")[0].trim();
			// The full field text goes to the list screen as its header, and the code and hours
			// become part of its request URL. These fields must be set before TrainsArrivalsScreen
			// starts that screen.
			BhavikHelper.arrival_station_info = txt_source_trains.getText().toString().trim();
			BhavikHelper.arrival_station_code=selected_source_station;
			BhavikHelper.arrival_hours=selected_hour.trim();
			TrainsArrivalsScreen();
			// The field is cleared after the next screen is launched, so it is empty when the user
			// returns.
			EmptyField();
		}
		
	}

	
	private void TrainsArrivalsScreen() {
		Intent i=new Intent(this, TrainArrivalsListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void EmptyField() {
		txt_source_trains.setText("");
		txt_source_trains.requestFocus();
	}

	protected void getSearchSourceStations(String search_text) {
		if (BhavikClass.isOnline(this)) {
			// The task takes no parameters, so the search text is passed through this field and
			// read by doInBackground.
			source_search_text = search_text;
			get_source_station_task = new GetSourceStationTask();
			get_source_station_task.execute();
		} 
		else {
			BhavikClass.showInternetIssueDialog(this);
		}
	}
	
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle=(TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Train Arrivals");
		setSupportActionBar(toolbar);	
		actionBar=getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * The handler is created in a field initializer on the UI thread, so handleMessage runs there
	 * and can update views. Message 0 means suggestions are ready, and message 99 only closes the
	 * progress dialog.
	 */
	private Handler data_handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e(TAG, "Trains Data...");
				array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;
				if(array_source_stations.size() > 0) {
				source_station_array = new String[array_source_stations.size()]; 
				for(int i=0;i < array_source_stations.size();i++) {   
					// For example, code "NDLS" and fullname "New Delhi" give "NDLS - New Delhi".
					// ArrivalTrainScreen relies on this format when it splits the text.
					source_station_array[i] = array_source_stations.get(i).station_code.trim() + " - " +array_source_stations.get(i).station_fullname.trim();
				}
				// A new adapter is built for each response, replacing the previous suggestions.
				source_station_adapter = new ArrayAdapter<String>(TrainArrivalActivity.this, android.R.layout.select_dialog_item, source_station_array);
				txt_source_trains.setThreshold(3);
				txt_source_trains.setAdapter(source_station_adapter);
				txt_source_trains.showDropDown();
				}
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
	
	public class GetSourceStationTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}
		
		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				// A new list for each run, handed to the handler with message 0, so a later run
				// never changes the list the handler reads.
				ArrayList<SourceStationAutoCompleteClass> array_found = new ArrayList<SourceStationAutoCompleteClass>();
				
				// The URL joins the suggestion base URL, the parameter name, the trimmed search
				// text and the trimmed key, in that order.
				String url = BhavikHelper.suggest_station_url + BhavikHelper.var_name + source_search_text.trim() + BhavikHelper.API_Key.trim();
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				result = client.getResponse();

				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(result);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				
				if (jsonResultObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// optJSONArray returns null when "station" is absent or is not an array.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");

				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
					source_stations_data=new SourceStationAutoCompleteClass();
					// optString returns an empty string for a missing key, so the label parts are
					// never null.
					source_stations_data.station_code = jsonObj.optString("code");
					source_stations_data.station_fullname = jsonObj.optString("fullname");
					
					array_found.add(source_stations_data);
				}
				
				// Sent only after the list is filled, so the handler reads a complete list.
				data_handler.sendMessage(data_handler.obtainMessage(0, array_found));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null. onPostExecute closes the dialog anyway, which also covers
			// an exception that skips the handler message.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
		
	}
	
	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest=new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		// The interstitial is requested up front so it can be shown when the user leaves the
		// screen.
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
		interstial_adRequest=new AdRequest.Builder().build();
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

			@Override
			public void onAdClosed() {
				// Finishing is deferred to this callback when the ad is shown, so the screen
				// closes only after the user dismisses the ad.
				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");
				BackScreen();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				Log.e("AdMob::","Admob ad Opened...");
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				Log.e("AdMob::","Admob left application...");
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
		switch (item.getItemId()) {
			case android.R.id.home:
				 // Up goes through the same ad-then-finish path as Back. The call to super still
				 // runs after the switch.
				 OpenAd();
				 break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showProgressBar(){
		// The dialog is recreated if it is null, so show always has an instance to use.
		if(customize_dialog != null)
			customize_dialog.show("");
		else
		{
			customize_dialog = new CustomizeProgressDialog(this);
			customize_dialog.show("");
		}
	}
	private void dismissProgressBar()
	{
		if(customize_dialog != null)
			customize_dialog.dismiss("");
	}
	
	@Override
	public void onBackPressed() {
		// OpenAd either shows the ad or calls BackScreen.
		OpenAd();
	}
	
	private void OpenAd() {
		// There are three outcomes. With no ad object or an ad not yet loaded, the screen finishes
		// at once. With a loaded ad, the ad is shown and finishing waits for onAdClosed.
		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded())
				admob_interstitial.show();
			else
				BackScreen();
		} else
			BackScreen();
	}

	private void BackScreen() {
		finish();
		// This transition slides the screen out to the right, the reverse of the one used when
		// opening the list screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
}
