/*
 * Turns an event into its stored form and a stored event into a metric line: the stored data is
 * the event's ordered values joined with '|', and the metric line is a MASEventHeader built from
 * the stored fields plus the caller's counter, device id and secret, followed by that data.
 */
package com.galdaro.mas.android.library.v3.model.utils;

import com.galdaro.mas.android.library.v3.model.MASEvent;
import com.galdaro.mas.android.library.v3.model.MASEventDB;
import com.galdaro.mas.android.library.v3.model.MASEventHeader;

public class MASEventMapper {
	public static MASEventDB getDBEvent(MASEvent event) {
		MASEventDB ret = new MASEventDB();
		ret.setData(MASStringJoiner.joinStringArray(event.getOrderedValues()));
		ret.setDate(event.getDate());
		ret.setEventId(event.getEventId());
		ret.setPosition(event.getPosition());
		
		return ret;
	}
	
	public static String toMetricString(MASEventDB eventDB, int counter, String deviceId, String secret) {
		MASEventHeader header = new MASEventHeader()
			.date(eventDB.getDate())
			.position(eventDB.getPosition())
			.eventId(eventDB.getEventId())
			.number(counter)
			.deviceId(deviceId)
			.secret(secret);
		String eventString = header.create();
		String dataString = eventDB.getData();
		// joinStringArray gives null for an event with no ordered keys, and the line is then the
		// header alone.
		if(dataString != null) {			
			eventString = MASStringJoiner.joinStrings(eventString, dataString);
		}
		return eventString;
	}
}
