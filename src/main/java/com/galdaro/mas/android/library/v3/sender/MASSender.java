/*
 * Entry point for queuing events. Events that need a location get the last known position, then
 * are mapped by MASEventMapper and handed to a MASSaver, while a MASSenderThread started here
 * sends them in the background. Location updates refresh the position and back-fill recent
 * unlocated events.
 */
package com.galdaro.mas.android.library.v3.sender;

import android.content.Context;
import android.location.Location;

import com.galdaro.mas.android.library.utils.MASLocationReceiver;
import com.galdaro.mas.android.library.v3.model.MASEvent;
import com.galdaro.mas.android.library.v3.model.utils.MASEventMapper;
import com.galdaro.mas.android.library.v3.saver.IMASSaver;
import com.galdaro.mas.android.library.v3.saver.MASSaver;

import java.util.Locale;

public class MASSender implements MASLocationReceiver.OnLocationChangedListener {

	private static final String POSITION_FORMAT="%f, %f";

	private MASSenderThread senderThread; 
	private IMASSaver database;
	private String lastPositionReceived;
	private MASLocationReceiver locationReceiver;

	public MASSender(Context context, String secret, String deviceId, boolean fakeSend) {
		database = new MASSaver(context);
		senderThread = new MASSenderThread(secret, deviceId, database, context, fakeSend);
		// The first send waits 20000 ms unless a location callback ends the wait sooner.
		senderThread.setInitWait(20*1000);
		senderThread.start();

		locationReceiver = new MASLocationReceiver(context);
		locationReceiver.setOnLocationChangedListener(this);
		
	}

	public void setServiceUrl(String serviceUrl) {
		senderThread.setServiceUrl(serviceUrl);
	}

	public void send(MASEvent event) {
		// Before the first fix this is null, so the event is stored without a position, and
		// onLocationChanged can fill it later if the event is at most five minutes old.
		if(event.needPosition())
			event.setPosition(lastPositionReceived);
		database.saveEvent(MASEventMapper.getDBEvent(event));
	}

	public void sendPriorityEvent(MASEvent event) {
		if(event.needPosition())
			event.setPosition(lastPositionReceived);
		database.savePriorityEvent(MASEventMapper.getDBEvent(event));
	}
	
	public void sendUniqueEvent(MASEvent event) {
		if(event.needPosition())
			event.setPosition(lastPositionReceived);
		database.saveUniqueEvent(MASEventMapper.getDBEvent(event));
	}

	@Override
	public void onLocationChanged(Location loc) {
		if(loc!=null) {
			// Locale.US keeps the dot as the decimal separator, so latitude 40.5 and longitude
			// -3.25 give "40.500000, -3.250000".
			lastPositionReceived = String.format(Locale.US, POSITION_FORMAT, loc.getLatitude(), loc.getLongitude());
			database.setPositionForLastUnlocated(lastPositionReceived, 5*60*1000);
		}
		// This runs even for a null location, so any callback ends the start delay.
		senderThread.skipInitWait();
	}

}
