// Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads), which cannot be had
// here: a plain banner view that shows it is an ad banner once an ad is loaded, at the size given.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private static final String TAG = "AdView";

	private String adUnitId;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 214, 0));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** The banner takes the ad size as its minimum size on screen. */
	public void setAdSize(AdSize adSize) {
		float density = getResources().getDisplayMetrics().density;
		setMinWidth(Math.round(adSize.width * density));
		setMinHeight(Math.round(adSize.height * density));
	}

	/** There is no ad network: the loaded "ad" is the stand-in banner text. */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "Ad loaded for unit " + adUnitId);
		setText("Ad banner (stand-in)");
	}

	/** The banner stops showing its ad. */
	public void destroy() {
		setText("");
	}
}
