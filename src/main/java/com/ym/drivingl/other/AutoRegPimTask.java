package com.ym.drivingl.other;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ym.drivingl.utils.HttpUtils;

import java.net.URLEncoder;

/**
 * Registers this install with the server off the main thread: package name, versionCode and the
 * phone model go to SERVER_URL + "register". The outcome is only logged.
 */
public class AutoRegPimTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = "AutoRegPimTask";
	private final String packageName;
	private final int versionCode;

	public AutoRegPimTask(Activity activity) {
		packageName = activity.getPackageName();
		int code = 0;
		try {
			code = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionCode = code;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			String form = "package=" + URLEncoder.encode(packageName, "UTF-8") + "&versionCode=" + versionCode
					+ "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
			return HttpUtils.post("register", "application/x-www-form-urlencoded", form.getBytes("UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "register failed", e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer code) {
		Log.i(TAG, "register answered " + code);
	}
}
