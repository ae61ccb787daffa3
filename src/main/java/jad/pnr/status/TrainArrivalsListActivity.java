/*
 * Shows the trains arriving at the station chosen on the previous screen. On creation it reads the
 * station text, code and hours from static helper fields and, when online, starts GetArrivalTask.
 * The task requests the arrivals and parses them into a single ArrivalData holding a list of
 * ArrivalTrainData. It stores that ArrivalData in array_arrival and in a shared static field, then
 * posts message 0. data_handler then binds the list to ArrivalTrainsAdapter on the UI thread,
 * shows the no-data label when there are no trains, and shows the total count.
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
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.adapter.ArrivalTrainsAdapter;
import jad.pnr.status.classes.ArrivalData;
import jad.pnr.status.classes.ArrivalTrainData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainArrivalsListActivity extends ActionBarActivity {

	ActionBar actionBar;
	public static Typeface font_type;
	public static Activity train_arrival_list_activity;
	TextView txt_actionTitle,txt_stationinfo,txt_total_trains,lbl_no_data;
	ListView list_arrival_trains;
	ArrivalData arrival_data;
	ArrivalTrainsAdapter arrival_trains_adapter;
	CustomizeProgressDialog customize_dialog;
	String station_info,total_trains,TAG="TrainArrivalsListActivity ::";
	ArrayList<ArrivalData> array_arrival =new ArrayList<ArrivalData>();
	ArrayList<ArrivalTrainData> array_arrival_trains=new ArrayList<ArrivalTrainData>();
	AdView admob_banner_view;
	AdRequest banner_adRequest,interstial_adRequest;
	private InterstitialAd admob_interstitial;
	GetArrivalTask get_arrival_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_arrival_trains_list);
		// The font is loaded before setupActionbar and the views, which all apply it.
		font_type = Typeface.createFromAsset(getAssets(),
				BhavikHelper.font_path);
		setupActionbar();
		LoadAd();
		customize_dialog = new CustomizeProgressDialog(this);
		txt_stationinfo=(TextView)findViewById(R.id.arrivallist_txt_stationinfo);
		txt_stationinfo.setTypeface(font_type);
		txt_total_trains=(TextView)findViewById(R.id.arrivallist_txt_totaltrains);
		txt_total_trains.setTypeface(font_type);
		list_arrival_trains=(ListView)findViewById(R.id.arrivallist_list);
		lbl_no_data=(TextView)findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		// The no-data label stays hidden until the handler finds no trains.
		lbl_no_data.setVisibility(View.GONE);
		// The previous screen sets this field before starting this one. An empty string hides the
		// header.
		station_info=BhavikHelper.arrival_station_info;
		if(station_info.length() > 0) {
			txt_stationinfo.setVisibility(View.VISIBLE);
			txt_stationinfo.setText(station_info);
		}
		else{
			txt_stationinfo.setVisibility(View.GONE);
		}

		// When offline, no task runs and the list stays empty behind the dialog.
		if (BhavikClass.isOnline(this)) {
			get_arrival_task = new GetArrivalTask();
			get_arrival_task.execute();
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
	 * The handler is created on the UI thread, so the worker thread can hand results here for view
	 * updates. Message 99 only closes the progress dialog.
	 */
	private Handler data_handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e(TAG, "Trains Data...");
				// Each run clears array_arrival and adds one entry, so only index 0 is read.
				if(array_arrival.size() > 0) {
					total_trains=String.valueOf(array_arrival.get(0).total);
					// The train list is only set through setArrivalTrainData when the response has
					// trains. Both a null list and an empty list show the no-data label.
					array_arrival_trains=array_arrival.get(0).array_arrival_trains;
					if(array_arrival_trains!=null){
					if(array_arrival_trains.size() > 0) {
						lbl_no_data.setVisibility(View.GONE);
						arrival_trains_adapter=new ArrivalTrainsAdapter(TrainArrivalsListActivity.this, R.layout.arrival_list_row, array_arrival_trains);
						list_arrival_trains.setAdapter(arrival_trains_adapter);
					}
					else {
						lbl_no_data.setVisibility(View.VISIBLE);
					}
					}
					else {
						lbl_no_data.setVisibility(View.VISIBLE);
					}
				}
				// String.valueOf of an int is never empty, so once total_trains is set the count
				// is always shown. A total of 0 displays "0".
				if(total_trains.length() > 0){
					txt_total_trains.setVisibility(View.VISIBLE);
					txt_total_trains.setText("Total trains pass from this station is : "+total_trains);
				}
				else {
					txt_total_trains.setVisibility(View.GONE);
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
	
	public class GetArrivalTask extends AsyncTask<String, Void, String>{
		
		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... params) {
			String result = null;
			try {
				// The list is cleared so repeated runs do not pile up entries.
				array_arrival.clear();
				
				// The URL joins the arrivals base URL, the station parameter and code, the hours
				// parameter and value, and the trimmed key, in that order.
				String url = BhavikHelper.train_arrivals_url + 
						BhavikHelper.var_station + BhavikHelper.arrival_station_code +
						BhavikHelper.var_hours + BhavikHelper.arrival_hours + BhavikHelper.API_Key.trim();
				RestClient client = new RestClient(url);
				client.execute(Urls.GET);
				result = client.getResponse();

				/** JSONObject Of Whole Response */
				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(result);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				
				/** Check JSON OBJECT null or not*/
				if (jsonResultObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				arrival_data=new ArrivalData();
				// optInt returns 0 when a key is missing.
				arrival_data.response_code=jsonResultObj.optInt("response_code");
				arrival_data.total=jsonResultObj.optInt("total");
				arrival_data.station_name=jsonResultObj.optString("station").trim();
				JSONArray json_train_array=new JSONArray();
				json_train_array=jsonResultObj.optJSONArray("train");
				// A missing or empty train array skips building the list, which leads to the
				// no-data label.
				if(json_train_array != null && !(json_train_array.length() == 0)) {
					ArrayList<ArrivalTrainData> array_trains=new ArrayList<ArrivalTrainData>();
					array_trains.clear();
					for(int i=0;i<json_train_array.length();i++) {
						JSONObject train_obj=json_train_array.getJSONObject(i);
						ArrivalTrainData arrival_train_data=new ArrivalTrainData();
						// Each field is trimmed, and optString yields an empty string for a
						// missing key.
						arrival_train_data.train_num=train_obj.optString("number").trim();
						arrival_train_data.train_name=train_obj.optString("name").trim();
						arrival_train_data.train_act_arr_time=train_obj.optString("actarr").trim();
						arrival_train_data.train_act_dept_time=train_obj.optString("actdep").trim();
						arrival_train_data.train_sch_arr_time=train_obj.optString("scharr").trim();
						arrival_train_data.train_sch_dept_time=train_obj.optString("schdep").trim();
						array_trains.add(arrival_train_data);
					}
					arrival_data.setArrivalTrainData(array_trains);
				}
				array_arrival.add(arrival_data);
				// The parsed data is also published to a static field for use outside this screen.
				BhavikHelper.array_arrival=array_arrival;
				
				// Sent only after array_arrival is complete, so the handler never reads a partial
				// result.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always null. onPostExecute closes the dialog whether or not a message
			// was sent.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
		
	}
	
	private void LoadAd() {
		// Only a banner is loaded here, so leaving this screen shows no interstitial.
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest=new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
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
				 // Up finishes directly with the reverse slide, with no ad step.
				 BackScreen();
				 break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showProgressBar(){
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
		super.onBackPressed();
		// super.onBackPressed finishes the activity, and BackScreen then applies the slide-out
		// transition.
		BackScreen();
	}
	
	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
