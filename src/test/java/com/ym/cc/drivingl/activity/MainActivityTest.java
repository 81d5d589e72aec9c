/*
 * Robolectric tests for MainActivity's flows: the guide pager, the about screen, a gallery picture
 * that is recognized, shown and uploaded, a picture with no licence text, a screen destroyed
 * mid-recognition, the update check and install registration. Tests that need the network start a
 * stub HTTP server on port 18080 serving a temporary folder. That folder holds a version.json and
 * collects what the app sends, and the server is stopped after each test. Async work is awaited by
 * polling with waitFor or pausing with idleFor.
 */
package com.ym.cc.drivingl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scan.bidc.xm.yunmai.driver.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scan.bidc.xm.yunmai.driver.R;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private File folder;
	private HttpServer server;

	/**
	 * Runs after every test. server stays null in tests that never start it, and stopping it frees
	 * the port for the next test.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Writes a version.json with the given versionCode before starting the server and then the
	 * activity, so the update check that follows activity setup reads it.
	 */
	private MainActivity startWithServer(String versionCode) throws IOException {
		folder = Files.createTempDirectory("server").toFile();
		String version = "{\"versionCode\":\"" + versionCode + "\",\"content\":\"新版本\",\"url\":\"http://localhost/driver.apk\"}";
		Files.write(new File(folder, "version.json").toPath(), version.getBytes(StandardCharsets.UTF_8));
		server = StubServer.start(18080, folder);
		return Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * Returns an empty string for a missing file, so waitFor can poll before the server has
	 * written it.
	 */
	private String read(String name) throws IOException {
		File file = new File(folder, name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/**
	 * Consumes the next started intent; returns null when none was started.
	 */
	private Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void guidePagesMoveTheDotAndTheTitle() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.guideVp);
		assertEquals(3, pager.getAdapter().getCount());
		// Item 2 is the third of the three pages: the first dot turns gray, the third blue, and
		// the title becomes guide3.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.graypion, resId(((ImageView) activity.findViewById(R.id.iv_pos1)).getDrawable()));
		assertEquals(R.drawable.bluepoin, resId(((ImageView) activity.findViewById(R.id.iv_pos3)).getDrawable()));
		assertEquals(activity.getString(R.string.guide3), text(activity, R.id.tiele));
		activity.findViewById(R.id.start).performClick();
		assertEquals(VideoCameraActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersion() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(activity)).setup().get();
		// The test build's versionName is 1.0, appended after the about_version label.
		assertTrue(text(about, R.id.codeVersion).endsWith(about.getString(R.string.about_version) + "1.0"));
		about.findViewById(R.id.iv_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void galleryPictureIsRecognisedShownAndUploaded() throws Exception {
		MainActivity activity = startWithServer("1");
		final File picture = File.createTempFile("licence", ".jpg");
		byte[] bytes = jpeg(LICENCE);
		Files.write(picture.toPath(), bytes);
		Uri uri = Uri.parse("content://gallery/images/7");
		// The fake cursor answers the DATA column query for the content Uri with the temp file's
		// path.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return picture.getPath();
			}

			@Override
			public void close() {
			}
		});
		activity.findViewById(R.id.copy).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The two hidden buttons show that MainActivity opens the picker with type 1.
		assertEquals(View.GONE, dialog.findViewById(R.id.from_camera).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.from_auto_reg).getVisibility());
		dialog.findViewById(R.id.from_file).performClick();
		Intent pick = next(activity);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Recognition is asynchronous, so the test polls until a screen is started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		RecognizedResultActivity screen = Robolectric.buildActivity(RecognizedResultActivity.class, next(activity)).setup().get();
		assertShowsLicence(screen);
		assertTrue(text(screen, R.id.usdTime).startsWith(screen.getString(R.string.recognize_time)));
		File uploads = new File(folder, "uploads");
		// The stub is expected to store an upload as two files: the form fields as .txt and the
		// picture itself. The .txt may still be empty at first, hence the second wait.
		waitFor(() -> uploads.list() != null && uploads.list().length == 2);
		for (File file : uploads.listFiles()) {
			if (file.getName().endsWith(".txt")) {
				waitFor(() -> file.length() > 0);
				assertEquals("type=1\ndesc=收集图片\n", read("uploads/" + file.getName()));
			} else {
				assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
			}
		}
	}

	@Test
	public void pictureWithoutLicenceTextShowsBlur() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.copy).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel must dismiss the dialog. The second round uses a file Uri, which ImageUtils
		// resolves to its path without a query.
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		activity.findViewById(R.id.copy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_file).performClick();
		File picture = File.createTempFile("blank", ".jpg");
		Files.write(picture.toPath(), jpeg(null));
		shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// A picture without licence text yields the blur toast and no result screen.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.reco_dialog_blur), ShadowToast.getTextOfLatestToast());
		assertNull(next(activity));
	}

	@Test
	public void closedScreenDropsItsRecognition() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		File picture = File.createTempFile("licence", ".jpg");
		Files.write(picture.toPath(), jpeg(LICENCE));
		activity.findViewById(R.id.copy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_file).performClick();
		shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Destroying the screen before recognition ends must keep the result from starting any
		// activity, even after 1.5 s of idling.
		controller.pause().stop().destroy();
		idleFor(1500);
		assertNull(next(activity));
	}

	@Test
	public void newerVersionOffersTheUpdate() throws Exception {
		// versionCode 2 is newer than the installed 1, so the dialog appears. Its button opens the
		// url and dismisses the dialog.
		MainActivity activity = startWithServer("2");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本", ((TextView) dialog.findViewById(R.id.updata_content)).getText().toString());
		dialog.findViewById(R.id.updata_btn).performClick();
		Intent view = next(activity);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/driver.apk", view.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sameVersionOffersNoUpdate() throws Exception {
		// An equal versionCode brings no dialog, even after 1.5 s.
		startWithServer("1");
		idleFor(1500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void unreadableVersionOffersNoUpdate() throws Exception {
		startWithServer("");
		idleFor(1500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverDownOffersNoUpdate() throws Exception {
		// With no server started, the version request fails and no dialog appears.
		Robolectric.setupActivity(MainActivity.class);
		idleFor(1500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void startRegistersTheInstall() throws Exception {
		startWithServer("1");
		// The IOException is rethrown as AssertionError because the lambda cannot throw checked
		// exceptions. The body must contain the package and versionCode fields in form encoding.
		waitFor(() -> {
			try {
				return read("registrations.txt").contains("package=scan.bidc.xm.yunmai.driver&versionCode=1");
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
	}
}
