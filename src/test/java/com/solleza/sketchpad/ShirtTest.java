/*
 * Drives the pad's shirt button end to end against a local HTTP server process that runs for each
 * test. startServer must run first, because it creates the storage folder and starts the server on
 * the port taken from the app's upload_service_url string. Each test then launches the activity,
 * clicks the shirt button and judges the outcome by three things: the files in that folder, the
 * next activity the pad started, and the toasts shown. The online case checks that the drawn
 * picture arrives unchanged and that its page is opened and served. The offline case checks that
 * both a lost network and a stopped server fail the same way.
 */
package com.solleza.sketchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.controls.SketchPadControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The pad's shirt button against the stand-in service (stubs/shirtserver) on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class ShirtTest {
	/**
	 * Fresh temporary folder handed to the server as its storage directory, so a test can count
	 * uploads by listing it and starts at zero files.
	 */
	private File store;
	/**
	 * The server process, started in startServer and ended in stopServer; the offline test also
	 * stops it partway through to make the service unreachable.
	 */
	private Process server;

	/** Starts the stand-in service on the port of the app's upload_service_url setting. */
	@Before
	public void startServer() throws Exception {
		store = Files.createTempDirectory("shirt-store").toFile();
		// The port is read from the same setting the app posts to, so the server listens exactly
		// where the upload goes.
		String port = String.valueOf(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.upload_service_url)).getPort());
		// Runs the single source file with the java binary of the JDK running the tests; merging
		// stderr into stdout lets a start-up error reach the readLine below.
		server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/shirtserver/ShirtServer.java", port, store.getPath()).redirectErrorStream(true).start();
		// readLine blocks until the server prints its first line, so the test never clicks before
		// the server listens; a crash yields null or another text, and the assertion message shows
		// it.
		String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
		assertTrue(line, line != null && line.startsWith("Shirt server on"));
	}

	@After
	public void stopServer() throws Exception {
		// Waiting after destroy lets the process end and free the port before the next test starts
		// a new server on the same one.
		server.destroy();
		server.waitFor();
	}

	@Test
	public void online() throws Exception {
		SketchPadActivity activity = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		SketchPadControl pad = activity.sketchPadControl;
		// A horizontal stroke at mid height from x 20 to x 200, with event times 0, 10 and 20.
		int y = pad.getSketchPadHeight() / 2;
		pad.innerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, y, 0));
		pad.innerView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, y, 0));
		pad.innerView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, y, 0));
		TestSupport.settle();
		Bitmap picture = pad.getNewBitmapofCurrentBitmap();
		// Pixel 100 lies on that stroke, so the picture is known not to be blank before it is
		// compared with the upload.
		assertNotEquals(pad.getBackgroundColor(), picture.getPixel(100, y));

		// Drops activities started during launch, so getNextStartedActivity below returns the one
		// the shirt click opened.
		shadowOf(activity).clearNextStartedActivities();
		pad.btnShirt.performClick();
		TestSupport.settle();

		File[] stored = store.listFiles();
		assertEquals(1, stored.length);
		Bitmap uploaded = BitmapFactory.decodeFile(stored[0].getPath());
		assertEquals(pad.getSketchPadWidth(), uploaded.getWidth());
		assertEquals(pad.getSketchPadHeight(), uploaded.getHeight());
		// sameAs compares size, config and every pixel, so the upload must be an exact copy of the
		// pad's picture.
		assertTrue(uploaded.sameAs(picture));

		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The page address is the shirt_page_url string followed by the stored file's name.
		String page = activity.getString(R.string.shirt_page_url) + stored[0].getName();
		assertEquals(page, view.getDataString());
		HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
		assertEquals(200, connection.getResponseCode());
		// The page served for that address must reference the image under /image/ plus the stored
		// name.
		assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("/image/" + stored[0].getName()));
	}

	@Test
	public void offlineOrServiceDownShowsFailureAndOpensNothing() throws Exception {
		SketchPadActivity activity = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		shadowOf(activity).clearNextStartedActivities();
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// With the active network reported as disconnected, the click must end in one
		// preparing_failed toast, nothing stored and no activity opened.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		activity.sketchPadControl.btnShirt.performClick();
		TestSupport.settle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.preparing_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, store.listFiles().length);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The network is back but the server is stopped, so this second failure comes from the
		// service being unreachable; the toast count climbs to 2.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		stopServer();
		activity.sketchPadControl.btnShirt.performClick();
		TestSupport.settle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(activity.getString(R.string.preparing_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
