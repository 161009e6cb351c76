/*
 * Calls the success callback when run and does nothing else, so the caller sees every send
 * succeed.
 */
package com.galdaro.mas.android.library.v3.sender;

/**
 * Used when fakeSend is set: reports success without any request.
 */
public class MASFakeSenderRunnable implements Runnable {
	private MASSenderRunnable.IMASSenderRunnable callback;

	public MASFakeSenderRunnable(MASSenderRunnable.IMASSenderRunnable callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.onSendSucceded();
	}
}
