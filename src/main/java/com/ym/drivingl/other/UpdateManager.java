package com.ym.drivingl.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ym.drivingl.updateutils.VersionEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import scan.bidc.xm.yunmai.driver.BuildConfig;
import scan.bidc.xm.yunmai.driver.R;

/**
 * 版本更新: asks the server for the newest version and offers it to the user.
 */
public class UpdateManager {

	/**
	 * GETs SERVER_URL + "version", a JSON object with versionCode, content and url. Any failure
	 * gives null. Runs on the caller's thread, so it must not be called on the main thread.
	 */
	public static VersionEntity getOnlineVersion() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + "version").openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
				return new VersionEntity(json.getString("versionCode"), json.optString("content"), json.getString("url"));
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the update dialog: the update button opens the version's url and closes the dialog,
	 * the cancel button only closes it.
	 */
	public static void showUpdataDialog(final Activity activity, final VersionEntity versionEntity) {
		final Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		dialog.setContentView(R.layout.m_version_updata_dialog);
		((TextView) dialog.findViewById(R.id.updata_content)).setText(versionEntity.getContent());
		dialog.findViewById(R.id.updata_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionEntity.getUrl())));
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.updata_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
