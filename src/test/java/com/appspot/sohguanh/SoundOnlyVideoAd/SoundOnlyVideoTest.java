/*
 * Tests the main screen of SoundOnlyVideo and holds the static helpers that the other test classes
 * import. The helpers give a fresh store over the app's shared preferences, launch the screen and
 * click views, and pick a video through the content picker. They also read back started service
 * intents, dialog text and view text. The tests cover what the screen shows at start from stored
 * state, the error from play buttons with no video chosen, and picking or cancelling a video. They
 * also check that state is kept across a recreate and how the exit and about actions behave.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.smaato.soma.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SoundOnlyVideoTest {
	/**
	 * Each call wraps the same preferences file, named SoundOnlyVideoStore.TAG, so values put
	 * before launch are what the activity reads, and values it writes can be read back here.
	 */
	static SoundOnlyVideoStore store() {
		return new SoundOnlyVideoStore(RuntimeEnvironment.getApplication()
				.getSharedPreferences(SoundOnlyVideoStore.TAG, Context.MODE_PRIVATE));
	}

	static SoundOnlyVideo launch() {
		// setup() runs create, start, resume and visible, so the screen is fully shown and its
		// options menu is built.
		return Robolectric.buildActivity(SoundOnlyVideo.class).setup().get();
	}

	static void click(SoundOnlyVideo activity, int id) {
		// performClick runs the view's listener at once on the test thread.
		activity.findViewById(id).performClick();
	}

	/** Picks a video through btnVideo and the content picker's result. */
	static IntentForResult choose(SoundOnlyVideo activity, String uri) {
		click(activity, R.id.btnVideo);
		// Takes the intent the click started for result and answers it with RESULT_OK and the URI
		// as data, as a real picker would.
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		return picker;
	}

	/** The intent of the next service the app started, or null. */
	static Intent next() {
		// Pops one intent per call, so each started service is seen once, in the order it was
		// started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** The message of the latest alert dialog, or null when none was shown. */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog was shown since the last ShadowAlertDialog.reset or since the
		// test began.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static String text(SoundOnlyVideo activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenOpensWithStoredStateAndRevealsPlayButtons() {
		store().putToStore(new Node("content://media/video/7"));
		// Only create runs here, so the play buttons can be checked before the screen becomes
		// visible.
		ActivityController<SoundOnlyVideo> controller = Robolectric.buildActivity(SoundOnlyVideo.class).create();
		SoundOnlyVideo activity = controller.get();

		// The ad slots hold AdMob's AdView in adView and Smaato's BannerView in adView2.
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertTrue(activity.findViewById(R.id.adView2) instanceof BannerView);
		assertEquals(activity.getString(R.string.monStopped), text(activity, R.id.txtMonStatus));
		// The stored node's URI is what txtVideo shows at start.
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

	@Test
	public void withNoVideoChosenEveryPlayButtonShowsTheErrorAndSendsNothing() {
		SoundOnlyVideo activity = launch();
		// A video is chosen first, so the empty selection below comes from the clear button.
		choose(activity, "content://media/video/7");
		click(activity, R.id.btnClearVideo);
		assertEquals("", text(activity, R.id.txtVideo));
		for (int id : new int[] { R.id.btnStartVideo, R.id.btnStopVideo, R.id.btnPauseVideo, R.id.btnResumeVideo }) {
			click(activity, id);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.error2), shadowOf(error).getMessage());
			assertTrue(error.isShowing());
			// Dismissed, so the next button must raise its own dialog that is showing.
			error.dismiss();
		}
		// None of the four clicks started the service.
		assertNull(next());
	}

	@Test
	public void chooseVideoSetsTheSelectionAndCancelKeepsIt() {
		SoundOnlyVideo activity = launch();
		IntentForResult picker = choose(activity, "content://media/video/7");
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("video/*", picker.intent.getType());
		assertEquals(3, picker.requestCode);
		assertEquals("content://media/video/7", text(activity, R.id.txtVideo));

		click(activity, R.id.btnVideo);
		// The cancel reaches the activity with no data and must keep the earlier choice.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals("content://media/video/7", text(activity, R.id.txtVideo));
		click(activity, R.id.btnStartVideo);
		// The start intent carries the selection in its "video" extra.
		assertEquals("content://media/video/7", next().getStringExtra("video"));
	}

	@Test
	public void turningTheScreenKeepsTheVideoAndUrlAndClearEmptiesTheUrl() {
		ActivityController<SoundOnlyVideo> controller = Robolectric.buildActivity(SoundOnlyVideo.class).setup();
		choose(controller.get(), "content://media/video/7");
		((EditText) controller.get().findViewById(R.id.edtVideoURL)).setText("http://127.0.0.1/a.mp4");
		// recreate destroys the activity and builds a new instance, as a rotation does, so both
		// values must survive into it.
		SoundOnlyVideo activity = controller.recreate().get();
		assertEquals("content://media/video/7", text(activity, R.id.txtVideo));
		assertEquals("http://127.0.0.1/a.mp4", text(activity, R.id.edtVideoURL));
		click(activity, R.id.btnDownloadVideoClear);
		assertEquals("", text(activity, R.id.edtVideoURL));
	}

	@Test
	public void exitButtonAndMenuItemsFinishOrShowAbout() {
		SoundOnlyVideo activity = launch();
		click(activity, R.id.btnExit);
		assertTrue(activity.isFinishing());

		// A new activity is launched, since the first one is already finishing.
		activity = launch();
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertEquals(activity.getString(R.string.about), menu.getItem(0).getTitle());
		// Item 0 is About, which shows a dialog and leaves the activity running; item 1 is Exit.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		assertEquals(activity.getString(R.string.aboutMsg), dialogMessage());
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.exit), menu.getItem(1).getTitle());
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		assertTrue(activity.isFinishing());
	}
}
