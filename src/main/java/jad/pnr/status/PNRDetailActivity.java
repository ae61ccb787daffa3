/*
 * Shows the details of one PNR. On creation it sets up the layout, fonts, toolbar and ads, then
 * starts GetPNRTask if the device is online and a PNR number was stored in a shared static field.
 * That task builds a request URL and fetches JSON on a background thread. It parses the JSON into
 * a PNRData with its passenger list and posts message 0 to data_handler, which fills the text
 * views and the passenger ListView on the main thread, or shows a no-data label when the response
 * sets its error flag. The up arrow, the back key and closing the interstitial ad all lead to
 * BackScreen, which restarts PNRStatusActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jad.pnr.status.adapter.PNRDataAdapter;
import jad.pnr.status.classes.PNRData;
import jad.pnr.status.classes.PNRPassengersData;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNRDetailActivity extends ActionBarActivity {
	String TAG = "PNRDetailActivity ::";
	/**
	 * Static, so other code can reach the typeface loaded here; it is reassigned each time setview
	 * runs.
	 */
	public static Typeface font_type;
	public static Activity pnr_detail_activity;
	AdView admob_banner_view;
	AdRequest banner_adRequest,interstial_adRequest;
	ActionBar actionBar;
	TextView  txt_actionTitle;
	private InterstitialAd admob_interstitial;
	RelativeLayout rel_pnr_detail,rel_passenger_detail;
	TextView lbl_pnr_no,txt_pnr_no,lbl_train_info,txt_train_info,lbl_travel_date,txt_travel_date,lbl_train_class,txt_train_class,
			 lbl_start_station,txt_start_station,lbl_dest_station,txt_dest_station,lbl_boarding_point,txt_boarding_point,
			 lbl_reserve_upto,txt_reserve_upto,lbl_passenger,lbl_no,lbl_coach_position,lbl_bookingstatus,lbl_currentstatus,lbl_nodata;
	GetPNRTask get_pnr_task;
	ListView list_passenger;
	PNRDataAdapter passenger_adapter;
	String pnr_number;
	/**
	 * Display strings built by data_handler from array_pnr_data; the station fields take the form
	 * "code - name".
	 */
	String pnr_no,train_info,travel_date,train_class,start_station,dest_station,boarding_point,reserve_upto;
	/**
	 * Filled by GetPNRTask on the background thread and read by data_handler on the main thread;
	 * it is cleared at the start of each fetch, so index 0 holds the latest result.
	 */
	ArrayList<PNRData> array_pnr_data = new  ArrayList<PNRData>();
	ArrayList<PNRPassengersData> array_passenger_data = new ArrayList<PNRPassengersData>();
	CustomizeProgressDialog customize_dialog;
	/**
	 * Copied from PNRData.error in the handler; true selects the no-data label instead of the
	 * detail layout.
	 */
	boolean is_error;
	/**
	 * The most recently parsed result, also stored as the single element of array_pnr_data.
	 */
	PNRData pnr_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}
	private void setview() {
		try {
			setContentView(R.layout.activity_pnr_detail);
			pnr_detail_activity = this;
			// The font must be loaded before setupActionbar, because the toolbar title is given
			// font_type there.
			font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);
			setupActionbar();
			LoadAd();
			// Created here so that showProgressBar, called from onPreExecute, normally finds an
			// existing dialog.
			customize_dialog = new CustomizeProgressDialog(PNRDetailActivity.this);
			// Trimmed so that a number made only of spaces fails the length check below.
			pnr_number = BhavikHelper.pnr_number.trim();
			list_passenger = (ListView) findViewById(R.id.pnr_passenger_list);
			rel_pnr_detail = (RelativeLayout) findViewById(R.id.pnr_detail_layout);
			lbl_pnr_no = (TextView) findViewById(R.id.pnr_lbl_pnrno);
			txt_pnr_no = (TextView) findViewById(R.id.pnr_txt_pnrno);
			lbl_train_info = (TextView) findViewById(R.id.pnr_lbl_traininfo);
			txt_train_info = (TextView) findViewById(R.id.pnr_txt_traininfo);
			lbl_travel_date = (TextView) findViewById(R.id.pnr_lbl_traveldate);
			txt_travel_date = (TextView) findViewById(R.id.pnr_txt_traveldate);
			lbl_train_class = (TextView) findViewById(R.id.pnr_lbl_class);
			txt_train_class = (TextView) findViewById(R.id.pnr_txt_class);
			lbl_start_station = (TextView) findViewById(R.id.pnr_lbl_startstation);
			txt_start_station = (TextView) findViewById(R.id.pnr_txt_startstation);
			lbl_dest_station = (TextView) findViewById(R.id.pnr_lbl_deststation);
			txt_dest_station = (TextView) findViewById(R.id.pnr_txt_deststation);
			lbl_boarding_point = (TextView) findViewById(R.id.pnr_lbl_boardingpoint);
			txt_boarding_point = (TextView) findViewById(R.id.pnr_txt_boardingpoint);
			lbl_reserve_upto = (TextView) findViewById(R.id.pnr_lbl_reservupto);
			txt_reserve_upto = (TextView) findViewById(R.id.pnr_txt_reservupto);
			rel_passenger_detail = (RelativeLayout) findViewById(R.id.pnr_passengerdetail_layout);
			lbl_passenger = (TextView) findViewById(R.id.pnr_lbl_pessanger);
			lbl_no = (TextView) findViewById(R.id.pnr_lbl_no);
			lbl_coach_position = (TextView) findViewById(R.id.pnr_lbl_coachposition);
			lbl_bookingstatus = (TextView) findViewById(R.id.pnr_lbl_bookingstatus);
			lbl_currentstatus = (TextView) findViewById(R.id.pnr_lbl_currentstatus);
			lbl_nodata = (TextView) findViewById(R.id.pnr_lbl_nodata);
			// Stays hidden until a response with its error flag set arrives.
			lbl_nodata.setVisibility(View.GONE);
			
			lbl_pnr_no.setTypeface(font_type);
			txt_pnr_no.setTypeface(font_type);
			lbl_train_info.setTypeface(font_type);
			txt_train_info.setTypeface(font_type);
			lbl_travel_date.setTypeface(font_type);
			txt_travel_date.setTypeface(font_type);
			lbl_train_class.setTypeface(font_type);
			txt_train_class.setTypeface(font_type);
			lbl_start_station.setTypeface(font_type);
			txt_start_station.setTypeface(font_type);
			lbl_dest_station.setTypeface(font_type);
			txt_dest_station.setTypeface(font_type);
			lbl_boarding_point.setTypeface(font_type);
			txt_boarding_point.setTypeface(font_type);
			lbl_reserve_upto.setTypeface(font_type);
			txt_reserve_upto.setTypeface(font_type);
			lbl_passenger.setTypeface(font_type);
			lbl_no.setTypeface(font_type);
			lbl_coach_position.setTypeface(font_type);
			lbl_bookingstatus.setTypeface(font_type);
			lbl_currentstatus.setTypeface(font_type);
			lbl_nodata.setTypeface(font_type);
			
			// Being offline and having an empty number show the same dialog, and in both cases no
			// task runs, so the fields stay empty.
			if (BhavikClass.isOnline(PNRDetailActivity.this)== true) {
				if(pnr_number.length() > 0){
				   get_pnr_task = new GetPNRTask();
				   get_pnr_task.execute();
				}else{
					BhavikClass.ShowInfoDialog(PNRDetailActivity.this, "Error", "Please check PNR No or Internet connection...");
				}
			}else{
				BhavikClass.ShowInfoDialog(PNRDetailActivity.this, "Error", "Please check PNR No or Internet connection...");
			}
			
		} catch (Exception e) {
			// Any failure during setup is only printed; the activity stays open in whatever state
			// it had reached.
			e.printStackTrace();
		}
	}
	/**
	 * Loads a banner into the layout's ad view and starts loading an interstitial whose listener
	 * is attached below.
	 */
	private void LoadAd() {
		admob_banner_view=(AdView)findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
       //===========Admob Interstial ad over here=======================//
        admob_interstitial = new InterstitialAd(PNRDetailActivity.this);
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
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");
				// Closing the interstitial takes the same exit path as the back key and the up
				// arrow.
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
	/**
	 * The title is drawn by a custom TextView, so the toolbar's built-in title is turned off;
	 * enabling the up arrow makes android.R.id.home arrive in onOptionsItemSelected.
	 */
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("PNR Detail");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}
	/**
	 * The up arrow leaves through BackScreen; every item, including home, is still passed to the
	 * default handling afterwards.
	 */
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
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so PNRStatusActivity is started again with its
		// flag set.
		BackScreen();
	}
	/**
	 * Sets the static is_back_screen flag on PNRStatusActivity, finishes any instance it still
	 * records, then starts a new one and closes this screen.
	 */
	private void BackScreen() {
		PNRStatusActivity.is_back_screen = true;
		if(PNRStatusActivity.pnr_status_activity != null){
			PNRStatusActivity.pnr_status_activity.finish();
		}
		Intent i = new Intent(PNRDetailActivity.this, PNRStatusActivity.class);
		startActivity(i);
		finish();
		// Called after finish so that the slide animation applies to this exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	/**
	 * Takes no parameters and always returns null; the parsed data reaches the UI through
	 * data_handler, not through the result.
	 */
	public class GetPNRTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Clearing first keeps a result from an earlier run out of index 0.
				array_pnr_data.clear();
				// Plain concatenation of the base URL, the parameter name, the trimmed PNR and the
				// trimmed key, with no separators added; for example "B" + "V" + "123" + "K" gives
				// "BV123K".
				String url = BhavikHelper.pnr_status_url + BhavikHelper.var_pnr
						+ pnr_number + BhavikHelper.API_Key.trim();
				RestClient client = new RestClient(url);

				client.execute(Urls.GET);
				String responseString = client.getResponse();
				JSONObject json_result_obj = null;
				// If parsing fails, the error is logged and json_result_obj stays null.
				try {
					 json_result_obj = new JSONObject(responseString);

				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				
				if (json_result_obj == null) {
					// Message 99 only dismisses the progress dialog.
					data_handler.sendMessage(data_handler
							.obtainMessage(99));
					return null;
				}
				
				pnr_data = new PNRData();
				// The opt getters return 0, false or "" for missing keys, so absent top-level
				// fields become defaults instead of exceptions.
				pnr_data.response_code = json_result_obj.optInt("response_code");
				pnr_data.pnr = json_result_obj.optString("pnr").trim();
				pnr_data.error = json_result_obj.optBoolean("error");
				pnr_data.train_num = json_result_obj.optString("train_num").trim();
				pnr_data.train_name = json_result_obj.optString("train_name").trim();
				pnr_data.chart_prepared = json_result_obj.optString("chart_prepared").trim();
				pnr_data.total_passengers = json_result_obj.optInt("total_passengers");
				pnr_data.date_of_journey = json_result_obj.optString("doj").trim();
				pnr_data.train_class = json_result_obj.optString("class").trim();
				
				// optJSONObject gives null when the key is missing or is not an object, as in a
				// reply with its error flag set, and that station is left empty.
				JSONObject json_reservation_upto_obj = json_result_obj.optJSONObject("reservation_upto");
				if(json_reservation_upto_obj != null){
					pnr_data.reservation_upto_station_code = json_reservation_upto_obj.optString("code").trim();
					pnr_data.reservation_upto_station_name = json_reservation_upto_obj.optString("name").trim();
				}
				JSONObject json_from_station_obj = json_result_obj.optJSONObject("from_station");
				if(json_from_station_obj != null){
					pnr_data.from_station_code = json_from_station_obj.optString("code").trim();
					pnr_data.from_station_name = json_from_station_obj.optString("name").trim();
				}
				JSONObject json_to_station_obj = json_result_obj.optJSONObject("to_station");
				if(json_to_station_obj != null){
					pnr_data.to_station_code = json_to_station_obj.optString("code").trim();
					pnr_data.to_station_name = json_to_station_obj.optString("name").trim();
				}
				JSONObject json_boarding_point_obj = json_result_obj.optJSONObject("boarding_point");
				if(json_boarding_point_obj != null){
					pnr_data.boarding_point_station_code = json_boarding_point_obj.optString("code").trim();
					pnr_data.boarding_point_station_name = json_boarding_point_obj.optString("name").trim();
				}
				
				JSONArray json_passengers_array = new JSONArray();
				// A missing or empty "passengers" array skips setPassengersData altogether.
				json_passengers_array = json_result_obj.optJSONArray("passengers");
				
				if( json_passengers_array != null && json_passengers_array.length() != 0){
					ArrayList<PNRPassengersData> array_passangers = new ArrayList<PNRPassengersData>();
					array_passangers.clear();
					JSONObject passenger_obj;
					PNRPassengersData passengers_data;
					// Each entry gets its number and coach position (0 if missing) and its booking
					// and current status strings, kept in the order of the array.
					for (int i = 0; i < json_passengers_array.length(); i++) {
						passenger_obj = json_passengers_array.getJSONObject(i);
						passengers_data = new PNRPassengersData();
						passengers_data.no = passenger_obj.optInt("no");
						passengers_data.booking_status = passenger_obj.optString("booking_status").trim();
						passengers_data.current_status = passenger_obj.optString("current_status").trim();
						passengers_data.coach_position = passenger_obj.optInt("coach_position");
						array_passangers.add(passengers_data);
					}
					pnr_data.setPassengersData(array_passangers);
				}
				// Added only after every field is parsed, so the handler never reads a half-filled
				// object; message 0 is then queued for the main thread.
				array_pnr_data.add(pnr_data);
				data_handler.sendMessage(data_handler.obtainMessage(0));
				// ========All Data are parsed so send this data to handler
				// ========which will show into listview========//
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after doInBackground returns, whether or not a message was
			// posted, so the dialog is closed even when parsing threw.
			dismissProgressBar();
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			    Log.e(TAG, "All Download Succeeed...");
			    // Only the first entry's error flag decides between the details and the no-data
			    // label; the loop then writes each entry into the same views, so the last one
			    // shown wins.
			    if(array_pnr_data.size() > 0){
			    	is_error = array_pnr_data.get(0).error;
					if (!is_error) {
						lbl_nodata.setVisibility(View.GONE);
						rel_pnr_detail.setVisibility(View.VISIBLE);
						for (int i = 0; i < array_pnr_data.size(); i++) {
						       is_error = array_pnr_data.get(i).error;
						       
						       pnr_no = array_pnr_data.get(i).pnr.trim();
						       // For example, train number "12345" and name "X Exp" give "12345 -
						       // X Exp"; the station strings below use the same pattern with code
						       // and name.
						       train_info = array_pnr_data.get(i).train_num.trim()+" - "+array_pnr_data.get(i).train_name.trim();
						       travel_date = array_pnr_data.get(i).date_of_journey.trim();
						       train_class = array_pnr_data.get(i).train_class.trim();
						       start_station = array_pnr_data.get(i).from_station_code.trim()+" - "+array_pnr_data.get(i).from_station_name.trim();
						       dest_station = array_pnr_data.get(i).to_station_code.trim()+" - "+array_pnr_data.get(i).to_station_name.trim();
						       boarding_point = array_pnr_data.get(i).boarding_point_station_code.trim()+" - "+array_pnr_data.get(i).boarding_point_station_name.trim();
						       reserve_upto = array_pnr_data.get(i).reservation_upto_station_code.trim()+" - "+array_pnr_data.get(i).reservation_upto_station_name.trim();
						       
						       array_passenger_data = array_pnr_data.get(i).array_passengers;
						       
						       txt_pnr_no.setText(pnr_no);
						       txt_train_info.setText(train_info);
						       txt_travel_date.setText(travel_date);
						       txt_train_class.setText(train_class);
						       txt_start_station.setText(start_station);
						       txt_dest_station.setText(dest_station);
						       txt_boarding_point.setText(boarding_point);
						       txt_reserve_upto.setText(reserve_upto);
						       
						       // The adapter is replaced only when there are passengers; otherwise
						       // the list keeps whatever adapter it already had.
						       if(array_passenger_data != null && array_passenger_data.size() > 0){
					    	    	passenger_adapter  = new PNRDataAdapter(PNRDetailActivity.this, R.layout.passenger_list_row, array_passenger_data);
					    	    	list_passenger.setAdapter(passenger_adapter);
						       }
						}
					} else {
						// ===If data not available in Server then we show no
						// data
						// found==//
						lbl_nodata.setVisibility(View.VISIBLE);
						rel_pnr_detail.setVisibility(View.GONE);
					}
			    }
				// Dismissed here as well as in onPostExecute, because either one may run first.
				dismissProgressBar();
				break;
			case 99:
				dismissProgressBar();
			}
		};
	};
	/**
	 * Recreates the dialog if the field is null, so showing never fails on a missing dialog.
	 */
	private void showProgressBar() {
		if (customize_dialog != null) {
			customize_dialog.show("");
		} else {
			customize_dialog = new CustomizeProgressDialog(PNRDetailActivity.this);
			customize_dialog.show("");
		}
	}

	private void dismissProgressBar() {
		// Guards against dismissal before any dialog was created.
		if (customize_dialog != null) { // Check if dialog exist or not 
			customize_dialog.dismiss("");
		}
	}
}
