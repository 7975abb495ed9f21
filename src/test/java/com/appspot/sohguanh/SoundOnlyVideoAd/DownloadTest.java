/*
 * Tests downloading a video from a typed URL. A JDK HttpServer on a free local port serves a fixed
 * body, and AsyncTask work goes to a PausedExecutorService so each test decides when the download
 * runs. After the task and then the main looper have run, the tests check the written file, the
 * MediaStore insert, the media scan and the result dialog. They also check the failure paths: an
 * empty field, unmounted storage and an unreachable server.
 */
package com.appspot.sohguanh.SoundOnlyVideoAd;

import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.click;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.dialogMessage;
import static com.appspot.sohguanh.SoundOnlyVideoAd.SoundOnlyVideoTest.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 10: a video downloaded from a URL through btnDownloadVideo. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Filled with a varying pattern in serveVideo, so a truncated, reordered or padded copy fails
	 * the byte comparison.
	 */
	private final byte[] m_body = new byte[40000];
	/**
	 * Holds submitted AsyncTask work until runAll, which runs it on the test thread and returns
	 * how many tasks ran.
	 */
	private final PausedExecutorService m_executor = new PausedExecutorService();
	private HttpServer m_server;
	private String m_url;

	@Before
	public void serveVideo() throws Exception {
		// 31 is odd, so i * 31 cast to byte cycles through all 256 values; for example, i = 9
		// gives 279, which wraps to 23.
		for (int i = 0; i < m_body.length; i++)
			m_body[i] = (byte) (i * 31);
		// Port 0 lets the system pick a free port, which is read back below to build m_url.
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/videos/clip.mp4", exchange -> {
			// The fixed length goes out as Content-Length, so the client gets exactly 40000 bytes
			// and then end of stream.
			exchange.sendResponseHeaders(200, m_body.length);
			exchange.getResponseBody().write(m_body);
			exchange.close();
		});
		m_server.start();
		m_url = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/videos/clip.mp4";
		// Set before any test launches the activity, so its download task waits on m_executor
		// until the test runs it.
		ShadowPausedAsyncTask.overrideExecutor(m_executor);
	}

	@After
	public void stopServer() {
		m_server.stop(0);
	}

	/** Types the URL, presses download and waits for the task; returns how many tasks ran. */
	private int download(SoundOnlyVideo activity, String url) {
		((EditText) activity.findViewById(R.id.edtVideoURL)).setText(url);
		click(activity, R.id.btnDownloadVideo);
		// onPostExecute is posted to the main looper, so the idle below is what shows the result
		// dialog.
		int tasks = m_executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return tasks;
	}

	@Test
	public void downloadWritesTheFileAddsItToTheMediaStoreAndScansIt() throws Exception {
		// The second test shows that an unmounted state gives the fail dialog and writes no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SoundOnlyVideo activity = launch();
		assertEquals(1, download(activity, m_url));

		// The saved name matches the last segment of the URL path, placed under the Download
		// folder of external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "Download/clip.mp4");
		assertArrayEquals(m_body, Files.readAllBytes(file.toPath()));
		List<InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		// The first insert goes to the external video table, with the title, the 40000-byte size
		// and the file's absolute path.
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals("clip.mp4", values.getAsString(MediaStore.Video.Media.TITLE));
		assertEquals(m_body.length, (long) values.getAsLong(MediaStore.Video.Media.SIZE));
		assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.Video.Media.DATA));
		// Exactly one path, the written file, was handed to the media scanner.
		assertEquals(List.of(file.getAbsolutePath()), List.copyOf(ShadowMediaScannerConnection.getSavedPaths()));
		assertEquals(activity.getString(R.string.loading_complete), dialogMessage());
	}

	@Test
	public void failedDownloadsShowTheFailDialogAndAnEmptyFieldStartsNothing() {
		SoundOnlyVideo activity = launch();
		// An empty field starts no task, so runAll returns 0.
		assertEquals(0, download(activity, ""));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		download(activity, m_url);
		assertEquals(activity.getString(R.string.loading_fail), dialogMessage());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/clip.mp4").exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the server gone, the task still runs, as the count of 1 below shows, but its
		// connection fails.
		m_server.stop(0);
		// Cleared so that the fail dialog read below comes from this attempt and not the unmounted
		// one.
		ShadowAlertDialog.reset();
		assertEquals(1, download(activity, m_url));
		assertEquals(activity.getString(R.string.loading_fail), dialogMessage());
	}
}
