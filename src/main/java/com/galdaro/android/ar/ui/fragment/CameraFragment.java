/*
 * Hosts a SurfaceView for the camera preview and starts the camera only once the surface exists
 * and the fragment is resumed. Whichever of onResume and surfaceCreated happens second calls
 * initCamera. onPause tears down in a fixed order: pause decoding, stop the preview, quit the
 * proxy, close the driver. The hashes list is kept so that a proxy created later starts with the
 * latest set.
 */
package com.galdaro.android.ar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.domain.DecodeProxy;
import com.galdaro.android.ar.ui.camera.CameraManager;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Camera preview surface. Once the surface exists the camera is opened on it and a DecodeProxy,
 * answering to the activity, scans its frames; hashes are kept for the next proxy.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

	public static final String TAG = CameraFragment.class.getSimpleName();

	private SurfaceView surfaceView;
	private boolean hasSurface;
	private CameraManager cameraManager;
	private DecodeProxy decodeProxy;
	/**
	 * The last list given to updateHashes; null until then, and passed as is to each new
	 * DecodeProxy.
	 */
	private ArrayList<Hash> hashes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		surfaceView = new SurfaceView(getActivity());
		surfaceView.getHolder().addCallback(this);
		return surfaceView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the surface does not exist yet, surfaceCreated starts the camera instead.
		if (hasSurface) {
			initCamera(surfaceView.getHolder());
		}
	}

	@Override
	public void onPause() {
		// Decoding pauses before the preview stops, and the proxy quits before the driver closes,
		// so the proxy is shut down while the camera is still open.
		if (decodeProxy != null) {
			decodeProxy.pauseDecode();
		}
		if (cameraManager != null) {
			cameraManager.stopPreview();
		}
		if (decodeProxy != null) {
			decodeProxy.quit();
			decodeProxy = null;
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(getActivity());
		}
		// Prevents a second open when both lifecycle paths reach this method.
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
		} catch (IOException e) {
			Log.w(TAG, e);
			// If opening fails, no preview or proxy is started, and the fragment has no decoder
			// until the next resume.
			return;
		}
		cameraManager.startPreview();
		// The hosting activity must implement DecodeProxy.OnDecodeResponseListener, or this cast
		// throws ClassCastException.
		decodeProxy = new DecodeProxy((DecodeProxy.OnDecodeResponseListener) getActivity(), cameraManager, hashes);
		decodeProxy.startDecode();
	}

	public void updateHashes(ArrayList<Hash> hashes) {
		this.hashes = hashes;
		// Before the camera is running the list is only stored, and it reaches the proxy created
		// in initCamera.
		if (decodeProxy != null) {
			decodeProxy.updateHashes(hashes);
		}
	}

	public void startDecode() {
		if (decodeProxy != null) {
			decodeProxy.startDecode();
		}
	}

	public void pauseDecode() {
		if (decodeProxy != null) {
			decodeProxy.pauseDecode();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			// If the fragment is not resumed yet, onResume will see hasSurface and start the
			// camera.
			if (isResumed()) {
				initCamera(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next surfaceCreated can start the camera again.
		hasSurface = false;
	}
}
