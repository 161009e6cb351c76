/*
 * Declares a filter that holds rules per event id and can be cleared all at once.
 */
package com.galdaro.mas.android.library.v3.filter;

import com.galdaro.mas.android.library.v3.filter.rule.IMASRule;

public interface IMASFilter {
	public void addRuleForEventId(int eventId, IMASRule rule);

	public void clear();
}
