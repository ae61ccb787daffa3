/*
 * Home screen with tiles for PNR status and railway inquiry, a privacy-policy icon, a banner and
 * an interstitial ad, and a strip promoting two other apps. The promoted apps load in a chain.
 * setview starts GetHomeStaticLeftTask when online, its background thread fills
 * array_home_static_left and posts message 0, and data_handler on the UI thread picks a random
 * entry, shows it and starts GetHomeStaticRightTask, whose message 1 fills the right slot the same
 * way. Tapping a promoted app asks before opening the Play Store, and back leads to an exit list
 * when online or an exit dialog when not.
 */
package jad.pnr.status;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tjeannin.apprate.AppRate;

import jad.pnr.status.exit.AdsPolicyActivity;
import jad.pnr.status.exit.ExitListActivity;
import jad.pnr.status.exit.HomeStaticLeftClass;
import jad.pnr.status.exit.HomeStaticRightClass;
import jad.pnr.status.exit.RestClient;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity {

	/**
	 * Holds the most recently created instance; it is assigned in setview, so it stays null until
	 * onCreate has run.
	 */
	public static Activity home_activity;

	String TAG = "HomeActivity ::";
	ActionBar actionBar;
	TextView txt_actionTitle;
	Typeface font_type;

	AdRequest banner_adRequest, interstial_adRequest;
	AdView admob_banner_view;
	InterstitialAd admob_interstitial;

	Dialog ad_conform_dialog;
	Button btn_ad_yes, btn_ad_no;
	TextView txt_ad_header, txt_ad_message, txt_ads_footer;
	String ad_header, ad_message;

	/**
	 * This app's own package, read in each task's onPreExecute on the UI thread and used to drop
	 * this app's entry from the promoted lists.
	 */
	String app_pakage_name;
	/**
	 * Name, package and icon URL of the entry data_handler picked for the left slot; they stay
	 * null until message 0 finds a non-empty list, and the left tile's click handler reads the
	 * name and package.
	 */
	String static_left_app_name, static_left_app_pakage,
			static_left_app_icon_url;
	String static_right_app_name, static_right_app_pakage,
			static_right_app_icon_url;
	TextView lbl_pnr_status, lbl_railway, txt_header;
	RelativeLayout rel_pnr_status, rel_railway;

	RelativeLayout rel_home_static_main, rel_home_static_left,
			rel_home_static_right;
	ImageView img_home_static_left, img_home_static_right, img_privacy_policy;
	TextView txt_home_static_left, txt_home_static_right;

	/**
	 * Filled on a background thread by GetHomeStaticLeftTask and read on the UI thread in
	 * data_handler case 0; the message is posted only after the loop ends, so the handler sees a
	 * finished list.
	 */
	ArrayList<HomeStaticLeftClass> array_home_static_left = new ArrayList<HomeStaticLeftClass>();
	HomeStaticLeftClass home_static_left_data;

	ArrayList<HomeStaticRightClass> array_home_static_right = new ArrayList<HomeStaticRightClass>();
	HomeStaticRightClass home_static_right_data;

	/**
	 * Shared singleton that must be initialised in setview before data_handler calls displayImage
	 * on it.
	 */
	protected ImageLoader image_loader = ImageLoader.getInstance();
	DisplayImageOptions image_loader_options;

	Dialog exit_dialog;
	TextView dialog_txt_header, dialog_txt_message;
	Button btn_yes, btn_no;
	String header, message;

	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;

	// Call when your activity app is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	// View Setup
	private void setview() {

		// Every setup step runs inside one try, so an exception in any step, such as a view id
		// missing from the layout, is printed and the steps after it are skipped, leaving later
		// listeners unset.
		try {

			setContentView(R.layout.activity_home);

			home_activity = this;
			// Loaded before setupActionbar and setupBottomView, which both apply it to their text
			// views.
			font_type = Typeface.createFromAsset(getAssets(),
					BhavikHelper.roboto_font_path);
			// The rating prompt may appear from the first day once the app has been launched at
			// least three times, and not after a crash.
			new AppRate(this).setMinDaysUntilPrompt(0L).setMinLaunchesUntilPrompt(3L).setShowIfAppHasCrashed(false).init(); 

			// Setup action bar
			setupActionbar();

			//Load Ads
			LoadAd();

			//Initiate image loader			
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
			// Initialised before setupBottomView and the left task, because data_handler loads
			// icons through this loader once data arrives.
			image_loader.init(config);

			// Loading, empty-URI and failed images all show the same placeholder; icons are cached
			// in memory and on disk and decoded as RGB_565, two bytes per pixel.
			image_loader_options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.exit_sample_loading)
					.showImageForEmptyUri(R.drawable.exit_sample_loading)
					.showImageOnFail(R.drawable.exit_sample_loading)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			//Setup home static left and right layout
			setupBottomView();

			//Call Asynctask to get home static data
			if (BhavikClass.isOnline(HomeActivity.this)) {
				// Only the left fetch starts here; the right fetch is started from data_handler
				// case 0, so being offline at launch means neither slot is requested.
				get_home_static_left_task = new GetHomeStaticLeftTask();
				get_home_static_left_task.execute();
			}

			rel_pnr_status = (RelativeLayout) findViewById(R.id.home_pnr_img_layout);
			lbl_pnr_status = (TextView) findViewById(R.id.home_txt_pnr);
			
			rel_railway = (RelativeLayout) findViewById(R.id.home_railway_img_layout);
			lbl_railway = (TextView) findViewById(R.id.home_txt_railway);

			lbl_pnr_status.setTypeface(font_type);
			lbl_railway.setTypeface(font_type);

			rel_pnr_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Move to PNR Status Screen
					PNRStatusScreen();
				}
			});
			
			rel_railway.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Move to Railway Inquiry Screen
					RailwayInquiryScreen();
				}
			});

			img_privacy_policy = (ImageView) findViewById(R.id.img_privacy_policy);
			img_privacy_policy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrivacyPolicyScreen();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Move to PrivacyPolicy Activity
	protected void PrivacyPolicyScreen() {
		Intent i = new Intent(this, PrivacyPolicyActivity.class);
		startActivity(i);
	}

	//Move to PNR Status Screen
	protected void PNRStatusScreen() {
		Intent i = new Intent(this, PNRStatusActivity.class);
		startActivity(i);
		// Slides the new screen in from the right while this one leaves to the left;
		// RailwayInquiryScreen uses the same pair, and the exit dialog uses the reverse pair.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	//Move to Railway Inquiry Screen
	protected void RailwayInquiryScreen() {
		Intent i = new Intent(this, IndianRailwayActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// Setup action bar
	private void setupActionbar() {

		// The title is set on a TextView from the layout; font_type must already be loaded, which
		// is why setview creates it before calling this method.
		txt_header = (TextView) findViewById(R.id.home_txt_header);
		txt_header.setTypeface(font_type);
		txt_header.setText("Railway PNR");
	}

	private void LoadAd() {

		//Banner ad
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		//Interstial Ad
		admob_interstitial = new InterstitialAd(this);
		// The listener below only logs each lifecycle event of the interstitial.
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

	// Create menu in action bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	// Action bar click event
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The home item only logs and then falls through to the default handling in super.
		case android.R.id.home:
			Log.e(TAG, "Home Click...");
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	// Back key press
	@Override
	public void onBackPressed() {
		// Online, the exit list screen replaces this one; offline, a yes/no dialog asks before
		// closing.
		if (BhavikClass.isOnline(HomeActivity.this)) {
			ExitScreen();
		} else {
			ExitDialog();
		}
	}

	/**
	 * Finds the promo strip views, hides the strip and both slots until data_handler has an entry
	 * to show, starts the icon pulse and wires the click handlers.
	 */
	private void setupBottomView() {

		rel_home_static_main = (RelativeLayout) findViewById(R.id.home_static_layout);
		rel_home_static_left = (RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);

		rel_home_static_right = (RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);

		txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);

		//Set fonts
		txt_ads_footer.setTypeface(font_type);
		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);

		//Set default bottom views visibility gone
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);

		// Scales the icon between full and 90% size about its centre (pivot 0.5, 0.5 of its own
		// size), 600 ms each way, reversing and repeating forever; the settings are applied to the
		// same Animation object after startAnimation.
		Animation anim_image_left = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);

		Animation anim_image_right = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);

		rel_home_static_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the fields set in data_handler case 0; the tile is made visible only after
				// those fields are set.
				String app_name = static_left_app_name.trim();
				String app_pakage = static_left_app_pakage.trim();

				GotoAppStoreDialog(app_name, app_pakage);
			}
		});

		rel_home_static_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the fields set in data_handler case 1, the same way as the left tile.
				String app_name = static_right_app_name.trim();
				String app_pakage = static_right_app_pakage.trim();

				GotoAppStoreDialog(app_name, app_pakage);
			}
		});

		// Open ads policy screen
		txt_ads_footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The footer text opens the ads policy screen inside the app.
				Intent browserIntent = new Intent(HomeActivity.this, AdsPolicyActivity.class);
				startActivity(browserIntent);
			}
		});
	}

	/**
	 * Builds a new dialog on every call, so ad_conform_dialog always refers to the latest one,
	 * which both buttons dismiss.
	 */
	public void GotoAppStoreDialog(String appName, final String pakageName) {

		ad_conform_dialog = new Dialog(HomeActivity.this,
				R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_ad_yes = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog
				.findViewById(R.id.dialog_clear_btn_no);

		txt_ad_header = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		// This local Typeface shadows the field and is loaded again from the same asset path.
		Typeface font_type = Typeface.createFromAsset(getAssets(),
				BhavikHelper.roboto_font_path);
		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);

		ad_header = "" + appName + "";
		// For example, appName "Train Map" gives header "Train Map" and message "Are you sure you
		// want to open Train Map in Play Store?".
		ad_message = "Are you sure you want to open " + appName
				+ " in Play Store?";

		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);

		btn_ad_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Tries the market scheme first; when no activity can handle it,
					// ActivityNotFoundException sends the same id to the Play Store web page
					// instead, so package a.b opens details?id=a.b in a browser.
					HomeActivity.this.startActivity(new Intent(
							Intent.ACTION_VIEW, Uri.parse("market://details?id="
									+ pakageName)));
					// dismiss runs only after startActivity returns without throwing.
					ad_conform_dialog.dismiss();
				} catch (ActivityNotFoundException anfe) {
					HomeActivity.this.startActivity(new Intent(
							Intent.ACTION_VIEW, Uri
							.parse("http://play.google.com/store/apps/details?id="
									+ pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});

		btn_ad_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});

		ad_conform_dialog.show();
	}

	private void ExitScreen() {
		Intent i = new Intent(HomeActivity.this, ExitListActivity.class);
		startActivity(i);
		// finish removes Home from the back stack, so going back from the exit list does not
		// return here.
		finish();
	}

	public void ExitDialog() {

		// Reuses the Play Store confirmation layout with exit text; unlike GotoAppStoreDialog it
		// uses the shared font_type field.
		exit_dialog = new Dialog(HomeActivity.this,
				R.style.TransparentBackground);
		exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exit_dialog.setContentView(R.layout.dialog_conform_playstore);

		btn_yes = (Button) exit_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = (Button) exit_dialog.findViewById(R.id.dialog_clear_btn_no);

		dialog_txt_header = (TextView) exit_dialog
				.findViewById(R.id.dialog_clear_txt_header);
		dialog_txt_message = (TextView) exit_dialog
				.findViewById(R.id.dialog_clear_txt_message);

		btn_yes.setTypeface(font_type);
		btn_no.setTypeface(font_type);
		dialog_txt_header.setTypeface(font_type);
		dialog_txt_message.setTypeface(font_type);

		header = "Exit";
		message = "Are you sure you want to exit from App?";

		dialog_txt_header.setText(header);
		dialog_txt_message.setText(message);

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slide pair here is the reverse of the one used when opening the PNR and
				// railway screens.
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				exit_dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit_dialog.dismiss();
			}
		});

		exit_dialog.show();
	}

	/**
	 * Fetches candidates for the left slot. onPreExecute caches this app's package on the UI
	 * thread, doInBackground downloads and parses the list, and the result reaches the views only
	 * through data_handler, so onPostExecute has nothing to do.
	 */
	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {

			try {

				// Clearing first means a re-run replaces the previous list instead of adding to
				// it.
				array_home_static_left.clear();

				RestClient client = new RestClient(
						BhavikHelper.home_static_left_url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;

				try {
					// A response that is not valid JSON leaves jsonResultObj null instead of
					// throwing out of the method.
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				// A failed fetch posts message 0 with the list empty, so the left entry stays
				// hidden and the right fetch still starts.
				if (jsonResultObj == null) {
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}

				// Expects an object holding a data array; optJSONArray returns null when the key
				// is missing or is not an array.
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");

				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					home_static_left_data = new HomeStaticLeftClass();

					// optString returns an empty string for a missing key, so the trim calls in
					// data_handler get no null from these fields; an empty icon URL later keeps
					// the slot hidden.
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");

					// Check current install app is match with live add
					if (!(app_pakage_name.equals(pakage_name))) {
						// For example, if the list holds three apps and one has this app's
						// package, two are kept and the handler chooses between those.
						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = pakage_name;
						home_static_left_data.app_icon_url = icon_url;

						array_home_static_left.add(home_static_left_data);
					}
				}

				// Set Left App Details
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				// An exception thrown anywhere above is only printed; no message is posted then,
				// so the right fetch is not started either.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Mirrors the left task for the right slot. It is started by data_handler after message 0 and
	 * posts message 1 on success, or 99 when the response is not JSON or has no data array.
	 */
	public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}

		@Override
		public String doInBackground(String... args) {

			try {

				array_home_static_right.clear();

				RestClient client = new RestClient(
						BhavikHelper.home_static_right_url);
				client.execute(Urls.GET);

				String responseString = client.getResponse();

				JSONObject jsonResultObj = null;

				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}

				if (jsonResultObj == null) {
					// 99 matches no case in data_handler, so a failed right fetch leaves the right
					// slot hidden and starts nothing further.
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");

				if (jsonResultArr == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				for (int i = 0; i < jsonResultArr.length(); i++) {

					JSONObject jsonObj = jsonResultArr.optJSONObject(i);

					home_static_right_data = new HomeStaticRightClass();

					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");

					// Check current install app is match with live add
					if (!(app_pakage_name.equals(pakage_name))) {
						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = pakage_name;
						home_static_right_data.app_icon_url = icon_url;

						array_home_static_right.add(home_static_right_data);
					}
				}

				// Set Right App Details
				data_handler.sendMessage(data_handler.obtainMessage(1));

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Created by a field initialiser while the activity is constructed on the UI thread, so it is
	 * bound to the main looper and may touch views even though the tasks post to it from
	 * background threads.
	 */
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Case 0 ends by starting the right task when online, whether or not a left entry was
			// found, so the two fetches run one after the other.
			case 0:

				if (array_home_static_left.size() > 0) {

					// The strip is made visible by whichever side has data; a side with no usable
					// entry stays hidden inside it.
					rel_home_static_main.setVisibility(View.VISIBLE);

					int min = 0;
					int max = array_home_static_left.size() - 1;
					Random random = new Random();
					// With min 0 this is nextInt(size): for a list of 3, max is 2 and nextInt(3)
					// yields 0, 1 or 2, each a valid index.
					int random_no = random.nextInt((max - min) + 1) + min;
					Log.e("Left Random No ::", "" + random_no);

					static_left_app_name = array_home_static_left.get(random_no).app_name.trim();
					static_left_app_pakage = array_home_static_left.get(random_no).app_pakage_name.trim();
					static_left_app_icon_url = array_home_static_left.get(random_no).app_icon_url.trim();

					//Set app name
					txt_home_static_left.setText(static_left_app_name);

					//Load app image
					if (static_left_app_icon_url.length() > 0) {		
						// Reached only when the chosen entry has a non-empty icon URL; an entry
						// without one keeps the slot hidden even though its name text was already
						// set.
						rel_home_static_left.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_left_app_icon_url, img_home_static_left,image_loader_options);
					} else {
						rel_home_static_left.setVisibility(View.GONE);
					}

				} else {					
					rel_home_static_left.setVisibility(View.GONE);
				}

				//Call Asynctask to get home static data (Right)
				if (BhavikClass.isOnline(HomeActivity.this)) {
					get_home_static_right_task = new GetHomeStaticRightTask();
					get_home_static_right_task.execute();
				}

				break;

			case 1:

				// Same random choice as case 0, applied to the right slot, but nothing is started
				// afterwards.
				if (array_home_static_right.size() > 0) {

					rel_home_static_main.setVisibility(View.VISIBLE);

					int min = 0;
					int max = array_home_static_right.size() - 1;
					Random random = new Random();
					int random_no = random.nextInt((max - min) + 1) + min;
					Log.e("Right Random No ::", "" + random_no);

					static_right_app_name = array_home_static_right.get(random_no).app_name.trim();
					static_right_app_pakage = array_home_static_right.get(random_no).app_pakage_name.trim();
					static_right_app_icon_url = array_home_static_right.get(random_no).app_icon_url.trim();

					txt_home_static_right.setText(static_right_app_name);

					if (static_right_app_icon_url.length() > 0) {
						rel_home_static_right.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_right_app_icon_url, img_home_static_right,image_loader_options);
					} else {
						rel_home_static_right.setVisibility(View.GONE);
					}

				} else {
					rel_home_static_right.setVisibility(View.GONE);
				}

				break;
			}
		}
	};
	
}
