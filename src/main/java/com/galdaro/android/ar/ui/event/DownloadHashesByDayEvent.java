/*
 * Event object holding a single Date supplied at construction.
 */
package com.galdaro.android.ar.ui.event;

import java.util.Date;

public class DownloadHashesByDayEvent {
	
	private Date date;
	
	public DownloadHashesByDayEvent(Date date) {
		this.date = date;
	}
	
	public Date getDate() {
		return date;
	}

}
