/*
 * Runs license recognition once on a background thread for image data or a saved path passed in
 * the starting intent, then leaves. onCreate reads the extras and starts run(), which saves the
 * image unless told not to, times the engine call and sends its state code to mHandler. mHandler
 * opens the result screen on state 1 and shows a message otherwise, and every branch sets result
 * 100 and finishes.
 */
package com.ym.drivingl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import com.ym.cc.drivingl.activity.RecognizedResultActivity;
import com.ym.drivingl.bean.DirverInfo;
import com.ym.drivingl.utils.HttpUtils;
import com.ym.drivingl.utils.Utils;
import com.torvilio.ocr.OcrEngine;
import com.torvilio.vo.JiazInfo;

import java.io.IOException;

import scan.bidc.xm.yunmai.driver.R;

public class RecogActivity extends Activity implements Runnable  {
	private byte[] aData;
	private float usdTime=0;
	private String imgpath="";
	private int model;
	/**
	 * When true the image is not saved again and the path comes from the "imgpath" extra.
	 */
	private boolean no_save=false;
	/**
	 * When true the engine reads the file at imgpath instead of aData.
	 */
	private boolean isinput=false;
	private TextView tv_result;
	private JiazInfo jiazInfo;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recog);
		// 设置识别结果显示信息变量
		tv_result = findViewById(R.id.recog_tv);
		// 获取数据
		Intent intent = getIntent();
		aData = intent.getByteArrayExtra("A_data");
		model = intent.getIntExtra("model", 0);
		no_save=intent.getBooleanExtra("no_save", false);
		isinput=intent.getBooleanExtra("isInput", false);
		// 开始识别线程
		new Thread(this).start();
	}
	/**
	 * The engine state becomes the message what and any exception sends 0, so the handler gets one
	 * message per run and ends the activity in every case.
	 */
	public void run() {
		OcrEngine ocr = new OcrEngine();
		try {	
			if(no_save){
				imgpath = getIntent().getStringExtra("imgpath");
			}else{
				imgpath = Utils.saveImg(aData);
				Utils.ScanPicBroacst(this, imgpath);
			}
			long startTime = SystemClock.elapsedRealtime();
			if(isinput){
				jiazInfo = ocr.getJZInfo(this, imgpath);
			}else{
				jiazInfo = ocr.getJZInfo(this, aData);
			}			
			usdTime = (float) (SystemClock.elapsedRealtime() - startTime) / 1000;
			mHandler.sendEmptyMessage(jiazInfo.getYMrecognState());
		} catch (Exception e) {
			mHandler.sendEmptyMessage(0);			
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DirverInfo dirverInfo=new DirverInfo(jiazInfo);		
				Intent intent=new Intent(RecogActivity.this,RecognizedResultActivity.class);
				intent.putExtra("dirverInfo", dirverInfo);
				intent.putExtra("istackpic", true);
				intent.putExtra("usdTime", usdTime);
				intent.putExtra("imgpath", imgpath);
				intent.putExtra("model", model);
				RecogActivity.this.startActivity(intent);
				// setResult comes before finish so the caller receives 100; all four branches set
				// the same code, so it does not tell success from failure.
				RecogActivity.this.setResult(100);//跳转到结果界面后，返回结果设置为100
				RecogActivity.this.finish();
				// Upload happens only for model 0, after the result screen has started.
				new Thread(){	
					@Override
					public void run() {
						super.run();
						try {
							if(model==0){
								System.out.println("---------------isUpload---->>"+HttpUtils.uploadData(RecogActivity.this, imgpath,1, "收集图片"));
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}			
				}.start();
			}else if(msg.what==7){
				Toast.makeText(RecogActivity.this, RecogActivity.this.getString(R.string.engine_timeout), Toast.LENGTH_SHORT).show();
				RecogActivity.this.setResult(100);
				RecogActivity.this.finish();
			}else if(msg.what==8){
				Toast.makeText(RecogActivity.this, RecogActivity.this.getString(R.string.engine_licensefail), Toast.LENGTH_SHORT).show();
				RecogActivity.this.setResult(100);
				RecogActivity.this.finish();
			}else{
				// Any other state, including 0 from an exception, shows its number in the message.
				Toast.makeText(RecogActivity.this,"授权失败！"+msg.what, Toast.LENGTH_SHORT).show();
				RecogActivity.this.setResult(100);
				RecogActivity.this.finish();
			}
		};
	};
}
