/*
 * Shows a live camera preview, takes a shot on the shutter buttons and runs driver's-license
 * recognition on it off the main thread. CameraManager opens the camera in surfaceCreated and
 * closes it in surfaceDestroyed, and it gets mHandler so a captured frame comes back as a message.
 * mHandler then calls recognized(), which saves and recognizes the frame on a new thread and
 * passes the state code to resultdeal on the main thread. The istakepicing flag blocks a second
 * shot and flash toggling until the subscriber, onCancel or onActivityResult clears it. A
 * "com.ym.recognized_finsh" broadcast closes the camera and ends the screen.
 */
package com.ym.drivingl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.cc.drivingl.activity.RecognizedResultActivity;
import com.ym.cc.drivingl.activity.VideoCameraActivity;
import com.ym.cc.drivingl.view.MyProgressDialog;
import com.ym.drivingl.bean.DirverInfo;
import com.ym.drivingl.utils.HttpUtils;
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

public class CameraActivity extends Activity implements
		SurfaceHolder.Callback,DialogInterface.OnCancelListener {
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button bt_a;
	/**
	 * The last captured frame: mHandler fills it from the "img_data" bundle entry, the recognition
	 * worker reads it, and onResume and onDestroy clear it.
	 */
	private byte[] aData = null;
	private Button takepic;
	private TextView tvCancel;
	private TextView tvFlashlight;
	/**
	 * What value handed to autoFocusAndTakePic; mHandler treats only messages with this what as a
	 * frame and shows a capture error for any other.
	 */
	private final int aType = 100;
	private MyBroadcastReceiver myBroadcastReceiver;

	private CameraManager ocrCamera;
	private boolean isopenflash=false;//判断闪光灯是否打开，默认为false
	private boolean istakepicing=false;//默认是否在进行拍照识别
	/**
	 * imgpath, usdTime and jiazInfo are written on the worker thread in recognized() and read on
	 * the main thread by resultdeal once the subscriber fires.
	 */
	private String imgpath;
	private float usdTime=0;
	private Dialog dialog;
	private JiazInfo jiazInfo;
	private Subscription subscription;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_take);		
		ocrCamera = new CameraManager(this, mHandler);
		initViews();
	}

	private void initViews() {

		bt_a = findViewById(R.id.bt_a);
		bt_a.setOnClickListener(listener);
		surfaceView = findViewById(R.id.preview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		takepic = findViewById(R.id.takepic);
		tvCancel = findViewById(R.id.tv_cancel);
		tvFlashlight = findViewById(R.id.tv_flashlight);
		takepic.setOnClickListener(listener);
		tvCancel.setOnClickListener(listener);
		tvFlashlight.setOnClickListener(listener);
		// The receiver stays registered until onDestroy unregisters it.
		myBroadcastReceiver=new MyBroadcastReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.ym.recognized_finsh");
		registerReceiver(myBroadcastReceiver, intentFilter);	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			ocrCamera.openCamera(holder);
			ocrCamera.setCameraFlashMode("off");
			tvFlashlight.setBackgroundResource(R.drawable.light_off);
			isopenflash=false;

		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.camera_open_error),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The preview size gets the long side first, so a portrait 1080x1920 surface calls
		// setPreviewSize(1920, 1080).
		if (width > height) {
			ocrCamera.setPreviewSize(width, height);
		} else {
			ocrCamera.setPreviewSize(height, width);
		}
		ocrCamera.startDisplay();		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		ocrCamera.closeCamera();
	}
	
	@Override
	protected void onResume() {
		aData = null;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity, whatever its request or result code, frees the shutter and
		// restarts the preview.
		istakepicing=false;
		ocrCamera.startDisplay();
	}

	@Override
	protected void onDestroy() {

		aData = null;
		finishall();
		// A recognition still running must not reach this screen once it is gone.
		if(subscription!=null&&!subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 功能:退出界面释放所有资源
	 * 
	 **/
	private void finishall() {
		if (ocrCamera != null) {
			ocrCamera.closeCamera();
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == aType) {
				// 重组识别所需的图像数据
				aData = msg.getData().getByteArray("img_data");
				recognized();
			} else
				Toast.makeText(CameraActivity.this,
						getString(R.string.camera_take_picture_error), Toast.LENGTH_SHORT).show();
			// The preview restarts after both branches, so the live image shows again while
			// recognition is still running.
			ocrCamera.startDisplay();
		};
	};

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_a:				
				ocrCamera.autoFocusAndTakePic(aType);				
				break;
			case R.id.tv_flashlight:
				if(!istakepicing){//如果没有开始拍照，点击闪光灯按钮有效
					if(isopenflash){
						isopenflash=false;
						tvFlashlight.setBackgroundResource(R.drawable.light_off);
						ocrCamera.setCameraFlashMode("off");
					}else{				
						isopenflash=true;					
						tvFlashlight.setBackgroundResource(R.drawable.light_on);									
						if(Build.MODEL.equals("MI 3")){//小米手机开启闪光灯方式不一样																											
							ocrCamera.setCameraFlashMode("torch");
						}else{
							ocrCamera.setCameraFlashMode("on");
						}
					}
				}

				break;
			case R.id.tv_cancel:
				// The camera is released before the video camera screen starts, so that screen can
				// open it.
				finishall();
				startActivity(new Intent(CameraActivity.this,VideoCameraActivity.class));
				finish();				
				break;
			case R.id.takepic:
				// istakepicing is cleared in the recognition subscriber, in onCancel or in
				// onActivityResult.
				if(!istakepicing){//如果点击拍照按钮，判断当前是否在主键识别，如果不是，则进行拍照识别
					istakepicing=true;
					ocrCamera.autoFocusAndTakePic(aType);								
				}				
				break;
			}
		}
	};
	
	class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Another screen sends this action to close the camera and end this activity once
			// recognition results are done.
			if(intent.getAction().equals("com.ym.recognized_finsh")){
				finishall();
				finish();
			}
		}
	}
	private void recognized() {
		// The dialog is shown before the worker starts; backing out of it runs onCancel.
		dialog=MyProgressDialog.createLoadingDialog(CameraActivity.this);
		dialog.setOnCancelListener(this);//不加这句代码，点击后退按钮不能取消dialog
		dialog.show();
		// Observable.just("") only makes the map run once on a new thread; map returns the
		// engine's recognition state, or 0 if saving or recognition throws, and 0 ends in the blur
		// message in resultdeal.
		subscription=Observable.just("").map(new Func1<String, Integer>() {
					@Override
					public Integer call(String t) {
						OcrEngine ocr = new OcrEngine();
						try {
							imgpath = Utils.saveImg(aData);
							Utils.ScanPicBroacst(CameraActivity.this, imgpath);
							long startTime = SystemClock.elapsedRealtime();
							jiazInfo = ocr.getJZInfo(CameraActivity.this, aData);
							// elapsedRealtime counts wall time, waits included; 1500 ms becomes
							// 1.5f seconds.
							usdTime = (float) (SystemClock.elapsedRealtime() - startTime) / 1000;
						} catch (Exception e) {
							e.printStackTrace();
							return 0;
						}
						return jiazInfo.getYMrecognState();
					}
				}).subscribeOn(Schedulers.newThread())
				  .observeOn(AndroidSchedulers.mainThread())
				  .subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer result) {
						dialog.dismiss();
						// recognized always passes model 0, so every successful result here also
						// starts the upload.
						resultdeal(result, 0);
						istakepicing=false;
					}
				});
	}

	/**
	 * State 1 opens the result screen with the license data, timing and image path; 7 shows an
	 * engine timeout, 8 a license failure, and any other value, including 0 from a thrown
	 * exception, a blur message. This screen stays open on success.
	 */
	protected void resultdeal(Integer result, int model) {
		DirverInfo dirverInfo=null;
		if(result==1){
			dirverInfo=new DirverInfo(jiazInfo);//将返回结果传递到下一个活动		
			Intent intent=new Intent(this,RecognizedResultActivity.class);//跳转到识别结果界面
			intent.putExtra("dirverInfo", dirverInfo);
			intent.putExtra("istackpic", true);
			intent.putExtra("usdTime", usdTime);
			intent.putExtra("imgpath", imgpath);
			intent.putExtra("model", model);
			startActivity(intent);
			// The upload runs off the main thread after the result screen starts; its outcome is
			// only printed and exceptions are just logged.
			new Thread(){		
				@Override
				public void run() {
					super.run();
					try {
						if(model==0){
							System.out.println("---------------isUpload---->>"+HttpUtils.uploadData(CameraActivity.this, imgpath,1, "收集图片"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			}.start();
		}else if(result==7){
			Toast.makeText(this, this.getString(R.string.engine_timeout),
					Toast.LENGTH_SHORT).show();
		}else if(result==8){
			Toast.makeText(this, this.getString(R.string.engine_licensefail),
					Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, getString(R.string.reco_dialog_blur),
					Toast.LENGTH_SHORT).show();
		}		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// After unsubscribing, the subscriber does not run, so the dialog is not dismissed there
		// and no result screen opens for this shot; the shutter is freed here instead.
		if(!subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
		istakepicing=false;
	}
}
