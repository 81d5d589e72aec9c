/*
 * Runs the sample-picture path end to end under Robolectric. A click on copy opens a dialog,
 * from_model starts SelectModelPicActivity, and model_id2 starts RecogActivity with model 2 and
 * no_save set. The test carries each started intent by hand into the next activity, runs the main
 * looper until recognition finishes, then checks the result screen and that the server on port
 * 18080 got no upload. A second test gives RecogActivity a JPEG with no licence text and expects a
 * failure toast and no next screen.
 */
package com.ym.cc.drivingl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scan.bidc.xm.yunmai.driver.TestSupport.*;

import android.app.Dialog;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.ym.drivingl.activity.RecogActivity;
import com.ym.drivingl.bean.DirverInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scan.bidc.xm.yunmai.driver.R;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SampleRecognitionTest {

	@Test
	public void sampleIsRecognisedAndShownWithoutUpload() throws Exception {
		File folder = Files.createTempDirectory("server").toFile();
		// The server stores uploads under folder/uploads, so that directory's absence at the end
		// shows nothing was posted. Stopping the server in finally frees the port even when an
		// assertion fails.
		HttpServer server = StubServer.start(18080, folder);
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			main.findViewById(R.id.copy).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.from_model).performClick();
			assertFalse(dialog.isShowing());
			SelectModelPicActivity select = Robolectric.buildActivity(SelectModelPicActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			select.findViewById(R.id.model_id2).performClick();
			Intent recogIntent = shadowOf(select).getNextStartedActivity();
			// The default of 0 makes a missing model extra fail this check instead of passing by
			// accident.
			assertEquals(2, recogIntent.getIntExtra("model", 0));
			assertTrue(recogIntent.getBooleanExtra("no_save", false));
			RecogActivity recog = Robolectric.buildActivity(RecogActivity.class, recogIntent).setup().get();
			waitFor(recog::isFinishing);
			// Both tests expect result code 100, on success and on failure alike.
			assertEquals(100, shadowOf(recog).getResultCode());
			Intent result = shadowOf(recog).getNextStartedActivity();
			assertEquals("李四", ((DirverInfo) result.getSerializableExtra("dirverInfo")).getName());
			assertEquals("2010-07-06", ((DirverInfo) result.getSerializableExtra("dirverInfo")).getRegisterDate());
			RecognizedResultActivity screen = Robolectric.buildActivity(RecognizedResultActivity.class, result).setup().get();
			assertEquals("李四", text(screen, R.id.et_name));
			// Gives any background upload half a second of looper time to reach the server before
			// the folder is checked.
			idleFor(500);
			assertFalse(new File(folder, "uploads").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void pictureWithoutLicenceTextFailsWithItsState() throws Exception {
		// jpeg(null) writes no comment segment, and OcrEngine.getJZInfo answers such a picture
		// with state 2, the number the toast is expected to end with.
		Intent intent = new Intent().putExtra("A_data", jpeg(null)).putExtra("no_save", true);
		RecogActivity recog = Robolectric.buildActivity(RecogActivity.class, intent).setup().get();
		waitFor(recog::isFinishing);
		assertEquals("授权失败！2", ShadowToast.getTextOfLatestToast());
		assertEquals(100, shadowOf(recog).getResultCode());
		assertNull(shadowOf(recog).getNextStartedActivity());
	}
}
