/*
 * Runs the MAS client inside the Robolectric app, against a local StandInServer, and checks each
 * posted event body field by field. A fixed network location gives the position in the header.
 * Opening a web-hash MultimediaContentActivity produces the first three events. Pausing the screen
 * and moving the stored last-active time back produces the deactivate event. Pointing the client
 * at a stopped server shows that a failed send stays in MASDatabase until a later send succeeds.
 * Every check polls the server's post list or the store, because delivery happens off the test
 * thread.
 */
package com.galdaro.mas.android.library.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.galdaro.android.ar.datasource.model.Url;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.mas.ARMASHelper;
import com.galdaro.android.ar.ui.activity.MultimediaContentActivity;
import com.galdaro.mas.android.library.utils.PMLibSecurity;
import com.galdaro.mas.android.library.utils.StandardPreferences;
import com.galdaro.mas.android.library.uuid.PM_UUID;
import com.galdaro.mas.android.library.v3.debugger.IMASDebugger;
import com.galdaro.mas.android.library.v3.debugger.MASDebugger;
import com.galdaro.mas.android.library.v3.saver.db.MASDatabase;
import com.galdaro.stubs.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J16: MAS events from the app reach the metrics server as ARApplication sets the client up. */
@RunWith(RobolectricTestRunner.class)
public class MASAnalyticsTest {
	/**
	 * The location set below, written with six decimals; it is expected encrypted in header field
	 * 4 of the events that carry a position.
	 */
	private static final String POSITION = "40.416800, -3.703800";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept in a field so that waitForPosts can read the posts it has received.
	 */
	private StandInServer server;

	@Test
	public void eventsAreStoredSentWithHeaderAndRetried() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(40.4168);
		location.setLongitude(-3.7038);
		// A fixed last-known network location gives the header position a known value, so the
		// asserts can compare against POSITION.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		server = new StandInServer(folder.getRoot()).start();
		// The service URL is set on the process-wide client before any event is raised, so the
		// first events already go to this server.
		MASClient.MAS().setServiceUrl(server.baseUrl() + "registrareventos");
		// Runs whatever the main looper has queued so far, before the screen is built.
		shadowOf(Looper.getMainLooper()).idle();

		// A web-hash visualization with a single URL; the read-URL event is expected to report
		// this URI with type "web".
		Visualization v = new Visualization();
		v.setType(Visualization.VISUALIZATION_TYPE.PMWebHashType.getValue());
		Url url = new Url();
		url.setUri("http://127.0.0.1/page.html");
		v.setUrls(Collections.singletonList(url));
		Intent intent = new Intent(app, MultimediaContentActivity.class)
				.putExtra(MultimediaContentActivity.ARG_VISUALIZATION, v);
		ActivityController<MultimediaContentActivity> screen =
				Robolectric.buildActivity(MultimediaContentActivity.class, intent).setup();

		// device (1), read URL (28), opening (2); each numbered by the counter
		List<String[]> sent = waitForPosts(3);
		assertEquals(1, eventId(sent.get(0)));
		assertEquals(28, eventId(sent.get(1)));
		assertEquals(2, eventId(sent.get(2)));
		for (int i = 0; i < 3; i++) {
			// The low 15 bits of the mask count the posts: 0, 1, 2 for the first three.
			assertEquals(i, Integer.parseInt(sent.get(i)[1]) & 0x7fff);
		}
		String[] device = sent.get(0);
		assertHeader(device, POSITION);
		// Body fields 10, 14 and 17 of the device event hold the platform, a "1" flag and the
		// encrypted package name.
		assertEquals("Android", device[10]);
		assertEquals("1", device[14]);
		assertEquals(PMLibSecurity.encriptMetadataToHex(app.getPackageName(), 2), device[17]);
		String[] readUrl = sent.get(1);
		// The read-URL event carries no position, so header field 4 is empty and the md5 is built
		// with "" in its place.
		assertHeader(readUrl, null);
		assertEquals("http://127.0.0.1/page.html", readUrl[15]);
		assertEquals("web", readUrl[16]);
		assertHeader(sent.get(2), POSITION);
		// After every post has succeeded, the local store must be empty.
		waitFor(storeEmpty(app));

		// background for more than 15 s: the kept deactivate event (3) is sent on return
		screen.pause();
		// Advancing the looper by 2 s lets the pause handling run; the test then polls until the
		// last-active time is stored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StandardPreferences.getLongValue(MASAppStateHelper.MAS_LAST_DATE_ACTIVE) > 0;
			}
		});
		// Moving the stored time back by 16000 ms makes the background period longer than 15 s
		// without any real waiting.
		StandardPreferences.putLongValue(MASAppStateHelper.MAS_LAST_DATE_ACTIVE,
				StandardPreferences.getLongValue(MASAppStateHelper.MAS_LAST_DATE_ACTIVE) - 16000);
		screen.resume();
		sent = waitForPosts(5);
		// The deactivate event may arrive fourth or fifth, so it is picked by its id (3).
		String[] deactivate = eventId(sent.get(3)) == 3 ? sent.get(3) : sent.get(4);
		assertHeader(deactivate, POSITION);
		assertTrue(Long.parseLong(deactivate[7]) >= 0);
		// Field 7 is a non-negative number and field 8 is "0" in the deactivate event.
		assertEquals("0", deactivate[8]);

		// a failed POST keeps the event for the next try
		IMASDebugger debugger = MASDebugger.createDebugger();
		// The SHORT log type writes " >>> PHASE : id" lines under the MASClient tag; the failure
		// check below looks for one of them.
		debugger.setLogType(IMASDebugger.EVENT_LOG_TYPE.SHORT);
		MASClient.MAS().setDebugger(debugger);
		// The server is started only to obtain a URL and then stopped, so nothing listens there
		// and the POST fails.
		StandInServer gone = new StandInServer(folder.getRoot()).start();
		MASClient.MAS().setServiceUrl(gone.baseUrl());
		gone.stop();
		ARMASHelper.sendReadUrl("http://127.0.0.1/again.html", "video");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MASClient")) {
					// 28 is the read-URL event id.
					if (item.msg.equals(" >>> SENDED_FAILED : 28")) return true;
				}
				return false;
			}
		});
		// Exactly one row, the failed read-URL event, remains in the store.
		assertEquals(1, new MASDatabase(app).getCount());
		MASClient.MAS().setServiceUrl(server.baseUrl());
		// Once the URL points to the live server again, the stored event is sent as the sixth
		// post.
		sent = waitForPosts(6);
		assertEquals("http://127.0.0.1/again.html", sent.get(5)[15]);
		waitFor(storeEmpty(app));
		// The client is shared across the process, so its debugger is cleared before the test
		// ends.
		MASClient.MAS().setDebugger(null);
		server.stop();
	}

	private static int eventId(String[] body) {
		// The event id sits in bits 15 to 22 of the mask; for example, 1141768197 >> 15 is 34844,
		// and 34844 & 0xff is 28.
		return (Integer.parseInt(body[1]) >> 15) & 0xff;
	}

	/** 0|mask|hex secret|hex device id|hex position|date|md5 of mask, secret, device id, position and date */
	private static void assertHeader(String[] body, String position) {
		String secret = "ar-app-secret";
		assertEquals("0", body[0]);
		// The top three bits of the mask are always 2 in these events.
		assertEquals(2, Integer.parseInt(body[1]) >>> 29);
		assertEquals(PMLibSecurity.encriptMetadataToHex(secret, 2), body[2]);
		assertEquals(PMLibSecurity.encriptMetadataToHex(PM_UUID.getID(), 2), body[3]);
		assertEquals(position == null ? "" : PMLibSecurity.encriptMetadataToHex(position, 2), body[4]);
		// The md5 is taken over the plain texts joined with no separator: mask, secret, device id,
		// position (or "") and date.
		String md5 = DigestUtils.md5Hex(body[1] + secret + PM_UUID.getID() + (position == null ? "" : position) + body[5]);
		assertEquals(md5, body[6]);
	}

	/**
	 * Blocks until at least count posts exist, then returns all of them in arrival order. The -1
	 * limit keeps trailing empty fields, so field indices stay fixed.
	 */
	private List<String[]> waitForPosts(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.posts().size() >= count;
			}
		});
		List<String[]> bodies = new ArrayList<String[]>();
		for (StandInServer.Post post : server.posts()) {
			bodies.add(post.body.split("\\|", -1));
		}
		return bodies;
	}

	private static Callable<Boolean> storeEmpty(final Context context) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A new MASDatabase is opened on every poll, so each call reads the current row
				// count.
				return new MASDatabase(context).getCount() == 0;
			}
		};
	}

	/**
	 * Polls every 50 ms for up to 30 s and fails with "timed out" after that. A condition that
	 * becomes true just after the deadline still passes, because the condition is checked before
	 * the time.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
