/*
 * Turns incoming push messages into status-bar notifications that open the activity in
 * INTENT_CLASS, and hands the registration id to the client on registration. onMessage URL-decodes
 * the message text, reads an optional JSON payload for a sender id and a sound flag, builds a
 * one-shot PendingIntent and posts a notification under a time-derived id. Errors and
 * unregistration are ignored.
 */
package com.galdaro.mas.android.library.v3.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.galdaro.mas.android.library.utils.AndroidUtils;
import com.galdaro.mas.android.library.v3.MASClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends
		GCMBaseIntentService {

	private static final String LOG_TAG = GCMIntentService.class.getSimpleName();

	/**
	 * Must be set before messages arrive; while it is null, onMessage posts nothing.
	 */
	public static Class<? extends Activity> INTENT_CLASS = null;
	/**
	 * Unboxed into setSmallIcon, so it must hold a value whenever INTENT_CLASS is set.
	 */
	public static Integer ICON_RES_ID = null;

	public GCMIntentService() {
		super("Test");
	}

	@SuppressWarnings("hiding")
	public GCMIntentService(String senderId) {
		super(senderId);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras != null) {
			Class<? extends Activity> intentClass = GCMIntentService.INTENT_CLASS;
			if (intentClass != null) {
				String message;
				try {
					// URLDecoder turns plus signs into spaces and %XX escapes into UTF-8
					// characters, so "Hi+there%21" becomes "Hi there!".
					message = URLDecoder.decode(intent.getExtras().getString("message"), "UTF-8");
					String p = intent.getExtras().getString("p");
					int notificationId = 0;
					int cuSound = 0;
					// A missing or malformed "p" payload leaves notificationId 0 and no sound, and
					// the notification is still posted.
					try {
						if (p != null) {
							JSONObject pJSON = new JSONObject(p);
							notificationId = pJSON.getInt("n");
							cuSound = pJSON.getInt("s");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Millisecond time cast to int keeps only the low 32 bits; it still differs
					// for messages posted in different milliseconds, giving each its own
					// notification slot and action.
					int id = (int) Calendar.getInstance().getTimeInMillis();
					Intent notificationIntent = new Intent(context, INTENT_CLASS);
					notificationIntent.putExtra("fromNot", true);
					notificationIntent.putExtra("notSenderId", String.valueOf(notificationId));
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// A distinct action keeps PendingIntent matching from reusing an earlier
					// intent's extras, since the action takes part in intent equality.
					notificationIntent.setAction(String.valueOf(id));

					// FLAG_ONE_SHOT lets this pending intent fire only once.
					PendingIntent pendIntent = PendingIntent
							.getActivity(context, 0, notificationIntent,
									PendingIntent.FLAG_ONE_SHOT);

					NotificationCompat.Builder nb = new NotificationCompat.Builder(context);
					nb.setContentText(message);
					nb.setWhen(System.currentTimeMillis());
					nb.setSmallIcon(GCMIntentService.ICON_RES_ID);
					nb.setContentTitle(AndroidUtils.getAppName(this));
					nb.setAutoCancel(true);
					nb.setContentIntent(pendIntent);

					// Expanded text style is applied only on API 16 and up.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						NotificationCompat.BigTextStyle bigxtstyle = new NotificationCompat.BigTextStyle();
						bigxtstyle.bigText(message);
						bigxtstyle.setBigContentTitle(AndroidUtils.getAppName(this));
						nb.setStyle(bigxtstyle);
					}
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = nb.getNotification();
					// Vibrate and play the default sound when requested by the push
					if (cuSound == 1) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					// Posting under the time-derived id keeps earlier notifications instead of
					// replacing them.
					notificationManager.notify(id, notification);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		MASClient.MAS().setPushToken(regId);
	}
}
