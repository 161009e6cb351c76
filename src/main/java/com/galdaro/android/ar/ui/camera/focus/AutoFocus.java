/*
 * Base for autofocus strategies that wraps camera.autoFocus with a small state field. A request is
 * skipped while one is in progress and refused with AutoFocusException after release. A successful
 * result calls the subclass's startAutoFocus again.
 */
package com.galdaro.android.ar.ui.camera.focus;

import android.hardware.Camera;

public abstract class AutoFocus implements Camera.AutoFocusCallback {
	public Camera camera;
	public int mFocusState = FOCUS_NOT_STARTED;

	private static final int FOCUS_NOT_STARTED = 0;
	private static final int FOCUSING = 1;
	private static final int FOCUS_SUCCESS = 3;
	private static final int FOCUS_FAIL = 4;
	private static final int RELEASE = 5;

	public static class AutoFocusException extends RuntimeException
	{
		public AutoFocusException(String detailMessage)
		{
			super(detailMessage);
		}
	}

	public AutoFocus(Camera camera)
	{
		this.camera = camera;
	}

	public void release()
	{
		this.camera = null;
		this.mFocusState = RELEASE;
	}

	public abstract void startAutoFocus();
	public abstract void stopAutoFocus();

	public void autoFocus()
	{
		if(mFocusState == RELEASE)
			throw new AutoFocusException("No se puede hacer autofucs despues de liberarlo!!!");
		//Para no seguir hacendo focus si ya se está ejecutando procesos de focus
		if(mFocusState == FOCUSING) return;
		// Set before the camera call, so a second request made before onAutoFocus arrives returns
		// early.
		mFocusState = FOCUSING;
		if(camera != null)
			camera.autoFocus(this);

	}

	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}

	/**
	 * invocado por el evento de AutoFocus de camera.autoFocus(this)
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// On success the strategy is restarted; for SensorAutoFocus this registers the
		// accelerometer listener again.
		if (success) {
			mFocusState = FOCUS_SUCCESS;
			startAutoFocus();
		}  else {
			// A failed focus leaves FOCUS_FAIL, so the next autoFocus call is allowed to try
			// again.
			mFocusState = FOCUS_FAIL;
		}
	}
}
