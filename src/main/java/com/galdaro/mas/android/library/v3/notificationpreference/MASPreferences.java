/*
 * Lets an app fetch, show and store a user's push notification preferences. init builds the
 * instance and its survey base address from a server base, "Android/" and the package name.
 * downloadNotifications asks the server for the published preference survey, downloads its
 * notification groups when its last-modified date is newer than the stored one, and otherwise
 * reads the groups saved in the app files directory. The selected and unselected ids kept in
 * SharedPreferences as '/'-joined strings are then matched against the ids in that model. save
 * writes both id sets back and sends a push notification event through MASClient.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.mas.android.library.v3.model.IMASEvent;
import com.galdaro.mas.android.library.v3.model.MASEvent;
import com.galdaro.mas.android.library.v3.notificationpreference.model.NotificationGroupsModel;
import com.galdaro.mas.android.library.v3.notificationpreference.model.SurveysListModel;
import com.galdaro.mas.android.library.v3.notificationpreference.model.SurveysModel;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

/**Clase de entrada para personalizacion de preferencias de notificación<p>
 * Para obtener una instancia de la clase, consultar el método {@link MASPreferences#init(Context)}*/
public class MASPreferences {
	
	private static final String LOG_TAG = MASPreferences.class.getSimpleName();
	/**
	 * Ids must not contain '/', since it separates them in the stored string.
	 */
	private static final String SEPARATOR = "/";
	private static final String SELECTED_PREFERENCE_KEY = "pushNotification";
	private static final String UNSELECTED_PREFERENCE_KEY = "unsetlectedPushNotifications";

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Absolute path of the app's internal files directory, passed to notificationsCall and read by
	 * readNotificationsFile.
	 */
	private final String APP_FILE_DIR;
	private String URL_BASE;
	private NotificationCalls calls;
	
	
	MASPreferences(Context context) {
		this(context,Constant.MAS_SURVEYS_URL, Utils.getAppPackageName(context));
	}

	MASPreferences(Context context, String url, String packageName) {
		this.context = context;
		calls = new NotificationCalls();
		preferences = context.getSharedPreferences(Constant.SHARED_PREF_NAME,Context.MODE_PRIVATE);
		APP_FILE_DIR = context.getFilesDir().getAbsolutePath();
		// makeSurveyURL appends "Android/" directly, so the base must end with "/" first.
		if (!url.endsWith("/")) {
			url += "/";
		}
		Log.i(LOG_TAG, url);
		URL_BASE =  makeSurveyURL(url, packageName);
		Log.i(LOG_TAG, URL_BASE);
	}
	
	public static MASPreferences init(Context context) {
		return new MASPreferences(context);
	}
	
	public static MASPreferences init(Context context, String url, String packageName) {
		return new MASPreferences(context, url, packageName);
	}

	/**Obtiene un NotificationsFragment<p> 
	 *  Para pedir un grupo especifico debe usarse {@link MASPreferences#newFragmentInstance(int)}*/
	public NotificationsFragment newFragmentInstance()
	{
		return new NotificationsFragment();
	}
	
	/**Obtiene un NotificationsFragment dado un grupo<p>
	 * @param custom_preference_group	
	 * 				El identificador del grupo a mostrar.<p>
	 * */
	public NotificationsFragment newFragmentInstance(int custom_preference_group)
	{
		return NotificationsFragment.newInstance(custom_preference_group);
	}
	
	/**Obtiene un NotificationsFragmentSupport<p>
	 * Para pedir un grupo especifico debe usarse {@link MASPreferences#newSupportFragmentInstance(int)}
	 * */
	public NotificationsFragmentSupport newSupportFragmentInstance()
	{
		return new NotificationsFragmentSupport();
	}
	
	/**NotificationsFragmentSupport dado un grupo<p>
	 * @param custom_preference_group	
	 * 				El identificador del grupo a mostrar.<p>
	 * */
	public NotificationsFragmentSupport newSupportFragmentInstance(int custom_preference_group)
	{
		return NotificationsFragmentSupport.newInstance(custom_preference_group);
	}
	
	
	private void persistSelectedStringSet(Set<String> setValue) {
		persistStringSet(SELECTED_PREFERENCE_KEY, setValue);
	}
	
	private void persistUnSelectedStringSet(Set<String> setValue) {
		persistStringSet(UNSELECTED_PREFERENCE_KEY, setValue);
	}
	
	private void persistStringSet(String PREFERENCE_KEY, Set<String> setValue) {
		// Each id is followed by the separator: {"a","b"} is stored as "a/b/", in the set's
		// iteration order.
		String value = "";
		for (String id : setValue) {
			value += id + SEPARATOR;
		}
		
		Set<String> savedValue = getPersistedString(PREFERENCE_KEY);
		if (!value.equals(savedValue)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(PREFERENCE_KEY, value);
			editor.commit();
		}
	}
	
	/**Guarda un conjunto de ids en el Shared Preferences (android)<p>
	 * @param notificationsSelected
	 * 				Conjunto de ids de las notificaciones seleccionada
	 * @param notificationsUnSelected
	 *  			Conjunto de ids de las notificaciones NO seleccionadas
	 */
	public void save(Set<String> notificationsSelected, Set<String> notificationsUnSelected) {
		// Both sets are stored before the event is sent.
		persistSelectedStringSet(notificationsSelected);
		persistUnSelectedStringSet(notificationsUnSelected);
		// The event lists "survey" then "oia": the survey id saved by an earlier download or
		// server check, and the selected ids joined with ",".
		IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_PUSH_NOTIFICATION, true, new String[]{"survey","oia"});
		ev.addExtraParameter("survey", String.valueOf(NotificationPreferencesWrapper.getSurveyPushPush(context))).addExtraParameter("oia", Utils.toString(notificationsSelected, ","));
		MASClient.MAS().sendUniqueEvent(ev);
	}
	
	/**
	 * Obtiene las opciones que se deben mostrar en el cuestionario.<p>
	 * Si es imposible obtener las opciones desde la web, se devuelven las almacenadas previamente.
	 * @return	Devuelve un {@link NotificationGroupsModel} con todos los grupos asi como sus identificadores,
	 * que se deberán mostrar en el cuestionario. Si no hay que mostrar ninguna devuelve {@code null}.<p>
	 * Podemos obtener todos los identificadores mediante {@link NotificationGroupsModel#getAllSurveysId()}, así como el nombre de cada grupo
	 * mediante {@link NotificationGroupsModel#getCategoriesGrouped()}<p>
	 */
	public NotificationGroupsModel downloadNotifications() {
		NotificationGroupsModel model = null;

		if (Utils.isConnected(context)) {
			SurveysListModel surveys = calls.surveysCall(URL_BASE);
			if (surveys != null && surveys.getNotificationPrefPublished() != null) {
				SurveysModel preference = surveys.getNotificationPrefPublished();
				// Groups are downloaded only when the server's date is later than the stored one;
				// the date and survey id are stored only when the download gave at least one
				// group, so an empty result is fetched again next time.
				if (wasNotificationPrefUpdated(preference.getLastModified())){
					model = calls.notificationsCall(URL_BASE, APP_FILE_DIR, preference);
					if (model != null && !model.getCategoriesGrouped().isEmpty()) {
						NotificationPreferencesWrapper.saveSurveyPush(context, preference.getSurvey());
						NotificationPreferencesWrapper.saveLastModified(context, preference.getLastModified(), "dd-MM-yyyy HH:mm:ss Z");
					}
				}
			}
			// Stored options also when the survey request failed; none when the server publishes none
			if (model == null && (surveys == null || surveys.getNotificationPrefPublished() != null)) {
				model = readNotificationsFile();
			}
		} else {
			model = readNotificationsFile();
		}

		if (model != null) {
			final Set<String> all = model.getAllSurveysId();

			// Stored selections are limited to ids the current model still offers.
			final Set<String> notificationsPersisted = intersect(getPersistedSelectedString(), all);
			model.setNotificationPersisted(notificationsPersisted);

			// New ids are those in neither stored set: with all {1,2,3}, selected {1} and
			// unselected {2,9}, the union {1,2,9} is cut to {1,2}, leaving 3 as new.
			final Set<String> newNotifications = substract(
					all,
					intersect(union(getPersistedSelectedString(), getPersistedUnSelectedString()), all));
			model.setNotificationPersisted(newNotifications);
		}
		return model;
	}
	
	/**
	 * Indica si hay preferencias de notificación publicadas.<p>
	 * @param updateFromServer	Si es {@code true} a partir de los datos del servidor.<p>
	 * 								Si es {@code false} a partir de los datos almacenados en memoria.
	 * @return {@code true} si hay preferencias de notificación publicadas
	 */
	public boolean isNotificationEnabled(boolean updateFromServer){
		boolean ret;
		if(updateFromServer){
			// The server answer also refreshes the stored flag and, when a survey is published,
			// the stored survey id that save sends; a null answer stores false.
			SurveysListModel surveys = calls.surveysCall(URL_BASE);
			boolean has = surveys != null && surveys.getNotificationPrefPublished() != null;
			NotificationPreferencesWrapper.setHasNotificationPush(context, has);
			if(has) {
				SurveysModel preference = surveys.getNotificationPrefPublished();
				String survey = preference.getSurvey();
				NotificationPreferencesWrapper.saveSurveyPush(context, survey);
				
			}
			ret = has;
		}else{
			ret = NotificationPreferencesWrapper.hasNotificationPush(context);
		}
		return ret;
	}
	
	public String makeSurveyURL(String urlBase, String packageName) {
		String result = urlBase + "Android/";
		// A package name ending in "Test" is cut at its first "Test": base "base/" with
		// "com.appTest" gives "base/Android/com.app/".
		if (packageName.endsWith("Test")) {
			final int substringLength = packageName.indexOf("Test");
			packageName = packageName.substring(0, substringLength);
		}
		result = result + packageName;
		result += "/";
		return result;
	}
	
	private Set<String> getPersistedSelectedString() {
		return getPersistedString(SELECTED_PREFERENCE_KEY);
	}
	
	private Set<String> getPersistedUnSelectedString() {
		return getPersistedString(UNSELECTED_PREFERENCE_KEY);
	}
	
	private Set<String> getPersistedString(String PREFERENCE_KEY) {
		String value = preferences.getString(PREFERENCE_KEY,null);
		Set<String> setString = new HashSet<String>();		
		// A missing or empty entry gives an empty set; split drops the trailing empty piece, so
		// "a/b/" reads back as {"a","b"}.
		if (!TextUtils.isEmpty(value)) {
			String[] valueSplited = value.split(SEPARATOR);			
			for (int i = 0; i < valueSplited.length; i++) {
				setString.add(valueSplited[i]);
			}
		}
		return setString;
	}
	
	private Set<String> intersect(final Set<String> a, final Set<String> b) {
		Set<String> res = new HashSet<String>();
		for (String survey : a) {
			if (b.contains(survey)) {
				res.add(survey);
			}
		}
		
		return res;
	}
	
	/**
	 * Returns every id found in a or b, each once.
	 */
	private Set<String> union(final Set<String> a, final Set<String> b) {
		Set<String> res = new HashSet<String>();
		for (String survey : a) {
			if (!b.contains(survey)) {
				res.add(survey);
			}
		}
		
		for (String survey : b) {
			res.add(survey);
		}
		
		return res;
	}

	/**
	 * Returns the ids of a that are not in b.
	 */
	private Set<String> substract(final Set<String> a, final Set<String> b) {
		Set<String> res = new HashSet<String>();
		for (String survey : a) {
			if (!b.contains(survey)) {
				res.add(survey);
			}
		}
		return res;
	}
	
	private boolean wasNotificationPrefUpdated(Date lastModified) {
		Date savedLastModified = NotificationPreferencesWrapper.getLastModified(context, "dd-MM-yyyy HH:mm:ss Z");
		// With no stored date any published survey counts as updated; an equal date counts as
		// unchanged.
		if (savedLastModified == null) {
			return true;
		} else {
			return lastModified.compareTo(savedLastModified) > 0;
		}
	}
	
	private NotificationGroupsModel readNotificationsFile() {
		String appDir = APP_FILE_DIR + "/" + Constant.MAS_NOTIFICATION_FILE;
		NotificationGroupsModel model = null;
		// Any read or parse failure is logged and gives null, which downloadNotifications returns
		// as is.
		try {
			String notificationFile = Utils.getStringFromFile(appDir);
			model = new NotificationGroupsModel(notificationFile);
		} catch (IOException e) {
			Log.e(LOG_TAG, e.getMessage());
		} catch (JSONException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		return model;
	}
}
