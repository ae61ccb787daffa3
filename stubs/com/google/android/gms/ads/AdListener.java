// Stand-in for the ad service's AdListener: an ad service is not rebuilt here; the callbacks are
// empty and never called, as no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}
}
