/*
 * Robolectric tests of RecognizedResultActivity, fed a DirverInfo built by running OcrEngine on
 * the LICENCE sample. They check the page dots, the back arrow's result code, and how the back key
 * ends a CameraActivity started earlier.
 */
package com.ym.cc.drivingl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scan.bidc.xm.yunmai.driver.TestSupport.*;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;

import com.torvilio.ocr.OcrEngine;
import com.ym.drivingl.activity.CameraActivity;
import com.ym.drivingl.bean.DirverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import scan.bidc.xm.yunmai.driver.R;
import scan.bidc.xm.yunmai.driver.TestSupport.PictureCamera;

@RunWith(RobolectricTestRunner.class)
public class RecognizedResultActivityTest {

	private RecognizedResultActivity showResult() throws Exception {
		DirverInfo dirverInfo = new DirverInfo(new OcrEngine().getJZInfo(null, jpeg(LICENCE)));
		// Sets istackpic to true and gives a path to no file; the engine above is called with a
		// null Context.
		Intent intent = new Intent().putExtra("istackpic", true).putExtra("dirverInfo", dirverInfo).putExtra("imgpath", "/none.jpg");
		return Robolectric.buildActivity(RecognizedResultActivity.class, intent).setup().get();
	}

	@Test
	public void backArrowReturns100() throws Exception {
		RecognizedResultActivity screen = showResult();
		assertEquals(screen.getString(R.string.result), text(screen, R.id.tv_detail));
		// Selecting page 1 makes the second dot orange and the first white.
		screen.onPageSelected(1);
		assertEquals(R.drawable.orange_point, resId(screen.findViewById(R.id.tx_select2).getBackground()));
		assertEquals(R.drawable.white_point, resId(screen.findViewById(R.id.tx_select1).getBackground()));
		screen.findViewById(R.id.iv_back).performClick();
		assertEquals(100, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(shadows = PictureCamera.class)
	public void backKeyClosesTheCamera() throws Exception {
		// surfaceCreated is called directly, so the camera opens without a real surface; the
		// PictureCamera shadow exposes it as PictureCamera.opened.
		CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
		camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.preview)).getHolder());
		RecognizedResultActivity screen = showResult();
		screen.onBackPressed();
		// Queued main-thread work must run before the camera screen is seen finishing and its
		// camera released.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertTrue(camera.isFinishing());
		assertTrue(shadowOf(PictureCamera.opened).isReleased());
	}
}
