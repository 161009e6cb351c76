/*
 * Event object wrapping a list of Hash models; getHashes returns the same list instance it was
 * given, not a copy.
 */
package com.galdaro.android.ar.ui.event;

import com.galdaro.android.ar.datasource.model.Hash;

import java.util.ArrayList;

public class UpdatedHashesEvent {
	
	private ArrayList<Hash> hashList;
	
	public UpdatedHashesEvent(ArrayList<Hash> hashList) {
		this.hashList = hashList;
	}
	
	public ArrayList<Hash> getHashes() {
		return hashList;
	}

}
