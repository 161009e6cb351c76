/*
 * Keeps the push-notification settings in the private "galdaro" SharedPreferences file: a
 * last-modified date stored as text, a push-enabled flag and a survey number. Dates are written
 * and read with a caller-supplied pattern in Locale.US, so getLastModified must be given the same
 * pattern that saveLastModified used. Turning push off also deletes notifications.json under the
 * app files directory and removes the last-modified entry.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class is responsible for manage SharedPreferences to share data between the app and service
 *
 */
class NotificationPreferencesWrapper {

    private final static String LOG_TAG = NotificationPreferencesWrapper.class.getSimpleName();

    static Date getLastModified(Context context, String datetimeNotifications) {
        Date lastModifiedDate = null;
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        SimpleDateFormat sdf = new SimpleDateFormat(datetimeNotifications, Locale.US);
        try {
            // With no stored value the empty default fails to parse, so a missing date and an
            // unreadable one both give null.
            lastModifiedDate = sdf.parse(sp.getString("sp_last_modified", ""));
        } catch (ParseException e) {
            Log.w(LOG_TAG, "Error al parsear la fecha lastmodified desde SharedPreference");
        }
        return lastModifiedDate;
    }

    static void saveLastModified(Context context, Date lastModified, String datetimeNotifications) {
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        SimpleDateFormat sdf = new SimpleDateFormat(datetimeNotifications, Locale.US);
        editor.putString("sp_last_modified", sdf.format(lastModified));
        // commit writes synchronously before returning, so a read that follows sees the new value.
        editor.commit();
    }

    static void deleteLastModified(Context context) {
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("sp_last_modified");
        editor.commit();
    }

    static void setHasNotificationPush(Context context, boolean hasNotificationsPush) {
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("sp_has_notification_push", hasNotificationsPush);
        editor.commit();
        if (!hasNotificationsPush) {
            try {
                // Runs before deleteLastModified; an IOException here is only logged, and the date
                // is still removed.
                Utils.deleteFolder(context.getFilesDir().getAbsoluteFile() + "/notifications.json");
            } catch (IOException e) {
                Log.w(LOG_TAG, e);
                //TODO gestionar error si el json de notifications no se borra
            }
            deleteLastModified(context);
        }
    }

    static boolean hasNotificationPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        return sp.getBoolean("sp_has_notification_push", false);
    }

    static void saveSurveyPush(Context context, String newSurvey) {
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // newSurvey must be decimal integer text; otherwise Integer.parseInt throws
        // NumberFormatException, which is not caught here, and nothing is stored.
        editor.putInt("sp_survey", Integer.parseInt(newSurvey));
        editor.commit();
    }

    static int getSurveyPushPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
        // Returns 0 when no survey was ever saved.
        return sp.getInt("sp_survey", 0);
    }

}
