/*
 * Offers two bundled sample pictures; a tap reads the chosen drawable's raw bytes into memory and
 * starts RecogActivity with them, tagged with the sample number.
 */
package com.ym.cc.drivingl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ym.drivingl.activity.RecogActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import scan.bidc.xm.yunmai.driver.R;

/**
 * Shows the two sample pictures; a tap recognizes that sample in RecogActivity.
 */
public class SelectModelPicActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_mode_layout);
		findViewById(R.id.model_id1).setOnClickListener(this);
		findViewById(R.id.model_id2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// model 1 and 2 make the result screen show that sample; no_save keeps the sample out
		// of the gallery.
		int model = v.getId() == R.id.model_id1 ? 1 : 2;
		try {
			// Only model_id1 and model_id2 get this listener; any id other than model_id1 maps to
			// sample 2 and the model2 drawable.
			Intent intent = new Intent(this, RecogActivity.class);
			intent.putExtra("A_data", readPicture(model == 1 ? R.drawable.model1 : R.drawable.model2));
			intent.putExtra("model", model);
			intent.putExtra("no_save", true);
			startActivity(intent);
		} catch (IOException e) {
			// A failed read is only printed, and no screen is started.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the whole raw resource into memory in 8192-byte chunks until read returns -1; the
	 * stream is closed in finally even when a read throws.
	 */
	private byte[] readPicture(int id) throws IOException {
		InputStream in = getResources().openRawResource(id);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
