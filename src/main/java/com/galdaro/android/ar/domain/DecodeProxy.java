/*
 * Bridges a listener on the creating thread and a DecodeHandler on its own HandlerThread. Control
 * calls become messages to the decode thread, and its success or failure messages come back here
 * and are passed to the listener. startDecode and pauseDecode read the decode state before their
 * message is handled, so the handler's own checks still drop repeated starts.
 */
package com.galdaro.android.ar.domain;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.ui.camera.CameraManager;

import java.util.ArrayList;

public class DecodeProxy extends Handler {

	private OnDecodeResponseListener responseListener;

	private DecodeHandler decodeHandler;

	public DecodeProxy(OnDecodeResponseListener listener,
			CameraManager cameraManager, ArrayList<Hash> hashes) {
		responseListener = listener;

		HandlerThread ht = new HandlerThread("Decode Handler Thread");
		ht.start();

		decodeHandler = new DecodeHandler(ht.getLooper(), cameraManager, this);
		
		// Without an initial list the scanner stays null, and each decode reports failure until
		// updateHashes is called.
		if(hashes != null){
			updateHashes(hashes);
		}

	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {
		case R.id.decode_succeeded:
			Hash hashToFind = message.getData().getParcelable(DecodeHandler.MESSAGE_HASH_ARG);
			responseListener.decodeSuccess(hashToFind);
			break;
		case R.id.decode_failed:
			responseListener.decodeFailed();
			break;
		}
	}

	public void quit() {
		// Drops queued frames and results so the listener is not called after quit.
		decodeHandler.removeMessages(R.id.decode);
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);

		// Stop the decodeHandler thread
		Message quit = Message.obtain(decodeHandler, R.id.quit);
		// Handling quit sets the state to STOPING, so later startDecode and pauseDecode calls post
		// nothing.
		quit.sendToTarget();
	}

	public void startDecode() {
		
		if(decodeHandler.getState() == DecodeHandler.IDLE){
			Message message = Message.obtain(decodeHandler,
				R.id.start_decode);
			message.sendToTarget();	
		}
		
	}

	public void pauseDecode() {
		
		if(decodeHandler.getState() == DecodeHandler.DECODING){
			Message message = Message.obtain(decodeHandler,
				R.id.pause_decode);
			message.sendToTarget();	
		}
		
	}

	public void updateHashes(ArrayList<Hash> hashes){
		Bundle data = new Bundle();
		// The list travels to the decode thread inside a Bundle and is applied there when the
		// message is handled.
		data.putParcelableArrayList(DecodeHandler.MESSAGE_HASH_ARG, hashes);
		
		Message message = Message.obtain(decodeHandler,
				R.id.hashes);
		message.setData(data);
		message.sendToTarget();
	}
	
	public interface OnDecodeResponseListener {

		public void decodeSuccess(Hash hash);

		public void decodeFailed();
	}
}
