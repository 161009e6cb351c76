/*
 * Plain holder for a stored event row, with getter and setter pairs and no logic or checks.
 */
package com.galdaro.mas.android.library.v3.model;

/**
 * An event as stored in the metric table: data is the joined ordered values.
 */
public class MASEventDB {
	/**
	 * Fields that are never set keep Java defaults: 0 for the numbers and null for data and
	 * position.
	 */
	private int id;
	private int eventId;
	private long date;
	private String data;
	private String position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
