/*
 * Shows a train's live running status. On create, the screen builds its views and loads the ads.
 * If the device is online, it starts a background task that fetches a JSON reply from a URL built
 * from BhavikHelper fields. The task parses the reply into one TrainLiveStatusData holding a list
 * of route stops, publishes it to BhavikHelper.array_train_live_status, and posts a message to a
 * Handler. The Handler fills the list on the UI thread, and the route button then hands the train
 * number to TrainRouteActivity through a BhavikHelper static.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.adapter.LiveRouteAdapter;
import jad.pnr.status.classes.TrainLiveRouteData;
import jad.pnr.status.classes.TrainLiveStatusData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatusListActivity extends ActionBarActivity {

	String TAG = "LiveStatusListActivity ::";
	
	/**
	 * Set in setview before any other step, and used there as the Context for the dialog, the ads
	 * and the intent; being static, it also lets code outside this class reach the running screen.
	 */
	public static Activity live_status_list_activity;
	TextView txt_actionTitle;
	ActionBar actionBar;
	/**
	 * Loaded from an asset in setview and applied to the title, info text, button and no-data
	 * label, so it must exist before setupActionbar runs.
	 */
	public static Typeface font_type;
	CustomizeProgressDialog customize_dialog;
	TextView lbl_no_data;
	
	AdView admob_banner_view;
	private InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;
	
	ListView list_live_status_route;
	
	/**
	 * Cleared at the start of each fetch; after parsing, this same instance is assigned to
	 * BhavikHelper.array_train_live_status, so clearing it also empties the shared list.
	 */
	ArrayList<TrainLiveStatusData> array_train_live_status = new ArrayList<TrainLiveStatusData>();
	ArrayList<TrainLiveRouteData> array_train_route = new ArrayList<TrainLiveRouteData>();
	
	TrainLiveStatusData train_live_status_data;
	
	TextView txt_train_info;
	Button btn_route;
	LiveRouteAdapter live_route_adapter;
	/**
	 * Stays empty until message 0 copies it from the first parsed entry; while empty, the route
	 * button does nothing.
	 */
	String train_number = "";
	
	GetLiveStatusTask get_live_status_task;
	
	/**
	 * Holds the reply's "error" text, which is "" when the key is absent because optString returns
	 * an empty string.
	 */
	String error = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_live_status_list);
		
		live_status_list_activity = LiveStatusListActivity.this;
		
		// Must come before setupActionbar and the findViewById calls below, since each applies
		// font_type.
		font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);
		
		setupActionbar();
		
		LoadAd();
		
		customize_dialog = new CustomizeProgressDialog(live_status_list_activity);
		
		txt_train_info = (TextView) findViewById(R.id.livestatus_txt_traininfo);
		txt_train_info.setTypeface(font_type);
		
		list_live_status_route = (ListView) findViewById(R.id.livestatus_list);
		
		btn_route = (Button) findViewById(R.id.livestatus_btn_route);
		btn_route.setTypeface(font_type);
		
		lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);
		
		// When offline no task starts, so the list stays empty, the no-data label stays hidden and
		// only the dialog is shown.
		if(BhavikClass.isOnline(live_status_list_activity))
		{
			get_live_status_task = new GetLiveStatusTask();
			get_live_status_task.execute();
		}
		else
			BhavikClass.showInternetIssueDialog(live_status_list_activity);
		
		btn_route.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(train_number.length() > 0)
					RouteScreen();
			}
		});
	}
	
	

	@SuppressWarnings("deprecation")
	protected void RouteScreen() {
		// Finishes any route screen still alive so a fresh one is opened with the new train number
		// rather than stacking a second copy.
		if(TrainRouteActivity.train_route_activity != null)
			TrainRouteActivity.train_route_activity.finish();
		
		// The train number travels through this static field instead of an intent extra, so it
		// must be set before startActivity.
		BhavikHelper.routeschedule_train_number = train_number;
		
		Intent i = new Intent(live_status_list_activity, TrainRouteActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		// Uses the train name chosen on an earlier screen as the title, falling back to the fixed
		// "Live Status" text when that name is empty.
		if(BhavikHelper.train_name_for_route.length() > 0)
			txt_actionTitle.setText(BhavikHelper.train_name_for_route);
		else
			txt_actionTitle.setText("Live Status");
		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		// The toolbar's own title is hidden because the title is shown in the custom TextView with
		// the loaded font.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void LoadAd() {
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		
		admob_interstitial = new InterstitialAd(live_status_list_activity);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		
		// Each callback only writes a log line.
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
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			BackScreen();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * Show and dismiss the progress dialog
	 */
		private void showProgressBar()
		{
			// Recreates the dialog if it has been cleared, so showProgressBar never calls show on
			// null.
			if(customize_dialog != null)
				customize_dialog.show("");
			else
			{
				customize_dialog = new CustomizeProgressDialog(live_status_list_activity);
				customize_dialog.show("");
			}
		}
		
		private void dismissProgressBar()
		{
			if(customize_dialog != null)
				customize_dialog.dismiss("");
		}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		// The base call finishes the activity; BackScreen then applies the reverse slide animation
		// to match the slide used when opening the route screen.
		super.onBackPressed();
		BackScreen();
	}
	
	@SuppressWarnings("deprecation")
	private void BackScreen()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Created with no Looper during field initialization, on the thread that builds the activity,
	 * so handleMessage runs on the UI thread and may touch views even though the messages are sent
	 * from doInBackground.
	 */
	private Handler data_handler = new Handler()     //handles messages posted by the background task on the UI thread...
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:                 //display current travel train data in list view...
				Log.e(TAG, "Trains Data...");
				
				if(BhavikHelper.train_name_for_route.length() > 0)
				{
					txt_train_info.setVisibility(View.VISIBLE);
					txt_train_info.setText(BhavikHelper.train_name_for_route);
				}
				else
					txt_train_info.setVisibility(View.GONE);
				
				// Only the first entry is read; each fetch adds at most one entry.
				if(BhavikHelper.array_train_live_status.size() > 0)
				{
					train_number = BhavikHelper.array_train_live_status.get(0).train_num.trim();
					error = BhavikHelper.array_train_live_status.get(0).error.trim();
					// If the reply had no route, this is whatever default the entry holds, and a
					// null or empty list shows the no-data label.
					array_train_route = BhavikHelper.array_train_live_status.get(0).array_train_route;
				}
				
				if(array_train_route != null)
				{
					// A route array of 3 stops yields 3 TrainLiveRouteData items and thus 3 list
					// rows.
					if(array_train_route.size() > 0)
					{
						lbl_no_data.setVisibility(View.GONE);
						
						live_route_adapter = new LiveRouteAdapter(live_status_list_activity, R.layout.live_route_row, array_train_route);
						list_live_status_route.setAdapter(live_route_adapter);
					}
					else
						lbl_no_data.setVisibility(View.VISIBLE);
				}
				else
					lbl_no_data.setVisibility(View.VISIBLE);
				
				// An exact string match; when it hits, the label is shown with this text even if
				// route rows were also set.
				if(error.equals("Train does not run on given date"))
				{
					lbl_no_data.setVisibility(View.VISIBLE);
					lbl_no_data.setText("Ooops ! Train does not run on given date.");
				}
				dismissProgressBar();  // remove progress bar
				break;
				
			// Sent when the reply could not be parsed as a JSON object; only the dialog is
			// removed, and the list and labels are left unchanged.
			case 99:              //response could not be parsed...
				dismissProgressBar();  // remove progress bar
				break;
				
			default:
				break;
			}
		}
	};
	
	public class GetLiveStatusTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}
		
		@Override
		public String doInBackground(String... params) {
			try 
			{

				// Runs on the background thread against the list that message 0 reads from
				// BhavikHelper on the UI thread.
				array_train_live_status.clear();

				// The pieces are joined in this fixed order with no URL encoding, so each stored
				// value is sent exactly as it is held.
				String url = BhavikHelper.live_status_url + BhavikHelper.var_train
						+ BhavikHelper.livestatus_train_number + BhavikHelper.var_date_of_journey
						+ BhavikHelper.livestatus_date_of_journey + BhavikHelper.API_Key.trim();

				RestClient client = new RestClient(url);
				// A blocking network call, which is why it runs inside doInBackground.
				client.execute(Urls.GET);

				String responseString = client.getResponse();
				
				JSONObject jsonResultObj = null;
				
				try
				{
					// A parse failure is only logged and leaves jsonResultObj null, which leads to
					// message 99.
					jsonResultObj = new JSONObject(responseString);
				}
				catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				if(jsonResultObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				train_live_status_data = new TrainLiveStatusData();
				// The opt getters return 0 or "" for missing keys instead of throwing.
				train_live_status_data.response_code = jsonResultObj.optInt("response_code");
				train_live_status_data.train_num = jsonResultObj.optString("train_number");
				train_live_status_data.error = jsonResultObj.optString("error");
				train_live_status_data.position = jsonResultObj.optString("position");

				JSONArray json_route_array = new JSONArray();
				// optJSONArray returns null when "route" is missing or is not an array, replacing
				// the empty array made above.
				json_route_array = jsonResultObj.optJSONArray("route");

				// setTrainRouteData is called only for a non-empty route. A missing or empty
				// array, as in a reply with an error, leaves the entry's route list at its default.
				if(json_route_array != null && json_route_array.length() != 0)
				{
					ArrayList<TrainLiveRouteData> array_route = new ArrayList<TrainLiveRouteData>();
					array_route.clear();

					for(int i=0;i<json_route_array.length();i++)
					{
						// Throws if an element is not an object; the outer catch then ends the
						// fetch without sending any message.
						JSONObject route_obj = json_route_array.getJSONObject(i);

						TrainLiveRouteData route_data = new TrainLiveRouteData();

						route_data.no = route_obj.optInt("no");
						route_data.station_info = route_obj.optString("station").trim();
						route_data.train_act_arr_time = route_obj.optString("actarr").trim();
						route_data.train_act_dept_time = route_obj.optString("actdep").trim();
						route_data.train_sch_arr_time = route_obj.optString("scharr").trim();
						route_data.train_sch_dept_time = route_obj.optString("schdep").trim();
						route_data.status = route_obj.optString("status").trim();

						array_route.add(route_data);
					}
					// If this call is skipped, the entry keeps the default route list it was
					// created with.
					train_live_status_data.setTrainRouteData(array_route);
				}
				array_train_live_status.add(train_live_status_data);

				// Publishes the same list instance that is cleared at the start of the next fetch.
				BhavikHelper.array_train_live_status = array_train_live_status;

				// Sent only after the entry is stored, because the handler reads it from
				// BhavikHelper rather than from the message.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} 
			catch (Exception e)
			{
				// After any exception no message is sent, so the list stays as before and only
				// onPostExecute removes the dialog.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after every path through doInBackground, so the dialog is
			// removed even when no message was sent.
			dismissProgressBar();
		}
	}
}
