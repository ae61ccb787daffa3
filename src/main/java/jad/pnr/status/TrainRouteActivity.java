/*
 * Shows one train's route and running schedule. On creation it builds the screen, loads a banner
 * ad and an interstitial ad, and starts GetTrainRouteTask if the device is online. The task
 * fetches JSON from a URL built from static BhavikHelper fields and parses it into one
 * TrainRouteAllData holding stop, day and class lists. It stores that element in
 * array_train_route_all and in BhavikHelper, then posts message 0 to data_handler, or 99 when the
 * body is not JSON. data_handler runs on the main thread and sets the header text, the weekday
 * backgrounds (through FillDays) and the route list; back and the up arrow both finish the screen
 * with a slide transition.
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

import jad.pnr.status.adapter.TrainRouteAdapter;
import jad.pnr.status.classes.TrainRouteAllData;
import jad.pnr.status.classes.TrainRouteClassesData;
import jad.pnr.status.classes.TrainRouteDaysData;
import jad.pnr.status.classes.TrainRoutesData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRouteActivity extends ActionBarActivity {

	String  TAG = "TrainRouteActivity ::";	
	/**
	 * Set to this instance in setview and public static, so other classes can reach the screen
	 * without holding their own reference.
	 */
	public static Activity train_route_activity;
	/**
	 * Loaded in setview from the asset path in BhavikHelper and applied to the title, the no-data
	 * label, the train header and each weekday label.
	 */
	public static Typeface font_type;
	ActionBar actionBar;
	TextView txt_actionTitle;	
	CustomizeProgressDialog customize_dialog;
	
	GetTrainRouteTask   get_train_route_task; 	
	
	TextView             lbl_no_data , txt_sunday , txt_monday , txt_tuesday , txt_wednesday , txt_thursday , txt_friday , txt_saturday , txt_train_info;
	RelativeLayout       rel_day_layout_sunday,rel_day_layout_monday,rel_day_layout_tuesday,rel_day_layout_wednesday,rel_day_layout_thursday,rel_day_layout_friday,rel_day_layout_saturday;
	ListView             route_list;
	String train_info;
	TrainRouteAdapter    train_route_adapter;
	TrainRouteAllData    train_route_data;
	/**
	 * Holds at most one element, because doInBackground clears it and then adds a single
	 * TrainRouteAllData per successful parse; the handler reads only index 0.
	 */
	ArrayList<TrainRouteAllData>   array_train_route_all = new ArrayList<TrainRouteAllData>();
	/**
	 * This list and the two below are replaced by the handler with the lists inside the stored
	 * element, so they stay empty until data arrives.
	 */
	ArrayList<TrainRoutesData>     array_train_routes = new ArrayList<TrainRoutesData>();
	ArrayList<TrainRouteClassesData>  array_train_classes = new ArrayList<TrainRouteClassesData>();
	ArrayList<TrainRouteDaysData>   array_train_days = new ArrayList<TrainRouteDaysData>();
	
	AdView admob_banner_view;
	AdRequest  banner_adRequest;	
	
	/**
	 * Loaded in LoadAd with its own request; the listener attached there only logs events.
	 */
	private InterstitialAd admob_interstitial;     // private for not accessible to other class...
	AdRequest  interstial_adRequest;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}
	
	
	/**
	 * Order matters here: the layout must be set before any findViewById, and font_type must exist
	 * before setupActionbar applies it to the title.
	 */
	private void setview()
	{
		setContentView(R.layout.activity_train_route);
		train_route_activity = TrainRouteActivity.this;
		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);
		
		setupActionbar();	
		LoadAd();
		
		// Customize dialog ////
		customize_dialog = new CustomizeProgressDialog(this);		
		
		txt_train_info = (TextView)findViewById(R.id.route_txt_traininfo);
		
		// Days /////////////////////
		rel_day_layout_sunday = (RelativeLayout)findViewById(R.id.route_rel_sunday);
		rel_day_layout_monday = (RelativeLayout)findViewById(R.id.route_rel_monday);
		rel_day_layout_tuesday = (RelativeLayout)findViewById(R.id.route_rel_tuesday);
		rel_day_layout_wednesday = (RelativeLayout)findViewById(R.id.route_rel_wednesday);
		rel_day_layout_thursday = (RelativeLayout)findViewById(R.id.route_rel_thursday);
		rel_day_layout_friday = (RelativeLayout)findViewById(R.id.route_rel_friday);
		rel_day_layout_saturday = (RelativeLayout)findViewById(R.id.route_rel_saturday);
		
		txt_sunday = (TextView)findViewById(R.id.route_txt_sunday);
		txt_monday = (TextView)findViewById(R.id.route_txt_monday);
		txt_tuesday = (TextView)findViewById(R.id.route_txt_tuesday);
		txt_wednesday = (TextView)findViewById(R.id.route_txt_wednesday);
		txt_thursday = (TextView)findViewById(R.id.route_txt_thursday);
		txt_friday = (TextView)findViewById(R.id.route_txt_friday);
		txt_saturday = (TextView)findViewById(R.id.route_txt_saturday);
		
        route_list = (ListView)findViewById(R.id.route_list);
        lbl_no_data = (TextView)findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(font_type);
        // Hidden until the handler finds no stops to list.
        lbl_no_data.setVisibility(View.GONE);
        
        txt_train_info.setTypeface(font_type);
        txt_sunday.setTypeface(font_type);
        txt_monday.setTypeface(font_type);
        txt_tuesday.setTypeface(font_type);
        txt_wednesday.setTypeface(font_type);
        txt_thursday.setTypeface(font_type);
        txt_friday.setTypeface(font_type);
        txt_saturday.setTypeface(font_type);
        
        
      // With no connection no task starts, so the progress dialog is never shown and the screen
      // stays empty behind the internet dialog.
      if(BhavikClass.isOnline(TrainRouteActivity.this))
      {
    	  get_train_route_task = new GetTrainRouteTask();  
    	  get_train_route_task.execute();
      }
      else{
    	  BhavikClass.showInternetIssueDialog(TrainRouteActivity.this);
      }	
		
	}
	
	
	/**
	 * Takes no arguments and always returns null; results travel through the shared fields and
	 * data_handler instead of the return value.
	 */
	public class GetTrainRouteTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			showProgressBar();
		}
		
		@Override
		public String doInBackground(String... args) 
		{
			try
			{
				// Cleared first so a repeated run cannot leave an earlier train at index 0 ahead
				// of the new one.
				array_train_route_all.clear();
				
				// The URL is plain concatenation of static BhavikHelper values with the trimmed
				// key, and nothing is encoded, so the train number must already be in the form the
				// service expects.
				String route_url = BhavikHelper.route_schedule_url + BhavikHelper.var_train + BhavikHelper.routeschedule_train_number + BhavikHelper.API_Key.trim();
				RestClient client =new RestClient(route_url);
				client.execute(Urls.GET);
				
				String response=client.getResponse();
				JSONObject jsonResultObj =null;
				// A body that is not JSON is only logged here; jsonResultObj stays null and the
				// else branch posts 99.
				try
				{
					jsonResultObj=new JSONObject(response);
				}
				catch(Exception exception)
				{
					Log.e("JSON", exception.toString());
				}
				
				if(jsonResultObj!=null)
				{
					train_route_data = new TrainRouteAllData();
					
					// optInt gives 0 when response_code is missing, and the value is stored but
					// not checked here, so any code still takes the data path.
					train_route_data.response_code = jsonResultObj.optInt("response_code");
					
					JSONArray json_route_array = new JSONArray();
					json_route_array = jsonResultObj.optJSONArray("route");
					// A missing or empty route array skips setTrainRoutesData, so the element keeps
					// whatever route list TrainRouteAllData starts with.
					if (json_route_array != null && json_route_array.length() != 0)
					{
						ArrayList<TrainRoutesData> array_route = new ArrayList<TrainRoutesData>();
						array_route.clear();
						for (int i = 0; i < json_route_array.length(); i++)
						{
							JSONObject route_obj = json_route_array.getJSONObject(i);

							TrainRoutesData route_data = new TrainRoutesData();
							// Every stop field uses an opt call, so a missing key yields 0, NaN
							// for lat and lng, or an empty string rather than an error.
							route_data.no = route_obj.optInt("no");
							route_data.route = route_obj.optInt("route");
							route_data.distance = route_obj.optInt("distance");
							route_data.day = route_obj.optInt("day");
							route_data.halt = route_obj.optInt("halt");
							route_data.latitude = route_obj.optDouble("lat");
							route_data.longitude = route_obj.optDouble("lng");
							
							route_data.station_code = route_obj.optString("code").trim();
							route_data.station_name = route_obj.optString("fullname").trim();
							route_data.state_name  = route_obj.optString("state").trim();
							
							route_data.train_schedule_arrival_time = route_obj.optString("scharr").trim();
							route_data.train_schedule_departure_time = route_obj.optString("schdep").trim();
							
							array_route.add(route_data);

						}   ///  for loop......
						
						train_route_data.setTrainRoutesData(array_route);
					}

					/////////////////// Train details /////////////////
					JSONObject json_train_obj = jsonResultObj.optJSONObject("train");
					if(json_train_obj !=null)
					{
						// Number and name are trimmed here, and the handler trims them again to
						// build a header of the form "number - name".
						train_route_data.train_num = json_train_obj.optString("number").trim();
						train_route_data.train_name = json_train_obj.optString("name").trim();
					}
					
					/////////////////// Train day details /////////////////
					JSONArray json_days_array = new JSONArray();
					// Days and classes are read from inside the train object, not from the top
					// level. A missing train object or list leaves the days or classes unset.
					json_days_array = json_train_obj == null ? null : json_train_obj.optJSONArray("days");
					if (json_days_array != null && json_days_array.length() != 0)
					{
						ArrayList<TrainRouteDaysData> array_days = new ArrayList<TrainRouteDaysData>();
						array_days.clear();
						for (int i = 0; i < json_days_array.length(); i++)
						{
							JSONObject days_obj = json_days_array.getJSONObject(i);
							
							TrainRouteDaysData days_data = new TrainRouteDaysData();
							// FillDays treats only "Y" in runs as a running day; any other value,
							// including the empty string from a missing key, marks the day off.
							days_data.train_runs = days_obj.optString("runs").trim();
							days_data.train_day_code  = days_obj.optString("day-code").trim();	
							
                            array_days.add(days_data);
						}
						
                        train_route_data.setTrainDaysData(array_days);
					} 
					
					
					/////////////////// Train classes details /////////////////
					JSONArray json_classes_array= new JSONArray();
					json_classes_array = json_train_obj == null ? null : json_train_obj.optJSONArray("classes");
					if (json_classes_array != null && json_classes_array.length() != 0)
					{
						ArrayList<TrainRouteClassesData> array_classes = new ArrayList<TrainRouteClassesData>();
						array_classes.clear();
						
						for (int i = 0; i < json_classes_array.length(); i++)
						{
							JSONObject class_obj = json_classes_array.getJSONObject(i);

							TrainRouteClassesData classes_data = new TrainRouteClassesData();
							classes_data.train_class_code = class_obj.optString("class-code").trim();
							classes_data.class_available = class_obj.optString("available").trim();
							
							array_classes.add(classes_data);
						}
                        train_route_data.setTrainClassesData(array_classes);
					} 
					
					
					// The element is added only after all three sections parse, and the same list
					// object is also published as BhavikHelper.array_train_route_all.
					array_train_route_all.add(train_route_data);
					BhavikHelper.array_train_route_all = array_train_route_all; 
					// Handing off through data_handler moves the view updates onto the main
					// thread, since views must not be touched from this background thread.
					data_handler.sendMessage(data_handler.obtainMessage(0));
					
				}   /// if close..
				else{
					// No data
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
			 }
	         catch(Exception exception)
	         {
		        exception.printStackTrace();
	         }
			return null;
		}
		

		/**
		 * Runs on the main thread after doInBackground returns, including after a caught
		 * exception, so the dialog is dismissed even when no message was posted.
		 */
		@Override
		protected void onPostExecute(String unused) 
		{
			dismissProgressBar();
		}
	}
	
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it binds to the main looper and handleMessage can update views.
	 */
	private Handler data_handler = new Handler()	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
				  Log.e(TAG, "Trains Data...");
				  
				  // Guards against a message that arrives when no element was stored; in that case
				  // only the dialog is dismissed.
				  if(array_train_route_all.size() > 0)
				  {
					  train_info = array_train_route_all.get(0).train_num.trim() + " - " + array_train_route_all.get(0).train_name.trim();
					  txt_train_info.setText(train_info);
					  
					  array_train_routes = array_train_route_all.get(0).array_train_route_data;
					  array_train_classes = array_train_route_all.get(0).array_train_classes;
					  array_train_days = array_train_route_all.get(0).array_train_route_days;
					  
					  // Day backgrounds change only for codes present in the list; days absent
					  // from it keep the layout's default background.
					  if(array_train_days != null && array_train_days.size() > 0)
					  {
					    FillDays();  
					  }
					  
					  // A null stop list and an empty one both show the no-data label instead of
					  // the list.
					  if(array_train_routes != null)
					  {
						  if(array_train_routes.size() > 0)
					      {
							lbl_no_data.setVisibility(View.GONE);	
							// A new adapter is built for each message rather than refreshing an
							// earlier one.
							train_route_adapter = new TrainRouteAdapter(TrainRouteActivity.this , R.layout.route_list_row, array_train_routes);
							route_list.setAdapter(train_route_adapter);  
					      }
						  else{
							  lbl_no_data.setVisibility(View.VISIBLE);
						   }
					  }
					  else{
						  lbl_no_data.setVisibility(View.VISIBLE);
					   }
					  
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
	
	
	/**
	 * Matches each day entry by its trimmed three-letter code, SUN through SAT, against the seven
	 * day layouts. For example, runs "N" with day-code "TUE" gives Tuesday days_off_background,
	 * and runs "Y" with "SAT" gives Saturday days_on_background. The comparison is case-sensitive,
	 * so "sun" matches nothing.
	 */
	protected void FillDays() 
	{
		for (int i = 0; i < array_train_days.size(); i++) 
		{
			String day = array_train_days.get(i).train_day_code.trim();

			if (day.equals("SUN")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);
				}
			} else if (day.equals("MON")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			// SUN and MON use else-if while the rest use separate ifs; since a code equals at most
			// one value, at most one layout changes per entry either way.
			if (day.equals("TUE")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if (day.equals("WED")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_wednesday
							.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_wednesday
							.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if (day.equals("THU")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_thursday
							.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_thursday
							.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if (day.equals("FRI")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_friday
							.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_friday
							.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if (day.equals("SAT")) {
				if (array_train_days.get(i).train_runs.trim().equals("Y")) {
					rel_day_layout_saturday
							.setBackgroundResource(R.drawable.days_on_background);
				} else {
					rel_day_layout_saturday
							.setBackgroundResource(R.drawable.days_off_background);
				}
			}
		}
	}
	
	
	/**
	 * The custom title TextView carries the text, so the toolbar's own title is turned off and
	 * only the up arrow is enabled; font_type must be loaded before this runs.
	 */
	private void setupActionbar()
	{
		Toolbar bar = (Toolbar) findViewById(R.id.toolbar_actionbar);	
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Train Route/Schedule");
		
		setSupportActionBar(bar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	 }
	
	
	/**
	 * Both ad views need the content view to be set first; the interstitial is only loaded here,
	 * and its listener logs each event.
	 */
	private void LoadAd() 
	{
		admob_banner_view = (AdView)findViewById(R.id.banner_ad); 
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);  

	    admob_interstitial = new InterstitialAd(this);	       
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);		
		interstial_adRequest = new AdRequest.Builder().build();
	    admob_interstitial.loadAd(interstial_adRequest); 
	    admob_interstitial.setAdListener(new AdListener()
        {
	    	
              @Override
              public void onAdLoaded() 
              {
                	Log.e("Ad mob", "Ad loading...");
              }
                        
              @Override
              public void onAdFailedToLoad(int errorcode) 
              {
            	Log.e("Ad mob", "Ad Failed to Load...");
              }
                        
              @Override
              public void onAdClosed() 
              {
            	super.onAdClosed();
            	Log.e("Admob ad ::","Ad Closed by user....");
              } 
                        
              @Override
              public void onAdOpened() 
              {
                super.onAdOpened();
                Log.e("AdMob::","Admob ad Opened...");
              }
                        
              @Override
              public void onAdLeftApplication()
              {
                super.onAdLeftApplication();
                Log.e("AdMob::","Admob left application...");
              
              }
                         
            
    	});
	}
	
	
	/**
	 * Inflates blank_menu, and returning true lets the bar show it.
	 */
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
		switch(item.getItemId())
		{        
			// The up arrow is routed to BackScreen, and the super result is still returned
			// afterwards.
			case android.R.id.home:
				BackScreen();
			break;
			
			default:
			break;    
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Recreates the dialog if it is null, so this works even if the dialog was never built.
	 */
	private void showProgressBar()
	{
		if(customize_dialog != null)
		{
			customize_dialog.show("");
		}
		else{
			customize_dialog = new CustomizeProgressDialog(TrainRouteActivity.this);
			customize_dialog.show("");
		}
	}

	/**
	 * Does nothing while the dialog is null; for one fetch, both the handler and onPostExecute
	 * call it.
	 */
	private void dismissProgressBar()
	{
		if (customize_dialog != null)
		{
			customize_dialog.dismiss("");
		}

	}
	
	
	/**
	 * Runs the default back handling and then BackScreen, so back uses the same slide transition
	 * as the up arrow.
	 */
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		BackScreen();
	}
	
	
   /**
    * Calling overridePendingTransition right after finish sets the slide animations used when
    * leaving this screen.
    */
   private void BackScreen()
   {
	    TrainRouteActivity.this.finish();
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);	    
   }
	
	
}
