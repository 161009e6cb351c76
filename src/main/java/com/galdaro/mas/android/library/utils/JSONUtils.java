/*
 * Wrappers over org.json reads that catch JSONException, print it and return a fallback instead of
 * throwing.
 */
package com.galdaro.mas.android.library.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Utils para manejar JSON
 * 
 */
public class JSONUtils {

	/**
	 * Obtiene un valor de un objeto JSON a partir del key
	 * 
	 * @param json json de busqueda
	 * @param key nombre del key a buscar
	 * @param def valor de defaul
	 * @return valor
	 */
	public static String get(JSONObject json, String key, String def) {

		// Starting from def means a missing key returns def without any lookup.
		String val = def;

		try {
			if (json.has(key))
				val = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return val;
	}

	/**
	 * Obtiene un valor de un objeto JSON a partir del key
	 * 
	 * @param json json de busqueda
	 * @param key nombre del key a buscar
	 * @return valor
	 */
	public static JSONObject get(JSONObject json, String key) {

		// Null both when the key is absent and when its value is not a JSON object, because
		// getJSONObject then throws and val stays unset.
		JSONObject val = null;

		try {
			if (json.has(key))
				val = json.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return val;
	}

	public static String getString(JSONObject json, int indentSpaces) {

		// The empty string is returned if toString(indentSpaces) fails.
		String val = "";

		try {
			val = json.toString(indentSpaces);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return val;
	}

}
