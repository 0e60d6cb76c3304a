// A plain stand-in for the ad service's banner view: it takes the ad request and shows nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
