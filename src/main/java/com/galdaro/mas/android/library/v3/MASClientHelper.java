/*
 * Static shortcuts that build events and route them through MAS(), so MASClient must be
 * initialized before any call. Timed events are started and stored under keys in the client's lazy
 * storage, paused and resumed while the user moves around, and later popped, finished and sent.
 * Section events all live in the read-section group, and lastSectionEventKey records the most
 * recent section so it can be paused, resumed or restarted. Share and URL events are sent at once
 * with no storage.
 */
package com.galdaro.mas.android.library.v3;

import android.util.Log;

import com.galdaro.mas.android.library.v3.model.IMASEvent;
import com.galdaro.mas.android.library.v3.model.MASEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MASClientHelper {
	public static final String KEY_VISIT_ARTICLE = "VISITARTICLE";
	public static final String KEY_READSECTION = "READSECTION";
	public static final String KEY_VISIT_AD = "VISITAD";
	public static final String KEY_GROUP_READSECTION = "kReadSection";

	public static void startReadArticle(String artID, String keyGroup, HashMap<String, Object> parametrosExtra) {
		// For example, article "42" gives "VISITARTICLE42".
		String key = KEY_VISIT_ARTICLE + artID;

		if (!MASClient.MAS().hasEventLazy(key)) {
			// Se crea el evento

			IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_READ_ARTICLE, false, IMASEvent.ParamOrders.READ_ARTICLE_ORDER);
			ev.addExtraParameters(parametrosExtra);
			// Anadir el id siempre tambien al extraparameter
			ev.addExtraParameter("artId", artID);

			ev.start();

			// Se anade a la cola
			if (keyGroup != null) {
				MASClient.MAS().pushEventLazy(keyGroup, key, ev);
			} else {
				MASClient.MAS().pushEventLazy(key, ev);
			}

		} else {
			// Se reanuda
			IMASEvent ev = MASClient.MAS().getEventLazy(key);
			ev.resume();

		}
	}

	public static void startReadArticle(String artID, HashMap<String, Object> parametrosExtra) {
		startReadArticle(artID, null, parametrosExtra);
	}

	public static void stopReadArticle(String artID) {
		String key = KEY_VISIT_ARTICLE + artID;
		// Needs an earlier startReadArticle for the same id, since getEventLazy reports a missing
		// key.
		IMASEvent ev = MASClient.MAS().getEventLazy(key);
		ev.pause();
	}

	public static void sendReadArticle(String artID) {
		// Sends nothing if the article was never started or was already sent.
		String key = KEY_VISIT_ARTICLE + artID;
		sendGenericEventIfExists(key);

	}

	public static void sendShare(String artID, HashMap parametrosExtra) {
		// Sent right away; no timing and no lazy storage.
		IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_SHARE, false, IMASEvent.ParamOrders.SHARE_ORDER);

		ev.addExtraParameters(parametrosExtra);
		// Anadir tag artIDs
		ev.addExtraParameter("artIDs", artID);
		MASClient.MAS().sendEvent(ev);

		Log.d("MAS", "MAS sendShare");
	}

	public static void sendReadUrl(String url, HashMap parametrosExtra) {
		IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_READ_URL, false, IMASEvent.ParamOrders.READ_URL_ORDER);

		ev.addExtraParameters(parametrosExtra);
		// URL
		ev.addExtraParameter("URL", url);
		MASClient.MAS().sendEvent(ev);

		Log.d("MAS", "MAS sendReadUrl");
	}

	private static String lastSectionEventKey = "";

	public static void startReadSection(String sectionName, HashMap parametrosExtra) {
		// Pauses every open section event first, so only the section being entered keeps running.
		MASClientHelper.pauseGroupEvents(KEY_GROUP_READSECTION);
		// concatKeys is called on parametrosExtra, so the map must not be null.
		String concatenatedKeys = concatKeys(parametrosExtra);
		// For example, tpuIDsys "a", pubID "p" and section "Sports" give
		// "READSECTION_a__p___Sports", so the same section with different ids gets its own event.
		String key = KEY_READSECTION + "_" + concatenatedKeys + "_" + sectionName;
		lastSectionEventKey = key;
		if (!MASClient.MAS().hasEventLazy(key)) {
			// Se crea el evento
			IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_READ_SECTIONS, false, IMASEvent.ParamOrders.READ_SECTIONS_ORDER);

			ev.addExtraParameters(parametrosExtra);
			// Anadir tag section
			ev.addExtraParameter("section", sectionName);
			ev.start();
			// Se anade a la cola con su clave de grupo
			MASClient.MAS().pushEventLazy(KEY_GROUP_READSECTION, key, ev);
			Log.d("MAS", "*** ReadSection Se crea un nuevo evento:" + sectionName);
		} else {
			// Se reanuda
			IMASEvent ev = MASClient.MAS().getEventLazy(key);
			ev.resume();
			Log.d("MAS", "*** ReadSection Play:" + sectionName);

		}
	}

	/**
	 * Metodo que inicia el evento copiando el ultimo evento
	 */
	public static void startNewReadSection() {
		// Copies before flushing because sendGroupEvents finishes and sends the original.
		if (MASClient.MAS().hasEventLazy(lastSectionEventKey)) {
			IMASEvent event = MASClient.MAS().getEventLazy(lastSectionEventKey);
			IMASEvent copiedEvent = event.copy();
			MASClientHelper.sendGroupEvents(KEY_GROUP_READSECTION);
			copiedEvent.resume();
			// The flush popped the old entry under this key, so the duplicate-key check lets the
			// copy be stored under it.
			MASClient.MAS().pushEventLazy(KEY_GROUP_READSECTION, lastSectionEventKey, copiedEvent);
			Log.d("EVENTOS", "*** ReadSection Start NEW: " + lastSectionEventKey);
		} else {
			Log.d("EVENTOS", "*** ReadSection EVENTO NO EXISTE");
		}
	}

	public static void resumeReadSection() {
		if (MASClient.MAS().hasEventLazy(lastSectionEventKey)) {
			IMASEvent event = MASClient.MAS().getEventLazy(lastSectionEventKey);
			event.resume();
			Log.d("EVENTOS", "*** ReadSection Play: " + lastSectionEventKey);
		} else {
			Log.d("EVENTOS", "*** ReadSection EVENTO NO EXISTE");
		}
	}

	public static void startReadAd() {
		if (!MASClient.MAS().hasEventLazy(KEY_VISIT_AD)) {
			IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_READ_AD, false, IMASEvent.ParamOrders.READ_AD_ORDER);
			ev.start();

			// Only one ad event exists at a time, under the fixed key.
			MASClient.MAS().pushEventLazy(KEY_VISIT_AD, ev);
		} else {
			IMASEvent ev = MASClient.MAS().getEventLazy(KEY_VISIT_AD);
			ev.resume();
		}
	}

	public static void sendReadAdWithExtraParams(HashMap extraParams) {
		IMASEvent ev;
		if (!MASClient.MAS().hasEventLazy(KEY_VISIT_AD)) {
			// With no stored ad event, a fresh one is sent as it is, without start or finish.
			ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_READ_AD, false, IMASEvent.ParamOrders.READ_AD_ORDER);
		} else {
			// Popped, so it is sent once and a later startReadAd creates a new event.
			ev = MASClient.MAS().popEventLazy(KEY_VISIT_AD);
			ev.forcePause();
			ev.finish();
		}
		ev.addExtraParameters(extraParams);
		MASClient.MAS().sendEvent(ev);
	}

	public static void sendGenericEventIfExists(String eventKey) {
		if (MASClient.MAS().hasEventLazy(eventKey)) {
			// Popped before sending, so the key is free for a new event.
			IMASEvent ev = MASClient.MAS().popEventLazy(eventKey);
			ev.finish();

			MASClient.MAS().sendEvent(ev);
		}
	}

	/**
	 * Envía la cola de eventos sin cerrar
	 */
	public static void sendGroupEvents(String groupKey) {
		// Every event of the group leaves storage, so a later start for any of them creates a new
		// event.
		ArrayList<IMASEvent> eventArray = MASClient.MAS().popGroupEventsLazy(groupKey);
		sendEventArray(eventArray);
	}

	/**
	 * Envía la cola de eventos sin cerrar distintos de la clave de grupo pasada por parámetro
	 */
	public static void sendDiferentGroupEvents(String groupKey) {
		// The read-section group is also kept, because the client skips it along with groupKey.
		ArrayList<IMASEvent> eventArray = MASClient.MAS().popDifferentGroupEventsLazy(groupKey);
		sendEventArray(eventArray);
	}

	/**
	 * Pausa la cola de eventos sin cerrar
	 */
	public static void pauseGroupEvents(String groupKey) {
		// The events stay stored, so they can later be resumed or sent.
		ArrayList<IMASEvent> eventArray = MASClient.MAS().getGroupEventsLazy(groupKey);
		pauseEventArray(eventArray);
	}

	private static void sendEventArray(ArrayList<IMASEvent> eventArray) {
		// Null comes from an unknown group and is treated as nothing to do.
		if (eventArray != null) {
			Iterator<IMASEvent> i = eventArray.iterator();
			while (i.hasNext()) {
				IMASEvent event = i.next();
				event.finish();
				MASClient.MAS().sendEvent(event);
			}
		}
	}

	private static void pauseEventArray(ArrayList<IMASEvent> eventArray) {
		if (eventArray != null) {
			Iterator<IMASEvent> i = eventArray.iterator();
			while (i.hasNext()) {
				IMASEvent event = i.next();
				event.pause();
			}
		}
	}

	/**
	 * Método empleado para pausar el evento READSECTION.
	 */
	public static void pauseLastSection() {
		if (MASClient.MAS().hasEventLazy(lastSectionEventKey)) {
			IMASEvent event = MASClient.MAS().getEventLazy(lastSectionEventKey);
			event.pause();
			Log.d("MAS", "*** ReadSection Pause");
		}

	}

	/********************************
	/Concatenamos todas las keys que se envian en extraParemeters en el mismo orden
	/*******************************/

	public static String concatKeys(HashMap<String, String> extraParameters) {
		// The five ids are always joined in this order with four underscores, a missing id leaving
		// an empty slot, so equal ids always give the same string.
		String concatenatedKeys = ((extraParameters.containsKey("tpuIDsys")) ? extraParameters.get("tpuIDsys") : "");
		concatenatedKeys += "_" + ((extraParameters.containsKey("tpuID")) ? extraParameters.get("tpuID") : "");
		concatenatedKeys += "_" + ((extraParameters.containsKey("pubID")) ? extraParameters.get("pubID") : "");
		concatenatedKeys += "_" + ((extraParameters.containsKey("edcID")) ? extraParameters.get("edcID") : "");
		concatenatedKeys += "_" + ((extraParameters.containsKey("addonID")) ? extraParameters.get("addonID") : "");

		return concatenatedKeys;
	}

}
