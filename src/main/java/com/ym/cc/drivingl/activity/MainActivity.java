/*
 * Runs the app's home screen: a three-page guide pager with dot indicators, and buttons that open
 * the about screen, the camera screen or an image-source dialog. When a gallery image is picked,
 * its path is resolved and the OCR engine runs on a new thread through RxJava, timed in seconds.
 * The engine's state code is then handed on the main thread to resultdeal. resultdeal either opens
 * RecognizedResultActivity and uploads the image in the background, or shows a toast. The worker
 * writes jiazInfo, usdTime and imgpath, and resultdeal reads them only after the map step has
 * returned. onCreate also starts a registration task and a background check of the online version
 * code against the installed one.
 */
package com.ym.cc.drivingl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.cc.drivingl.view.MyProgressDialog;
import com.ym.cc.drivingl.view.SelectingDialog;
import com.ym.drivingl.bean.DirverInfo;
import com.ym.drivingl.other.AutoRegPimTask;
import com.ym.drivingl.other.UpdateManager;
import com.ym.drivingl.updateutils.VersionEntity;
import com.ym.drivingl.utils.HttpUtils;
import com.ym.drivingl.utils.ImageUtils;
import com.torvilio.ocr.OcrEngine;
import com.torvilio.vo.JiazInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import scan.bidc.xm.yunmai.driver.R;

public class MainActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, 
														DialogInterface.OnCancelListener {

	/**
	 * Guide pages shared with MyPagerAdapter; their order fixes which index onPageSelected maps to
	 * which title and dot.
	 */
	private List<ImageView> imgList = new ArrayList<>();
	private ViewPager guideVp = null;
	private TextView title;
	private Button about, start, copy;
	private ImageView iv_pos1, iv_pos2, iv_pos3;
	/**
	 * Kept as a field so the dialog's own listener callbacks can dismiss it.
	 */
	private Dialog dialog = null;
	/**
	 * Request code matched in onActivityResult to recognise the gallery pick.
	 */
	private final int IMG_FROM_MEDIA = 200;
	private String imgpath;
	private JiazInfo jiazInfo;
	/**
	 * Recognition time in seconds, passed to the result screen.
	 */
	private float usdTime = 0;
	/**
	 * Held so cancelling the progress dialog or destroying the activity can stop the result being
	 * delivered.
	 */
	private Subscription subscription;
	private Dialog dialogpro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AutoRegPimTask(this).execute();
		this.initView();
		initData();
		
		this.checkUpdate();
	}

	private void initView() {
		setContentView(R.layout.main_layout);
		guideVp = findViewById(R.id.guideVp);
		about = findViewById(R.id.about);
		start = findViewById(R.id.start);
		copy = findViewById(R.id.copy);
		iv_pos1 = findViewById(R.id.iv_pos1);
		iv_pos2 = findViewById(R.id.iv_pos2);
		iv_pos3 = findViewById(R.id.iv_pos3);
		title = findViewById(R.id.tiele);
		about.setOnClickListener(this);
		start.setOnClickListener(this);
		copy.setOnClickListener(this);
	}

	private void initData() {
		ImageView imageView1 = new ImageView(this);
		imageView1.setImageResource(R.drawable.guide1);
		ImageView imageView2 = new ImageView(this);
		imageView2.setImageResource(R.drawable.guide2);
		ImageView imageView3 = new ImageView(this);
		imageView3.setImageResource(R.drawable.guide3);
		imgList.add(imageView1);
		imgList.add(imageView2);
		imgList.add(imageView3);
		// The adapter reads imgList's size, so it is attached only after all three pages are
		// added.
		guideVp.setAdapter(new MyPagerAdapter());
		guideVp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.start:
			startActivity(new Intent(this, VideoCameraActivity.class));
			break;
		case R.id.copy:
			dealCopy();
			break;
		}
	}

	private void dealCopy() {
		// The returned dialog is stored before show() because the callbacks below dismiss it
		// through the field.
		dialog = SelectingDialog.showDialog(this,1,
				new SelectingDialog.OnItemSelectedListener() {

					@Override
					public void onCameraSelected() {
					}

					@Override
					public void onFileSelected() {
						Intent intentFromGallery = new Intent(Intent.ACTION_PICK);  
					    intentFromGallery.setType("image/*"); 
					    // The chosen image comes back through onActivityResult with
					    // IMG_FROM_MEDIA.
					    startActivityForResult(intentFromGallery, IMG_FROM_MEDIA);
					}

					@Override
					public void onCancelSelected() {
						if (dialog.isShowing()){
							dialog.dismiss();
						}
					}

					@Override
					public void onAutoRegSelected() {
						
					}

					@Override
					public void onFileModelSelect() {
						if (dialog.isShowing()){
							dialog.dismiss();
						}
						startActivity(new Intent(MainActivity.this,SelectModelPicActivity.class));
					}

				});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code skips recognition and goes straight to the
		// superclass call.
		if (requestCode == IMG_FROM_MEDIA
				&& resultCode == Activity.RESULT_OK) {
			if (data != null){
				Uri uri = data.getData();
			    dialogpro = MyProgressDialog.createLoadingDialog(this);
			    dialogpro.setOnCancelListener(this);
			    dialogpro.show();
			    // The path is resolved here on the main thread, so the worker only reads imgpath.
			    imgpath = getUriAbstractPath(uri);
			    // The empty string only triggers the chain and its value is ignored. map runs on a
			    // new thread and the subscriber runs on the main thread.
			    subscription =  Observable.just("").map(new Func1<String, Integer>() {

					@Override
					public Integer call(String t) {
						OcrEngine ocr = new OcrEngine();
						try {
							// This counts wall time, waits included. For example, 1500 ms gives
							// usdTime 1.5.
							long startTime = SystemClock.elapsedRealtime();
							jiazInfo = ocr.getJZInfo(MainActivity.this, imgpath);               
							usdTime = (SystemClock.elapsedRealtime()-startTime)/1000.0F;
						} catch (Exception e) {
							e.printStackTrace();
							// An engine exception yields 0, which resultdeal reports with the blur
							// message.
							return 0;
						}
						// The engine's own state code; resultdeal treats 1 as success, 7 as
						// timeout and 8 as licence failure.
						return jiazInfo.getYMrecognState();
					}

			    }).subscribeOn(Schedulers.newThread())
			    .observeOn(AndroidSchedulers.mainThread())
			    .subscribe(new Action1<Integer>() {

					@Override
					public void call(Integer result) {
						// The loading dialog is closed before any toast or screen change.
						dialogpro.dismiss();
						resultdeal(result,0);
					}
			    	
			    });
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Each branch lights one dot and sets the matching title; indexes outside 0 to 2 change
		// nothing.
		if (position == 0) {
			iv_pos1.setImageResource(R.drawable.bluepoin);
			iv_pos2.setImageResource(R.drawable.graypion);
			iv_pos3.setImageResource(R.drawable.graypion);
			title.setText(getString(R.string.guide1));
		} else if (position == 1) {
			iv_pos1.setImageResource(R.drawable.graypion);
			iv_pos2.setImageResource(R.drawable.bluepoin);
			iv_pos3.setImageResource(R.drawable.graypion);
			title.setText(getString(R.string.guide2));
		} else if (position == 2) {
			iv_pos1.setImageResource(R.drawable.graypion);
			iv_pos2.setImageResource(R.drawable.graypion);
			iv_pos3.setImageResource(R.drawable.bluepoin);
			title.setText(getString(R.string.guide3));
		}
	}

	/**
	 * Pages are the ImageViews themselves, so instantiateItem returns the view and
	 * isViewFromObject compares identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imgList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imgList.get(position));
			return imgList.get(position);
		}

	}
	private String getUriAbstractPath(Uri uri) {
		return ImageUtils.getRealPathFromUri(this, uri);
	}
	//检查更新
	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		// The version lookup runs off the main thread, and the comparison and dialog are posted
		// back with runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				versionEntity = UpdateManager.getOnlineVersion();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (versionEntity != null) {
							// 比较一下版本
							try {
								String packName = getPackageName();
								PackageManager pm = getPackageManager();
								PackageInfo packageInfo = pm.getPackageInfo(packName, 0);
								int versionCode = packageInfo.versionCode;
								// For example, an installed code of 5 and an online "6" show the
								// update dialog. An online "abc" throws NumberFormatException,
								// which is caught below.
								if (versionCode < Integer.valueOf(versionEntity.getVersionCode())) {
									UpdateManager.showUpdataDialog(MainActivity.this,
											versionEntity);
								}
							} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
								// 获取不了版本信息，或线上版本号不是数字
								e.printStackTrace();
								return;
							}
						}
					}
				});
			};
		}.start();
	}
	private VersionEntity versionEntity;

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the user cancels the loading dialog; after unsubscribing, the recognition
		// result never reaches resultdeal.
		if (!subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}

	@Override
	protected void onDestroy() {
		// A recognition still running must not reach this screen once it is gone.
		if (subscription != null && !subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
		super.onDestroy();
	}
	
	/**
	 * model is forwarded to the result screen; the gallery path passes 0, which also enables the
	 * upload. Any code other than 1, 7 or 8, including 0 from an exception, shows the blur
	 * message.
	 */
	protected void resultdeal(Integer result,final int model) {
		if (result == 1) {
			final DirverInfo dirverInfo = new DirverInfo(jiazInfo);
			Intent intent = new Intent(this, RecognizedResultActivity.class);
			intent.putExtra("dirverInfo", dirverInfo);
			intent.putExtra("istackpic", true);
			intent.putExtra("usdTime", usdTime);
			intent.putExtra("imgpath", imgpath);
			intent.putExtra("model", model);
			startActivity(intent);
			
			// The upload runs on its own thread after the result screen starts, and its outcome
			// and errors are only printed.
			new Thread(){
				public void run() {
					super.run();
					try {
						if (model == 0){
							boolean isUpload  = HttpUtils.uploadData(MainActivity.this, imgpath, 1, "收集图片");
							System.out.println("---------------isUpload---->>"+isUpload);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

		} else if (result == 7){
			Toast.makeText(this, getString(R.string.engine_timeout),
					Toast.LENGTH_SHORT).show();
		}else if (result == 8){
			Toast.makeText(this, getString(R.string.engine_licensefail),
					Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, getString(R.string.reco_dialog_blur), Toast.LENGTH_SHORT).show();
		}
	}
}
