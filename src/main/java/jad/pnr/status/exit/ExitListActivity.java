/*
 * Shows the exit screen: a header and three buttons in the asset font. Rate opens the app's own
 * store page, more opens a fixed address, and exit finishes this activity. The back key instead
 * starts the home screen and finishes this one.
 */
package jad.pnr.status.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import jad.pnr.status.BhavikHelper;
import jad.pnr.status.HomeActivity;
import jad.pnr.status.R;

public class ExitListActivity extends Activity {

	Typeface font_type;
	TextView txt_header;
	Button btn_rate, btn_more, btn_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All layout, fonts and click handlers are set up in setview, once per creation.
		setview();
	}

	private void setview() {
		setContentView(R.layout.activity_exit_list);
		font_type = Typeface.createFromAsset(getAssets(),
				BhavikHelper.font_path);

		txt_header = (TextView) findViewById(R.id.exit_txt_header);
		btn_rate = (Button) findViewById(R.id.exit_btn_rate);
		btn_more = (Button) findViewById(R.id.exit_btn_more);
		btn_exit = (Button) findViewById(R.id.exit_btn_exit);

		txt_header.setTypeface(font_type);
		btn_rate.setTypeface(font_type);
		btn_more.setTypeface(font_type);
		btn_exit.setTypeface(font_type);

		btn_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package name is appended to rate_url, so the page opened is this app's own
				// listing.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(BhavikHelper.rate_url + getPackageName())));
			}
		});

		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(BhavikHelper.more_url)));
			}
		});

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HomeActivity finished itself before opening this screen, so this closes the app.
				finish();
			}
		});
	}

	// Back key returns to the home screen
	@Override
	public void onBackPressed() {
		// Calling finish() after starting HomeActivity keeps this screen from staying in the back
		// stack beneath it.
		Intent i = new Intent(ExitListActivity.this, HomeActivity.class);
		startActivity(i);
		finish();
	}
}
