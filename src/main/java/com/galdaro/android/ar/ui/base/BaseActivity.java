/*
 * Optional event-bus membership for activities: while resumed, the activity is registered on the
 * shared MainThreadBus when its flag is set, and subclasses can post events there. Before Ice
 * Cream Sandwich, resume and pause are also reported to PMAppStateUtilSupport, and the "fromNot"
 * extra is passed to the application.
 */
package com.galdaro.android.ar.ui.base;

import android.support.v7.app.ActionBarActivity;

import com.galdaro.android.ar.ARApplication;
import com.galdaro.mas.android.library.utils.PMAppStateUtilSupport;
import com.galdaro.mas.android.library.utils.VersionUtils;

public class BaseActivity extends ActionBarActivity {
	
	/**
	 * Read at every resume and pause, so it only takes effect if set before onResume, for example
	 * in onCreate.
	 */
	private boolean isRegisterOnBus = false; 
	
	@Override
	protected void onResume() {
		super.onResume();
		if (VersionUtils.isBeforeIceCreamSandwich()) {
			// A missing extra counts as false.
			boolean fromNotification = getIntent().getBooleanExtra("fromNot", false);
			ARApplication application = (ARApplication) getApplication();
			application.setFromNotification(fromNotification);
			PMAppStateUtilSupport.get().onActivityResumed(this);
		}
		if (isRegisterOnBus) {
			MainThreadBus.getInstance().register(this);
		}
	}	
	
	@Override
	protected void onPause() {
		if (isRegisterOnBus) {
			MainThreadBus.getInstance().unregister(this);
		}
		super.onPause();
		if (VersionUtils.isBeforeIceCreamSandwich()) {
			PMAppStateUtilSupport.get().onActivityPaused();
		}
	}
	
	/**
	 * Sirve para indicar si la actividad se tiene que
	 * registrar con el bus.
	 * @param esRegistrarseEnBus
	 */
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
