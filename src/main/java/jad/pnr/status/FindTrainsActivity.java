/*
 * Builds a search form where the user types a source station, a destination station and an
 * optional travel date, then opens a train list screen. Typing three or four characters in either
 * station box starts an AsyncTask that fetches matching stations over the network, fills a shared
 * list on the worker thread and posts a message to data_handler, which builds the dropdown adapter
 * on the UI thread. Submitting stores the station codes and date in static helper fields, saves
 * the search to SQLite and reloads a history list kept in static fields so that FillSearchHistory
 * and ConformClearDialog can be called without an instance. Leaving the screen first shows an
 * interstitial ad when one has loaded.
 */
package jad.pnr.status;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import jad.pnr.status.adapter.TrainSearchHistoryAdapter;
import jad.pnr.status.classes.DestinationStationAutoCompleteClass;
import jad.pnr.status.classes.SourceStationAutoCompleteClass;
import jad.pnr.status.classes.TrainSearchHistoryData;
import jad.pnr.status.exit.RestClient;
import jad.pnr.status.sqlite.SqliteTrainInquiry;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTrainsActivity extends ActionBarActivity implements DatePickerDialog.OnDateSetListener{

	/**
	 * Prefix for the log lines written by data_handler.
	 */
	String TAG="FindTrainsActivity ::";
	
	ActionBar actionBar;
	Calendar calendar_now;
	DatePickerDialog material_date_picker;
	CustomizeProgressDialog customize_dialog;
	GetSourceStationTask get_source_station_task;
	GetDestinationStationTask get_destination_station_task;
	
	RelativeLayout rel_ad_layout;
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	private InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
	
	ImageView img_date;
	TextView lbl_source_station,lbl_destination_station,lbl_date;
	AutoCompleteTextView txt_source_trains,txt_destination_trains;
	SourceStationAutoCompleteClass source_stations_data;
	DestinationStationAutoCompleteClass destination_stations_data;
	EditText et_date;
	Button btn_find_trains;
	String[] source_station_array,destination_station_array;
	ArrayAdapter<String> source_station_adapter,destination_station_adapter;
	/**
	 * Filled by the background tasks and read by data_handler on the UI thread; each task clears
	 * its own list at the start of every fetch.
	 */
	ArrayList<SourceStationAutoCompleteClass> array_source_stations=new ArrayList<SourceStationAutoCompleteClass>();
	ArrayList<DestinationStationAutoCompleteClass> array_destination_stations=new ArrayList<DestinationStationAutoCompleteClass>();
	String source_search_text,destination_search_text;
	
	/**
	 * Hold the trimmed form values; after validation the two station fields are cut down to the
	 * text before the first hyphen.
	 */
	String selected_source_station="",selected_destination_station="",selected_date="";
	TextView txt_actionTitle;
	
	/**
	 * These statics point at the most recently created activity's objects and are valid only after
	 * setview has run.
	 */
	public static Typeface font_type;
	public static Activity find_trains_activity;
	public static SqliteTrainInquiry sqlite_train_inquiry;
	public static ArrayList<TrainSearchHistoryData> array_train_search_history=new ArrayList<TrainSearchHistoryData>();
	public static TrainSearchHistoryAdapter train_search_history_adapter;
	public static TrainSearchHistoryData train_search_history_data;
	public static ListView list_search_history;
	public static TextView lbl_clearall;
	
	//conform dialog declaration
	public static Dialog conform_dialog;
	public static String conform_dialog_header,conform_dialog_message;
	public static Button conform_dialog_btn_yes,conform_dialog_btn_no;
	public static TextView conform_dialog_txt_header,conform_dialog_txt_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_find_trains);
		find_trains_activity=this;
		// Loaded before setupActionbar and every setTypeface call below, all of which read
		// font_type.
		font_type=Typeface.createFromAsset(this.getAssets(), BhavikHelper.font_path);
		
		setupActionbar();
		
		rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
		LoadAd();
		
		// Opened before FillSearchHistory at the end of setup, which queries this database.
		sqlite_train_inquiry=new SqliteTrainInquiry(this);
		sqlite_train_inquiry.openToWrite();
		
		customize_dialog=new CustomizeProgressDialog(this);
		
		lbl_source_station=(TextView)findViewById(R.id.trains_lbl_fromstation);
		lbl_destination_station=(TextView)findViewById(R.id.trains_lbl_tostation);
		lbl_date=(TextView)findViewById(R.id.trains_lbl_date);
		txt_source_trains=(AutoCompleteTextView)findViewById(R.id.trains_et_fromstation);
		txt_destination_trains=(AutoCompleteTextView)findViewById(R.id.trains_et_tostation);
		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		lbl_date.setTypeface(font_type);
		txt_source_trains.setTypeface(font_type);
		txt_destination_trains.setTypeface(font_type);
		// With a threshold of 3, enoughToFilter becomes true at three characters, the same length
		// at which the text watchers start fetching.
		txt_source_trains.setThreshold(3);
		txt_destination_trains.setThreshold(3);
		
		img_date=(ImageView)findViewById(R.id.trains_img_calender);
		
		et_date=(EditText) findViewById(R.id.trains_et_date);
		et_date.setTypeface(font_type);
		
		btn_find_trains=(Button) findViewById(R.id.trains_btn_findtrains);
		btn_find_trains.setTypeface(font_type);
		
		
		lbl_clearall=(TextView)findViewById(R.id.trains_lbl_clearall);
		
		
		
		lbl_clearall.setTypeface(font_type);
		// Stays hidden until FillSearchHistory finds saved searches.
		lbl_clearall.setVisibility(View.GONE);
		
		list_search_history=(ListView)findViewById(R.id.trains_searchhistory_list);
		
		FillSearchHistory(this);
		
		img_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ShowDatePickerDialog();
			}
		});
		
		txt_source_trains.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// A fetch runs only at lengths 3 and 4. Typing "ABCDE" fetches at "ABC" and "ABCD"
				// but not at "A", "AB" or "ABCDE"; longer text is matched by the adapter against
				// the last fetched list.
				if(txt_source_trains.getText().length()>=3 && txt_source_trains.getText().length()<5)
				{
					getSearchSourceStations(String.valueOf(s));
				}
				
				// Shows whatever adapter is attached now, which may still hold the previous fetch
				// until data_handler installs the new one.
				if (txt_source_trains.enoughToFilter())
				{
					txt_source_trains.showDropDown();
					txt_source_trains.bringToFront();
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{}
			
			@Override
			public void afterTextChanged(Editable s) 
			{}
		});
		
		// The chosen entry replaces the text, which fires the watcher and can reopen the list;
		// this closes it again.
		txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				
				txt_source_trains.dismissDropDown();
			}
		});
		
		// Mirrors the source watcher, feeding getSearchDestinationStations and handler message 2.
		txt_destination_trains.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(txt_destination_trains.getText().length()>=3 && txt_destination_trains.getText().length()<5)
				{
					getSearchDestinationStations(String.valueOf(s));
				}
				
				if (txt_destination_trains.enoughToFilter())
				{
					txt_destination_trains.showDropDown();
					txt_destination_trains.bringToFront();
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{}
			
			@Override
			public void afterTextChanged(Editable s) 
			{}
		});
		
		txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				
				txt_destination_trains.dismissDropDown();
			}
		});
		
		btn_find_trains.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GetTrainsProcess();
			}
		});
		
		lbl_clearall.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				String function="clearall";
				String header="Clear Data";
				String message="Are you sure you want to clear all search data?";
				// The id argument 0 is not read for "clearall"; only "clearbyid" uses it.
				ConformClearDialog(FindTrainsActivity.this,function,header,message,0);
			}
		});
	}
	
	/**
	 * Reloads the saved searches from SQLite and toggles the list and Clear All label. It needs
	 * sqlite_train_inquiry, list_search_history and lbl_clearall set by setview, and takes a
	 * Context so callers such as the confirm dialog can pass their own.
	 */
	public static void FillSearchHistory(Context ctx)
	{
		array_train_search_history.clear();
		// The static list is replaced by the list the database returns, and a new adapter is built
		// around it below.
		array_train_search_history=(ArrayList<TrainSearchHistoryData>)sqlite_train_inquiry.getTrainSearchList();
		
		// An empty history hides both the list and the Clear All label.
		if(array_train_search_history.size()>0)
		{
			list_search_history.setVisibility(View.VISIBLE);
			lbl_clearall.setVisibility(View.VISIBLE);
			
			train_search_history_adapter=new TrainSearchHistoryAdapter(ctx, R.layout.train_search_history_row, array_train_search_history);
			list_search_history.setAdapter(train_search_history_adapter);
		}
		else
		{
			list_search_history.setVisibility(View.GONE);
			lbl_clearall.setVisibility(View.GONE);
		}
	}

	/**
	 * Validates the form, then either shows the field error or starts the search.
	 */
	protected void GetTrainsProcess() 
	{
		boolean cancel = false;
		View focusView = null;
		
		selected_source_station=txt_source_trains.getText().toString().trim();
		selected_destination_station=txt_destination_trains.getText().toString().trim();
		selected_date=et_date.getText().toString().trim();
		
		if (TextUtils.isEmpty(selected_source_station)) 
		{
			txt_source_trains.setError(getString(R.string.error_field_required));
			focusView = txt_source_trains;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(selected_destination_station)) 
		{
			txt_destination_trains.setError(getString(R.string.error_field_required));
			// The destination check runs second, so when both boxes are empty focus lands on the
			// destination box.
			focusView = txt_destination_trains;
			cancel = true;
		}
		
		// An empty date is allowed and falls back to the helper's current date, so the search
		// never carries an empty date.
		if(selected_date.length()==0)
		{
			BhavikClass.GetCurrentDateTime();
			selected_date=BhavikClass.current_date;
		}
		
		if (cancel) 
		{
			focusView.requestFocus();
		} 
		else 
		{
			// The full "code - name" text is kept for the history row, while the request uses only
			// the code.
			String source_station=selected_source_station;
			String destination_station=selected_destination_station;
			
			// "ABC - Some Station" splits into "ABC " and " Some Station" and is trimmed to "ABC";
			// text without a hyphen is kept whole.
			String[] source_station_parts=selected_source_station.split("-");
			selected_source_station=source_station_parts[0].trim();
			
			String[] destination_station_parts=selected_destination_station.split("-");
			selected_destination_station=destination_station_parts[0].trim();
			
			selected_date=selected_date.trim();
			
			if(BhavikClass.isOnline(this))
			{
				// The query is handed over through static helper fields; the Intent built in
				// TrainsListDisplayScreen carries no extras.
				BhavikHelper.findtrain_source_station=selected_source_station;
				BhavikHelper.findtrain_destination_station=selected_destination_station;
				BhavikHelper.findtrain_date=selected_date;
				
				// Saved before EmptyField clears the boxes, using the untrimmed-to-code text
				// copied above.
				sqlite_train_inquiry.InsertTrainSearchData(source_station,destination_station,selected_date);
				
				// Order: open the list screen, clear the form, then reload history so the new
				// search appears on return.
				TrainsListDisplayScreen();
				EmptyField();
				FillSearchHistory(this);
			}
			else
			{
				BhavikClass.showInternetIssueDialog(this);
			}
		}
	}

	/**
	 * The search text goes through a field instead of the execute parameters; the task reads
	 * source_search_text in doInBackground. Each call starts a new task and earlier tasks are not
	 * cancelled.
	 */
	protected void getSearchSourceStations(String searchText) 
	{
		if(BhavikClass.isOnline(this))
		{
			source_search_text=searchText;
			get_source_station_task=new GetSourceStationTask();
			get_source_station_task.execute();
		}
		else
		{
			BhavikClass.showInternetIssueDialog(this);
		}
	}
	
	protected void getSearchDestinationStations(String searchText) 
	{
		if(BhavikClass.isOnline(this))
		{
			destination_search_text=searchText;
			get_destination_station_task=new GetDestinationStationTask();
			get_destination_station_task.execute();
		}
		else
		{
			BhavikClass.showInternetIssueDialog(this);
		}	
	}
	
	/**
	 * Clearing the boxes fires the watchers with length 0, which is below the fetch range, so no
	 * request starts.
	 */
	protected void EmptyField() {
		
		txt_source_trains.setText("");
		txt_destination_trains.setText("");
		et_date.setText("");
		
		txt_source_trains.requestFocus();
		
	}

	/**
	 * The picker always opens on today's date, not on the date chosen before.
	 */
	protected void ShowDatePickerDialog() 
	{
		calendar_now=Calendar.getInstance();
		
		material_date_picker=DatePickerDialog.newInstance(FindTrainsActivity.this, 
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
		
		// monthOfYear is zero-based, hence the +1: dayOfMonth 7 and monthOfYear 0 give "7-1-"
		// followed by the year, without zero padding.
		selected_date=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
		et_date.setText(selected_date);
	}
	
	/**
	 * The toolbar replaces the default action bar; the built-in title is hidden so the custom
	 * TextView shows the heading, and the up arrow raises android.R.id.home.
	 */
	private void setupActionbar()
	{
		Toolbar toolbar_actionbar=(Toolbar)findViewById(R.id.toolbar_actionbar);
		txt_actionTitle=(TextView)findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Find Trains");
		setSupportActionBar(toolbar_actionbar);
		actionBar=getSupportActionBar();
		
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Requests both the banner and the interstitial at creation, so the interstitial may be ready
	 * by the time the user leaves.
	 */
	private void LoadAd() 
	{
		admob_banner_view=(com.google.android.gms.ads.AdView)findViewById(R.id.banner_ad);
		banner_adRequest=new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		
		admob_interstitial=new InterstitialAd(this);
        admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
        
        interstial_adRequest=new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
		
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int error) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
                // When the interstitial was shown, closing it is what finishes this activity.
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
	
	protected void TrainsListDisplayScreen() 
	{
		Intent i=new Intent(this,FindTrainsListActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes through OpenAd instead of finishing directly.
				OpenAd();
				break;
			
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Recreates the dialog if it is null, so show always has an object to call.
	 */
	private void showProgressBar()
	{
		if(customize_dialog!=null)
		{
			customize_dialog.show("");
		}
		else
		{
			customize_dialog=new CustomizeProgressDialog(FindTrainsActivity.this);
			customize_dialog.show("");
		}
	}
	
	private void dismissProgressBar() 
	{
		if(customize_dialog!=null)
		{
			customize_dialog.dismiss("");
		}
	}
	
	/**
	 * The AsyncTask parameters and result are not used; doInBackground returns null and results
	 * reach the UI through data_handler messages, while onPostExecute only hides the progress
	 * dialog.
	 */
	public class GetSourceStationTask extends AsyncTask<String, Void, String> {

		
		@Override
		protected void onPreExecute() {
			showProgressBar();

		}

		@Override
		public String doInBackground(String... params) {
			
			try {
				ArrayList<SourceStationAutoCompleteClass> array_found = new ArrayList<SourceStationAutoCompleteClass>();
				JSONObject jsonObj;
				
				String link=BhavikHelper.suggest_station_url;
				// The URL is the base plus the parameter name, the trimmed search text and the
				// key, joined as plain strings.
				link=link+BhavikHelper.var_name+source_search_text.trim()+BhavikHelper.API_Key.trim();
				
				RestClient rest_client = new RestClient(link);
				rest_client.execute(Urls.GET);
				
				String response_str=rest_client.getResponse();
				JSONObject json = null;
				
				try
				{
					json = new JSONObject(response_str);
				}
				catch(Exception e1)
				{
					Log.e("JSON", e1.toString());
				}
				
				// A response that did not parse queues message 99, which only dismisses the
				// progress dialog.
				if(json==null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// The suggestions are expected under "station"; a missing array also queues
				// message 99.
				JSONArray jsonResultArr = json.optJSONArray("station");
				if(jsonResultArr==null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for(int i=0;i<jsonResultArr.length();i++)
				{
					jsonObj = jsonResultArr.optJSONObject(i);
					source_stations_data=new SourceStationAutoCompleteClass();
					
					// optString returns an empty string for a missing key, so an entry without
					// "code" or "fullname" still gets added.
					source_stations_data.station_code=jsonObj.optString("code");
					source_stations_data.station_fullname=jsonObj.optString("fullname");
					
					array_found.add(source_stations_data);
				}
				
				// Message 1 hands the handler the source list; any exception caught below
				// skips it, leaving onPostExecute to hide the dialog.
				data_handler.sendMessage(data_handler.obtainMessage(1, array_found));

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
	
	/**
	 * Created while the activity is constructed on the main thread with no Looper argument, so
	 * messages sent from the worker threads are handled on the UI thread. Code 1 means source
	 * results, 2 destination results, 99 an error; every case dismisses the progress dialog.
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
					//Get source stations
					Log.e(TAG, "Source Stations Data...");
					array_source_stations = (ArrayList<SourceStationAutoCompleteClass>) msg.obj;
					
					if(array_source_stations.size()>0)
					{
						source_station_array=new String[array_source_stations.size()];
						
						for(int i=0;i<array_source_stations.size();i++)
						{
							// Entries are "code - fullname", e.g. code "ABC" and fullname "Some
							// Station" give "ABC - Some Station", which GetTrainsProcess later
							// splits at the hyphen to recover "ABC".
							source_station_array[i]=array_source_stations.get(i).station_code.trim()+" - "+array_source_stations.get(i).station_fullname.trim();
						}
						
						// A fresh adapter replaces the previous suggestions; an empty result
						// leaves the old adapter in place.
						source_station_adapter=new ArrayAdapter<String>(FindTrainsActivity.this,android.R.layout.select_dialog_item, source_station_array);
						
						txt_source_trains.setThreshold(3);
						txt_source_trains.setAdapter(source_station_adapter);
						txt_source_trains.showDropDown();
					}
					
					dismissProgressBar();
					break;
					
				case 2:
					//Get destination stations
					Log.e(TAG, "Destination Stations Data...");
					array_destination_stations = (ArrayList<DestinationStationAutoCompleteClass>) msg.obj;

					// Same as case 1 for the destination box, reading array_destination_stations.
					if(array_destination_stations.size()>0)
					{
						destination_station_array=new String[array_destination_stations.size()];
						
						for(int i=0;i<array_destination_stations.size();i++)
						{
							destination_station_array[i]=array_destination_stations.get(i).station_code.trim()+" - "+array_destination_stations.get(i).station_fullname.trim();
						}
						
						destination_station_adapter=new ArrayAdapter<String>(FindTrainsActivity.this,android.R.layout.select_dialog_item, destination_station_array);
						
						txt_destination_trains.setThreshold(3);
						txt_destination_trains.setAdapter(destination_station_adapter);
						txt_destination_trains.showDropDown();
					}

					dismissProgressBar();
					break;
					
				case 99:
					//Error message
					dismissProgressBar();
					break;
			}
		}
	};
	
	/**
	 * Same flow as GetSourceStationTask, reading destination_search_text and reporting through
	 * message 2.
	 */
	public class GetDestinationStationTask extends AsyncTask<String, Void, String> {

		
		@Override
		protected void onPreExecute() {
			showProgressBar();

		}

		@Override
		public String doInBackground(String... params) {
			
			try {
				ArrayList<DestinationStationAutoCompleteClass> array_found = new ArrayList<DestinationStationAutoCompleteClass>();
				JSONObject jsonObj;
				
				String link=BhavikHelper.suggest_station_url;
				link=link+BhavikHelper.var_name+destination_search_text.trim()+BhavikHelper.API_Key.trim();
				
				RestClient rest_client = new RestClient(link);
				rest_client.execute(Urls.GET);
				
				String response_str=rest_client.getResponse();
				JSONObject json = null;
				
				try
				{
					json = new JSONObject(response_str);
				}
				catch(Exception e1)
				{
					Log.e("JSON", e1.toString());
				}
				
				if(json==null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// A missing "station" array queues message 99 as in the source task.
				JSONArray jsonResultArr = json.optJSONArray("station");
				if(jsonResultArr==null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for(int i=0;i<jsonResultArr.length();i++)
				{
					jsonObj = jsonResultArr.optJSONObject(i);
					destination_stations_data=new DestinationStationAutoCompleteClass();
					
					destination_stations_data.station_code=jsonObj.optString("code");
					destination_stations_data.station_fullname=jsonObj.optString("fullname");
					
					array_found.add(destination_stations_data);
				}
				
				// Message 2 hands the handler the destination list.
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
	
	/**
	 * Back goes through OpenAd, which shows the ad or finishes the screen.
	 */
	@Override
	public void onBackPressed() {
		OpenAd();
	}
	
	
	/**
	 * Falls back to BackScreen when there is no ad object or it has not loaded; when the ad is
	 * shown, finishing waits for onAdClosed.
	 */
	private void OpenAd()
	{
		if(admob_interstitial!=null)
		{
			if(admob_interstitial.isLoaded())
			{
				admob_interstitial.show();
			}
			else
			{
				BackScreen();
			}
		}
		else
		{
			BackScreen();
		}
	}
	
	private void BackScreen() 
	{
		finish();
		// The slide animation runs opposite to the one used when opening the list screen.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/**
	 * Builds a new confirm dialog on every call. function chooses the action: "clearall" deletes
	 * every saved search, "clearbyid" deletes the row with id, and any other value just closes the
	 * dialog; both delete paths reload the history with ctx.
	 */
	public static void ConformClearDialog(final Context ctx,final String function,final String header,final String message,final int id)
	{
		conform_dialog=new Dialog(ctx,R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.dialog_conform);
		
		conform_dialog_btn_yes=(Button)conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
		conform_dialog_btn_no=(Button)conform_dialog.findViewById(R.id.dialog_conform_btn_no);
		conform_dialog_txt_header=(TextView)conform_dialog.findViewById(R.id.dialog_conform_txt_header);
		conform_dialog_txt_message=(TextView)conform_dialog.findViewById(R.id.dialog_conform_txt_message);
			
		conform_dialog_btn_yes.setTypeface(font_type);
		conform_dialog_btn_no.setTypeface(font_type);
		conform_dialog_txt_header.setTypeface(font_type);
		conform_dialog_txt_message.setTypeface(font_type);
			
		conform_dialog_header=header;
		conform_dialog_message=message;
			
		conform_dialog_txt_header.setText(conform_dialog_header);
		conform_dialog_txt_message.setText(conform_dialog_message);
			
		conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {

				try
				{
					if(function.equals("clearall"))
					{
						sqlite_train_inquiry.deleteAllTrainSearchData();
						FillSearchHistory(ctx);
					}
					else if(function.equals("clearbyid"))
					{
						sqlite_train_inquiry.deleteTrainSearchData_byID(id);
						FillSearchHistory(ctx);
					}
						
					conform_dialog.dismiss();
				}
				catch(Exception e)
				{
					// A failure while deleting is printed and the dialog still closes, so the
					// history may not be reloaded.
					e.printStackTrace();
					conform_dialog.dismiss();
				}
			}
		});
			
		conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {

				// Closes the dialog without touching the saved searches.
				conform_dialog.dismiss();
			}
		});
			
		conform_dialog.show();
	  }
	
	
}
