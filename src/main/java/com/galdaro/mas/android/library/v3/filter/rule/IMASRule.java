/*
 * Declares a single check that accepts or rejects one MASEvent.
 */
package com.galdaro.mas.android.library.v3.filter.rule;

import com.galdaro.mas.android.library.v3.model.MASEvent;

public interface IMASRule {
	public boolean isValid(MASEvent event);
}
