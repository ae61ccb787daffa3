/*
 * Collects a train, a source station, a destination station, a journey date, an age band and a
 * quota for a fare enquiry, then opens DisplayFareActivity, passing these values through static
 * fields of a shared helper class. Typing three or four characters in any of the three
 * autocomplete boxes starts an AsyncTask. The task fetches suggestions over REST, fills a shared
 * list on a background thread and posts a message to data_handler, which builds an adapter on the
 * UI thread and shows the drop-down. Spinner callbacks keep selected_age and selected_quota
 * current, and the date picker writes selected_date. Leaving by Up or Back tries to show a
 * preloaded interstitial ad, and its close callback finishes the activity.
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
import jad.pnr.status.classes.TrainsAutoCompleteClass;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so the picker built in ShowDatePickerDialog reports the chosen day
 * back to onDateSet on this instance.
 */
public class TrainFareInquiryActivity extends ActionBarActivity implements DatePickerDialog.OnDateSetListener{

	Button btn_get_fare;
	
	TextView lbl_train_number,lbl_source_station,lbl_destination_station,lbl_date,lbl_age,lbl_quota;
	TextView txt_actionTitle;
	
	AutoCompleteTextView txt_trains,txt_source_trains,txt_destination_trains;
	
	Spinner spinner_quota,spinner_age;
	
	ImageView img_date;
	EditText et_date;
	
	ArrayAdapter age_adapter,quota_adapter;
	
	/**
	 * Loaded from assets in setview and applied to every label, field, the button and the toolbar
	 * title. It is public static, so other classes can read it and it outlives this instance.
	 */
	public static Typeface font_type;
	/**
	 * The values sent to the fare screen. Age and quota come from the spinner callbacks. The other
	 * three are read from the fields in GetFareProcess and then cut down to request form.
	 */
	String selected_train_number,selected_source_station,selected_destination_station,selected_age,selected_quota,selected_date;
	
	public static Activity train_fare_activity;
	
	CustomizeProgressDialog customize_dialog;
	String TAG = "TrainFareInquiryActivity ::";
	
	DatePickerDialog material_date_picker;
	Calendar calendar_now;
	
	ActionBar actionBar;
	
	/**
	 * Each suggestion group uses the same parts: a list its AsyncTask fills in the background, the
	 * String array and adapter data_handler builds from that list, the running task, and the
	 * search text the task reads.
	 */
	ArrayList<TrainsAutoCompleteClass> array_trains = new ArrayList<TrainsAutoCompleteClass>();
    TrainsAutoCompleteClass trains_data;
    ArrayAdapter<String> trains_adapter;
    GetTrainsTask get_trains_task;
    String[] train_array;
    String trains_search_text;
    
    ArrayList<SourceStationAutoCompleteClass> array_source_stations= new ArrayList<SourceStationAutoCompleteClass>();
    SourceStationAutoCompleteClass source_stations_data;
    ArrayAdapter<String> source_station_adapter;
    GetSourceStationTask get_source_station_task;
    String[] source_station_array;
    String source_search_text;
    
    ArrayList<DestinationStationAutoCompleteClass> array_destination_stations = new ArrayList<DestinationStationAutoCompleteClass>();
    DestinationStationAutoCompleteClass destination_stations_data;
    ArrayAdapter<String> destination_station_adapter;
    GetDestinationStationTask get_destination_station_task;
    String[] destination_station_array;
    String destination_search_text;
    
 // Banner Ads
 	AdView admob_banner_view;
 	AdRequest banner_adRequest;

 	// Interstitial ads
 	private InterstitialAd admob_interstitial;
 	AdRequest interstial_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup happens in setview, and savedInstanceState is not used to restore field
		// contents.
		setview();

	}
	
	private void setview()
	{
		// An exception during setup is only printed, so a failing lookup leaves the rest of the
		// screen unwired instead of crashing the app.
		try{
		setContentView(R.layout.activity_train_fare);
		
		train_fare_activity = this;
		
    	font_type = Typeface.createFromAsset(getAssets(),BhavikHelper.font_path);
    	
    	// Runs after font_type is created, because it applies that typeface to the toolbar title.
    	setupActionbar();
    	
    	// Starts loading the interstitial early so it may be ready when OpenAd checks isLoaded().
    	// If it is not ready, the screen simply closes.
    	LoadAd();
    	
    	// Created up front. showProgressBar only recreates it if this field is null.
    	customize_dialog= new CustomizeProgressDialog(TrainFareInquiryActivity.this);
    	
    	lbl_train_number = (TextView) findViewById(R.id.trainfare_lbl_trainno);
    	lbl_source_station = (TextView)findViewById(R.id.trainfare_lbl_fromstation);
    	lbl_destination_station = (TextView)findViewById(R.id.trainfare_lbl_tostation);
    	lbl_date = (TextView)findViewById(R.id.trainfare_lbl_date);
    	lbl_age = (TextView)findViewById(R.id.trainfare_lbl_age);
    	lbl_quota = (TextView)findViewById(R.id.trainfare_lbl_quota);
    	
    	txt_trains = (AutoCompleteTextView)findViewById(R.id.trainfare_et_trainno);
    	txt_source_trains = (AutoCompleteTextView)findViewById(R.id.trainfare_et_fromstation);
    	txt_destination_trains = (AutoCompleteTextView)findViewById(R.id.trainfare_et_tostation);
    	
    	lbl_train_number.setTypeface(font_type);
    	lbl_source_station.setTypeface(font_type);
    	lbl_destination_station.setTypeface(font_type);
    	lbl_date.setTypeface(font_type);
    	lbl_age.setTypeface(font_type);
    	lbl_quota.setTypeface(font_type);
    	
    	txt_trains.setTypeface(font_type);
    	txt_source_trains.setTypeface(font_type);
    	txt_destination_trains.setTypeface(font_type);
    	
    	// A threshold of 3 matches the lower bound of the fetch window in the text watchers, so
    	// the drop-down can only appear once a search could have run.
    	txt_trains.setThreshold(3);
    	txt_source_trains.setThreshold(3);
    	txt_destination_trains.setThreshold(3);
    	
    	spinner_age = (Spinner)findViewById(R.id.trainfare_spinner_age);
    	spinner_quota = (Spinner)findViewById(R.id.trainfare_spinner_quota);
    	
    	img_date = (ImageView)findViewById(R.id.trainfare_img_calender);
    	et_date = (EditText)findViewById(R.id.trainfare_et_date);
    	et_date.setTypeface(font_type);
    	
    	// Both spinners use the same string-array resources that SelectedAge, SelectedQuota and
    	// FareDisplayScreen index by position, so the adapter order and the lookup order always
    	// agree.
    	age_adapter = ArrayAdapter.createFromResource(TrainFareInquiryActivity.this, R.array.age_array,R.layout.spinner_item);
    	spinner_age.setAdapter(age_adapter);
    	
    	quota_adapter = ArrayAdapter.createFromResource(TrainFareInquiryActivity.this, R.array.quota_array,R.layout.spinner_item);
    	spinner_quota.setAdapter(quota_adapter);
    	
    	btn_get_fare = (Button) findViewById(R.id.trainfare_btn_getfare);
    	btn_get_fare.setTypeface(font_type);
    	
    	// A spinner reports its initial item through onItemSelected once it is laid out, and that
    	// first call is what first sets selected_age and selected_quota.
    	spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SelectedAge();
				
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
    	
    	txt_trains.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Fetches only when the text is 3 or 4 characters long. Typing "12951" sends
				// requests for "129" and "1295" but none for "12951", so later characters rely on
				// the adapter filtering the last result.
				if(txt_trains.getText().length()>=3 && txt_trains.getText().length()<5)
				{
					getSearchTrains(String.valueOf(s));
				}
				// enoughToFilter compares the length with the threshold of 3, so the drop-down
				// reopens on every edit from the third character on, even when no new request was
				// sent.
				if (txt_trains.enoughToFilter()) {
                    txt_trains.showDropDown();
                    txt_trains.bringToFront();
                }		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	
    	// Choosing a suggestion writes it into the field, which fires onTextChanged and reopens
    	// the list. Dismissing it here closes that list again.
    	txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                txt_trains.dismissDropDown();
            }
        });
    	
    	txt_source_trains.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Same 3-to-4 character window as the train field. Station suggestions arrive as
				// "code - fullname", which GetFareProcess later splits.
				if(txt_source_trains.getText().length()>=3 && txt_source_trains.getText().length()<5)
				{
					getSearchSourceStations(String.valueOf(s));
				}
				if (txt_source_trains.enoughToFilter()) {
                    txt_source_trains.showDropDown();
                    txt_source_trains.bringToFront();
                }				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
    	
    	txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                txt_source_trains.dismissDropDown();
            }
        });

    	txt_destination_trains.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(txt_destination_trains.getText().length()>=3 && txt_destination_trains.getText().length()<5)
				{
					getSearchDestinationStations(String.valueOf(s));
				}
				if (txt_destination_trains.enoughToFilter()) {
                    txt_destination_trains.showDropDown();
                    txt_destination_trains.bringToFront();
                }
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

    	txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterview, View view, int i, long l) {
                txt_destination_trains.dismissDropDown();
            }
        });
    	
    	// The button is the only path to validation and the fare screen.
    	btn_get_fare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GetFareProcess();
			}
		});
    	
	}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void LoadAd() {
		// The banner uses a default request. The interstitial takes its ad unit ID from the
		// helper's static field.
		admob_banner_view = (AdView) TrainFareInquiryActivity.this.findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		
		admob_interstitial = new InterstitialAd(TrainFareInquiryActivity.this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);

		// Create ad request.
		interstial_adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		admob_interstitial.loadAd(interstial_adRequest);

		// Set Ad Listener to use the callbacks below
		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}

			// When an ad was shown, closing it is what finishes the activity, because OpenAd does
			// not call BackScreen in that branch.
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

	protected void GetFareProcess()
	{
		
		// All four fields are read and trimmed before any check, so whitespace-only input counts
		// as empty.
		selected_train_number = txt_trains.getText().toString().trim();
		selected_source_station = txt_source_trains.getText().toString().trim();
		selected_destination_station = txt_destination_trains.getText().toString().trim();
		selected_date = et_date.getText().toString().trim();
		
		// Every empty required field gets an error, and focusView ends on the last empty one
		// checked. With train and destination both empty, focus goes to destination.
		boolean cancel = false;
		View focusView = null;
		
		if(TextUtils.isEmpty(selected_train_number))
		{
			txt_trains.setError(getString(R.string.error_field_required));
            focusView = txt_trains;
            cancel = true;

		}
		
		if(TextUtils.isEmpty(selected_source_station))
		{
			txt_source_trains.setError(getString(R.string.error_field_required));
            focusView = txt_source_trains;
            cancel = true;

		}

		if(TextUtils.isEmpty(selected_destination_station))
		{
			txt_destination_trains.setError(getString(R.string.error_field_required));
            focusView = txt_destination_trains;
            cancel = true;

		}
		
		// An empty date is not an error. It falls back to the helper's current date, whose format
		// is set by that helper, not by onDateSet.
		if(selected_date.length()==0)
		{
			BhavikClass.GetCurrentDateTime();
			selected_date = BhavikClass.current_date;
		}
		
		if (cancel) {
            focusView.requestFocus();
        } else {
        
		// Text starting with a letter is cut to the five characters after the last '(': "Express
		// (12951)" gives "12951". Text starting with a digit is cut to at most five characters:
		// "129515" gives "12951" and "123" stays "123".
		if(Character.isLetter(selected_train_number.charAt(0)))
		{
			selected_train_number = selected_train_number.substring((selected_train_number.lastIndexOf('(')+1), Math.min(selected_train_number.length(), selected_train_number.lastIndexOf('(')+6));
			
		}else
		{
			selected_train_number = selected_train_number.substring(0, Math.min(selected_train_number.length(), 5));
		}
		
		// Keeps the text before the first '-', trimmed: "NDLS - New Delhi" gives "NDLS". Typed
		// text without a dash is kept whole.
		String arr_source_station[] = selected_source_station.split("-");
		selected_source_station = arr_source_station[0].trim();
		
		String arr_destination_station[] = selected_destination_station.split("-");
		selected_destination_station = arr_destination_station[0].trim();
		
		// Age and quota are not read from the views here. They hold whatever the spinner callbacks
		// last stored.
		selected_age = selected_age.trim();
		selected_quota = selected_quota.trim();
		selected_date = selected_date.trim();
		
		// The values reach DisplayFareActivity only through the helper's static fields, not Intent
		// extras, so they must be set before FareDisplayScreen starts it.
		if(BhavikClass.isOnline(TrainFareInquiryActivity.this))
		{
			BhavikHelper.fare_train_number = selected_train_number;
			BhavikHelper.fare_source_station = selected_source_station;
			BhavikHelper.fare_destination_station = selected_destination_station;
			BhavikHelper.fare_age = selected_age;
			BhavikHelper.fare_quota = selected_quota;
			BhavikHelper.fare_date_of_journey = selected_date;
			FareDisplayScreen();
			EmptyField();

		}else
		{
			BhavikClass.showInternetIssueDialog(TrainFareInquiryActivity.this);
			
		}
		
    }
		
	}
	
	protected void FareDisplayScreen()
	{
		// Stores the full quota label by spinner position, while fare_quota holds only the part
		// before the first '-'.
		BhavikHelper.fare_quota_fullname = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
		
		Intent i = new Intent(TrainFareInquiryActivity.this,DisplayFareActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
		// Clears the form after launching the fare screen. GetFareProcess also calls EmptyField
		// once this returns.
		EmptyField();

	}
	
	protected void EmptyField()
	{
		// Clearing the autocomplete fields fires their text watchers with empty text. That is
		// below the fetch window, so no request starts.
		txt_trains.setText("");
		txt_source_trains.setText("");
		txt_destination_trains.setText("");
		et_date.setText("");
		
		txt_trains.requestFocus();
	}

	
	protected void SelectedAge()
	{
		// Maps the age-band label to one representative age string: adult "27", child "7", senior
		// "67", senior ladies "59". Any other label is passed on as written.
		selected_age = getResources().getStringArray(R.array.age_array)[spinner_age.getSelectedItemPosition()];
		
		Log.e("Age selected position :: ", selected_age);
		
		if(selected_age.equals("Adult (11 - 59)"))
		{
			selected_age = "27";
		}else if(selected_age.equals("Child (5 - 11)"))
		{
			selected_age = "7";
		}else if(selected_age.equals("Senior Citizen (60 and above)"))
		{
			selected_age = "67";
			
		}else if(selected_age.equals("Senior Citizen Ladies(60 and above)"))
		{
			selected_age = "59";
			
		}
		
		selected_age = selected_age.trim();
		Log.e("Age :: ", selected_age);
	}
	
	protected void SelectedQuota()
	{
		// Keeps the label text before the first '-', trimmed, so a label "GN - General" becomes
		// "GN".
		selected_quota = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
		
		String arr_quota[] = selected_quota.split("-");
		selected_quota = arr_quota[0];
		selected_quota = selected_quota.trim();
		Log.e("Quota :: ", selected_quota);

	}
	
	protected void ShowDatePickerDialog()
	{
		// The picker opens on today's date, and no minimum or maximum date is set.
		calendar_now = Calendar.getInstance();
		material_date_picker = DatePickerDialog.newInstance(this,
				calendar_now.get(Calendar.YEAR),
				calendar_now.get(Calendar.MONTH),
				calendar_now.get(Calendar.DAY_OF_MONTH));
		
		material_date_picker.setThemeDark(false);
		material_date_picker.vibrate(false);
		material_date_picker.show(getFragmentManager(), "Datepickerdialog");
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		
		// The picker's month is zero-based, hence the +1. dayOfMonth 5 with monthOfYear 2 yields
		// "5-3-" followed by the year, with no zero padding.
		selected_date = dayOfMonth + "-" + (monthOfYear + 1)+ "-" + year;
		
		et_date.setText(selected_date);
	}

	
	 protected void getSearchTrains(String searchText)
	    {
	    	
	    	// The online check runs on every qualifying keystroke, so while offline both the third
	    	// and the fourth character bring up the internet dialog.
	    	if(BhavikClass.isOnline(TrainFareInquiryActivity.this))
			{
	    		// Stored in a field because the task is executed without arguments and reads
	    		// trains_search_text in doInBackground.
	    		trains_search_text = searchText;
		    	
		    	get_trains_task = new GetTrainsTask();
		    	get_trains_task.execute();
		
			}else
			{
				BhavikClass.showInternetIssueDialog(TrainFareInquiryActivity.this);
			}
	    }

	 protected void getSearchSourceStations(String searchText)
	    {
	    	
	    	if(BhavikClass.isOnline(TrainFareInquiryActivity.this))
			{
	    		// Read by GetSourceStationTask in doInBackground, just as trains_search_text is
	    		// read for trains.
	    		source_search_text = searchText;
		    	
		    	get_source_station_task = new GetSourceStationTask();
		    	get_source_station_task.execute();
		
			}else
			{
				BhavikClass.showInternetIssueDialog(TrainFareInquiryActivity.this);
			}
	    }

	 protected void getSearchDestinationStations(String searchText)
	    {
	    	
	    	if(BhavikClass.isOnline(TrainFareInquiryActivity.this))
			{
	    		// Read by GetDestinationStationTask in doInBackground.
	    		destination_search_text = searchText;
		    	
		    	get_destination_station_task = new GetDestinationStationTask();
		    	get_destination_station_task.execute();
		
			}else
			{
				BhavikClass.showInternetIssueDialog(TrainFareInquiryActivity.this);
			}
	    }
	    
/**
 * Runs one train lookup. It shows the progress dialog, fetches and parses into a new list on a
 * background thread, then posts it with what 0 so data_handler builds the adapter on the UI thread.
 */
public class GetTrainsTask extends AsyncTask<String, Void, String>
{
	@Override
	protected void onPreExecute() {
		showProgressBar();
	}
	@Override
	public String doInBackground(String... args) {

	try{
		
		// A new list for each query, handed to the handler with message 0, so a later query
		// never changes the list the handler reads.
		ArrayList<TrainsAutoCompleteClass> array_found = new ArrayList<TrainsAutoCompleteClass>();

        // The request URL is the base, the parameter name, the trimmed search text and the API key
        // joined together.
        final String trains_url = BhavikHelper.train_numers_url + BhavikHelper.var_trains + trains_search_text.trim() + BhavikHelper.API_Key.trim();
		
		RestClient client = new RestClient(trains_url);
		client.execute(Urls.GET);
		
		String response_string = client.getResponse();

		JSONObject jsonResultObj = null;

		try {
			jsonResultObj = new JSONObject(response_string);
		} catch (Exception e) {
			Log.e("JSON", e.toString());
		}

		if (jsonResultObj == null) {
			// Message 99 makes data_handler only dismiss the progress dialog. Any exception from
			// the parsing below is caught by the outer catch and printed.
			data_handler.sendMessage(data_handler.obtainMessage(99));
			return null;
		}
		
		 // The "train" array holds plain strings, and each one is stored whole as train_fullname.
		 JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");
		 if(jsonResultArr ==null)
			{
				data_handler.sendMessage(data_handler.obtainMessage(99));
				return null;
			}

		 for (int i = 0; i < jsonResultArr.length(); i++) {

			 trains_data = new TrainsAutoCompleteClass();
			 trains_data.train_fullname = jsonResultArr.getString(i);
			 
			 array_found.add(trains_data);
		 }
		 // Posted only after the loop ends, so the handler reads a complete list.
		 data_handler.sendMessage(data_handler.obtainMessage(0, array_found));

	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		return null;
	}//do in background
	@Override
	protected void onPostExecute(String result) {
		
		// Runs on the UI thread after doInBackground, including when it threw, so the dialog is
		// closed on every path.
		dismissProgressBar();
	}
	
};
	    
/**
 * Same flow as GetTrainsTask for the source field. It reads source_search_text, parses a "station"
 * array of objects with "code" and "fullname", and posts what 1.
 */
public class GetSourceStationTask extends AsyncTask<String, Void, String>
{
	@Override
	protected void onPreExecute() {
		showProgressBar();
	}

	@Override
	public String doInBackground(String... args) {

	try{
		
		ArrayList<SourceStationAutoCompleteClass> array_found = new ArrayList<SourceStationAutoCompleteClass>();

        final String station_url = BhavikHelper.suggest_station_url + BhavikHelper.var_name + source_search_text.trim() + BhavikHelper.API_Key.trim();
		
		RestClient client = new RestClient(station_url);
		client.execute(Urls.GET);
		
		String response_string = client.getResponse();

		JSONObject jsonResultObj = null;

		try {
			jsonResultObj = new JSONObject(response_string);
		} catch (Exception e) {
			Log.e("JSON", e.toString());
		}

		if (jsonResultObj == null) {
			data_handler.sendMessage(data_handler.obtainMessage(99));
			return null;
		}
		
		 JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");
		 if(jsonResultArr ==null)
			{
				data_handler.sendMessage(data_handler.obtainMessage(99));
				return null;
			}

		 for (int i = 0; i < jsonResultArr.length(); i++) {
			 // optString returns an empty string for a missing key, so an entry without "code"
			 // still shows as " - fullname".
			 JSONObject jsonObj = jsonResultArr.optJSONObject(i);
			 source_stations_data = new SourceStationAutoCompleteClass();
			 
			 source_stations_data.station_code = jsonObj.optString("code");
			 source_stations_data.station_fullname = jsonObj.optString("fullname");
			 
			 array_found.add(source_stations_data);
		 }
		 data_handler.sendMessage(data_handler.obtainMessage(1, array_found));

	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		return null;
	}//do in background
	@Override
	protected void onPostExecute(String result) {
		
		dismissProgressBar();
	}
	
};
	    
/**
 * Same as GetSourceStationTask but for the destination field. It uses its own list and search text
 * and posts what 2, so the two station lookups never overwrite each other's suggestions.
 */
public class GetDestinationStationTask extends AsyncTask<String, Void, String>
{
	@Override
	protected void onPreExecute() {
		showProgressBar();
	}

	@Override
	public String doInBackground(String... args) {

	try{
		
		ArrayList<DestinationStationAutoCompleteClass> array_found = new ArrayList<DestinationStationAutoCompleteClass>();

        final String station_url = BhavikHelper.suggest_station_url + BhavikHelper.var_name + destination_search_text.trim() + BhavikHelper.API_Key.trim();
		
		RestClient client = new RestClient(station_url);
		client.execute(Urls.GET);
		
		String response_string = client.getResponse();

		JSONObject jsonResultObj = null;

		try {
			jsonResultObj = new JSONObject(response_string);
		} catch (Exception e) {
			Log.e("JSON", e.toString());
		}

		if (jsonResultObj == null) {
			data_handler.sendMessage(data_handler.obtainMessage(99));
			return null;
		}
		
		 JSONArray jsonResultArr = jsonResultObj.optJSONArray("station");
		 if(jsonResultArr ==null)
			{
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

	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		return null;
	}//do in background
	@Override
	protected void onPostExecute(String result) {
		
		dismissProgressBar();
	}
	
};

/**
 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
 * thread and may touch views. Codes 0, 1 and 2 carry the train, source and destination lists, and
 * 99 means failure.
 */
private Handler data_handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // train suggestions loaded
			Log.e(TAG, "Trains Data...");
			array_trains = (ArrayList<TrainsAutoCompleteClass>) msg.obj;
			// An empty result leaves the previous adapter in place, so older suggestions stay
			// available.
			if(array_trains.size()>0)
			{
				train_array = new String[array_trains.size()];
				for(int i=0;i<array_trains.size();i++)
				{
					train_array[i] = array_trains.get(i).train_fullname.trim();
				}
				
				trains_adapter = new ArrayAdapter<String>(TrainFareInquiryActivity.this, android.R.layout.select_dialog_item,train_array);
				// Sets the same threshold as setview, so the new adapter filters from the third
				// character.
				txt_trains.setThreshold(3);
				txt_trains.setAdapter(trains_adapter);
				txt_trains.showDropDown();
			}
			dismissProgressBar();
			break;
			
		case 1: // source station suggestions loaded
			Log.e(TAG, "Source Stations Data...");
			array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;
			if(array_source_stations.size()>0)
			{
				source_station_array = new String[array_source_stations.size()];
				for(int i=0;i<array_source_stations.size();i++)
				{
					// Built as "code - fullname", the form GetFareProcess splits on '-' to get the
					// code back.
					source_station_array[i] = array_source_stations.get(i).station_code.trim()  + " - " + array_source_stations.get(i).station_fullname.trim();
				}
				
				source_station_adapter = new ArrayAdapter<String>(TrainFareInquiryActivity.this, android.R.layout.select_dialog_item,source_station_array);
				txt_source_trains.setThreshold(3);
				txt_source_trains.setAdapter(source_station_adapter);
				txt_source_trains.showDropDown();
			}
			dismissProgressBar();
			break;
		case 2: // destination station suggestions loaded
			Log.e(TAG, "Destination Stations Data...");
			array_destination_stations = (ArrayList<DestinationStationAutoCompleteClass>) msg.obj;
			if(array_destination_stations.size()>0)
			{
				destination_station_array = new String[array_destination_stations.size()];
				for(int i=0;i<array_destination_stations.size();i++)
				{
					// Same "code - fullname" form as the source list, so destination parsing in
					// GetFareProcess matches.
					destination_station_array[i] = array_destination_stations.get(i).station_code.trim()  + " - " + array_destination_stations.get(i).station_fullname.trim();
				}
				
				destination_station_adapter = new ArrayAdapter<String>(TrainFareInquiryActivity.this, android.R.layout.select_dialog_item,destination_station_array);
				txt_destination_trains.setThreshold(3);
				txt_destination_trains.setAdapter(destination_station_adapter);
				txt_destination_trains.showDropDown();
			}
			dismissProgressBar();
			break;

		case 99: // request or parsing failed
			// No adapter change on failure, so the field keeps its earlier suggestions.
			dismissProgressBar();
			break;
		default:
			break;
		}
	}
};


/**
 * Makes the toolbar the action bar and hides its built-in title so only the custom TextView shows.
 * Up is enabled, which delivers android.R.id.home to onOptionsItemSelected.
 */
private void setupActionbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    
    txt_actionTitle =(TextView)findViewById(R.id.toolbar_title);
    txt_actionTitle.setTypeface(font_type);
    txt_actionTitle.setText("Fare Enquiry");
    
    setSupportActionBar(toolbar);

    actionBar = getSupportActionBar();

    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
}



@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflates a menu resource into the toolbar. Returning true lets the menu be shown.
	getMenuInflater().inflate(R.menu.blank_menu, menu);
	return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:

		// Up goes through OpenAd, which closes the screen directly or once the ad is closed.
		OpenAd();
		break;
	default:
		break;
	}

	return super.onOptionsItemSelected(item);
}

@Override
public void onBackPressed() {
	// OpenAd decides between showing the ad and calling BackScreen.
	OpenAd();
}

/**
 * Shows the interstitial only when it is loaded. Otherwise, or when no ad object exists, it leaves
 * at once through BackScreen.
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

private void BackScreen()
{
		finish();
		// Called right after finish() so the closing animation slides right, the reverse of the
		// slide FareDisplayScreen uses going forward.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
}

private void showProgressBar()
{
	// Recreates the dialog if it is null, using this activity as its context.
	if (customize_dialog != null) {
		customize_dialog.show("");
	} else {
		
		customize_dialog = new CustomizeProgressDialog(TrainFareInquiryActivity.this);
		customize_dialog.show("");
	}
}

private void dismissProgressBar() {
	// Only guards against null. The tasks and data_handler may both call it for one request.
	if (customize_dialog != null) {
		customize_dialog.dismiss("");
	}
}
}
