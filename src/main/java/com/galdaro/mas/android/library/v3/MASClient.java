/*
 * Keeps one shared client that queues analytics events on a single background thread and sends
 * them through MASSender, with the device record sent first whenever it has changed. init must run
 * before MAS() returns the instance; the Application overload also hooks app-state callbacks and
 * notification preferences. Events that measure time wait in keyed in-memory maps (lazy storage),
 * optionally grouped, until they are popped and sent. Tasks on the executor run one at a time in
 * submission order, so every queued event runs after the delayed device check queued by the
 * constructor.
 */
package com.galdaro.mas.android.library.v3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.galdaro.mas.android.library.utils.PMAppStateUtil;
import com.galdaro.mas.android.library.utils.PMAppStateUtilSupport;
import com.galdaro.mas.android.library.utils.StandardPreferences;
import com.galdaro.mas.android.library.utils.ThreadUtils;
import com.galdaro.mas.android.library.utils.VersionUtils;
import com.galdaro.mas.android.library.uuid.PM_UUID;
import com.galdaro.mas.android.library.v3.debugger.IMASDebugger;
import com.galdaro.mas.android.library.v3.debugger.MASDebugger;
import com.galdaro.mas.android.library.v3.filter.IMASFilter;
import com.galdaro.mas.android.library.v3.filter.MASFilter;
import com.galdaro.mas.android.library.v3.gcm.GCMIntentService;
import com.galdaro.mas.android.library.v3.model.IMASEvent;
import com.galdaro.mas.android.library.v3.model.MASDeviceEvent;
import com.galdaro.mas.android.library.v3.model.MASEvent;
import com.galdaro.mas.android.library.v3.model.utils.MASStringJoiner;
import com.galdaro.mas.android.library.v3.notificationpreference.MASPreferences;
import com.galdaro.mas.android.library.v3.notificationpreference.NotificationsFragment;
import com.galdaro.mas.android.library.v3.notificationpreference.NotificationsFragmentSupport;
import com.galdaro.mas.android.library.v3.sender.MASSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MASClient implements IMASClient {
	/**
	 * Set once by init and then returned by MAS().
	 */
	private static MASClient instance;
	private ExecutorService senderThread;

	private MASFilter filter;
	private MASDebugger debugger;

	private MASDeviceEvent currentDevice;
	/**
	 * Joined device values from the last priority send; null until the first send, so the first
	 * check always sends.
	 */
	private String lastSendedDevice;
	private MASSender sender;
	private MASPreferences preferences;
	private boolean initialized = false;

	private IExceptionHandler exceptionHandler;

	/**
	 * Private so the instance can only come from init, which also prepares the UUID and
	 * preferences helpers this constructor depends on.
	 */
	private MASClient(Context context, String appSecret, boolean sandbox, boolean debug) {
		currentDevice = new MASDeviceEvent(context);
		currentDevice.setSandbox(sandbox);

		String masID = PM_UUID.getID();

		sender = new MASSender(context, appSecret, masID, debug);
		// A single thread keeps events in the order they were submitted.
		senderThread = Executors.newSingleThreadExecutor();

		// Se comprueba la información del dispositivo 5 segundos después de la inicialización
		senderThread.execute(new Runnable() {
			@Override
			public void run() {
				// This task holds the only worker thread while it waits, so any event queued
				// during the first seconds runs only after this check.
				ThreadUtils.silentSleep(5 * 1000, 2);
				checkUpdateDeviceInfo();
			}
		});

	}

	public MASPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Synchronized and guarded by the null check, so repeat calls return the first instance and
	 * ignore their new arguments.
	 */
	public static synchronized IMASClient init(Context context, String appSecret, boolean sandbox, boolean debug) {
		if (instance == null) {
			PM_UUID.init(context);
			StandardPreferences.init(context);
			instance = new MASClient(context, appSecret, sandbox, debug);
			// Set only after construction, so MAS() throws until the constructor has finished.
			instance.initialized = true;
		}
		return instance;
	}

	@TargetApi(14)
	public static synchronized IMASClient init(Application app, String appSecret, boolean sandbox, boolean debug, boolean preferences) {
		if (instance == null) {
			init(app.getApplicationContext(), appSecret, sandbox, debug);
			// API 14 and up can register lifecycle callbacks on the Application; older versions
			// use the shared support controller instead.
			if (VersionUtils.isIceCreamSandwichOrHigher()) {
				PMAppStateUtil controller = new PMAppStateUtil();
				controller.setOnAppChangedListener(new MASAppStateHelper(instance));
				app.registerActivityLifecycleCallbacks(controller);
				app.registerComponentCallbacks(controller);
			} else {
				PMAppStateUtilSupport.get().setOnAppChangedListener(new MASAppStateHelper(instance));
			}
			if (preferences) {
				instance.preferences = MASPreferences.init(app);
				final MASClient client = instance;
				// Runs on the sender thread with true, so the server lookup stays off the calling
				// thread; the result is discarded.
				client.senderThread.execute(() -> client.isNotificationEnabled(true));
			}
		}
		return instance;
	}

	@Override
	public IMASClient registerForPushNotifications(Context context, String senderID, int iconResource, Class<? extends Activity> receiver) {
		// Make sure the device has the proper dependencies.
		boolean GCMcompatible = false;
		try {
			GCMRegistrar.checkDevice(context);
			GCMRegistrar.checkManifest(context);
			GCMcompatible = true;
		} catch (Exception e) {
			e.printStackTrace();
			GCMcompatible = false;
		}
		if (GCMcompatible) {
			// These static fields are set before registering so the intent service has them when a
			// registration or message arrives.
			GCMIntentService.ICON_RES_ID = iconResource;
			GCMIntentService.INTENT_CLASS = receiver;
			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(context);
			// Check if regid already presents
			if (regId.equals("")) {
				// Register with GCM
				GCMRegistrar.register(context, senderID);
			} else {
				// Already registered, skip registration.
				setPushToken(regId);
			}
		}
		// Returns this so calls can be chained.
		return this;
	}

	public synchronized static IMASClient MAS() {
		// Throws until init has completed at least once.
		if (instance == null || !instance.initialized) {
			throw new IllegalStateException("Se ha de inicializar el singleton con la llamada init");
		}
		return instance;
	}

	@Override
	public IMASFilter getFilter() {
		return filter;
	}

	@Override
	public void setFilter(IMASFilter filter) {
		// Only MASFilter instances are accepted; any other IMASFilter fails this cast.
		this.filter = (MASFilter) filter;
	}

	@Override
	public void removeFilter() {
		filter = null;
	}

	@Override
	public IMASDebugger getDebugger() {
		return debugger;
	}

	@Override
	public void setDebugger(IMASDebugger debugger) {
		this.debugger = (MASDebugger) debugger;
	}

	@Override
	public void setExceptionHandler(IExceptionHandler exceptionHandler) {
		this.exceptionHandler = exceptionHandler;
	}

	/**
	 * With no handler the exception is thrown; with one, the handler gets it and the caller
	 * carries on, so callers below continue past a failed check.
	 */
	private void throwException(RuntimeException e) {
		if (this.exceptionHandler == null) {
			throw e;
		}

		this.exceptionHandler.onExceptionRaised(e);
	}

	@Override
	public IMASClient setPushToken(String pushToken) {
		// Runs on the calling thread, not the executor, which is why checkUpdateDeviceInfo is
		// synchronized.
		currentDevice.setPushToken(pushToken);
		checkUpdateDeviceInfo();
		return this;
	}

	@Override
	public IMASClient setSandbox(boolean sandbox) {
		currentDevice.setSandbox(sandbox);
		checkUpdateDeviceInfo();
		return this;
	}

	@Override
	public IMASClient setServiceUrl(String url) {
		sender.setServiceUrl(url);
		return this;
	}

	/**
	 * Sends the device event only when its joined values differ from the last send; calling it
	 * again with nothing changed does nothing.
	 */
	private synchronized void checkUpdateDeviceInfo() {
		// Compared with the values last sent, since setPushToken and setSandbox change currentDevice itself.
		String device = MASStringJoiner.joinStringArray(currentDevice.getOrderedValues());
		if (!device.equals(lastSendedDevice)) {
			sender.sendPriorityEvent(currentDevice);
			lastSendedDevice = device;
			MASDebugger.log(IMASDebugger.LOG_PHASE.ADDED, currentDevice.getEventId(), currentDevice.toString());
		}
	}

	@Override
	public void sendEvent(IMASEvent event) {
		sendEvent((MASEvent) event, false);
	}

	@Override
	public void sendUniqueEvent(IMASEvent event) {
		sendEvent((MASEvent) event, true);
	}

	/**
	 * The cast needs a MASEvent; the work is queued so the caller never waits on the filter or the
	 * sender.
	 */
	private void sendEvent(final MASEvent ev, final boolean unique) {
		senderThread.execute(new Runnable() {
			@Override
			public void run() {
				// Checked first so a changed device record is queued before the event that follows
				// it.
				checkUpdateDeviceInfo();
				// With no filter set, every event is sent; a filter can only discard.
				if (filter != null && !filter.canSendEvent(ev)) {
					MASDebugger.log(IMASDebugger.LOG_PHASE.DISCARDED, ev.getEventId(), ev.toString());
				} else {
					if (unique) {
						sender.sendUniqueEvent(ev);
					} else {
						sender.send(ev);
					}

					MASDebugger.log(IMASDebugger.LOG_PHASE.ADDED, ev.getEventId(), ev.toString());
				}
			}
		});
	}

	/*
	 * LAZY EVENTS
	 */

	private HashMap<String, IMASEvent> lazyStorage = new HashMap<String, IMASEvent>();
	private int keyCounter = 0;

	@Override
	public boolean hasEventLazy(String key) {
		return lazyStorage.containsKey(key);
	}

	@Override
	public synchronized String pushEventLazy(IMASEvent event) {
		// Pre-increment, so the first key returned is "1", then "2".
		String key = String.valueOf(++keyCounter);
		lazyStorage.put(key, event);
		return key;
	}

	@Override
	public synchronized void pushEventLazy(String key, IMASEvent event) {
		if (lazyStorage.containsKey(key)) {
			throwException(new IllegalStateException("The key [ " + key + " ] is already in use."));
		}
		// All-digit names are refused because they belong to the counter.
		if (key.matches("[0-9]*")) {
			throw new IllegalArgumentException("The key [ " + key + " ] can't be a number.");
		}
		lazyStorage.put(key, event);
	}

	@Override
	public synchronized IMASEvent popEventLazy(String key) {
		if (!lazyStorage.containsKey(key))
			throwException(new IllegalStateException("The key [ " + key + " ] does not match with any event. Have you call pushEventLazy?"));
		// For a missing key with a handler set, this returns null.
		return lazyStorage.remove(key);
	}

	@Override
	public synchronized IMASEvent getEventLazy(String key) {
		if (!lazyStorage.containsKey(key))
			throwException(new IllegalStateException("The key [ " + key + " ] does not match with any event. Have you call pushEventLazy?"));
		return lazyStorage.get(key);
	}

	// key: key del evento

	private HashMap<String, ArrayList<IMASEvent>> groupStorage = new HashMap<String, ArrayList<IMASEvent>>();
	/**
	 * Maps each grouped event object back to its lazy key, so popping a group can also clear the
	 * single-key entries.
	 */
	private HashMap<Object, String> groupStorageKeyMapper = new HashMap<Object, String>();

	@Override
	public void pushEventLazy(String groupKey, String key, IMASEvent event) {
		// The event is added to the group and mapper before pushEventLazy(key, event) checks the
		// key.
		ArrayList<IMASEvent> groupEvents = groupStorage.get(groupKey);
		if (groupEvents == null) {
			groupEvents = new ArrayList<IMASEvent>();
			groupStorage.put(groupKey, groupEvents);
		}
		groupEvents.add(event);
		groupStorageKeyMapper.put(event, key);

		pushEventLazy(key, event);
	}

	@Override
	public ArrayList<IMASEvent> popGroupEventsLazy(String groupKey) {
		// Returns null when the group does not exist.
		ArrayList<IMASEvent> list = groupStorage.remove(groupKey);

		if (list != null) {
			for (Object objectKey : list) {
				String key = groupStorageKeyMapper.remove(objectKey);
				if (key != null) {
					lazyStorage.remove(key);
				}
			}
		}
		return list;
	}

	@Override
	public ArrayList<IMASEvent> popDifferentGroupEventsLazy(String groupKey) {
		ArrayList<IMASEvent> result = new ArrayList<IMASEvent>();
		ArrayList<String> allKeys = new ArrayList<String>();
		// The keys are copied first because popGroupEventsLazy removes entries from groupStorage
		// during the loop.
		allKeys.addAll(groupStorage.keySet());
		for (String dicKey : allKeys) {
			// The requested group and the read-section group are both left in place.
			if (!dicKey.equals(groupKey) && !dicKey.equals(MASClientHelper.KEY_GROUP_READSECTION)) {
				result.addAll(popGroupEventsLazy(dicKey));
			}
		}
		return result;
	}

	@Override
	public ArrayList<IMASEvent> getGroupEventsLazy(String groupKey) {
		// Unlike popGroupEventsLazy this removes nothing, so the events stay stored and can still
		// be resumed.
		ArrayList<IMASEvent> list = groupStorage.get(groupKey);

		if (list != null) {
			for (Object objectKey : list) {
				String key = groupStorageKeyMapper.get(objectKey);
				if (key != null) {
					lazyStorage.get(key);
				}
			}
		}
		return list;
	}

	/*
	 * PREFERENCES
	 */

	@Override
	public boolean isNotificationEnabled(boolean getFromMASRESTServer) {
		// Every preferences method here throws until init was called with preferences true or
		// setMASPreferencesSandobox has run.
		if (preferences == null) {
			throw new IllegalArgumentException("MASPreferences no esta inicializado!!");
		}
		return preferences.isNotificationEnabled(getFromMASRESTServer);
	}

	@Override
	public NotificationsFragment getNotificationFragment() {
		if (preferences == null) {
			throw new IllegalArgumentException("MASPreferences no esta inicializado!!");
		}
		return preferences.newFragmentInstance();
	}

	@Override
	public MASPreferences getMASPreferences() {
		return this.preferences;
	}

	@Override
	public NotificationsFragment getNotificationFragment(int layoutResId) {
		if (preferences == null) {
			throw new IllegalArgumentException("MASPreferences no esta inicializado!!");
		}
		return preferences.newFragmentInstance(layoutResId);
	}

	@Override
	public NotificationsFragmentSupport getNotificationFragmentSupport() {
		if (preferences == null) {
			throw new IllegalArgumentException("MASPreferences no esta inicializado!!");
		}
		return preferences.newSupportFragmentInstance();
	}

	@Override
	public NotificationsFragmentSupport getNotificationFragmentSupport(int layoutResId) {
		if (preferences == null) {
			throw new IllegalArgumentException("MASPreferences no esta inicializado!!");
		}
		return preferences.newSupportFragmentInstance(layoutResId);
	}

	@Override
	public void setMASPreferencesSandobox(Context context, String url, String packageName) {
		// Replaces any preferences instance created by init.
		preferences = MASPreferences.init(context, url, packageName);
	}

	/*
	 * Read Article y evento por Background (ORDEN 7)
	 */

	@Override
	public void startOrResumeReadArticleEvent(String artID, HashMap<String, Object> pubData) {
		// For example, article "42" gives the key "readArticleOrder42".
		String keyEvent = makeKeyEvent(LAZY_EVENT_READARTICLE, artID);
		// First call creates and starts the event; later calls resume the stored one, so time
		// keeps adding up across visits.
		if (!hasEventLazy(keyEvent)) {
			IMASEvent ev = MASEvent.newInstance(IMASEvent.EventConstants.EVENT_ID_READ_ARTICLE, true, IMASEvent.ParamOrders.READ_ARTICLE_ORDER);
			ev.addExtraParameters(pubData);
			pushEventLazy(keyEvent, ev);
			ev.start();
		} else {
			IMASEvent ev = getEventLazy(keyEvent);
			ev.resume();
		}
	}

	@Override
	public void stopReadArticle(String articleId) {
		String keyEvent = makeKeyEvent(LAZY_EVENT_READARTICLE, articleId);
		// Does nothing for an article that was never started.
		if (hasEventLazy(keyEvent)) {
			IMASEvent ev = getEventLazy(keyEvent);
			ev.pause();
		}
	}

	@Override
	public void sendReadArticleEvent(String articleId) {
		String keyEvent = makeKeyEvent(LAZY_EVENT_READARTICLE, articleId);
		if (hasEventLazy(keyEvent)) {
			// Popped before sending, so a later start for the same article begins a new event.
			IMASEvent ev = popEventLazy(keyEvent);
			ev = ev.finish("timespan");
			sendEvent(ev);
		}
	}

	private static String LAZY_EVENT_READARTICLE = "readArticleOrder";

	private static String makeKeyEvent(String event, String articleId) {
		return event + articleId;
	}

}
