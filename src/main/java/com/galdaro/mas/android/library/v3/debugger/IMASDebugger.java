/*
 * Declares how a debugger is configured: output format, per-event names, per-event and global
 * logging switches, and the phases a log line reports.
 */
package com.galdaro.mas.android.library.v3.debugger;

public interface IMASDebugger {
	void setLogType(EVENT_LOG_TYPE type);

	void setEventName(int id, String eventName);

	void setEventLog(int id, boolean value);

	void setAllEventsLog(boolean value);

	public static enum EVENT_LOG_TYPE {
		SHORT,
		NORMAL,
	}

	public static enum LOG_PHASE {
		ADDED,
		DISCARDED,
		SAVED,
		SENDING,
		SENDED,
		SENDED_FAILED,
		FAKE_SENDED
	}

}
