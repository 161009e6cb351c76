/*
 * Sends one serialized event as a UTF-8 text/plain HTTP POST and reports the outcome through a
 * callback; the static factory picks either this class or MASFakeSenderRunnable depending on
 * fakeSend.
 */
package com.galdaro.mas.android.library.v3.sender;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MASSenderRunnable implements Runnable {

	public interface IMASSenderRunnable {
		public void onSendSucceded();
		public void onSendFailed();
	}
	
	/**
	 * In fake mode only the callback is passed on, so url and event go unused.
	 */
	public static Runnable runInstance(String url, boolean fakeSend, String event, IMASSenderRunnable callback) {
		if(fakeSend)
			return new MASFakeSenderRunnable(callback);
		else
			return new MASSenderRunnable(url, event, callback);
	}
	
	private String url;
	private String event;
	private IMASSenderRunnable callback;
	
	private MASSenderRunnable(String url, String event, IMASSenderRunnable callback) {
		this.url = url;
		this.event = event;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		try {
                  
			StringEntity se = new StringEntity(event, "UTF-8");
			se.setContentType("text/plain");
			  
    		HttpPost httppost = new HttpPost(url);
    		httppost.setHeader("Content-Type","text/plain; charset=UTF-8");
    		httppost.setEntity(se);

    		HttpClient httpClient = new DefaultHttpClient();
    		HttpResponse httpResponse = httpClient.execute(httppost);

    		// Only status 200 counts as success; any other status, or any exception while building
    		// or running the request, reports failure, and MASSenderThread then keeps the event to
    		// try again.
    		if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
    			callback.onSendSucceded();
    		} else {
    			callback.onSendFailed();
    		}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onSendFailed();
		}
	}

}
