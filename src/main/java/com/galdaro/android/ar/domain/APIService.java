package com.galdaro.android.ar.domain;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.datasource.networking.PMHashesAPIEngine;
import com.galdaro.android.ar.ui.base.MainThreadBus;
import com.galdaro.android.ar.ui.event.UpdatedHashesEvent;
import com.galdaro.android.ar.ui.event.VisualizationsDownloadedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class APIService extends IntentService {

	private static final String EXTRA_HASH = "com.galdaro.android.ar.domain.extra.hash";
	private static final String EXTRA_URL = "com.galdaro.android.ar.domain.extra.url";
	private static final String EXTRA_DATE = "com.galdaro.android.ar.domain.extra.date";

	private static final String ACTION_FETCH_VISUALIZATION = "com.galdaro.android.ar.domain.action.VISUALIZATION";
	private static final String ACTION_FETCH_HASH = "com.galdaro.android.ar.domain.action.HASH";

	/**
	 * Starts this service to fetch the hashes for the current date. If
	 * the service is already performing a task this action will be queued.
	 * 
	 * @see IntentService
	 */
	public static void fetchHachesToday(Context context, String serverHost) {
		Intent intent = new Intent(context, APIService.class);
		intent.setAction(ACTION_FETCH_HASH);
		intent.putExtra(EXTRA_URL, serverHost);
		// The date is taken when the request is queued, not when the worker handles it.
		intent.putExtra(EXTRA_DATE, new Date());
		context.startService(intent);
	}

	public static void fetchHashes(Context context, String serverHost, Date date) {
		Intent intent = new Intent(context, APIService.class);
		intent.setAction(ACTION_FETCH_HASH);
		intent.putExtra(EXTRA_URL, serverHost);
		intent.putExtra(EXTRA_DATE, date);
		context.startService(intent);
	}

	/**
	 * Starts this service to fetch the visualizations of the given hash. If
	 * the service is already performing a task this action will be queued.
	 * 
	 * @see IntentService
	 */
	public static void fetchVisualizations(Context context, Hash hash) {
		Intent intent = new Intent(context, APIService.class);
		intent.setAction(ACTION_FETCH_VISUALIZATION);
		intent.putExtra(EXTRA_HASH, hash);
		context.startService(intent);
	}

	/**
	 * The name is given to the IntentService worker thread.
	 */
	public APIService() {
		super("APIService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the worker thread, one intent at a time, so network calls here do not block the
		// UI. A null intent or an unknown action is ignored.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_FETCH_HASH.equals(action)) {
				final String url = intent.getStringExtra(EXTRA_URL);
				// The date travels as a Serializable extra and must be cast back to Date.
				final Date date = (Date) intent.getSerializableExtra(EXTRA_DATE);
				handleFetchHash(url, date);
			} else if (ACTION_FETCH_VISUALIZATION.equals(action)) {
				// Hash must be Parcelable to travel as an extra.
				final Hash hash = Hash.class
						.cast(intent.getParcelableExtra(EXTRA_HASH));
				handleFetchVisualization(hash);
			}
		}
	}

	/**
	 * Fetches the hashes in the provided background thread and posts them
	 * on the bus.
	 */
	private void handleFetchHash(String url, Date date) {
		List<Hash> hashes = PMHashesAPIEngine.fetchHashes(url, date);
		// The event takes an ArrayList. If the engine returns any other List type, this cast
		// throws ClassCastException.
		MainThreadBus.getInstance().post(
				new UpdatedHashesEvent((ArrayList<Hash>) hashes));
	}

	/**
	 * Fetches the visualizations of the hash in the provided background
	 * thread and posts them on the bus.
	 */
	private void handleFetchVisualization(Hash hash) {
		List<Visualization> visualizations = PMHashesAPIEngine
				.fetchHashVisualizations(hash);
		MainThreadBus.getInstance().post(
				new VisualizationsDownloadedEvent(
						(ArrayList<Visualization>) visualizations));
	}

}
