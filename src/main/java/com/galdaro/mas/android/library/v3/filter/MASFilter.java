/*
 * Keeps a list of rules per event id and lets an event be sent only when every rule registered for
 * its id accepts it; clear drops all rules.
 */
package com.galdaro.mas.android.library.v3.filter;

import android.util.SparseArray;

import com.galdaro.mas.android.library.v3.filter.rule.IMASRule;
import com.galdaro.mas.android.library.v3.model.MASEvent;

import java.util.ArrayList;

public class MASFilter implements IMASFilter {
	private SparseArray<ArrayList<IMASRule>> filterRules = new SparseArray<ArrayList<IMASRule>>();

	private MASFilter() {
	}

	public static IMASFilter createFilter() {
		return new MASFilter();
	}

	@Override
	public void addRuleForEventId(int eventId, IMASRule rule) {
		ArrayList<IMASRule> eventRules = filterRules.get(eventId);
		if (eventRules == null) {
			eventRules = new ArrayList<IMASRule>(1);
			filterRules.put(eventId, eventRules);
		}
		eventRules.add(rule);
	}

	@Override
	public void clear() {
		filterRules.clear();
	}

	/**
	 * Rules act as a logical AND, checked in the order added and stopping at the first rejection,
	 * so later stateful rules never see that event; an id with no rules is always sendable.
	 */
	public boolean canSendEvent(MASEvent event) {
		boolean canSend = true;
		ArrayList<IMASRule> eventRules = filterRules.get(event.getEventId());
		if (eventRules != null) {
			for (IMASRule rule : eventRules) {
				if (!rule.isValid(event)) {
					canSend = false;
					break;
				}
			}
		}
		return canSend;
	}
}
