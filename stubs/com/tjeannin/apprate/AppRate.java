// Stand-in for the AppRate library: not served here; counts launches in SharedPreferences and,
// once the minimums are met, asks the user to rate the app (not after a crash if so set).
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate {

	private static final String PREFS_NAME = "apprate_prefs";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "first_launch_time";
	private static final String KEY_DONT_SHOW = "dont_show_again";
	private static final String KEY_CRASHED = "app_crashed";

	private Activity activity;
	private SharedPreferences prefs;
	private long min_days_until_prompt = 0;
	private long min_launches_until_prompt = 0;
	private boolean show_if_crashed = true;

	public AppRate(Activity activity) {
		this.activity = activity;
		this.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		min_days_until_prompt = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		min_launches_until_prompt = launches;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean show) {
		show_if_crashed = show;
		return this;
	}

	public void init() {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (!(previous instanceof CrashFlagHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashFlagHandler(prefs, previous));
		}

		if (prefs.getBoolean(KEY_DONT_SHOW, false)) return;
		if (prefs.getBoolean(KEY_CRASHED, false) && !show_if_crashed) return;

		long launches = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long first_launch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (first_launch == 0) first_launch = System.currentTimeMillis();
		prefs.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, first_launch).commit();

		long days = (System.currentTimeMillis() - first_launch) / (24L * 60 * 60 * 1000);
		if (launches >= min_launches_until_prompt && days >= min_days_until_prompt) {
			showRateDialog();
		}
	}

	private void showRateDialog() {
		CharSequence app_name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		new AlertDialog.Builder(activity)
				.setTitle("Rate " + app_name)
				.setMessage("If you enjoy using " + app_name + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
						openStorePage();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Count the launches again from zero, so the prompt returns on a later launch.
						prefs.edit().putLong(KEY_LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW, true).commit();
					}
				})
				.show();
	}

	private void openStorePage() {
		String package_name = activity.getPackageName();
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
		}
	}

	/** Records a crash flag, then hands the exception on to the handler that was there before. */
	private static class CrashFlagHandler implements Thread.UncaughtExceptionHandler {

		private SharedPreferences prefs;
		private Thread.UncaughtExceptionHandler previous;

		CrashFlagHandler(SharedPreferences prefs, Thread.UncaughtExceptionHandler previous) {
			this.prefs = prefs;
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable ex) {
			prefs.edit().putBoolean(KEY_CRASHED, true).commit();
			if (previous != null) previous.uncaughtException(thread, ex);
		}
	}
}
