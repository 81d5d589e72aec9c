/*
 * Exercises the still-camera and live-scan activities with Camera shadowed by PictureCamera, which
 * focuses at once and whose shots are the queued pictures and then empty arrays. Each test queues
 * pictures, opens the activity, calls its surface callbacks by hand, then clicks and runs the main
 * looper until an activity is started or a toast shown. The checks cover the flash toggle, the
 * saved and media-scanned shot, the extras for the result screen, a cancelled dialog, an empty
 * shot, and switching between CameraActivity and VideoCameraActivity.
 */
package com.ym.drivingl.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scan.bidc.xm.yunmai.driver.TestSupport.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ym.cc.drivingl.activity.RecognizedResultActivity;
import com.ym.cc.drivingl.activity.VideoCameraActivity;
import com.ym.drivingl.bean.DirverInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import scan.bidc.xm.yunmai.driver.R;
import scan.bidc.xm.yunmai.driver.TestSupport.PictureCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PictureCamera.class)
public class CameraActivityTest {

	/**
	 * pictures is static and shared by every test, so pictures left over by one test would become
	 * the next test's shots.
	 */
	@Before
	public void emptyCamera() {
		PictureCamera.pictures.clear();
	}

	private CameraActivity openCamera() {
		CameraActivity activity = Robolectric.setupActivity(CameraActivity.class);
		// Tests read PictureCamera.opened, which is set only when setPreviewDisplay runs on the
		// camera.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.preview)).getHolder());
		return activity;
	}

	@Test
	public void takenPictureIsSavedRecognisedAndShown() throws Exception {
		CameraActivity activity = openCamera();
		// The flash starts off, and each click on tv_flashlight toggles both the camera's flash
		// mode and the button's drawable.
		assertEquals("off", PictureCamera.opened.getParameters().getFlashMode());
		View flash = activity.findViewById(R.id.tv_flashlight);
		flash.performClick();
		assertEquals("on", PictureCamera.opened.getParameters().getFlashMode());
		assertEquals(R.drawable.light_on, resId(flash.getBackground()));
		flash.performClick();
		assertEquals("off", PictureCamera.opened.getParameters().getFlashMode());
		assertEquals(R.drawable.light_off, resId(flash.getBackground()));

		byte[] picture = jpeg(LICENCE);
		PictureCamera.pictures.add(picture);
		activity.findViewById(R.id.takepic).performClick();
		// A second tap while the first shot is recognized takes no (empty) shot.
		activity.findViewById(R.id.takepic).performClick();
		// Peeking leaves the intent in place for getNextStartedActivity below. No toast means the
		// second tap, which would have got an empty array from the drained queue, raised no error.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertNull(ShadowToast.getLatestToast());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("istackpic", false));
		assertEquals(0, intent.getIntExtra("model", -1));
		assertEquals("王五", ((DirverInfo) intent.getSerializableExtra("dirverInfo")).getName());
		String imgpath = intent.getStringExtra("imgpath");
		// The file named by imgpath must hold exactly the queued JPEG bytes.
		assertArrayEquals(picture, Files.readAllBytes(new File(imgpath).toPath()));
		// The first broadcast must be the media-scanner request for that same file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(imgpath)), scan.getData());

		// Cancel starts VideoCameraActivity, finishes this activity and releases the camera.
		activity.findViewById(R.id.tv_cancel).performClick();
		assertEquals(VideoCameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(PictureCamera.opened).isReleased());
	}

	@Test
	public void cancelledRecognitionLeavesTheShutterWorking() throws Exception {
		PictureCamera.pictures.add(jpeg(LICENCE));
		PictureCamera.pictures.add(jpeg(LICENCE));
		CameraActivity activity = openCamera();
		activity.findViewById(R.id.takepic).performClick();
		// Tasks run one by one until the shot is handled, so the dialog is cancelled while the
		// picture is recognised.
		while (ShadowDialog.getLatestDialog() == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Cancelling must free the shutter, so the next click takes the second queued picture and
		// still reaches a started activity.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.takepic).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
	}

	@Test
	public void shotWithoutBytesShowsTheError() {
		CameraActivity activity = openCamera();
		// The queue is empty, so PictureCamera delivers a zero-length array and the activity must
		// show camera_take_picture_error instead of starting anything.
		activity.findViewById(R.id.takepic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.camera_take_picture_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void liveScanGoesOnUntilAPictureIsRecognised() throws Exception {
		// The picture with no licence text and the empty shot both fail, so scanning must go on to
		// the third; the empty queue afterwards shows all three were taken.
		PictureCamera.pictures.add(jpeg(null));
		PictureCamera.pictures.add(new byte[0]);
		PictureCamera.pictures.add(jpeg(LICENCE));
		VideoCameraActivity activity = Robolectric.setupActivity(VideoCameraActivity.class);
		SurfaceHolder holder = ((SurfaceView) activity.findViewById(R.id.camera_sv)).getHolder();
		activity.surfaceCreated(holder);
		activity.surfaceChanged(holder, 0, 1080, 1920);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(PictureCamera.pictures.isEmpty());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The default here is true, so only an explicit false passes: a live-scan result is not
		// marked as a taken picture.
		assertFalse(intent.getBooleanExtra("istackpic", true));
		assertTrue(new File(intent.getStringExtra("imgpath")).exists());
		assertShowsLicence(Robolectric.buildActivity(RecognizedResultActivity.class, intent).setup().get());

		// tv_change starts CameraActivity and finishes the live scan.
		activity.findViewById(R.id.tv_change).performClick();
		assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
