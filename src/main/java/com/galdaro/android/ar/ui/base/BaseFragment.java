/*
 * Fragment counterpart of the activity's bus handling: it registers on MainThreadBus in onResume
 * and unregisters in onPause when its flag is set, and lets subclasses post events.
 */
package com.galdaro.android.ar.ui.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	
	/**
	 * Set it before onResume for it to take effect.
	 */
	private boolean isRegisterOnBus = false; 	
	
	@Override
	public void onResume() {
		super.onResume();
		if (isRegisterOnBus) {
			MainThreadBus.getInstance().register(this);
		}
	}	
	
	@Override
	public void onPause() {
		if (isRegisterOnBus) {
			MainThreadBus.getInstance().unregister(this);
		}
		super.onPause();
	}
	
	public void setRegisterOnBus(boolean esRegistrarseEnBus) {
		this.isRegisterOnBus = esRegistrarseEnBus;
	}	
	
	/**
	 * Para mandar eventos al bus
	 * @param evento
	 */
	protected void postOnBus(Object evento) {
		MainThreadBus.getInstance().post(evento);
	}	
	
}
