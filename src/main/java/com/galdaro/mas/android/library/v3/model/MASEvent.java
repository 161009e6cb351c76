/*
 * Holds one analytics event in memory: an id, a creation time, an optional position and a map of
 * named parameter values, built up through chained calls that return this. Parameters can be plain
 * values, counters, distinct-id counters or growing string buffers, and keys can be marked so that
 * getOrderedValues encodes them with PMLibSecurity or leaves them out. A timer kept under timeLock
 * sums played time across start, resume and pause calls, and finish writes that sum as a Long
 * parameter. getOrderedValues lists values in the key order given at construction, and toString
 * renders the whole event as indented JSON.
 */
package com.galdaro.mas.android.library.v3.model;

import com.galdaro.mas.android.library.utils.PMLibSecurity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

public class MASEvent implements IMASEvent, IMASEvent.EventConstants {
	private int eventId;
	private long date;
	private String position;
	/**
	 * Values are caller objects, Integers for counters, StringBuffers for concatenated values and
	 * a Long written by finish; the casts in incCounter and concatExtraParameter rely on this.
	 */
	private HashMap<String, Object> extraParameters;
	private boolean needPosition;
	private Set<String> ofuscatedParameters;
	private Set<String> hiddenParameters;
	/**
	 * Parameter keys in the order getOrderedValues returns their values.
	 */
	private String[] parametersOrder;
	/**
	 * Per counter key, the ids already counted by incCounter(key, idValue).
	 */
	private HashMap<String, Set<String>> counterCollections;
	
	private long startTime = 0;
	private long lastPlayTime = 0;
	/**
	 * Number of open resume calls; played time is only added to totalDuration when this falls back
	 * to zero.
	 */
	private long users = 0;
	private long totalDuration = 0;
	private final Object timeLock = new Object();
	
	public int getEventId() {
		return eventId;
	}
	
	@Override
	public IMASEvent setDate(long date) {
		this.date = date;
		return this;
	}
	public long getDate() {
		return date;
	}
	
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	
	public boolean needPosition() {
		return needPosition;
	}

	/**
	 * The date is set to the construction time; setDate can override it later.
	 */
	protected MASEvent(int id,boolean needPosition, String[] order) {
		this.eventId = id;
		this.needPosition = needPosition;
		this.parametersOrder = order;
		setCurrentDate();
		extraParameters = new HashMap<String,Object>();
	}
	
	public static IMASEvent newInstance(int id,boolean needPosition, String[] order) {
		return new MASEvent(id,needPosition, order);
	}
	
	@Override
	public IMASEvent setCurrentDate() {
		return setDate(System.currentTimeMillis());
	}

	@Override
	public IMASEvent addExtraParameter(String key, Object parameter) {
		extraParameters.put(key, parameter);
		return this;
	}
	
	@Override
	public IMASEvent addExtraParameters(HashMap<String,Object> parameters) {
		for (String key : parameters.keySet()) {
			addExtraParameter(key, parameters.get(key));
		}
		return this;
	}
	
	@Override
	public IMASEvent addOfuscatedExtraParameter(String key, Object parameter) {
		if(ofuscatedParameters==null)
			ofuscatedParameters = new HashSet<String>();
		ofuscatedParameters.add(key);
		return addExtraParameter(key, parameter);
	}
	
	@Override
	public IMASEvent addHiddenExtraParameter(String key, Object parameter) {
		if(hiddenParameters==null)
			hiddenParameters = new HashSet<String>();
		hiddenParameters.add(key);
		return addExtraParameter(key, parameter);
	}
	
	@Override
	public IMASEvent addCounterExtraParameter(String key) {
		extraParameters.put(key, 0);
		return this;
	}

	@Override
	public IMASEvent concatExtraParameter(String key, String value, String separator) {
		// The key must be absent or hold a StringBuffer; the first value is stored without a
		// separator, so "a" then "b" with "," gives "a,b".
		StringBuffer lastvalue = (StringBuffer) extraParameters.get(key);
		if(lastvalue==null){
			lastvalue = new StringBuffer(value);
			extraParameters.put(key, lastvalue);
		}else{
			lastvalue.append(separator).append(value);
		}
		return this;
	}
	
	@Override
	public IMASEvent concatExtraParameter(String key, int[] values, String separator) {
		if(values==null)
			return this;
		
		StringBuffer lastvalue = (StringBuffer) extraParameters.get(key);
		int index = 0;
		// On a new key the first number goes in without a separator: {1,2,3} with "," gives
		// "1,2,3", and a later {4} appends ",4". An empty array on a new key still stores an empty
		// buffer.
		if(lastvalue==null){
			lastvalue = new StringBuffer();
			extraParameters.put(key, lastvalue);
			if(values.length>0){
				lastvalue.append(values[index]);
				index++;
			}
		}
		if(values.length>0){
			for(index=index ; index<values.length ; index++){
				lastvalue.append(separator).append(values[index]);
			}
		}
		return this;
	}
	
	@Override
	public IMASEvent incCounter(String key) {
		// The key must already hold an Integer, as addCounterExtraParameter sets; a missing key
		// makes the unboxing of value throw NullPointerException.
		Integer value = (Integer) extraParameters.get(key);
		extraParameters.put(key, value+1);
		return this;
	}
	@Override
	public IMASEvent incCounter(String key, String idValue) {
		if(counterCollections == null)
			counterCollections = new HashMap<String, Set<String>>();
		// Set.add returns false for an id already seen, so each distinct idValue raises the
		// counter once: ids "x", "y", "x" leave it at 2.
		if(counterCollections.containsKey(key)) {
			if(counterCollections.get(key).add(idValue))
				incCounter(key);
		} else {
			counterCollections.put(key, new HashSet<String>());
			counterCollections.get(key).add(idValue);
			incCounter(key);
		}
		return this;
	}
	
	public String getExtraParameter(String key) {
		Object ret = extraParameters.get(key);
		return ret == null ? null : ret.toString();
	}
	
	public String getExtraParameter(String key, String defaultValue) {
		Object ret = extraParameters.get(key);
		return ret != null ? ret.toString() : defaultValue;
	}
	
	@Override
	public IMASEvent start() {
		synchronized (timeLock) {
			// Both marks take the same instant; totalDuration is left as it is.
			lastPlayTime = startTime = System.currentTimeMillis();
			users = 1;
			return this;
		}
	}
	
	@Override
	public IMASEvent resume() {
		synchronized (timeLock) {
			// A resume before any start, or after finish cleared startTime, acts as start; the
			// nested synchronized block is reentrant on the same lock.
			if(startTime == 0) {
				start();
			} else {
				// Only a resume from zero users opens a new played stretch; nested resumes just
				// raise the count.
				if(users == 0) {
					lastPlayTime = System.currentTimeMillis();
				}
				users++;
			}
			return this;
		}
	}
	
	@Override
	public IMASEvent pause() {
		synchronized (timeLock) {
			// Extra pauses at zero users are ignored, so the count never goes negative.
			if(users > 0) {
				users--;
				if(users == 0)
					totalDuration += (System.currentTimeMillis() - lastPlayTime);
			}
			return this;
		}
	}
	
	@Override
	public IMASEvent forcePause() {
		synchronized (timeLock) {
			// Closes the open stretch whatever the count, for cases where pauses and resumes did
			// not balance.
			if(users > 0)
				totalDuration += (System.currentTimeMillis() - lastPlayTime);
			users = 0;
			return this;
		}
	}
	
	@Override
	public IMASEvent finish() {
		return finish("timespan");
	}
	
	@Override
	public IMASEvent finish(String paramName) {
		// The name may be reused only if it already holds a Long from an earlier finish; any other
		// existing value throws.
		if(extraParameters.containsKey(paramName) && !(extraParameters.get(paramName) instanceof Long))
			throw new IllegalArgumentException("The key [ "+paramName+" ] is already in use.");
		synchronized (timeLock) {
			// Example: start at 0, pause at 100, resume at 150 and finish at 200 give 100 + 50 =
			// 150 ms. With no start since the last finish nothing is written.
			if(startTime != 0) {
				// Played time so far, plus the stretch still playing
				long time = totalDuration + (users > 0 ? System.currentTimeMillis() - lastPlayTime : 0);
				extraParameters.put(paramName, Long.valueOf(time));
				// Clearing startTime makes a later resume begin a fresh timing; users and
				// lastPlayTime keep their values.
				startTime = 0;
				totalDuration = 0;
			}
		}
		return this;
	}
	
	@Override
	public IMASEvent copy() {
		// The copy's date is its own creation time from the constructor, not this event's date.
		IMASEvent clone = newInstance(eventId, needPosition, parametersOrder);
		clone.addExtraParameters(extraParameters);
		// Concatenated values are buffers: the copy gets its own
		for (String key : extraParameters.keySet()) {
			if(extraParameters.get(key) instanceof StringBuffer)
				clone.addExtraParameter(key, new StringBuffer((StringBuffer) extraParameters.get(key)));
		}
		return clone;
	}
	
	public String[] getOrderedValues() {
		String[] values = new String[parametersOrder.length];
		int index = 0;
		for (String param : parametersOrder) {
			// Hidden keys are skipped; ofuscated keys have their value, or "" when absent, passed
			// through PMLibSecurity.encriptMetadataToHex with 2.
			if(hiddenParameters!=null && hiddenParameters.contains(param))
				continue;
			
			if(ofuscatedParameters != null && ofuscatedParameters.contains(param)) {
				String value = getExtraParameter(param, "");
				values[index++] = value != null ? PMLibSecurity.encriptMetadataToHex(value, 2) : value;
			} else {
				values[index++] = getExtraParameter(param, "");
			}
		}
		return values;
	}
	
	private static SimpleDateFormat dateFormatter; 
	@Override
	public String toString() {
		String ret;
		// The formatter is created once and shared by all events.
		if(dateFormatter == null)
			dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS z", Locale.US);

		try {
			// Parameters go in first, then id, date and position are set over any parameters of
			// the same name.
			JSONObject json = new JSONObject(extraParameters);
		    json.put("id", eventId);
			json.put("date", dateFormatter.format(date));
			json.put("position", position);
			ret = json.toString(4);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "[ ERROR ]";
		}
	    return ret;
	}
}
