/*
 * Declares a store where events are saved, read one at a time with getNextEvent and removed with
 * deleteEvent, so a read alone never removes an event.
 */
package com.galdaro.mas.android.library.v3.saver;

import com.galdaro.mas.android.library.v3.model.MASEventDB;

public interface IMASSaver {
	public void saveEvent(MASEventDB event);

	public void savePriorityEvent(MASEventDB event);

	public void saveUniqueEvent(MASEventDB event);

	/**
	 * Blocks until an event is stored; priority events come first. The event stays stored until
	 * deleteEvent.
	 */
	public MASEventDB getNextEvent();

	public void deleteEvent(MASEventDB event);

	public void incrementErrorCount(int id);

	public void setPositionForLastUnlocated(String position, long timeSinceInserted);
}
