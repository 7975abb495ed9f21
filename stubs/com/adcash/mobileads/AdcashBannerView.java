// Stand-in for Adcash's ad SDK, which is not rebuilt here: a plain box with the network's name
// in the ad slot, so that the slot and the banner swap can be seen. No ad is fetched.
package com.adcash.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdcashBannerView extends TextView {
	public AdcashBannerView(Context context) {
		this(context, null);
	}

	public AdcashBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Adcash");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFBF360C);
	}

	public void setAdUnitId(String adUnitId) {
	}

	/**
	 * Fetches nothing here, unlike Adcash's banner, which loads an ad.
	 */
	public void loadAd() {
	}
}
