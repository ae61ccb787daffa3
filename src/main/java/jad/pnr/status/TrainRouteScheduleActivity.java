/*
 * Lets the user look up a train by name or number and opens its route screen. Typing 3 or 4
 * characters starts a GetTrainsTask, which fetches matching train names off the UI thread. The
 * task posts them to data_handler, and the handler fills the autocomplete dropdown on the main
 * thread. The search button goes through SearchProcess and TrainRouteScreen. These pull out the
 * train number and put it in the shared static BhavikHelper.routeschedule_train_number before
 * starting TrainRouteActivity. Back and Up both go through OpenAd, which shows the interstitial if
 * it has loaded and otherwise finishes the screen.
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

import jad.pnr.status.classes.TrainLiveStatusData;
import jad.pnr.status.classes.TrainsAutoCompleteClass;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRouteScheduleActivity extends ActionBarActivity {
	String TAG = "TrainRouteScheduleActivity ::";
	CustomizeProgressDialog customize_dialog;
	AutoCompleteTextView txt_trains;
	String[] train_array;
	String trains_search_text;
	GetTrainsTask get_trains_task;
	
	ArrayAdapter<String> trains_adapter;
	ArrayList<TrainsAutoCompleteClass> array_trains = new ArrayList<TrainsAutoCompleteClass>();
	
	String selected_train_number = "";
	String date_of_journey ="";
	
	ArrayList<TrainLiveStatusData> array_train_live_status = new ArrayList<TrainLiveStatusData>();
	TrainsAutoCompleteClass trains_data;
	Button btn_search;
	
	/**
	 * Assigned in setview to the current instance, and not cleared anywhere in this class.
	 */
	public static Activity train_route_schedule_activity;
	/**
	 * Shared typeface loaded in setview and applied to the text field, button and toolbar title.
	 */
	public static Typeface font_type;
	ActionBar actionBar;
	TrainLiveStatusData train_live_status_data;
	
	TextView txt_actionTitle;
	AdView admob_banner_view;
	private InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}
	private void setview() {
		setContentView(R.layout.activity_route_schedule);
		train_route_schedule_activity = this;
		// Must run before setupActionbar and the setTypeface calls below, because they all read
		// font_type.
		font_type = Typeface.createFromAsset(getAssets(),	BhavikHelper.font_path);
		setupActionbar();
		
		// Loads ads before any back press can happen, because OpenAd reads admob_interstitial.
		LoadAd();
		
		customize_dialog = new CustomizeProgressDialog(this);
		txt_trains = (AutoCompleteTextView) findViewById(R.id.trainroute_et_trainno);
		txt_trains.setTypeface(font_type);
		 // A threshold of 3 matches the lower length bound in onTextChanged, so the dropdown shows
		 // only once a query could have been sent.
		 txt_trains.setThreshold(3);
		btn_search = (Button) findViewById(R.id.trainroute_btn_search);
		btn_search.setTypeface(font_type);

		
		
		  txt_trains.addTextChangedListener(new TextWatcher() {

	            public void onTextChanged(final CharSequence s, int start, int before, int count){
	                // Only lengths 3 and 4 start a network query. Typing "12951" queries at "129"
	                // and at "1295" but not at five characters, so from then on the adapter
	                // filters the last fetched list locally. Each qualifying keystroke starts a
	                // new task.
	                if (txt_trains.getText().length() >= 3 && txt_trains.getText().length() < 5 ) {
	                    getSearchTrains(String.valueOf(s));
	                }    
	 

	                if(txt_trains.enoughToFilter()){
	                    txt_trains.showDropDown();
	                    txt_trains.bringToFront();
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
		  txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView parent, View view, int position,
	                                    long id) {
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
	 * Created on the main thread while the activity is built, so messages sent from doInBackground
	 * are handled here on the UI thread. Message 0 carries the found list; message 99 means the
	 * response had no usable JSON or no "train" array.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				Log.e(TAG, "Trains Data...");
				// Replaces the whole list with the one from the latest finished task.
				array_trains = (ArrayList<TrainsAutoCompleteClass>) msg.obj;
				if (array_trains.size() > 0) {
					train_array = new String[array_trains.size()];
					for (int j = 0; j < array_trains.size(); j++) {
						train_array[j] = array_trains.get(j).train_fullname.trim();						
					}
					// A fresh adapter for each result set; the dropdown's built-in filter then
					// matches typed text against these names.
					trains_adapter = new ArrayAdapter<String>(TrainRouteScheduleActivity.this,android.R.layout.select_dialog_item, train_array);
							
							txt_trains.setThreshold(3);
							txt_trains.setAdapter(trains_adapter);
							txt_trains.showDropDown();
					
				}
				// Closes the dialog on both outcomes; onPostExecute also dismisses it afterwards.
				dismissProgressBar();
				break;
			case 99:
				dismissProgressBar();
				break;

			}
		}
	};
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
			// There was an error; focus the form field with the error.
			focusView.requestFocus();
		} else {
			// take up to five characters after the last '('
			if (Character.isLetter(selected_train_number.charAt(0))) {
				// With "Rajdhani (12951)", the '(' sits at index 9, so this takes indices 10 to 14
				// and gives "12951". With no '(' the index is -1, so the first five characters are
				// kept.
				selected_train_number = selected_train_number.substring(
						selected_train_number.lastIndexOf('(') + 1,
						Math.min(selected_train_number.length(), selected_train_number.lastIndexOf('(') + 6));
			} else {
				// Input that starts with a digit is taken as a raw number, and only its first five
				// characters are kept.
				selected_train_number = selected_train_number.substring(0, Math.min(selected_train_number.length(), 5));
			}
			// get current date for the journey
			BhavikClass.GetCurrentDateTime();
			// The date is read from a BhavikClass field that GetCurrentDateTime sets, so the two
			// calls must stay in this order.
			date_of_journey = BhavikClass.current_date_for_live;
			
			TrainRouteScreen();
		}

	}
	private void TrainRouteScreen() {
		// Any route screen still open is finished before the new one starts.
		if(TrainRouteActivity.train_route_activity!=null){
			TrainRouteActivity.train_route_activity.finish();
		}
		// The number reaches the next screen through this static field, not an Intent extra, so it
		// must be set before startActivity.
		BhavikHelper.routeschedule_train_number = selected_train_number;
		Intent i = new Intent(TrainRouteScheduleActivity.this,TrainRouteActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Clears and refocuses the field so the user can start a new search on return.
		EmptyField();
		
	}
	/**
	 * Reads the outer trains_search_text field, which getSearchTrains sets just before execute.
	 */
	public class GetTrainsTask extends AsyncTask<String, Void, String> {


		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {

			try {
				// A new list for each query, handed to the handler with message 0, so results from
				// earlier searches do not build up and a later query never changes them.
				ArrayList<TrainsAutoCompleteClass> array_found = new ArrayList<TrainsAutoCompleteClass>();
				String url = BhavikHelper.train_numers_url
						+ BhavikHelper.var_trains
						+ trains_search_text.trim() + BhavikHelper.API_Key.trim();
				RestClient rest_client = new RestClient(url);
				rest_client.execute(Urls.GET);
				String response_string = rest_client.getResponse();
				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(response_string);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				// An unparseable response sends 99, so the dialog closes and the current adapter
				// stays unchanged.
				if (jsonResultObj == null) {
					data_handler.sendMessage(data_handler
							.obtainMessage(99));
					return null;
				}
				// optJSONArray returns null if "train" is missing or is not an array.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");
				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler
							.obtainMessage(99));
					return null;
				}
				for (int i = 0; i < jsonResultArr.length(); i++) {
					trains_data = new TrainsAutoCompleteClass();
					// Each array element is read as a plain string that holds the full display
					// name.
					trains_data.train_fullname = jsonResultArr.getString(i);
					
					array_found.add(trains_data);
				}
				// The list travels to the UI thread inside the message, so the handler never reads
				// a list this thread is still filling.
				data_handler.sendMessage(data_handler
						.obtainMessage(0, array_found));

			} catch (Exception ex) {
				// A network or getString failure is only printed and no message is sent;
				// onPostExecute still dismisses the dialog.
				ex.printStackTrace();
			}

			return null;

		}

		protected void onPostExecute(String result) {
			// dismiss the dialog once done

			dismissProgressBar();
		}
	}
	protected void getSearchTrains(String text) {
		// Without a connection no task starts and a dialog tells the user why.
		if (BhavikClass.isOnline(this)) {
			trains_search_text = text;
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		} else {
			BhavikClass.showInternetIssueDialog(this);
		}
	}
	protected void EmptyField() {
		txt_trains.setText("");
		txt_trains.requestFocus();

	}

	private  void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		// The title is set on a custom TextView, which is why the default title is turned off
		// below.
		txt_actionTitle.setText("Train Route/Schedule");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(false);
		// Shows the Up arrow; onOptionsItemSelected handles it as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		// Prepare an Interstitial Ad Listener
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		// The interstitial is requested at startup so it may be ready when the user leaves.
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

				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");
				// Closing the ad finishes this screen, so the ad takes the place of the normal
				// back navigation.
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
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item_press) {
		switch (item_press.getItemId()) {
		case android.R.id.home:
			// Up behaves the same as Back.
			OpenAd();
			break;
		

		}
		// Still passes the event on to the superclass after OpenAd runs.
		return super.onOptionsItemSelected(item_press);
	}
	/**
	 * Recreates the dialog if the field is null, so showing it cannot fail on a missing instance.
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

		// Does not call super; leaving happens only through OpenAd and BackScreen.
		OpenAd();
	}
	private void OpenAd() {
		if (admob_interstitial != null) {
			// An ad that has not loaded yet falls through to BackScreen, so the user is not held
			// on this screen.
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else
				BackScreen();
		} else
			BackScreen();

	}
	private void BackScreen() {
		TrainRouteScheduleActivity.this.finish();
		// These slide directions are the reverse of the ones used when the route screen opens.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
