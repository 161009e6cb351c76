/*
 * Runs frame decoding on a background looper. Preview frames from the camera arrive through
 * onPreviewFrame and are queued as decode messages, and handleDecode matches each one against the
 * current hash list with the native scanner. A match sets the state to IDLE and sends the matched
 * hash to the response handler. A miss reports failure and requests the next frame, so decoding
 * goes on frame by frame until a match, a pause or a quit. The state field is volatile because
 * other threads read it through getState.
 */
package com.galdaro.android.ar.domain;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.cpp.Scanner;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.ui.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public class DecodeHandler extends Handler implements Camera.PreviewCallback {

	private static final String MESSAGE_FRAME_ARG = "frame";

	private static final String THREAD_NAME = "Decode Thread %s";
	
	public static final int IDLE = 0;
	public static final int DECODING = 1;
	public static final int STOPING = 2;
	
	private Handler responseHandler;

	private CameraManager cameraManager;

	public static final String MESSAGE_HASH_ARG = "hashes";
	private ArrayList<Hash> hashes;
	
	private Scanner scanner;
	
	private volatile int decodeThreadState;

	public DecodeHandler(Looper looper, CameraManager cameraManager,
			Handler responseHandler) {
		super(looper);
		this.responseHandler = responseHandler;

		this.cameraManager = cameraManager;
		decodeThreadState = IDLE;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			handleDecode(message);
			break;
		case R.id.quit:
			setDecodeThreadState(STOPING);
			removeMessages(R.id.decode);
			Looper.myLooper().quit();
			break;
		case R.id.hashes: {
			// Replacing the hashes rebuilds the scanner, so later frames are matched against the
			// new list.
			ArrayList<Hash> hashes = message.getData().getParcelableArrayList(MESSAGE_HASH_ARG);
			updateHashes(hashes);
			break;
		}
		case R.id.start_decode:
			handleRequestFrame(message);
			break;
		case R.id.pause_decode:
			setDecodeThreadState(IDLE);
			// Frames still queued are dropped here, and any that arrive later are ignored by the
			// IDLE check in handleDecode.
			removeMessages(R.id.decode);
			cameraManager.requestPreviewFrame (null);
			break;
		default:
			break;
		}
	}

	private void handleRequestFrame(Message message) {
		if(!isDecoding()){
			setDecodeThreadState(DECODING);
			cameraManager.requestPreviewFrame (this);
		}
		
	}

	private void handleDecode(Message message) {
		// A frame posted after a pause is dropped, so no new frame is requested while idle.
		if(!isDecoding()){
			return;
		}
		//Resultado al proceso de decodificación
		int result = -1;
		// With no hash list yet the scanner is null, so result stays -1 and the frame counts as a
		// miss, which means frames keep being requested.
		if(scanner!=null){
			//Recuperamos el frame a decodificar que debe ir en el mensaje
			byte[] frame = message.getData().getByteArray(MESSAGE_FRAME_ARG);
			
			Point resolution = cameraManager.getCameraResolution();
			
			result = scanner.processYuvFramePixels(frame, resolution.x, resolution.y, 1);	
		}
			
		if(result > -1) {
			setDecodeThreadState(IDLE);
			// initScanner builds its arrays in list order, so the returned index picks the hash
			// directly: a result of 2 means the third entry of hashes.
			decodeSucceded(this.hashes.get(result));
		}else {
			decodeFailed();
			
			// Requests one more frame to keep the loop going; decoding stops only through a match,
			// a pause or a quit.
			cameraManager.requestPreviewFrame(this);
		}
	}
	
	private void updateHashes(ArrayList<Hash> hashes){
		this.hashes = hashes;
		scanner = initScanner(this.hashes);
	}
	
	private void setDecodeThreadState(int stateId){
		decodeThreadState = stateId;
		// Names the looper thread after the new state; for example, DECODING gives Decode Thread
		// decoding.
		String threadName = THREAD_NAME;
		switch(decodeThreadState){
			case IDLE:
				threadName = THREAD_NAME.replace("%s", "idle");
				break;
			case DECODING:
				threadName = THREAD_NAME.replace("%s", "decoding");
				break;
			case STOPING:
				threadName = THREAD_NAME.replace("%s", "stopping");
				break;
		}
		getLooper().getThread().setName(threadName);
		
	}
	
	private boolean isDecoding(){
		return decodeThreadState == DECODING;
	}
	
	public int getState(){
		return decodeThreadState;
	}
	private void decodeSucceded(Hash hash) {
		
		Bundle message = new Bundle();
		message.putParcelable(MESSAGE_HASH_ARG, hash);
		Message msg = Message.obtain(responseHandler,
				R.id.decode_succeeded);
		msg.setData(message);
		msg.sendToTarget();
		
	}

	private void decodeFailed() {
		Message msg = Message.obtain(responseHandler,
				R.id.decode_failed);
		msg.sendToTarget();
		
	}

	@Override
	public void onPreviewFrame(byte[] frame, Camera camera) {
		Message msg = obtainMessage(R.id.decode);
		Bundle decodeData = new Bundle();
		decodeData.putByteArray(MESSAGE_FRAME_ARG, frame);
		msg.setData(decodeData);
		msg.sendToTarget();

	}

	private Scanner initScanner(List<Hash> hashes) {

		// Splits each hash into parallel horizontal and vertical arrays of equal length, where
		// index i holds hash i.
		long[] hashesH = new long[hashes.size()];
		long[] hashesV = new long[hashes.size()];
		int index = 0;

		for (Hash h : hashes) {
			hashesH[index] = h.getHorizontal();
			hashesV[index] = h.getVertical();
			index++;
		}

		return new Scanner(hashesH, hashesV, hashes.size());
	}
}
