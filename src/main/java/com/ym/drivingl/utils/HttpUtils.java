/*
 * Posts byte bodies to paths under the configured server URL. uploadData assembles a multipart
 * body in memory and hands it to post, which returns the HTTP status.
 */
package com.ym.drivingl.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import scan.bidc.xm.yunmai.driver.BuildConfig;

/**
 * Talks to the app's server at BuildConfig.SERVER_URL.
 */
public class HttpUtils {

	/**
	 * Sends the picture with its type and description as multipart/form-data to "upload". True
	 * when the server answers 200.
	 */
	public static boolean uploadData(Context context, String path, int type, String desc) throws IOException {
		// The boundary embeds the current time, so each call gets its own separator.
		String boundary = "----drivingl" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The parts are type, then desc, then the file header with the file's base name. Each part
		// is followed by CRLF before the next boundary.
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"desc\"\r\n\r\n" + desc + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n";
		body.write(head.getBytes("UTF-8"));
		// Appends the whole file to the in-memory body; the stream is closed in finally even if
		// reading fails.
		FileInputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		// The trailing -- marks the closing boundary.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return post("upload", "multipart/form-data; boundary=" + boundary, body.toByteArray()) == HttpURLConnection.HTTP_OK;
	}

	/**
	 * POSTs the body to SERVER_URL + name and returns the response code.
	 */
	public static int post(String name, String contentType, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + name).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Output must be enabled before getOutputStream. getResponseCode then waits for the
			// answer, and disconnect runs even if writing throws.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
