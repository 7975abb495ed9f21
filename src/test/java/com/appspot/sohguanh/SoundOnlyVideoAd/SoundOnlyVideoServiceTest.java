/*
 * Follows the play and monitor buttons through to SoundOnlyVideoService without a running device.
 * Each click records a started or stopped service intent on the shadow application, and deliver
 * hands the next one to a ServiceController by hand. ShadowMediaPlayer knows the test video as a
 * 60-second clip. The service prepares its player on the thread kept in m_thread, and player joins
 * that thread before reading m_player. The monitor flag and saved play position are read back
 * through the store helper.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.choose;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.click;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.launch;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.next;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.store;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The monitor and play buttons, through the intents the activity starts, to the service. */
@RunWith(RobolectricTestRunner.class)
public class SoundOnlyVideoServiceTest {
	static final String VIDEO = "content://media/external/video/media/42";

	@Before
	public void registerVideo() {
		// MediaInfo(60000, 0) is a 60-second clip with no preparation delay, so prepare completes
		// without advancing the clock.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VIDEO)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Hands the next started intent to the service, as Android would. */
	static ServiceController<SoundOnlyVideoService> deliver(ServiceController<SoundOnlyVideoService> service) {
		// The first delivery builds and creates the service; later ones reuse that instance, so
		// its fields carry over between intents as in a running service. next() consumes one
		// started intent, so deliveries must follow the clicks in order.
		return service == null ? Robolectric.buildService(SoundOnlyVideoService.class, next()).create().startCommand(0, 1)
				: service.withIntent(next()).startCommand(0, 1);
	}

	/** The service's player, once its prepare thread is done. */
	static MediaPlayer player(ServiceController<SoundOnlyVideoService> service) throws InterruptedException {
		// m_thread and m_player are private fields of the service read by reflection, so renaming
		// them breaks these tests.
		Thread thread = ReflectionHelpers.getField(service.get(), "m_thread");
		if (thread != null)
			thread.join();
		// Runs anything the service posted to the main looper, so the player's state is settled
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the service made no player, as when monitoring is off.
		return ReflectionHelpers.getField(service.get(), "m_player");
	}

	@Test
	public void startAndStopMonitoring() {
		SoundOnlyVideo activity = launch();
		click(activity, R.id.btnStartMon);
		assertEquals(1, store().getMonitor());
		assertEquals(SoundOnlyVideoService.START_SERVICE, next().getAction());
		assertEquals(activity.getString(R.string.monStarted), text(activity, R.id.txtMonStatus));

		click(activity, R.id.btnStopMon);
		assertEquals(0, store().getMonitor());
		// Stopping goes through stopService, so the intent is read from the stopped-service record
		// rather than from next().
		assertEquals(SoundOnlyVideoService.STOP_SERVICE,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getAction());
		assertEquals(activity.getString(R.string.monStopped), text(activity, R.id.txtMonStatus));
	}

	@Test
	public void startVideoPlaysTheChosenVideoFromTheStartOnlyWhileMonitoring() throws Exception {
		// A stale saved position that starting a video must ignore.
		store().putLastPlayPos(5000);
		SoundOnlyVideo activity = launch();
		choose(activity, VIDEO);
		click(activity, R.id.btnStartVideo);
		assertEquals(VIDEO, store().getFromStore().m_selectedVideo);
		ServiceController<SoundOnlyVideoService> service = deliver(null);
		// Monitoring is off at this point, so the service makes no player.
		assertNull(player(service));

		// The running service re-reads the flag when monitoring starts.
		click(activity, R.id.btnStartMon);
		deliver(service);
		click(activity, R.id.btnStartVideo);
		// Delivers the intent from the second start click, now that the service has seen
		// START_SERVICE.
		deliver(service);
		MediaPlayer player = player(service);
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(activity, Uri.parse(VIDEO)), shadowOf(player).getDataSource());
		// Playback begins at 0 rather than the stored 5000, and the stored position is reset to 0
		// as well.
		assertEquals(0, player.getCurrentPosition());
		assertEquals(0, store().getLastPlayPos());
	}

	@Test
	public void pauseAndStopSaveThePositionAndResumePlaysFromIt() throws Exception {
		// Monitoring and a video are stored before launch, so the first start plays at once.
		store().putMonitor(1);
		store().putToStore(new Node(VIDEO));
		SoundOnlyVideo activity = launch();
		click(activity, R.id.btnStartVideo);
		ServiceController<SoundOnlyVideoService> service = deliver(null);
		MediaPlayer first = player(service);
		// ShadowMediaPlayer's position follows the fake clock while playing, so 3 seconds later it
		// reads 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		click(activity, R.id.btnPauseVideo);
		deliver(service);
		assertEquals(3000, store().getLastPlayPos());
		// Pause saves the position and releases the player, which puts it in State.END.
		assertEquals(State.END, shadowOf(first).getState());

		click(activity, R.id.btnResumeVideo);
		deliver(service);
		// Resume builds a new player and seeks it to the saved 3000.
		MediaPlayer resumed = player(service);
		assertTrue(resumed.isPlaying());
		assertEquals(3000, resumed.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		click(activity, R.id.btnStopVideo);
		deliver(service);
		// Worked: 3000 from before the pause plus the 2 seconds since resuming gives 5000.
		assertEquals(5000, store().getLastPlayPos());
		assertEquals(State.END, shadowOf(resumed).getState());
	}
}
