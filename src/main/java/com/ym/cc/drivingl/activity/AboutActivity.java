/*
 * Shows the app name and the installed version name on one text view, and closes when the back
 * arrow is tapped.
 */
package com.ym.cc.drivingl.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import scan.bidc.xm.yunmai.driver.R;

/**
 * About page: the app name and the installed version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		TextView codeVersion = findViewById(R.id.codeVersion);
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The text is the app name, a line break, then the about_version label with
			// versionName appended, e.g. label + "1.0"; if the package lookup throws, the view
			// keeps its layout text.
			codeVersion.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version) + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// 获取不了版本信息
			e.printStackTrace();
		}
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
