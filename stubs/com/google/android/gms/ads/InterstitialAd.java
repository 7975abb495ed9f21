// Stand-in for AdMob's ad SDK, which is not rebuilt here: the load finishes a moment later on
// the main looper and calls the listener; show() is a plain dialog naming the network.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context m_context;
	private AdListener m_listener;
	private boolean m_loaded;

	public InterstitialAd(Context context) {
		m_context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		m_listener = listener;
	}

	/**
	 * Always loads a looper pass later; AdMob fetches an ad and may fail.
	 */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			m_loaded = true;
			if (m_listener != null)
				m_listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return m_loaded;
	}

	public void show() {
		new AlertDialog.Builder(m_context).setMessage("AdMob").show();
	}
}
