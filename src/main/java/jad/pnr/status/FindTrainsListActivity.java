/*
 * Shows the trains that run between two stations, fetched from a web service and listed on screen.
 * On creation the layout, shared font, toolbar and ads are set up; if the device is online,
 * GetTrainsTask builds a URL from static BhavikHelper fields and parses the JSON reply into
 * FindTrainsData entries, each with its days and classes. The task stores the list in
 * BhavikHelper.array_trains_between_stations and posts message 0, or 99 when there is no usable
 * reply, to data_handler. data_handler runs on the UI thread and fills the adapter and header
 * texts or shows the no-data label. The progress dialog opens in onPreExecute and is dismissed by
 * both data_handler and onPostExecute.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.adapter.FindTrainsAdapter;
import jad.pnr.status.classes.FindTrainClassesData;
import jad.pnr.status.classes.FindTrainDaysData;
import jad.pnr.status.classes.FindTrainsData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTrainsListActivity extends ActionBarActivity
{
	String TAG				= "FindTrainsListActivity";
	ActionBar	actionBar;
	/**
	 * Static field that each new instance overwrites in setview; nothing in this class clears it.
	 */
	public static Activity find_trains_list_activity;
	/**
	 * Static and reloaded from assets on every creation; each label and the toolbar title here use
	 * it.
	 */
	public static Typeface font_type;
	
	TextView txt_actionTitle;
	
	String source_station = "";
	String destination_station = "";
	
	TextView lbl_source_station,lbl_destination_station,lbl_trains_between_station;
	TextView txt_source_station,txt_destination_station,lbl_no_data;
	
	FindTrainsAdapter trains_between_station_adapter;
	FindTrainsData trains_between_stations_data;
	/**
	 * Filled on the background thread and then assigned to
	 * BhavikHelper.array_trains_between_stations, so both names refer to this same list object.
	 */
	ArrayList<FindTrainsData> array_trains_between_stations = new ArrayList<FindTrainsData>();
	ListView list_trains_between_station;
	
	CustomizeProgressDialog customize_dialog;
	/**
	 * Created only when the device is online.
	 */
	GetTrainsTask get_trains_task;
	
	//Admob 
		AdView admob_banner_view;
		RelativeLayout rel_ad_layout;
		private InterstitialAd admob_interstitial;
		AdRequest banner_adRequest,interstial_adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setview();
	}
	
	private void setview()
	{
		setContentView(R.layout.activity_trains_list);
		find_trains_list_activity = this;
		
		// This must come before setupActionbar and the setTypeface calls below, because they all
		// read font_type.
		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);
		
		setupActionbar();
		
		// Created before the task starts, so showProgressBar reuses this dialog instead of
		// building a new one.
		customize_dialog = new CustomizeProgressDialog(this);
		
		lbl_source_station = (TextView)findViewById(R.id.trainlist_lbl_startstation);
		lbl_destination_station = (TextView)findViewById(R.id.trainlist_lbl_deststation);
		lbl_trains_between_station = (TextView)findViewById(R.id.trainlist_lbl_trains);
		
		txt_source_station = (TextView)findViewById(R.id.trainlist_txt_startstation);
		txt_destination_station = (TextView)findViewById(R.id.trainlist_txt_deststation);
		
		list_trains_between_station = (ListView)findViewById(R.id.trainlist_list);
		
		lbl_no_data = (TextView)findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		// The label stays hidden until data_handler handles an empty result; a failed fetch
		// (message 99) leaves it hidden.
		lbl_no_data.setVisibility(View.GONE);
		
		// Ad Layout
		rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
		LoadAd();
		
		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		lbl_trains_between_station.setTypeface(font_type);
		
		txt_source_station.setTypeface(font_type);
		txt_destination_station.setTypeface(font_type);
		
		
		// When offline, no task runs and no progress dialog is shown, so the list and header stay
		// empty.
		if(BhavikClass.isOnline(FindTrainsListActivity.this))
		{
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		}
		else
		{
			BhavikClass.showInternetIssueDialog(FindTrainsListActivity.this);
		}
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	public class GetTrainsTask extends AsyncTask<String, Void, String>
	{
		@Override
	    protected void onPreExecute() 
	    {
			showProgressBar();
		}

		@Override
		public String doInBackground(final String... args)
		{
			try
			{
				// The list is cleared first, so a repeated run starts fresh and does not append to
				// an earlier result.
				array_trains_between_stations.clear();
				
				// Each var_ prefix is followed by its value, in the order source, destination,
				// date, with the trimmed API key at the end.
				String url = BhavikHelper.find_train_url
								+ BhavikHelper.var_source + BhavikHelper.findtrain_source_station
								+ BhavikHelper.var_destination + BhavikHelper.findtrain_destination_station
								+ BhavikHelper.var_date + BhavikHelper.findtrain_date 
								+ BhavikHelper.API_Key.trim();
				
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				String responseString = client.getResponse();
				
				JSONObject jsonResultObj = null;
				
				// A reply that is not valid JSON is only logged, which leaves jsonResultObj null
				// and leads to message 99.
				try
				{
					jsonResultObj = new JSONObject(responseString);
				}
				catch (Exception e) 
				{
					Log.e("JSON", e.toString());
				}
				
				if(jsonResultObj == null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}
				
				// optJSONArray returns null when "train" is missing or is not an array, and that
				// case is also reported as 99.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("train");
				
				if(jsonResultArr == null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// An empty "train" array skips the loop but still stores the empty list and sends
				// message 0, so the handler shows the no-data label.
				if (jsonResultArr.length() > 0)
				{
					for (int i = 0; i < jsonResultArr.length(); i++)
					{
						// A non-object entry yields null here, and the optInt call then throws
						// into the outer catch. No message is posted in that case, so only
						// onPostExecute dismisses the dialog.
						final JSONObject jsonObj = jsonResultArr.optJSONObject(i);
						// A new instance is made on each pass, so each list entry is a distinct
						// object even though the field is reused.
						trains_between_stations_data = new FindTrainsData();
						
						trains_between_stations_data.no = jsonObj.optInt("no");
						trains_between_stations_data.train_num = jsonObj.optString("number");
						trains_between_stations_data.train_name = jsonObj.optString("name");
						trains_between_stations_data.train_src_departure_time = jsonObj.optString("src_departure_time");
						trains_between_stations_data.train_dest_arrival_time = jsonObj.optString("dest_arrival_time");
						trains_between_stations_data.train_travel_time = jsonObj.optString("travel_time");

						// A missing "from"/"to" object or "days"/"classes" array leaves that part of
						// the train empty.
						JSONObject json_from_station_obj = jsonObj.optJSONObject("from");
						if(json_from_station_obj != null)
						{
							trains_between_stations_data.from_station_code = json_from_station_obj.optString("code").trim();
							trains_between_stations_data.from_station_name = json_from_station_obj.optString("name").trim();
						}
						
						JSONObject json_to_station_obj = jsonObj.optJSONObject("to");
						if(json_to_station_obj != null)
						{
							trains_between_stations_data.to_station_code = json_to_station_obj.optString("code").trim();
							trains_between_stations_data.to_station_name = json_to_station_obj.optString("name").trim();
						}
						
						////////////////////////////////////////<---------->////////////////////////////////////////
						
						JSONArray json_days_array = new JSONArray();
						// This replaces the empty array made on the line above and may be null
						// when "days" is absent.
						json_days_array = jsonObj.optJSONArray("days");
						
						if(json_days_array != null && json_days_array.length() != 0)
						{
							ArrayList<FindTrainDaysData> array_days = new ArrayList<FindTrainDaysData>();
							array_days.clear();
							
							for(int j=0;j<json_days_array.length();j++)
							{
								// getJSONObject throws on an entry that is not an object, which
								// abandons the whole parse through the outer catch.
								JSONObject days_obj = json_days_array.getJSONObject(j);
								FindTrainDaysData days_data = new FindTrainDaysData();
								
								days_data.train_runs = days_obj.optString("runs").trim();
								days_data.train_day_code = days_obj.optString("day-code").trim();
								
								array_days.add(days_data);
							}
							
							trains_between_stations_data.setTrainDaysData(array_days);
						}
						
						////////////////////////////////////////<---------->////////////////////////////////////////
						
						JSONArray json_classes_array = new JSONArray();
						json_classes_array = jsonObj.optJSONArray("classes");
						
						if(json_classes_array != null && json_classes_array.length() != 0)
						{
							ArrayList<FindTrainClassesData> array_classes = new ArrayList<FindTrainClassesData>();
							array_classes.clear();
							
							for(int j=0;j<json_classes_array.length();j++)
							{
								JSONObject classes_obj = json_classes_array.getJSONObject(j);
								FindTrainClassesData classes_data = new FindTrainClassesData();
								
								classes_data.class_code = classes_obj.optString("class-code").trim();
								classes_data.available = classes_obj.optString("available").trim();
								
								array_classes.add(classes_data);
							}
							
							trains_between_stations_data.setTrainClassesData(array_classes);
						}
						
						array_trains_between_stations.add(trains_between_stations_data);
					}
				}
				
				// The handler reads this static list, not the field, when it builds the adapter.
				BhavikHelper.array_trains_between_stations = array_trains_between_stations;
				// The message is posted before doInBackground returns, so the handler and
				// onPostExecute may both dismiss the dialog.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	
		@Override
	    protected void onPostExecute(String result)
		{
			dismissProgressBar();
		}
	}
	
	/**
	 * The Handler is built during field initialisation on the thread that creates the activity,
	 * the main thread, so handleMessage may update views.
	 */
	private Handler data_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
				{
					Log.e(TAG, "Trains Data...");
					if(BhavikHelper.array_trains_between_stations.size() > 0)
					{
						// The header comes only from the first train. For example, code "ABC" with
						// name "Alpha" becomes "ABC - Alpha".
						source_station = BhavikHelper.array_trains_between_stations.get(0).from_station_code.trim() 
											+ " - " + BhavikHelper.array_trains_between_stations.get(0).from_station_name.trim();
						
						destination_station = BhavikHelper.array_trains_between_stations.get(0).to_station_code.trim()
											+ " - " + BhavikHelper.array_trains_between_stations.get(0).to_station_name.trim();
						
						lbl_no_data.setVisibility(View.GONE);
						
						// The adapter is given the shared static list, so it shows whatever that
						// list holds.
						trains_between_station_adapter = new FindTrainsAdapter(FindTrainsListActivity.this, R.layout.trains_between_stations_row, BhavikHelper.array_trains_between_stations);
						
						list_trains_between_station.setAdapter(trains_between_station_adapter);
						
						txt_source_station.setText(source_station);
						txt_destination_station.setText(destination_station);
					}
					else
					{
						lbl_no_data.setVisibility(View.VISIBLE);
					}
					
					dismissProgressBar();
				}
				break;
				
				// On 99 the dialog is only dismissed; the no-data label is not shown and the list
				// keeps its previous contents.
				case 99:
				{
					dismissProgressBar();
				}
				break;
			}
		}
	};
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	private void setupActionbar()
	{
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView)findViewById(R.id.toolbar_title);
		
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Available Trains");
		
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		
		// The built-in title is turned off because the custom toolbar_title TextView shows it in
		// font_type.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning true makes the inflated blank_menu visible.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
			{
				// BackScreen finishes the activity, and the item is still passed on to super
				// afterwards.
				BackScreen();
			}
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
		
		private void LoadAd()
		{
			//Create banner
			admob_banner_view = (AdView)findViewById(R.id.banner_ad);
			// The banner loads at once; the interstitial below is only loaded here, and its
			// listener just logs events.
			banner_adRequest = new AdRequest.Builder().build();
			admob_banner_view.loadAd(banner_adRequest);
			
			//Create interstitial ad
			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
			interstial_adRequest = new AdRequest.Builder().build();
			
			admob_interstitial.loadAd(interstial_adRequest);
			// The listener is attached after loadAd has been called on the same interstitial.
			admob_interstitial.setAdListener(new AdListener() 
			{
				@Override
				public void onAdLoaded()
				{
					Log.e("Ad mob", "Ad loading...");
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) 
				{
					Log.e("Ad mob", "Ad Failed to Load...");
				}
				
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					Log.e("Admob ad ::", "Ad Closed by user....");
				}
				
				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
					Log.e("AdMob::", "Admob ad Opened...");
				}
				
				@Override
				public void onAdLeftApplication()
				{
					super.onAdLeftApplication();
					Log.e("AdMob::", "Admob left application...");
				}
			});
		}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	private void showProgressBar() 
	{
		// The dialog is recreated when it is null, so calling this before setview has set the
		// field still shows a dialog.
		if(customize_dialog != null) 
			customize_dialog.show("");
		else 
		{	
			customize_dialog = new CustomizeProgressDialog(FindTrainsListActivity.this);
			customize_dialog.show("");
		}
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	private void dismissProgressBar() 
	{
		// Nothing happens when no dialog exists, so the repeated dismiss calls from the handler
		// and onPostExecute are harmless.
		if(customize_dialog != null) 
			customize_dialog.dismiss("");
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed already finishes the activity; BackScreen then calls finish again
		// and sets the slide-out animation.
		super.onBackPressed();
		
		BackScreen();
	}
	
	////////////////////////////////////////<---------->////////////////////////////////////////
	
	private void BackScreen()
	{
		finish();
		// overridePendingTransition comes right after finish so that the slide animation applies
		// to this activity closing.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
