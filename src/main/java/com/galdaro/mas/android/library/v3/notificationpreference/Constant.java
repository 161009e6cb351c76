/*
 * Holds shared names: the local file names for notification and survey data, the default server
 * base used by MASPreferences, the SharedPreferences file name and keys, and the survey type tag
 * for push notification preferences.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

public final class Constant {
	public static final String MAS_NOTIFICATION_FILE = "notifications.json";
	public static final String MAS_SURVEYS_FILE = "surveys.json";
	public static final String MAS_SURVEYS_URL = "http://mas.vendor.example:81/APPPREFS";
	
	public static final String URL_BASE_KEY = "urlBaseKey";
	
	public static final String SHARED_PREF_NAME = "galdaro";
	public static final String SP_SURVEY = "sp_survey";
	public static final String SP_HAS_NOTIFICATION_PUSH = "sp_has_notification_push";
	public static final String SP_LAST_MODIFIED = "sp_last_modified";
	
	/**
	 * Same text as the value of the NOTIFICATION_PUSH enum constant.
	 */
	public static final String MAS_SURVEY_TYPE_NOTIFICATION_PUSH = "notification_pref";
	public enum MasSurveyTypes {
		NOTIFICATION_PUSH("notification_pref");
		
		private String value;
		
		private MasSurveyTypes(String val){
			value = val;
		}
		
	}
}
