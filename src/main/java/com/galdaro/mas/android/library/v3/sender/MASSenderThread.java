/*
 * Delivers queued events one at a time in the background. After an optional start delay it loops:
 * it waits for network, takes the next event from the saver, serializes it with a persisted
 * counter, the device id and the secret, and posts it on this same thread. On success it
 * increments the counter and deletes the event; on failure it leaves the event in place and pauses
 * five seconds, so the same event is tried again. The loop checks stopIt only at the top of each
 * pass, and after it ends the network receiver is unregistered.
 */
package com.galdaro.mas.android.library.v3.sender;

import android.content.Context;

import com.galdaro.mas.android.library.utils.MASNetworkReceiver;
import com.galdaro.mas.android.library.utils.PersistedCounter;
import com.galdaro.mas.android.library.utils.ThreadUtils;
import com.galdaro.mas.android.library.v3.debugger.IMASDebugger;
import com.galdaro.mas.android.library.v3.debugger.MASDebugger;
import com.galdaro.mas.android.library.v3.model.MASEventDB;
import com.galdaro.mas.android.library.v3.model.utils.MASEventMapper;
import com.galdaro.mas.android.library.v3.saver.IMASSaver;

public class MASSenderThread extends Thread {
	private static final String STORE_KEY = "com.galdaro.mas.android.library.counter";
	private static final String VALUE_KEY = "sendEventCounter";

	private static final String DEFAULT_SERVICE_URL = "http://metrics.example:81/registrareventos";

	private IMASSaver dataProvider;
	private String serviceUrl = DEFAULT_SERVICE_URL;
	private PersistedCounter counter;
	private MASNetworkReceiver networkStatusReader;
	/**
	 * Non-null only from setInitWait until the start wait in run ends; skipInitWait notifies on
	 * its monitor.
	 */
	private Object initWaiter;
	private long initWaitMillis;
	private boolean stopped = false;
	private String secret;
	private String deviceId;
	private boolean fakeSend;

	public MASSenderThread(String secret, String deviceId, IMASSaver database, Context context, boolean fakeSend) {
		this.secret = secret;
		this.deviceId = deviceId;
		this.dataProvider = database;
		this.fakeSend = fakeSend;
		counter = new PersistedCounter(context, STORE_KEY, VALUE_KEY, 10);
		networkStatusReader = MASNetworkReceiver.register(context); 
		this.setName("MAS - SenderThread ["+0+"]");
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void stopIt() {
		this.stopped = true;
	}

	public void setInitWait(long initWaitMillis) {
		this.initWaitMillis = initWaitMillis;
		this.initWaiter = new Object();
	}

	public void skipInitWait() {
		// Read once: run() clears the field when its wait ends
		Object waiter = initWaiter;
		if(waiter!=null)
			synchronized(waiter) {
				waiter.notify();
				initWaitMillis = 0;
			}
	}

	@Override
	public void run() {
		if(initWaiter!=null) {
			synchronized(initWaiter) {
				try {
					// Zero once skipInitWait ran before this wait, and wait(0) would never end
					if(initWaitMillis > 0)
						initWaiter.wait(initWaitMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared after the wait so that later skipInitWait calls from location updates find
			// null and do nothing.
			initWaiter = null;
		}
		while(!isStopped()) {
			if(networkStatusReader.waitForNetworkIsAvailable()) {
				// Blocks inside MASSaver until an event exists, so a stopIt call goes unnoticed
				// while the queue stays empty.
				final MASEventDB nextEvent = dataProvider.getNextEvent();
				String nextEventString = MASEventMapper.toMetricString(nextEvent, counter.getValue(), deviceId, secret);

				MASSenderRunnable.runInstance(serviceUrl, fakeSend, nextEventString, new MASSenderRunnable.IMASSenderRunnable() {
					public void onSendSucceded() {
						// Incremented only after a success, so an event that is retried is
						// serialized again with the same counter value.
						counter.increment();
						dataProvider.deleteEvent(nextEvent);
						MASDebugger.log(fakeSend?IMASDebugger.LOG_PHASE.FAKE_SENDED:IMASDebugger.LOG_PHASE.SENDED, nextEvent.getEventId(), nextEvent.toString());
					}
					public void onSendFailed() {
						MASDebugger.log(IMASDebugger.LOG_PHASE.SENDED_FAILED, nextEvent.getEventId(), nextEvent.toString());
						ThreadUtils.silentSleep(5000);
					}
				}).run();

			} else {
				ThreadUtils.silentSleep(5000);
			}
		}
		networkStatusReader.unregister();
	}
}
