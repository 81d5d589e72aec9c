/*
 * Shows recognised driving-licence fields in editable text boxes, together with the source image
 * in a one-page pager and the recognition time. getData chooses its payload by the "istackpic"
 * extra. When it is false, a GBK-encoded JSON byte array is read from DrivingLicenseInfo. When it
 * is true, the DirverInfo sent by MainActivity is used, and models 1 and 2 replace the fields with
 * bundled sample values and images. formatDate rewrites hyphenated dates into year, month and day
 * form. The back arrow returns result code 100, while the system back key sends a broadcast before
 * finishing.
 */
package com.ym.cc.drivingl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ym.cc.drivingl.vo.DrivingLicenseInfo;
import com.ym.drivingl.bean.DirverInfo;
import com.ym.drivingl.utils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import scan.bidc.xm.yunmai.driver.R;

public class RecognizedResultActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ImageView iv_back;
	private TextView title;
	private ViewPager mVp;
	private ImageView mIv_number;
	private EditText mEt_name, mEt_sex, mEt_nation, mEt_birth, mEt_addr, mEt_num, mEt_Issue, mEt_DrivingType,
			mEt_RegisterDate, mEt_ValidPeriod;
	/**
	 * Image pages for MyPagerAdapter; both branches of getData add exactly one view.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	private TextView select1, select2, useTime;
	private ImageView idcard = null, idcard2 = null;
	/**
	 * Kept so onDestroy can recycle a bitmap decoded in the scaled-image branch.
	 */
	private Bitmap bmp = null;
	private void initViews(){
		setContentView(R.layout.recognized_result_layout);
		// The keyboard stays hidden on entry even though the fields are editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		mVp = findViewById(R.id.vp);
		mIv_number = findViewById(R.id.iv_number);
		mEt_name = findViewById(R.id.et_name);
		mEt_sex = findViewById(R.id.et_sex);
		mEt_nation = findViewById(R.id.et_nation);
		mEt_addr = findViewById(R.id.et_addr);
		mEt_birth = findViewById(R.id.et_birth);
		mEt_Issue = findViewById(R.id.et_Issue);
		mEt_num = findViewById(R.id.et_num);
		mEt_DrivingType = findViewById(R.id.et_DrivingType);
		mEt_RegisterDate = findViewById(R.id.et_RegisterDate);
		mEt_ValidPeriod = findViewById(R.id.et_ValidPeriod);
		iv_back = findViewById(R.id.iv_back);
		title = findViewById(R.id.tv_detail);
		useTime = findViewById(R.id.usdTime);
		select1 = findViewById(R.id.tx_select1);
		select2 = findViewById(R.id.tx_select2);
		idcard = new ImageView(this);
		idcard2 = new ImageView(this);
		iv_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The caller receives 100 as the result code when leaving by the back arrow.
				setResult(100);
				finish();
				
			}
			
		});
		title.setText(getString(R.string.result));
	}
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// The page list is emptied and the decoded bitmap recycled once the screen is gone.
		if (list!=null){
			list.clear();
			list = null;
		}
		if (bmp!=null){
			bmp.recycle();
			bmp = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
        // Only the system back key sends this broadcast; the back arrow does not.
        intent.setAction("com.ym.recognized_finsh");
        sendBroadcast(intent);
		finish();
		super.onBackPressed();
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			// An intent without the flag defaults to false and takes the JSON branch.
			boolean istackpic = intent.getBooleanExtra("istackpic", false);
			if (!istackpic){
				DrivingLicenseInfo drivingLicenseInfo = (DrivingLicenseInfo) intent.getSerializableExtra("drivingLicenseInfo");
				try {
					String imgpath = intent.getStringExtra("imgpath");
					// A missing key throws JSONException at that line, so the later fields and the
					// pager adapter are left unset.
					String charinfo = new String(drivingLicenseInfo.getCharInfo(),"gbk");
					JSONObject json = new JSONObject(charinfo);
					mEt_name.setText(json.getString("Name"));
					mEt_sex.setText(json.getString("Sex"));
					mEt_nation.setText(json.getString("Nation"));
					mEt_birth.setText(json.getString("Birthday"));
					mEt_addr.setText(json.getString("Address"));
					mEt_Issue.setText(formatDate(json.getString("IssueDate")));
					// The card-number key includes a trailing dot.
					mEt_num.setText(json.getString("CardNo."));
					mEt_DrivingType.setText(json.getString("DrivingType"));
					mEt_RegisterDate.setText(formatDate(json.getString("RegisterDate")));
					mEt_ValidPeriod.setText(json.getString("ValidPeriod"));
					float ust = intent.getFloatExtra("usdTime", 0);
					// For example, 1.5 is shown as the label followed by "1.5秒".
					useTime.setText(getString(R.string.recognize_time)+ust+"秒");
					idcard.setImageURI(Uri.parse(imgpath));
					list.add(idcard);
					mVp.setAdapter(new MyPagerAdapter());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				DirverInfo dirverInfo = (DirverInfo) intent.getSerializableExtra("dirverInfo");
				String imgpath = intent.getStringExtra("imgpath");
				float ust = intent.getFloatExtra("usdTime", 0);
				int model = intent.getIntExtra("model", 0);
				useTime.setText(getString(R.string.recognize_time)+ust+"秒");
				mEt_name.setText(dirverInfo.getName());
				mEt_sex.setText(dirverInfo.getSex());
				mEt_nation.setText(dirverInfo.getNation());
				mEt_birth.setText(dirverInfo.getBirt());
				mEt_addr.setText(dirverInfo.getAddr());
				mEt_num.setText(dirverInfo.getNum());
				mEt_Issue.setText(formatDate(dirverInfo.getIssue()));
				mEt_DrivingType.setText(dirverInfo.getDrivingType());
				mEt_RegisterDate.setText(dirverInfo.getRegisterDate());
				mEt_ValidPeriod.setText(dirverInfo.getValidPeriod());
				mEt_RegisterDate.setText(formatDate(dirverInfo.getRegisterDate()));
				// Models 1 and 2 overwrite the fields set above with sample values and show a
				// bundled image instead of imgpath.
				if (model==1){
					idcard.setImageResource(R.drawable.model1);
					setmodel1result();
				}else if (model==2){
					idcard.setImageResource(R.drawable.model2);
					setmodel2result();
				}else if (android.os.Build.MODEL.equals("MI 3")){
					bmp =  BitmapFactory.decodeFile(imgpath);
					if (bmp!=null){
						if (bmp.getWidth()>2880){
							float f = 2880.f/bmp.getWidth();
							bmp = BitmapUtils.getScaleBitmap(bmp, f, f);
						}
					}
					idcard.setImageBitmap(bmp);
				}else{
					// Elsewhere the image is loaded from the path as a URI.
					idcard.setImageURI(Uri.parse(imgpath));
				}
				list.add(idcard);
				mVp.setAdapter(new MyPagerAdapter());
				mVp.setOnPageChangeListener(this);
			}
		}
	}

	private void setmodel1result() {
		mEt_name.setText("张三");
		mEt_sex.setText("男");
		mEt_nation.setText("中国");
		mEt_birth.setText("1977年02月07日");
		mEt_addr.setText("示例省示例市示例路1号");
		mEt_num.setText("000000197702070000");
		mEt_Issue.setText("2009年07月16日");
		mEt_DrivingType.setText("C1");
		mEt_RegisterDate.setText("2009年07月16日");
		mEt_ValidPeriod.setText("6年");
	}

	private void setmodel2result() {
		mEt_name.setText("李四");
		mEt_sex.setText("男");
		mEt_nation.setText("中国");
		mEt_birth.setText("1969年08月15日");
		mEt_addr.setText("示例省示例市示例街2号");
		mEt_num.setText("000000196908150000");
		mEt_Issue.setText("2010年07月06日");
		mEt_DrivingType.setText("C1");
		mEt_RegisterDate.setText("2010年07月06日");
		mEt_ValidPeriod.setText("6年");
	}
	
	/**
	 * Each page is its own view object, added and removed directly from list.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 1 highlights the second dot and every other position highlights the first.
		if (position == 1) {
			select1.setBackgroundResource(R.drawable.white_point);
			select2.setBackgroundResource(R.drawable.orange_point);
		} else {
			select2.setBackgroundResource(R.drawable.white_point);
			select1.setBackgroundResource(R.drawable.orange_point);
		}
	}
	
	private String formatDate(String date) {
		// Only strings of exactly 10 characters are converted: "2009-07-16" becomes "2009年07月16日",
		// while null or any other length gives an empty string.
		if (date!=null&&date.length()==10) {
			String newstr = date.replaceFirst("-", "年");
			newstr = newstr.replaceFirst("-", "月");
			newstr = newstr+"日";
			return newstr;
		}else{
			return "";
		}
	}
}
