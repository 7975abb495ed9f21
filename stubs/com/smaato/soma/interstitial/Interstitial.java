// Stand-in for Smaato's ad SDK, which is not rebuilt here: the load finishes a moment later on
// the main looper and calls the listener; show() is a plain dialog naming the network.
package com.smaato.soma.interstitial;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
	private final Context m_context;
	private final AdSettings m_adSettings = new AdSettings();
	private InterstitialAdListener m_listener;
	private boolean m_ready;

	public Interstitial(Context context) {
		m_context = context;
	}

	public AdSettings getAdSettings() {
		return m_adSettings;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		m_listener = listener;
	}

	/**
	 * Always ready a looper pass later, never calling onFailedToLoadAd; Smaato fetches an ad and
	 * may fail.
	 */
	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(() -> {
			m_ready = true;
			if (m_listener != null)
				m_listener.onReadyToShow();
		});
	}

	public boolean isInterstitialReady() {
		return m_ready;
	}

	public void show() {
		new AlertDialog.Builder(m_context).setMessage("Smaato").show();
	}
}
