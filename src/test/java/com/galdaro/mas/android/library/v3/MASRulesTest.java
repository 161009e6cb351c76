/*
 * Checks the parts of MAS analytics one at a time: filter rules, the lazy event registry and its
 * groups, event timing and ordered values, the header mask and md5, the saver's priority order,
 * hex encryption, helper-driven events and debugger logging. Most tests call the process-wide
 * MASClient. Its filter, debugger and exception handler are therefore reset after each test.
 * Helper events are captured by a rule that records each event and rejects it, so nothing is sent.
 */
package com.galdaro.mas.android.library.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galdaro.mas.android.library.utils.JSONUtils;
import com.galdaro.mas.android.library.utils.PMLibSecurity;
import com.galdaro.mas.android.library.v3.debugger.IMASDebugger;
import com.galdaro.mas.android.library.v3.debugger.MASDebugger;
import com.galdaro.mas.android.library.v3.filter.IMASFilter;
import com.galdaro.mas.android.library.v3.filter.MASFilter;
import com.galdaro.mas.android.library.v3.filter.rule.IMASRule;
import com.galdaro.mas.android.library.v3.filter.rule.MASRuleInt;
import com.galdaro.mas.android.library.v3.filter.rule.MASRuleString;
import com.galdaro.mas.android.library.v3.model.IMASEvent;
import com.galdaro.mas.android.library.v3.model.MASEvent;
import com.galdaro.mas.android.library.v3.model.MASEventDB;
import com.galdaro.mas.android.library.v3.model.MASEventHeader;
import com.galdaro.mas.android.library.v3.saver.MASSaver;
import com.galdaro.mas.android.library.v3.saver.db.MASDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The rules MAS analytics (J16) rests on, with MASClient as ARApplication sets it up. */
@RunWith(RobolectricTestRunner.class)
public class MASRulesTest {

	/**
	 * MASClient.MAS() returns one shared instance, so settings left here would carry into the next
	 * test.
	 */
	@After
	public void tearDown() {
		MASClient.MAS().removeFilter();
		MASClient.MAS().setDebugger(null);
		MASClient.MAS().setExceptionHandler(null);
	}

	/**
	 * Builds event id with declared keys a, b and c, then adds the arguments as key/value pairs.
	 * An odd number of arguments fails on the missing value.
	 */
	private static MASEvent event(int id, String... keyValues) {
		IMASEvent ev = MASEvent.newInstance(id, false, new String[]{"a", "b", "c"});
		for (int i = 0; i < keyValues.length; i += 2) {
			ev.addExtraParameter(keyValues[i], keyValues[i + 1]);
		}
		return (MASEvent) ev;
	}

	@Test
	public void filterRangeIsExclusiveMissingPassesAndUniqueSeesOnlyWhatPassedBefore() {
		MASFilter filter = (MASFilter) MASFilter.createFilter();
		filter.addRuleForEventId(7, MASRuleInt.ifExistInRange("n", 1, 5));
		filter.addRuleForEventId(7, MASRuleString.unique("u"));
		// The range is exclusive at both ends, so 1 and 5 are rejected. Because these events were
		// rejected, their "x" is not recorded by the unique rule.
		assertFalse(filter.canSendEvent(event(7, "n", "1", "u", "x")));
		assertFalse(filter.canSendEvent(event(7, "n", "5", "u", "x")));
		// 4 is inside the range, and this is the first "x" to pass, so "x" is now recorded.
		assertTrue(filter.canSendEvent(event(7, "n", "4", "u", "x")));
		// 3 is in range, but "x" already passed once, so the unique rule rejects this event.
		assertFalse(filter.canSendEvent(event(7, "n", "3", "u", "x")));
		// An event with no "n" passes the ifExist range rule, and "y" is new to the unique rule.
		assertTrue(filter.canSendEvent(event(7, "u", "y")));
		// Event id 8 has no rules, so any content passes.
		assertTrue(filter.canSendEvent(event(8, "n", "9")));
		// equalOrGreater fails when the key is missing; the ifIsSet variant, on the next line,
		// passes when the key is missing.
		assertFalse(MASRuleInt.equalOrGreater("n", 2).isValid(event(7)));
		assertTrue(MASRuleInt.ifIsSetEqualOrGreater("n", 2).isValid(event(7)));
		// After clear, neither the range nor the remembered "x" applies: 9 with "x" passes.
		filter.clear();
		assertTrue(filter.canSendEvent(event(7, "n", "9", "u", "x")));
	}

	@Test
	public void lazyRegistryKeysAndGroups() {
		IMASClient mas = MASClient.MAS();
		IMASEvent ev = event(7);
		// A key that reads as a number is rejected. With no exception handler set, the
		// IllegalArgumentException reaches the caller.
		try {
			mas.pushEventLazy("123", ev);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		final List<Exception> raised = new ArrayList<Exception>();
		mas.setExceptionHandler(new IMASClient.IExceptionHandler() {
			public void onExceptionRaised(Exception exception) {
				raised.add(exception);
			}
		});
		// With a handler set, errors are reported to it instead of thrown. The second push under
		// "dup" replaces the first event.
		mas.pushEventLazy("dup", ev);
		IMASEvent second = event(7);
		mas.pushEventLazy("dup", second);
		assertSame(second, mas.popEventLazy("dup"));
		assertNull(mas.popEventLazy("dup"));
		// Together, the duplicate push and the pop of an empty key report two exceptions.
		assertEquals(2, raised.size());
		int key = Integer.parseInt(mas.pushEventLazy(ev));
		// A push without a key returns a generated numeric key; consecutive pushes get consecutive
		// keys, even for the same event.
		assertEquals(String.valueOf(key + 1), mas.pushEventLazy(ev));

		IMASEvent g1 = event(7), g2 = event(7), section = event(28);
		mas.pushEventLazy("groupOne", "g1", g1);
		mas.pushEventLazy("groupTwo", "g2", g2);
		mas.pushEventLazy(MASClientHelper.KEY_GROUP_READSECTION, "sectionKey", section);
		// Removes and returns the events of every group except the named one and the read-section
		// group. Here that means g2 only.
		List<IMASEvent> popped = mas.popDifferentGroupEventsLazy("groupOne");
		assertTrue(popped.contains(g2));
		assertFalse(popped.contains(g1) || popped.contains(section));
		assertFalse(mas.hasEventLazy("g2"));
		assertTrue(mas.hasEventLazy("sectionKey"));
		assertEquals(1, mas.popGroupEventsLazy("groupOne").size());
		assertFalse(mas.hasEventLazy("g1"));
		// Once a group is empty, popping it gives null, not an empty list.
		assertNull(mas.popGroupEventsLazy("groupOne"));
		// Clears the read-section entry so that it does not remain in the shared client.
		mas.popGroupEventsLazy(MASClientHelper.KEY_GROUP_READSECTION);
	}

	@Test
	public void timingCountsOnlyRunningTimeAndOrderedValuesObfuscate() throws Exception {
		IMASEvent ev = MASEvent.newInstance(7, false, new String[]{"timespan", "plain", "obfuscated", "missing"});
		ev.start();
		Thread.sleep(60);
		ev.pause();
		Thread.sleep(1000);
		ev.resume();
		Thread.sleep(60);
		ev.pause();
		ev.finish("timespan");
		long timespan = Long.parseLong(((MASEvent) ev).getExtraParameter("timespan"));
		// Only the two 60 ms running stretches count, about 120 ms. The upper bound below 1000
		// proves the 1000 ms pause is left out.
		assertTrue(String.valueOf(timespan), timespan >= 120 && timespan < 1000);

		ev.addExtraParameter("plain", "p").addOfuscatedExtraParameter("obfuscated", "secret");
		String[] values = ((MASEvent) ev).getOrderedValues();
		assertEquals("p", values[1]);
		assertEquals(PMLibSecurity.encriptMetadataToHex("secret", 2), values[2]);
		// A declared key with no value comes out as "".
		assertEquals("", values[3]);
		try {
			// finish refuses "plain" as its target key, by throwing IllegalArgumentException.
			ev.finish("plain");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void headerMaskAndMd5ForFixedInput() {
		// Traced: the mask 1141768197 gives 2 from >>> 29, event id 28 from (>> 15) & 0xff, and
		// number 5 from & 0x7fff.
		MASEventHeader header = new MASEventHeader().date(1400000000000L).position("1.500000, 2.000000")
				.eventId(28).number(5).deviceId("dev").secret("sec");
		// The date string is read back from the header, so the test does not depend on its format.
		String date = header.getDateString();
		String expected = "0|1141768197|" + PMLibSecurity.encriptMetadataToHex("sec", 2) + "|"
				+ PMLibSecurity.encriptMetadataToHex("dev", 2) + "|"
				+ PMLibSecurity.encriptMetadataToHex("1.500000, 2.000000", 2) + "|" + date + "|"
				+ DigestUtils.md5Hex("1141768197secdev1.500000, 2.000000" + date);
		assertEquals(expected, header.create());
	}

	@Test
	public void saverServesPriorityEventsBeforeStoredOnes() {
		MASSaver saver = new MASSaver(RuntimeEnvironment.getApplication());
		MASEventDB stored = new MASEventDB();
		stored.setEventId(90);
		stored.setData("stored");
		saver.saveEvent(stored);
		MASEventDB priority = new MASEventDB();
		saver.savePriorityEvent(priority);
		// The priority event is served first, even though the stored event was saved earlier.
		assertSame(priority, saver.getNextEvent());
		saver.deleteEvent(priority);
		MASEventDB next = saver.getNextEvent();
		assertEquals(90, next.getEventId());
		assertEquals("stored", next.getData());
		saver.deleteEvent(next);
		MASEventDB after = new MASDatabase(RuntimeEnvironment.getApplication()).getNext();
		// The database may hold other rows, so the test checks only that the deleted row is no
		// longer the next one.
		assertTrue(after == null || after.getId() != next.getId());
	}

	@Test
	public void securityRoundTrip() {
		String text = "Ñandú 40.4, -3.7";
		String hex = PMLibSecurity.encriptMetadataToHex(text, 2);
		// Every character, including Ñ and ú, becomes four hex digits, and decryption restores the
		// exact text.
		assertEquals(text.length() * 4, hex.length());
		assertEquals(text, PMLibSecurity.decryptMetadataFromHex(hex, 2));
	}

	@Test
	public void helperEventsReachTheClient() throws Exception {
		final LinkedBlockingQueue<MASEvent> seen = new LinkedBlockingQueue<MASEvent>();
		// Records every event it is asked about and rejects it. The blocking queue lets events
		// that reach the filter on another thread be collected with a timeout.
		IMASRule capture = new IMASRule() {
			public boolean isValid(MASEvent event) {
				seen.add(event);
				return false;
			}
		};
		IMASFilter filter = MASFilter.createFilter();
		for (int id : new int[]{7, 25, 26, 29}) {
			filter.addRuleForEventId(id, capture);
		}
		MASClient.MAS().setFilter(filter);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pubID", "p1");

		MASClientHelper.startReadArticle("42", params);
		MASClientHelper.stopReadArticle("42");
		// The article is sent once, after start and stop. The second send adds nothing, as the
		// empty poll further down confirms.
		MASClientHelper.sendReadArticle("42");
		MASClientHelper.sendReadArticle("42");
		MASEvent article = seen.poll(30, TimeUnit.SECONDS);
		assertEquals(7, article.getEventId());
		assertEquals("42", article.getExtraParameter("artId"));
		// pubID is copied from the params map into the event.
		assertEquals("p1", article.getExtraParameter("pubID"));
		assertTrue(article.getExtraParameter("timespan") != null);

		MASClientHelper.startReadSection("Home", params);
		// The open section is registered under a key built from "READSECTION", the pubID and the
		// section name.
		IMASEvent open = MASClient.MAS().getEventLazy("READSECTION___p1___Home");
		MASClientHelper.startNewReadSection();
		MASEvent section = seen.poll(30, TimeUnit.SECONDS);
		// startNewReadSection sends the open instance itself and registers a fresh copy under the
		// same key, so the section restarts.
		assertSame(open, section);
		assertEquals(29, section.getEventId());
		assertTrue(section.getExtraParameter("timespan") != null);
		IMASEvent copy = MASClient.MAS().getEventLazy("READSECTION___p1___Home");
		assertNotSame(open, copy);
		assertEquals("Home", ((MASEvent) copy).getExtraParameter("section"));

		MASClientHelper.startReadAd();
		params.put("clicked", "1");
		MASClientHelper.sendReadAdWithExtraParams(params);
		MASEvent ad = seen.poll(30, TimeUnit.SECONDS);
		assertEquals(25, ad.getEventId());
		assertEquals("1", ad.getExtraParameter("clicked"));
		assertTrue(ad.getExtraParameter("timespan") != null);
		// Sending the ad also removes its lazy entry.
		assertFalse(MASClient.MAS().hasEventLazy(MASClientHelper.KEY_VISIT_AD));

		MASClientHelper.sendShare("a1", params);
		MASEvent share = seen.poll(30, TimeUnit.SECONDS);
		assertEquals(26, share.getEventId());
		assertEquals("a1", share.getExtraParameter("artIDs"));
		// After the share, nothing else reaches the filter, which shows the second sendReadArticle
		// sent nothing.
		assertNull(seen.poll(200, TimeUnit.MILLISECONDS));
		MASClient.MAS().popGroupEventsLazy(MASClientHelper.KEY_GROUP_READSECTION);
		// with no section open, pausing the last one does nothing
		MASClientHelper.pauseLastSection();
	}

	@Test
	public void finishCountsThePlayingStretchForcePauseCountsNoPauseAndCopiesConcatApart() throws Exception {
		IMASEvent ev = MASEvent.newInstance(7, false, new String[]{"timespan"});
		ev.start();
		Thread.sleep(50);
		ev.pause();
		Thread.sleep(300);
		ev.resume();
		Thread.sleep(200);
		ev.finish();
		long timespan = Long.parseLong(((MASEvent) ev).getExtraParameter("timespan"));
		// finish without an explicit pause still counts the last running stretch: 50 + 200 = 250
		// ms, with the 300 ms pause left out.
		assertTrue(String.valueOf(timespan), timespan >= 250 && timespan < 550);

		ev.start();
		Thread.sleep(50);
		ev.pause();
		Thread.sleep(600);
		ev.forcePause().finish();
		timespan = Long.parseLong(((MASEvent) ev).getExtraParameter("timespan"));
		// forcePause on an event that is already paused adds no time, so the 600 ms pause is not
		// counted and only the 50 ms run remains.
		assertTrue(String.valueOf(timespan), timespan >= 50 && timespan < 600);

		ev.concatExtraParameter("ids", "a", ",");
		IMASEvent copy = ev.copy().concatExtraParameter("ids", "b", ",");
		assertEquals("a", ((MASEvent) ev).getExtraParameter("ids"));
		// copy gives an independent event; concatenating on the copy leaves the original "ids"
		// unchanged.
		assertEquals("a,b", ((MASEvent) copy).getExtraParameter("ids"));
	}

	@Test
	public void debuggerLogsByPerEventAndGlobalSwitches() {
		IMASDebugger debugger = MASDebugger.createDebugger();
		MASClient.MAS().setDebugger(debugger);
		debugger.setLogType(IMASDebugger.EVENT_LOG_TYPE.SHORT);
		// In SHORT mode a named event is logged by its name ("share"), an unnamed one by its id.
		debugger.setEventName(91, "share");
		debugger.setAllEventsLog(false);
		// A per-event switch set to true logs that event even while logging of all events is off;
		// 92 stays silent.
		debugger.setEventLog(91, true);
		MASDebugger.log(IMASDebugger.LOG_PHASE.SENDED, 91, "{}");
		MASDebugger.log(IMASDebugger.LOG_PHASE.ADDED, 92, "{}");
		debugger.setAllEventsLog(true);
		// A per-event switch set to false mutes event 93 even while logging of all events is on.
		debugger.setEventLog(93, false);
		MASDebugger.log(IMASDebugger.LOG_PHASE.DISCARDED, 92, "{}");
		MASDebugger.log(IMASDebugger.LOG_PHASE.SAVED, 93, "{}");
		debugger.setLogType(IMASDebugger.EVENT_LOG_TYPE.NORMAL);
		MASDebugger.log(IMASDebugger.LOG_PHASE.SENDING, 94, "{\"id\":94}");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MASClient")) {
			logged.add(item.msg);
		}
		assertTrue(logged.contains(" >>> SENDED : share"));
		assertFalse(logged.contains(" >>> ADDED : 92"));
		assertTrue(logged.contains(" >>> DISCARDED : 92"));
		assertFalse(logged.contains(" >>> SAVED : 93"));
		int sending = logged.indexOf(" >>> SENDING");
		// NORMAL mode writes " >>> SENDING" on its own line, followed by the JSON as the next log
		// entry.
		assertEquals("{\"id\":94}", logged.get(sending + 1));
	}

	@Test
	public void jsonObjectLookupOfAnArrayGivesNull() throws Exception {
		// JSONUtils.get returns null when the key holds an array.
		assertNull(JSONUtils.get(new JSONObject("{\"a\": []}"), "a"));
	}
}
