/*
 * Builds the railway enquiry home screen: it inflates the layout, loads the shared font from
 * assets into a static field, sets up the toolbar, requests a banner and an interstitial ad, and
 * wires six tappable rows to open the matching search screens. Each row opens its screen with a
 * right-to-left slide. Leaving through the toolbar home button or the back key plays the reverse
 * slide on the way out. The static activity and font fields are reassigned every time the screen
 * is created.
 */
package jad.pnr.status;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class IndianRailwayActivity extends ActionBarActivity {

	/**
	 * Each row layout is the tap target, while the matching label below only gets the custom font
	 * applied.
	 */
	RelativeLayout rel_fare_inquiry;
	RelativeLayout rel_find_train;
	RelativeLayout rel_live_status;
	RelativeLayout rel_route_schedule;
	RelativeLayout rel_seat_availability;
	RelativeLayout rel_train_arrivals;

	TextView lbl_fare_inquiry;
	TextView lbl_find_train;
	TextView lbl_live_status;
	TextView lbl_route_schedule;
	TextView lbl_seat_availability;
	TextView lbl_train_arrivals;

	ActionBar actionBar;
	RelativeLayout rel_ad_layout;

	TextView txt_actionTitle;

	AdView admob_banner_view;
	AdRequest banner_adRequest;

	private InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;

	String TAG = "IndianRailwayActivity ::";

	/**
	 * Reassigned in setview, so it always holds the most recently created instance of this screen.
	 */
	public static Activity indian_railway_activity;
	/**
	 * Created from the helper's font path on each creation and applied to the six labels and the
	 * toolbar title.
	 */
	public static Typeface font_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	/**
	 * All lookups and listener wiring share one try block, so a missing view or font asset prints
	 * a stack trace and every step after the failing one is skipped, leaving later rows without
	 * fonts or click handlers.
	 */
	private void setview() {
		try {

			setContentView(R.layout.activity_irctc_home);
			indian_railway_activity = this;
			// The font has to exist before setupActionbar runs, because that method applies
			// font_type to the toolbar title.
			font_type = Typeface.createFromAsset(this.getAssets(), BhavikHelper.font_path);

			setupActionbar();

			//======Banner Ad load============
			rel_ad_layout=(RelativeLayout)findViewById(R.id.ad_layout);
			// LoadAd runs before the rows are bound, so an exception thrown there lands in the
			// catch below and none of the rows get click handlers.
			LoadAd();

			rel_fare_inquiry = (RelativeLayout) findViewById(R.id.home_fareinquiry_button_layout);
			lbl_fare_inquiry = (TextView) findViewById(R.id.home_txt_fareinquiry);

			rel_find_train = (RelativeLayout) findViewById(R.id.home_findtrain_button_layout);
			lbl_find_train = (TextView) findViewById(R.id.home_txt_findtrain);

			rel_live_status = (RelativeLayout) findViewById(R.id.home_livestatus_button_layout);
			lbl_live_status = (TextView) findViewById(R.id.home_txt_livestatus);

			rel_route_schedule = (RelativeLayout) findViewById(R.id.home_routeschedule_button_layout);
			lbl_route_schedule = (TextView) findViewById(R.id.home_txt_routeschedule);

			rel_seat_availability = (RelativeLayout) findViewById(R.id.home_seatavailability_button_layout);
			lbl_seat_availability = (TextView) findViewById(R.id.home_txt_seatavailability);

			rel_train_arrivals = (RelativeLayout) findViewById(R.id.home_trainarrivals_button_layout);
			lbl_train_arrivals = (TextView) findViewById(R.id.home_txt_trainarrivals);

			// Only the labels take the font; the row layouts keep their default appearance.
			lbl_fare_inquiry.setTypeface(font_type);
			lbl_find_train.setTypeface(font_type);
			lbl_live_status.setTypeface(font_type);
			lbl_route_schedule.setTypeface(font_type);
			lbl_seat_availability.setTypeface(font_type);
			lbl_train_arrivals.setTypeface(font_type);

			// ====button click evnet==========

			rel_fare_inquiry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e(TAG, "Fair Inquiry...");
					FareInquiryScreen();
				}
			});

			rel_find_train.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FindTrainScreen();
				}
			});

			rel_live_status.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LiveStatusScreen();
				}
			});

			rel_route_schedule.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RouteScreen();
				}
			});

			rel_seat_availability.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SeatAvailabilityScreen();
				}
			});

			rel_train_arrivals.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TrainArrivalsScreen();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All six screen methods follow the same pattern: start the target activity with no extras,
	 * then override the transition. overridePendingTransition has to come right after
	 * startActivity to affect that transition.
	 */
	protected void FareInquiryScreen() {
		Intent i = new Intent(IndianRailwayActivity.this, TrainFareInquiryActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void FindTrainScreen() {
		Intent i = new Intent(IndianRailwayActivity.this, FindTrainsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void LiveStatusScreen() {
		Intent i = new Intent(IndianRailwayActivity.this, LiveStatusActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void RouteScreen() {
		Intent i = new Intent(IndianRailwayActivity.this, TrainRouteScheduleActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void SeatAvailabilityScreen() {
		Intent i = new Intent(IndianRailwayActivity.this, SeatSearchActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void TrainArrivalsScreen() {
		Intent i = new Intent(IndianRailwayActivity.this, TrainArrivalActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * The built-in title is hidden and the text goes into the toolbar's own TextView so it can use
	 * the custom font. The up arrow is enabled so its tap reaches onOptionsItemSelected as the
	 * home item.
	 */
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("Indian Railway Enquiry");
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar only after setSupportActionBar has installed it,
		// so these two lines must stay in this order.
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Sends one request for the layout's banner and one for a new interstitial that uses the
	 * helper's ad unit id. Both load asynchronously, and this screen's listener only writes log
	 * lines for each event.
	 */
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

		// The listener is attached after loadAd has already started; on this screen none of its
		// callbacks change navigation.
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

	/**
	 * A blank menu is inflated so the toolbar keeps an options menu, and returning true lets it be
	 * displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The up arrow enabled in setupActionbar arrives here with the framework's home id.
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			Log.e(TAG, "Home Click...");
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
		// BackScreen runs after the default back handling so that the left-to-right exit slide is
		// used.
		BackScreen();
	}

	/**
	 * Shared exit path for the home button and the back key: finish, then the mirror of the entry
	 * slide so the previous screen appears to return from the left.
	 */
	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
