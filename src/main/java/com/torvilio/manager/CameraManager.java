package com.torvilio.manager;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the back camera for the scanning screens: preview on a SurfaceHolder, and pictures
 * posted to the screen's Handler.
 */
public class CameraManager {

	/**
	 * Posted instead of the caller's what when a shot brings no bytes.
	 */
	private static final int NO_PICTURE = -1;
	private final Handler mHandler;
	private Camera camera;

	public CameraManager(Context context, Handler handler) {
		mHandler = handler;
	}

	/**
	 * Opens the camera and shows its preview on holder; throws when either fails.
	 */
	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
		}
		camera.setPreviewDisplay(holder);
	}

	public void setCameraFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Takes the supported preview size closest to width x height.
	 */
	public void setPreviewSize(int width, int height) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size best = null;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (best == null || distance(size, width, height) < distance(best, width, height)) {
				best = size;
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
	}

	private static int distance(Camera.Size size, int width, int height) {
		return Math.abs(size.width - width) + Math.abs(size.height - height);
	}

	public void startDisplay() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	/**
	 * Stops the preview and releases the camera; does nothing when it is already closed.
	 */
	public void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Focuses, then takes a JPEG and posts what to the handler with the bytes under "img_data".
	 */
	public void autoFocusAndTakePic(final int what) {
		if (camera == null) {
			return;
		}
		camera.autoFocus(new Camera.AutoFocusCallback() {

			@Override
			public void onAutoFocus(boolean success, Camera focused) {
				focused.takePicture(null, null, new Camera.PictureCallback() {

					@Override
					public void onPictureTaken(byte[] data, Camera taken) {
						Message msg = mHandler.obtainMessage(data != null && data.length > 0 ? what : NO_PICTURE);
						Bundle bundle = new Bundle();
						bundle.putByteArray("img_data", data);
						msg.setData(bundle);
						msg.sendToTarget();
					}
				});
			}
		});
	}
}
