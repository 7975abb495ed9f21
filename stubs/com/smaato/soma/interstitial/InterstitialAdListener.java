// Stand-in for Smaato's ad SDK, which is not rebuilt here: the callbacks of an interstitial.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
	void onReadyToShow();

	void onFailedToLoadAd();

	void onWillShow();

	void onWillOpenLandingPage();

	void onWillClose();
}
