package com.ym.cc.drivingl.view;

import android.app.Dialog;
import android.content.Context;

import scan.bidc.xm.yunmai.driver.R;

/**
 * The loading dialog shown while a picture is recognized.
 */
public class MyProgressDialog {

	/**
	 * Returned unshown. It is cancelable, so the back key reaches the caller's OnCancelListener.
	 */
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		dialog.setContentView(R.layout.pro_layout);
		dialog.setCancelable(true);
		return dialog;
	}
}
