package com.appspot.sohguanh.SoundOnlyVideoAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.smaato.soma.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SoundOnlyVideoTest {
	static SoundOnlyVideoStore store() {
		return new SoundOnlyVideoStore(RuntimeEnvironment.getApplication()
				.getSharedPreferences(SoundOnlyVideoStore.TAG, Context.MODE_PRIVATE));
	}

	static SoundOnlyVideo launch() {
		return Robolectric.buildActivity(SoundOnlyVideo.class).setup().get();
	}

	static String text(SoundOnlyVideo activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenOpensWithStoredStateAndRevealsPlayButtons() {
		store().putToStore(new Node("content://media/video/7"));
		ActivityController<SoundOnlyVideo> controller = Robolectric.buildActivity(SoundOnlyVideo.class).create();
		SoundOnlyVideo activity = controller.get();

		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.adView2) instanceof BannerView);
		assertEquals(activity.getString(R.string.monStopped), text(activity, R.id.txtMonStatus));
		assertEquals("content://media/video/7", text(activity, R.id.txtVideo));
		int[] play = { R.id.btnStartVideo, R.id.btnStopVideo, R.id.btnPauseVideo, R.id.btnResumeVideo };
		for (int id : play)
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		// Making the screen visible runs the frames of the slide-up animation to its end.
		controller.start().resume().visible();
		for (int id : play)
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
	}

	@Test
	public void monitorStatusFollowsTheStoredFlag() {
		store().putMonitor(1);
		SoundOnlyVideo activity = launch();
		assertEquals(activity.getString(R.string.monStarted), text(activity, R.id.txtMonStatus));
	}
}
