package com.ym.drivingl.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * 保存图片: writes the JPEG to the app's folder on external storage, named by the time, and
	 * returns its path.
	 */
	public static String saveImg(byte[] data) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "drivingl");
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 通知媒体库扫描新图片
	 */
	public static void ScanPicBroacst(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
