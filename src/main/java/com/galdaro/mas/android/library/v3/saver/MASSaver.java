/*
 * Buffers events for sending. Priority events sit in an in-memory queue and the rest go to the
 * SQLite store in MASDatabase. One ReentrantLock and its notEmpty condition connect the producers
 * to the sender, and every save signals notEmpty so a consumer blocked in getNextEvent wakes.
 * getNextEvent only peeks, so the caller must pass the same event to deleteEvent after sending it,
 * and a failed send gets that event back next time. Queued priority events always come out before
 * stored ones.
 */
package com.galdaro.mas.android.library.v3.saver;

import android.content.Context;

import com.galdaro.mas.android.library.v3.model.MASEventDB;
import com.galdaro.mas.android.library.v3.saver.db.MASDatabase;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MASSaver implements IMASSaver {
	/**
	 * Held only in memory and never written to the database; while it is non-empty, its head is
	 * what getNextEvent hands out.
	 */
	private Queue<MASEventDB> priorEvents;
	private MASDatabase database;
	private final ReentrantLock lock = new ReentrantLock(false);
	private final Condition notEmpty = lock.newCondition();

	public MASSaver(Context context) {
		database = new MASDatabase(context);
		priorEvents = new ConcurrentLinkedQueue<MASEventDB>();
	}

	/**
	 * With 300000 ms, events dated at or after now minus five minutes that still have no position
	 * get this one, in the queue and in the database alike.
	 */
	public void setPositionForLastUnlocated(String position,long timeSinceInserted) {
		long timeLimit = System.currentTimeMillis()-timeSinceInserted;
		for(MASEventDB priorEvent : priorEvents) {
			if(priorEvent.getDate()>=timeLimit && priorEvent.getPosition()==null)
				priorEvent.setPosition(position);
		}
		database.updateNonLocatedEvents(position, timeSinceInserted);
	}

	@Override
	public void incrementErrorCount(int id) {
		database.increaseErrorCount(id);
	}

	@Override
	public void deleteEvent(MASEventDB event) {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {		
			MASEventDB head = priorEvents.peek(); 
			// Only the head is compared, because getNextEvent only ever returns the head; any
			// other event is taken to be a database row and deleted by its id.
			if(head!=null && head.equals(event)) {
				priorEvents.remove();
			} else {
				database.delete(event.getId());
			}
		} finally {
			lock.unlock();
		}
	}

	public void savePriorityEvent(MASEventDB event) {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			priorEvents.add(event);
			notEmpty.signal();
		} finally {
			lock.unlock();
		}
	}
	
	public void saveEvent(MASEventDB event) {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			database.insert(event);
			notEmpty.signal();
		} finally {
			lock.unlock();
		}
	}

	public void saveUniqueEvent(MASEventDB event) {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			database.deleteAllEventId(event.getEventId());
			database.insert(event);
			notEmpty.signal();
		} finally {
			lock.unlock();
		}
	}

	public MASEventDB getNextEvent() {
		final ReentrantLock lock = this.lock;
		lock.lock();
		try {
			// A loop, not an if, because await can return spuriously, so both counts are checked
			// again under the lock.
			while (database.getCount()==0 && priorEvents.size()==0) {
				try {
					notEmpty.await();
				} catch (InterruptedException ie) {
					notEmpty.signal(); // propagate to non-interrupted thread
					throw new RuntimeException(ie);
				}
			}
			if(priorEvents.size()>0) {
				return priorEvents.peek();
			} else {
				return database.getNext();
			}
		} finally {
			lock.unlock();
		}
	}

}
