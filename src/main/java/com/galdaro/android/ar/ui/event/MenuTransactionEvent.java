/*
 * Event that carries a fragment and a title. applyTransaction puts the fragment into the left
 * drawer content container in place of the current one, tagged "Menu", and adds the change to the
 * back stack so Back restores the previous drawer content.
 */
package com.galdaro.android.ar.ui.event;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galdaro.android.ar.R;

/**
 * Evento utilziado para ejecutar una transicion por parte del menu
 *
 */
public class MenuTransactionEvent {

	private Fragment newFragment; //Contiene el fragment a ejecutar
	private String title;

	private int idContainerMenu = R.id.left_drawer_content;

	public MenuTransactionEvent(Fragment fragment, String pTitle) {
		this.newFragment = fragment;
		this.title = pTitle;
	}

	public void applyTransaction(FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.addToBackStack(null);
		ft.replace(idContainerMenu, newFragment, "Menu");
		ft.commit();
	}

	public String getTitle() {
		return this.title;
	}
}
