package com.galdaro.mas.android.library.v3;

import android.app.Activity;

import com.galdaro.mas.android.library.utils.PMAppStateUtil;
import com.galdaro.mas.android.library.utils.StandardPreferences;
import com.galdaro.mas.android.library.v3.model.IMASEvent;
import com.galdaro.mas.android.library.v3.model.MASEvent;

import java.util.Date;

/**
 * Turns foreground and background transitions into MAS events. Every foreground sends an opening
 * event. One deactivate event is kept in the lazy registry under MAS_DEACTIVATE_UNIQUE; it is
 * paused in background and later resumed or finished and sent.
 */
public class MASAppStateHelper implements PMAppStateUtil.OnAppStateChangedListener, IMASEvent.EventConstants {

	public static final String FROM_NOTIFICATION = "fromNot";
	public static final String NOTIFICATION_SENDER_ID = "notSenderId";

	public static final String MAS_LAST_DATE_ACTIVE = "kMASLastDateActive";
	/**
	 * In milliseconds: a background stay longer than 15 s starts a new session.
	 */
	private static final long EXPIRED_TIME_SESSION = 15000;

	private static final String MAS_DEACTIVATE_UNIQUE = "deactivateunique";

	private MASClient mClient;
	private String mNotKey = FROM_NOTIFICATION;
	/**
	 * Neither constructor changes this key; the second one only replaces the notification flag
	 * key.
	 */
	private String mNotSenderIdKey = NOTIFICATION_SENDER_ID;

	private String mLastSectionEventKey = "";

	public MASAppStateHelper(MASClient client) {
		mClient = client;
	}

	public MASAppStateHelper(MASClient client, String notificationKey) {
		mClient = client;
		mNotKey = notificationKey;
	}

	@Override
	public void appEnterBackground() {
		pauseAppDeactivate();
	}

	@Override
	public void appEnterForeground(Activity activity) {

		// Recuperamos si el usuario se activó por una notificación
		boolean fromNotification = activity.getIntent().getBooleanExtra(mNotKey, false);
		String notificationSenderId = activity.getIntent().getStringExtra(mNotSenderIdKey);

		// Realizamos un evento apertura
		IMASEvent event = MASEvent.newInstance(EVENT_ID_APP_ACTIVATE, true, new String[]{FROM_NOTIFICATION, NOTIFICATION_SENDER_ID});
		event.addExtraParameter(FROM_NOTIFICATION, fromNotification ? "1" : "0");
		if (notificationSenderId != null)
			event.addExtraParameter(NOTIFICATION_SENDER_ID, notificationSenderId);
		mClient.sendEvent(event);

		// Comprobamos la coletilla de las sesiones
		if (mClient.hasEventLazy(MAS_DEACTIVATE_UNIQUE)) {
			// The old deactivate event must be popped and sent before createDeactivateEvent pushes
			// a new one under the same key.
			if (newSession()) {

				// Realizamos el envío del evento de deactivate, que quedó pendiente de finalizar
				sendAppDeactivate();

				// Re-creamos la sección de lectura
				MASClientHelper.startNewReadSection();

				// Creamos un nuevo evento de app-deactivate
				createDeactivateEvent(fromNotification);
			} else {
				// Continuamos con el evento de deactivate, así como con las secciones pausadas
				mClient.getEventLazy(MAS_DEACTIVATE_UNIQUE).resume();
				MASClientHelper.resumeReadSection();
			}
		} else createDeactivateEvent(fromNotification);
	}

	/**
	 * Pausamos el evento de app-deactivate, así como las secciones activas
	 */
	public void pauseAppDeactivate() {

		// Salvamos la hora de desactivación de la app
		Date date = new Date();
		// Saved so that newSession can measure the time spent in background at the next
		// foreground.
		StandardPreferences.putLongValue(MAS_LAST_DATE_ACTIVE, date.getTime());

		if (mClient.hasEventLazy(MAS_DEACTIVATE_UNIQUE)) {
			IMASEvent event = mClient.getEventLazy(MAS_DEACTIVATE_UNIQUE);
			event.setDate(date.getTime());
			event.pause();
		}

		// Pausamos el tiempo de las secciones
		MASClientHelper.pauseGroupEvents("kReadSection");
	}

	/**
	 * Realizamos el envío de los eventos app-deactivate
	 * Este evento permanece a la espera de volver a la app
	 * En caso de finalizarse se procesará para el envío
	 */
	public void sendAppDeactivate() {
		if (mClient.hasEventLazy(MAS_DEACTIVATE_UNIQUE)) {
			IMASEvent event = mClient.popEventLazy(MAS_DEACTIVATE_UNIQUE);
			if (event != null) MASClient.MAS().sendEvent(event.finish());
		}
	}

	/**
	 * TRUE si han pasado los suficientes segundos como para considerarse una nueva sesión
	 */
	private boolean newSession() {
		// Reads 0 when nothing is stored, so the first check counts as a new session. E.g. last
		// 100000 gives expiry 115000, and a foreground at 116000 starts a new session.
		Long lastTimeActive = StandardPreferences.getLongValue(MAS_LAST_DATE_ACTIVE);
		Long expiredTimeActive = lastTimeActive + EXPIRED_TIME_SESSION;
		Date lastDateActive = new Date(expiredTimeActive);
		return lastDateActive.before(new Date());
	}

	private void createDeactivateEvent(boolean fromNotification) {
		IMASEvent event = MASEvent.newInstance(EVENT_ID_APP_DEACTIVATE, true, new String[]{"timespan", FROM_NOTIFICATION});
		event.start();
		event.addExtraParameter(FROM_NOTIFICATION, fromNotification ? "1" : "0");
		mClient.pushEventLazy(MAS_DEACTIVATE_UNIQUE, event);
	}
}
