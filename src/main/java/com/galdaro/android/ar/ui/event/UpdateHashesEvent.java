/*
 * Event object holding a single URL string given at construction.
 */
package com.galdaro.android.ar.ui.event;

public class UpdateHashesEvent {
	
	private String URL;
	
	public UpdateHashesEvent(String url) {
		this.URL = url;
	}
	
	public String getURL() {
		return URL;
	}

}
