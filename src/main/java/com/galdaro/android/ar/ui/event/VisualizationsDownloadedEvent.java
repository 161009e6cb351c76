/*
 * Event object wrapping a list of Visualization models; getVisualizations returns the very list
 * passed to the constructor, so changes made through either reference are shared.
 */
package com.galdaro.android.ar.ui.event;

import com.galdaro.android.ar.datasource.model.Visualization;

import java.util.ArrayList;

public class VisualizationsDownloadedEvent {

	private ArrayList<Visualization> visualizations;
	
	public VisualizationsDownloadedEvent(ArrayList<Visualization> visualizations) {
		this.visualizations = visualizations;
	}
	
	public ArrayList<Visualization> getVisualizations() {
		return visualizations;
	}
	
	
}
