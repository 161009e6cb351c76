/*
 * Lets a tester see the built-in base URL, type an override, save it, and see the final hashes URL
 * built from it. onCreateView binds the views, then fills the config box and the final-URL box.
 * Tapping the config box copies its text into the editable field. The reload button stores that
 * field in the "galdaro" preferences under "urlBaseKey", refreshes the final URL and posts an
 * UpdateHashesEvent carrying the new base. updateURLFinal reads that preference back, so the saved
 * value drives what is shown.
 */
package com.galdaro.android.ar.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.networking.PMHashesAPIEngine;
import com.galdaro.android.ar.ui.base.BaseFragment;
import com.galdaro.android.ar.ui.event.UpdateHashesEvent;
import com.galdaro.android.ar.utils.PMCustomizer;

import java.util.Date;

/**
 * Fragmento utilitario para hacer pruebas.
 *
 */
public class ToolsFragment extends BaseFragment {

	@InjectView(R.id.tools_url_config)
	TextView urlConfigTxt;

	@InjectView(R.id.tools_url_pruebas)
	EditText urlPruebasTxt;

	@InjectView(R.id.tools_reload_button)
	Button reloadBtn;

	@InjectView(R.id.tools_url_final)
	TextView urlFinalTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tools, container, false);
		// Injection must come before the two update calls, because they write into the bound
		// TextViews.
		ButterKnife.inject(this, v);

		updateURLConfig();
		updateURLFinal();

		return v;
	}

	@OnClick(R.id.tools_url_config)
	void urlConfigTxtClicked(TextView urlTextView) {
		// Copies the default base into the field, so the tester can edit it instead of typing the
		// whole URL.
		urlPruebasTxt.setText(urlTextView.getText());
	}

	@OnClick(R.id.tools_reload_button)
	void reloadCLick(Button reloadBtn) {
		reloadBtn.playSoundEffect(SoundEffectConstants.CLICK);
		hideSofKeyboard();

		String urlPruebas = urlPruebasTxt.getText().toString();
		// The value is saved before updateURLFinal runs, because that method reads the base from
		// preferences, not from the field.
		saveURLOnSharedPreferences(urlPruebas);
		updateURLFinal();

		// Enviamos un evento con la nueva URL base de los hashes.
		postOnBus(new UpdateHashesEvent(urlPruebas));
	}

	/**
	 * Guarda la URL base de descarga.
	 *
	 * @param urlPruebas
	 *            URL a guardar.
	 */
	private void saveURLOnSharedPreferences(String urlPruebas) {
		SharedPreferences sp = getActivity().getSharedPreferences("galdaro", Context.MODE_PRIVATE);
		// commit writes synchronously, so the new value is already stored when updateURLFinal
		// reads it.
		sp.edit().putString("urlBaseKey", urlPruebas).commit();
	}

	/**
	 * Oculta el teclado virtual si se está desplegando.
	 */
	private void hideSofKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(urlPruebasTxt.getWindowToken(), 0);
	}

	/**
	 * Actualiza el recuadro con la configuración base.
	 */
	private void updateURLConfig() {
		urlConfigTxt.setText(R.string.url_base);
	}

	/**
	 * Actualiza el recuadro con la URL final.
	 */
	private void updateURLFinal() {
		SharedPreferences sp = getActivity().getSharedPreferences("galdaro", Context.MODE_PRIVATE);
		// A saved override wins. Only when there is no "urlBaseKey" entry does it fall back to the
		// customizer's base URL.
		String host = sp.getString("urlBaseKey", PMCustomizer.from(getActivity()).getURLBase());
		// The date is the current time of each call, so the shown URL matches the moment of the
		// last refresh.
		String urlFinal = PMHashesAPIEngine.makeUrlForHostAndDate(host, new Date());
		urlFinalTxt.setText(urlFinal);
	}

}
