// Stand-in for Smaato's ad SDK, which is not rebuilt here: a plain box with the network's name
// in the ad slot, so that the slot and the banner swap can be seen. No ad is fetched.
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {
	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Smaato");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF2E7D32);
	}

	/**
	 * Fetches nothing here, unlike Smaato, which loads a banner.
	 */
	public void asyncLoadNewBanner() {
	}
}
