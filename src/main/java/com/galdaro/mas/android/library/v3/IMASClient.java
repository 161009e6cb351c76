package com.galdaro.mas.android.library.v3;

import android.app.Activity;
import android.content.Context;

import com.galdaro.mas.android.library.v3.debugger.IMASDebugger;
import com.galdaro.mas.android.library.v3.filter.IMASFilter;
import com.galdaro.mas.android.library.v3.model.IMASEvent;
import com.galdaro.mas.android.library.v3.notificationpreference.MASPreferences;
import com.galdaro.mas.android.library.v3.notificationpreference.NotificationsFragment;
import com.galdaro.mas.android.library.v3.notificationpreference.NotificationsFragmentSupport;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Client contract for sending events, keeping a lazy event registry and exposing notification
 * settings. Setters that return IMASClient allow chaining. In the registry, events are stored by
 * key, optionally within a group. get and has read without removing, while pop removes and
 * returns.
 */
public interface IMASClient {
	
	/**
	 * Receives exceptions raised while routing, once registered through setExceptionHandler.
	 */
	public interface IExceptionHandler { public void onExceptionRaised(Exception exception); }
	
	/**
	 * Cambia entre sandbox o producción
	 * 
	 * @param withSandbox
	 */
	public IMASClient setSandbox(boolean withSandbox);
	
	/**
	 * Cambia la URL
	 * 
	 * @param url
	 */
	public IMASClient setServiceUrl(String url);

	/**
	 * Sets MASFilter instance
	 */
	public void setFilter(IMASFilter filter);
	
	/**
	 * Removes any MASFilter instance
	 */
	public void removeFilter();
	
	/**
	 * Returns the current MASFilter instance
	 */
	public IMASFilter getFilter();
	
	/**
	 * Sets the IMASDebugger instance
	 */
	public void setDebugger(IMASDebugger debugger);
	
	/**
	 * Returns the current IMASDebugger instance
	 */
	public IMASDebugger getDebugger();

	/**
	 * Sets MAS preferences that read the surveys of packageName from a sandbox url
	 * @param context
	 * @param url
	 * @param packageName
	 */
	public void setMASPreferencesSandobox(Context context,String url, String packageName);
	
	/**
	 * Register a push token
	 *
	 * @param token
	 * @return IMASClient
	 */
	public IMASClient setPushToken(String token);
	
	/**
	 * Registers for push notifications.
	 *
	 * @param ctx
	 * @param senderId
	 * @param notIconDrawableId
	 * @param openActivity
	 * @return IMASClient
	 */
	public IMASClient registerForPushNotifications(Context ctx, String senderId, int notIconDrawableId, Class<? extends Activity> openActivity);

	/**
	 * Sends a read article event.
	 *
	 * @param articleId
	 */
	public void sendReadArticleEvent(String articleId);

	/**
	 * Starts a read article event.
	 *
	 * @param articleKey
	 * @param articleUniqueParams
	 */
	public void startOrResumeReadArticleEvent(String articleKey, HashMap<String, Object> articleUniqueParams);

	/**
	 * Stops a read article event.
	 *
	 * @param articleKey
	 */
	public void stopReadArticle(String articleKey);

	/**
	 * Sends an event right away. MASAppStateHelper uses this for the opening event, which is not
	 * kept in the lazy registry.
	 */
	public void sendEvent(IMASEvent event);
	
	public void sendUniqueEvent(IMASEvent event);

	/**
	 * Resets current routing exception handler
	 * 
	 * @param exceptionHandler
	 */
	public void setExceptionHandler(IExceptionHandler exceptionHandler);

	/**
	 * Returns lazy registered MASEvent
	 *
	 * @param eventKey
	 */
	public IMASEvent getEventLazy(String eventKey);

	/**
	 * Returns has lazy registered MASEvent
	 *
	 * @param eventKey
	 */
	public boolean hasEventLazy(String eventKey);

	/**
	 * Pops out a previously registered MASEvent instance.
	 *
	 * @param eventKey
	 * @return IMASEvent
	 */
	public IMASEvent popEventLazy(String eventKey);

	/**
	 * Pushes event into events registry.
	 *
	 * @param event
	 * @return eventKey
	 */
	public String pushEventLazy(IMASEvent event);

	/**
	 * Pushes event into events registry for an specific key
	 * 
	 * @param key
	 * @param event
	 */
	public void pushEventLazy(String key, IMASEvent event);

	/**
	 * Pushes event into events registry for an specific key from a
	 * group
	 * 
	 * @param groupKey
	 * @param key
	 * @param event
	 */
	public void pushEventLazy(String groupKey, String key, IMASEvent event);

	/**
	 * Returns a list of lazy registered group of MASEvents
	 *
	 * @param groupKey
	 */
	public ArrayList<IMASEvent> getGroupEventsLazy(String groupKey);

	/**
	 * Pops a list of lazy registered MASEvents not belonging to the given group
	 *
	 * @param groupKey
	 */
	public ArrayList<IMASEvent> popDifferentGroupEventsLazy(String groupKey);

	/**
	 * Pops a list of lazy registered group of MASEvents
	 *
	 * @param groupKey
	 */
	public ArrayList<IMASEvent> popGroupEventsLazy(String groupKey);

	/**
	 * With true the answer is asked from the MAS server and stored; with false the stored answer
	 * is returned.
	 */
	public boolean isNotificationEnabled(boolean getFromMASRESTServer);

	/**
	 * Get the MASPreferences
	 */
	public MASPreferences getMASPreferences();

	/**
	 * Get the NotificationsFragment
	 *
	 * @param conf of the preferences to be used
	 */
	public NotificationsFragment getNotificationFragment(int conf);

	/**
	 * Get the NotificationsFragment
	 */
	public NotificationsFragment getNotificationFragment();

	/**
	 * Get the NotificationsFragmentSupport
	 *
	 * @param conf of the preferences to be used
	 */
	public NotificationsFragmentSupport getNotificationFragmentSupport(int conf);

	/**
	 * Get the NotificationsFragmentSupport
	 */
	public NotificationsFragmentSupport getNotificationFragmentSupport();

}
