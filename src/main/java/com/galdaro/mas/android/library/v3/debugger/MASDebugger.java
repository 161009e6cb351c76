/*
 * Prints event lifecycle messages to the Android log, filtered by per-event and global switches
 * and formatted either as one short line or as the full event text. The static log method looks up
 * the client's current debugger and forwards to printLog, so nothing is printed unless a debugger
 * is set on the client.
 */
package com.galdaro.mas.android.library.v3.debugger;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.galdaro.mas.android.library.v3.MASClient;

public class MASDebugger implements IMASDebugger {
	private static final String LOG_TAG = "MASClient";

	/**
	 * Created on the first setEventName call, so it stays null until a name is registered.
	 */
	private SparseArray<String> nameMapper;
	private EVENT_LOG_TYPE logType = EVENT_LOG_TYPE.NORMAL;
	private SparseBooleanArray eventLogStates = new SparseBooleanArray();
	private boolean allEventState = true;

	private MASDebugger() {
	}

	public static IMASDebugger createDebugger() {
		return new MASDebugger();
	}

	@Override
	public void setEventName(int id, String name) {
		if (nameMapper == null) {
			nameMapper = new SparseArray<String>();
		}
		nameMapper.put(id, name);
	}

	@Override
	public void setLogType(EVENT_LOG_TYPE type) {
		this.logType = type;
	}

	public static void logAlways(String text) {
		Log.d(LOG_TAG, text);
	}

	public static void log(LOG_PHASE phase, int evId, String eventStr) {
		MASDebugger debugger = (MASDebugger) MASClient.MAS().getDebugger();
		if (debugger != null) {
			debugger.printLog(phase, evId, eventStr);
		}
	}

	private void printLog(LOG_PHASE phase, int evId, String eventStr) {
		// A per-event setting overrides the global one
		boolean okToLog = allEventState;
		// indexOfKey tells an unset id apart from one set to false, which get alone would not.
		int logIndex = eventLogStates.indexOfKey(evId);
		if (logIndex >= 0) {
			okToLog = eventLogStates.get(evId);
		}
		if (okToLog) {
			switch (logType) {
				case SHORT:
					Log.d(LOG_TAG, " >>> " + phase.toString() + " : " + getShortEventLog(evId));
					break;
				case NORMAL:
					Log.d(LOG_TAG, " >>> " + phase.toString());
					Log.d(LOG_TAG, eventStr);
					Log.d(LOG_TAG, "\n");
					break;
			}
		}
	}

	@Override
	public void setEventLog(int id, boolean value) {
		eventLogStates.put(id, value);
	}

	@Override
	public void setAllEventsLog(boolean value) {
		allEventState = value;
	}

	private String getShortEventLog(int evId) {
		// Falls back to the numeric id, so event 7 with no registered name prints as 7.
		int nameIndex = (nameMapper != null) ? nameMapper.indexOfKey(evId) : -1;
		return (nameIndex >= 0) ? nameMapper.get(evId) : String.valueOf(evId);
	}

}
