// Stand-in for AppBrain's ad SDK, which is not rebuilt here: a plain box with the network's name
// in the ad slot, so that the slot and the banner swap can be seen. No ad is fetched.
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {
	public AppBrainBanner(Context context) {
		this(context, null);
	}

	public AppBrainBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AppBrain");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF6A1B9A);
	}
}
