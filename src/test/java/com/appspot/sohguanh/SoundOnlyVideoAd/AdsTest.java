/*
 * Checks two ad behaviours of the SoundOnlyVideo screen by moving Robolectric's main looper clock
 * instead of waiting. The first is how often starting a video may show an interstitial; the second
 * is the timed swap between the two banners that share each ad slot. Setup and clicks come from
 * the static helpers in SoundOnlyVideoTest. An interstitial here is an AlertDialog whose message
 * names its network, which is how a test tells which ad appeared.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.click;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.dialogMessage;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.launch;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 15: interstitials rationed on each video start, and the banner swap. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.appspot.sohguanh.SoundOnlyVideoAd")
public class AdsTest {
	/**
	 * Advances the paused main looper's fake clock by the given time and runs every task that
	 * falls due in it, such as a banner swap or a posted ad load.
	 */
	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Starts the video after the given wait; returns the interstitial shown, or null. */
	private static String startVideoAfter(SoundOnlyVideo activity, Duration wait) {
		idle(wait);
		// Clears the dialog record so that a round with no interstitial returns null rather than
		// the previous round's dialog.
		ShadowAlertDialog.reset();
		click(activity, R.id.btnStartVideo);
		// Ad loads are posted to the main looper, so a short idle lets the load finish and the ad
		// show before the dialog is read.
		idle(Duration.ofMillis(10));
		return dialogMessage();
	}

	@Test
	public void interstitialsAreRationedAndAlternateBetweenNetworks() {
		// A stored selection is needed, since with no video chosen the start button only shows the
		// error dialog.
		store().putToStore(new Node("content://media/video/7"));
		SoundOnlyVideo activity = launch();
		// Trace: Smaato shows at 0 min and nothing at 14 min; AdMob shows 1 min later. So the
		// 15-minute gap counts from the last ad shown, not the last start, and the networks
		// alternate.
		assertEquals("Smaato", startVideoAfter(activity, Duration.ZERO));
		assertNull(startVideoAfter(activity, Duration.ofMinutes(14)));
		assertEquals("AdMob", startVideoAfter(activity, Duration.ofMinutes(1)));
		assertEquals("Smaato", startVideoAfter(activity, Duration.ofMinutes(15)));
		assertEquals("AdMob", startVideoAfter(activity, Duration.ofMinutes(15)));
		assertEquals("Smaato", startVideoAfter(activity, Duration.ofMinutes(15)));
		// After five ads have shown, a start an hour later still gets none, so a limit applies
		// besides the gap.
		assertNull(startVideoAfter(activity, Duration.ofMinutes(60)));
	}

	@Test
	public void bannersSwapEveryFifteenSecondsUntilTheScreenIsDestroyed() {
		// setup() drives create, start, resume and visible, so the banner swap is already running.
		ActivityController<SoundOnlyVideo> controller = Robolectric.buildActivity(SoundOnlyVideo.class).setup();
		SoundOnlyVideo activity = controller.get();
		ViewGroup top = activity.findViewById(R.id.rlTop), bottom = activity.findViewById(R.id.rlBottom);
		// adView and adView5 share the top slot, adView2 and adView3 the bottom one.
		View[] banners = { top.getChildAt(0), top.getChildAt(1), bottom.getChildAt(0), bottom.getChildAt(1) };
		int[] first = { View.VISIBLE, View.GONE, View.VISIBLE, View.GONE };
		int[] second = { View.GONE, View.VISIBLE, View.GONE, View.VISIBLE };
		// Each round checks one state and then idles 15 seconds, so the rounds see first, second,
		// first, and the final idle leaves the slots in the second state.
		for (int[] expected : new int[][] { first, second, first }) {
			for (int i = 0; i < banners.length; i++)
				assertEquals(expected[i], banners[i].getVisibility());
			idle(Duration.ofSeconds(15));
		}
		// The swap stops with the screen: adView stays hidden as the last swap left it.
		controller.pause().stop().destroy();
		// A swap still running after destroy would bring back the first state here and show
		// adView.
		idle(Duration.ofSeconds(15));
		assertEquals(View.GONE, banners[0].getVisibility());
	}
}
