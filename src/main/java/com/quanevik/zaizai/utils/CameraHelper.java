/*
 * Thin wrapper over the android.hardware.Camera static API. It counts and opens cameras, copies a
 * camera's facing and orientation into CameraInfo2, checks whether a front or back camera exists,
 * and works out how far the preview must turn for the current display rotation.
 */
package com.quanevik.zaizai.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera lookups for the photo screen.
 */
public class CameraHelper {

	public CameraHelper(Activity activity) {
	}

	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	public Camera openCamera(int id) {
		return Camera.open(id);
	}

	public boolean hasFrontCamera() {
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public boolean hasBackCamera() {
		return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	private boolean hasCamera(int facing) {
		CameraInfo2 info = new CameraInfo2();
		// Each camera is inspected in id order, and the search stops at the first one facing the
		// asked direction.
		for (int i = 0; i < getNumberOfCameras(); i++) {
			getCameraInfo(i, info);
			if (info.facing == facing) {
				return true;
			}
		}
		return false;
	}

	public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraInfo.facing = info.facing;
		cameraInfo.orientation = info.orientation;
	}

	/**
	 * 预览要转的角度
	 */
	public int getCameraDisplayOrientation(Activity activity, int cameraId) {
		int degrees = 0;
		// Maps the display's rotation constant to degrees. ROTATION_0 falls to the default and
		// stays 0.
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				break;
		}
		CameraInfo2 info = new CameraInfo2();
		getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera: orientation 270 with display rotation 90 gives (270 + 90) % 360 = 0.
			return (info.orientation + degrees) % 360;
		}
		// Back camera: +360 keeps the value non-negative, so orientation 0 at rotation 270 gives
		// (0 - 270 + 360) % 360 = 90.
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * A plain copy of the two Camera.CameraInfo fields this class reads, filled in by
	 * getCameraInfo.
	 */
	public static class CameraInfo2 {
		public int facing;
		public int orientation;
	}
}
