/*
 * Runs a capture loop on the back camera. Each focused shot arrives through mHandler and is
 * recognized on a new thread. If the engine does not report state 1, the loop takes another shot.
 * If it reports state 1, the picture is saved, announced to the media scanner and opened in
 * RecognizedResultActivity. The loop starts once the surface has a size, and it stops on success,
 * on switching to CameraActivity, or when the surface or screen goes away.
 */
package com.ym.cc.drivingl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.ym.cc.drivingl.vo.DrivingLicenseInfo;
import com.ym.drivingl.activity.CameraActivity;
import com.ym.drivingl.utils.Utils;
import com.torvilio.manager.CameraManager;
import com.torvilio.ocr.OcrEngine;
import com.torvilio.vo.JiazInfo;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import scan.bidc.xm.yunmai.driver.R;

/**
 * Live scanning: takes picture after picture and recognizes each off the main thread, until one is
 * recognized; that one is saved and shown on the result screen.
 */
public class VideoCameraActivity extends Activity implements SurfaceHolder.Callback {

	/**
	 * Used as the message what for a shot with bytes; CameraManager posts -1 instead for an empty
	 * shot, which the handler treats as a retry.
	 */
	private final int aType = 100;
	private CameraManager ocrCamera;
	private String imgpath;
	private float usdTime = 0;
	private Subscription subscription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_camera);
		// mHandler is a field initializer, so it already exists when onCreate hands it to
		// CameraManager.
		ocrCamera = new CameraManager(this, mHandler);
		SurfaceView surfaceView = findViewById(R.id.camera_sv);
		surfaceView.getHolder().addCallback(this);
		findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the camera before switching to CameraActivity.
				ocrCamera.closeCamera();
				startActivity(new Intent(VideoCameraActivity.this, CameraActivity.class));
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			ocrCamera.openCamera(holder);
		} catch (Exception e) {
			// Any failure to open the camera or attach the preview ends the screen after a toast.
			Toast.makeText(this, getString(R.string.camera_open_error), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The larger side is always passed as width, e.g. a 1080x1920 portrait surface asks for
		// 1920x1080. CameraManager then picks the supported size with the smallest summed side
		// differences.
		if (width > height) {
			ocrCamera.setPreviewSize(width, height);
		} else {
			ocrCamera.setPreviewSize(height, width);
		}
		nextPicture();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ocrCamera.closeCamera();
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing keeps a recognition still in flight from opening the result screen after
		// this screen is gone.
		if (subscription != null) {
			subscription.unsubscribe();
		}
		ocrCamera.closeCamera();
		super.onDestroy();
	}

	private void nextPicture() {
		ocrCamera.startDisplay();
		ocrCamera.autoFocusAndTakePic(aType);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A shot without bytes is simply followed by the next one.
			if (msg.what == aType) {
				recognized(msg.getData().getByteArray("img_data"));
			} else {
				nextPicture();
			}
		};
	};

	private void recognized(final byte[] data) {
		subscription = Observable.just(data).map(new Func1<byte[], JiazInfo>() {

			@Override
			public JiazInfo call(byte[] bytes) {
				JiazInfo jiazInfo = new JiazInfo();
				try {
					long startTime = SystemClock.elapsedRealtime();
					// Runs on the new thread set by subscribeOn. usdTime is the engine time in
					// seconds, e.g. 1500 ms gives 1.5.
					jiazInfo = new OcrEngine().getJZInfo(VideoCameraActivity.this, bytes);
					usdTime = (float) (SystemClock.elapsedRealtime() - startTime) / 1000;
					// Only a recognized picture is kept.
					if (jiazInfo.getYMrecognState() == 1) {
						imgpath = Utils.saveImg(bytes);
						Utils.ScanPicBroacst(VideoCameraActivity.this, imgpath);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception sets state 0, including a failed save after a successful read,
					// so the subscriber takes another picture.
					jiazInfo.setYMrecognState(0);
				}
				return jiazInfo;
			}
		}).subscribeOn(Schedulers.newThread())
		  .observeOn(AndroidSchedulers.mainThread())
		  .subscribe(new Action1<JiazInfo>() {

			@Override
			public void call(JiazInfo jiazInfo) {
				// Runs on the main thread. Any state but 1 restarts the loop; state 1 ends it,
				// since no further picture is requested.
				if (jiazInfo.getYMrecognState() != 1) {
					nextPicture();
					return;
				}
				DrivingLicenseInfo drivingLicenseInfo = new DrivingLicenseInfo();
				drivingLicenseInfo.setCharInfo(jiazInfo.getCharInfo());
				Intent intent = new Intent(VideoCameraActivity.this, RecognizedResultActivity.class);
				intent.putExtra("istackpic", false);
				intent.putExtra("drivingLicenseInfo", drivingLicenseInfo);
				intent.putExtra("imgpath", imgpath);
				intent.putExtra("usdTime", usdTime);
				startActivity(intent);
			}
		});
	}
}
