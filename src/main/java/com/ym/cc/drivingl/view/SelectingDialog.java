/*
 * Builds an unshown source-picker dialog whose five buttons share one click listener, which maps
 * each view id to exactly one listener callback.
 */
package com.ym.cc.drivingl.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import scan.bidc.xm.yunmai.driver.R;

/**
 * Lets the user choose where the picture to recognize comes from.
 */
public class SelectingDialog {

	public interface OnItemSelectedListener {
		void onCameraSelected();

		void onFileSelected();

		void onCancelSelected();

		void onAutoRegSelected();

		void onFileModelSelect();
	}

	/**
	 * Type 1 offers only the gallery, the samples and cancel. The dialog is returned unshown and
	 * the caller dismisses it.
	 */
	public static Dialog showDialog(Activity activity, int type, final OnItemSelectedListener listener) {
		Dialog dialog = new Dialog(activity, R.style.myDialogTheme);
		dialog.setContentView(R.layout.dialog_take_picture);
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each registered id calls one callback. An id outside the five falls through the
				// switch and does nothing.
				switch (v.getId()) {
				case R.id.from_camera:
					listener.onCameraSelected();
					break;
				case R.id.from_auto_reg:
					listener.onAutoRegSelected();
					break;
				case R.id.from_file:
					listener.onFileSelected();
					break;
				case R.id.from_model:
					listener.onFileModelSelect();
					break;
				case R.id.dialog_cancel:
					listener.onCancelSelected();
					break;
				}
			}
		};
		// Each of these ids must exist in dialog_take_picture, since a null from findViewById
		// would make setOnClickListener throw.
		int[] items = { R.id.from_camera, R.id.from_auto_reg, R.id.from_file, R.id.from_model, R.id.dialog_cancel };
		for (int item : items) {
			dialog.findViewById(item).setOnClickListener(click);
		}
		// Any type other than 1 leaves all five buttons visible. Hidden buttons keep their
		// listener but cannot be tapped.
		if (type == 1) {
			dialog.findViewById(R.id.from_camera).setVisibility(View.GONE);
			dialog.findViewById(R.id.from_auto_reg).setVisibility(View.GONE);
		}
		return dialog;
	}
}
