/*
 * Collects a PNR number, checks that it is exactly ten characters and that the device is online,
 * stores it in a shared static field and opens the PNR detail screen, possibly after an
 * interstitial ad. Every exit path (search, toolbar up, back key) first sets the static
 * is_back_screen flag and then calls BackPressedAd. BackPressedAd either shows a loaded
 * interstitial or navigates at once. When an ad is shown, the listener's onAdClosed reads the same
 * flag to finish the navigation. LoadAd creates the interstitial during setview, and if it has not
 * loaded yet the ad is simply skipped.
 */
package jad.pnr.status;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PNRStatusActivity extends ActionBarActivity {

	EditText et_pnr_number;
	Button btn_search;
	TextView txt_actionTitle;
	String TAG = "PNRStatusActivity ::";
	String pnr_number;
	AdView admob_banner_view;
	private InterstitialAd admob_interstitial;
	AdRequest banner_adRequest, interstial_adRequest;
	/**
	 * Static, so its value outlives this instance. It picks between going back (true) and opening
	 * the detail screen (false), both in BackPressedAd and in the ad-close listener, so it must be
	 * set before BackPressedAd is called.
	 */
	public static boolean is_back_screen = true;

	public static Typeface font_type;
	public static Activity pnr_status_activity;
	ActionBar actionBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();

	}

	private void setview() {
		try {
			setContentView(R.layout.activity_pnr_status);

			pnr_status_activity = this;
			// The typeface is created before setupActionbar because that method applies it to the
			// toolbar title.
			font_type = Typeface.createFromAsset(getAssets(),
					BhavikHelper.font_path);
			setupActionbar();
			LoadAd();

			et_pnr_number = (EditText) findViewById(R.id.pnr_et_pnrnumber);
			et_pnr_number.setTypeface(font_type);

			btn_search = (Button) findViewById(R.id.pnr_btn_search);
			btn_search.setTypeface(font_type);

			btn_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					pnr_number = et_pnr_number.getText().toString().trim();

					boolean cancel = false;
					View focusView = null;

					// Empty input gets the required-field error. Otherwise the length must be
					// exactly 10, so "123456789" (9 characters) and "12345678901" (11) are both
					// rejected. Either failure clears the field through EmptyField and puts focus
					// back on it.
					if (TextUtils.isEmpty(pnr_number)) {
						et_pnr_number
								.setError(getString(R.string.error_field_required));
						focusView = et_pnr_number;
						cancel = true;
					} else if ((pnr_number.length() < 10)
							|| (pnr_number.length() > 10)) {
						focusView = et_pnr_number;
						cancel = true;
						et_pnr_number.setError("Enter valid pnr no");
					}

					if (cancel) {
						EmptyField();
						focusView.requestFocus();
					} else {
						// Only when online is the trimmed number stored for the detail screen. The
						// flag is set to false first so that BackPressedAd, or the ad's close
						// callback, opens the detail screen instead of closing this one.
						if (BhavikClass.isOnline(PNRStatusActivity.this)) {
							is_back_screen = false;
							BhavikHelper.pnr_number = pnr_number.trim();

							BackPressedAd();
						} else {
							BhavikClass
									.showInternetIssueDialog(PNRStatusActivity.this);
						}
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void PNRDetailScreen() {

		// finish() removes this screen, so back from the detail screen does not return here.
		is_back_screen = false;
		et_pnr_number.setText("");

		final Intent i = new Intent(this, PNRDetailActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	private void LoadAd() {

		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);

		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(BhavikHelper.admob_interstial_ad_unit);
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);

		admob_interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");

			}

			@Override
			public void onAdFailedToLoad(final int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");

			}

			// Only the close callback continues navigation. A failed load just logs, so the next
			// BackPressedAd call sees isLoaded() as false and navigates directly.
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				Log.e("Admob ad ::", "Ad Closed by user....");
				// Continue to the screen that was requested before the ad
				if (is_back_screen) {
					BackScreen();
				} else {
					PNRDetailScreen();
				}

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

	protected void EmptyField() {

		et_pnr_number.setText("");
		et_pnr_number.requestFocus();
	}

	private void setupActionbar() {
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("PNR Status");
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The toolbar up arrow follows the same ad-then-back path as the back key.
			is_back_screen = true;
			BackPressedAd();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		is_back_screen = true;
		BackPressedAd();

	}

	private void BackPressedAd() {
		// Show the interstitial if ready, otherwise navigate directly
		if ((admob_interstitial != null)) {
			// A loaded ad is shown and navigation is left to onAdClosed. Otherwise the flag picks
			// the destination immediately.
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();

			} else {
				if (is_back_screen) {
					BackScreen();
				} else {
					PNRDetailScreen();
				}
			}
		} else {
			if (is_back_screen) {
				BackScreen();
			} else {
				PNRDetailScreen();
			}
		}
	}

	private void BackScreen() {

		finish();
		// The slide-in-left/slide-out-right pair reverses the forward transition used in
		// PNRDetailScreen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

}
