/*
 * Builds a stateful rule that accepts an event only the first time it carries a given value for
 * the key, rejecting every later repeat.
 */
package com.galdaro.mas.android.library.v3.filter.rule;

import com.galdaro.mas.android.library.v3.model.MASEvent;

import java.util.ArrayList;

public class MASRuleString {

	public static IMASRule unique(final String key) {
		return new IMASRule() {
			// Held per returned rule and never cleared; ArrayList.contains also matches null
			// values.
			private ArrayList<String> previousValues = new ArrayList<String>();

			@Override
			public boolean isValid(MASEvent event) {
				boolean isAccepted = true;
				String value = event.getExtraParameter(key);
				if (previousValues.contains(value)) {
					isAccepted = false;
				} else {
					previousValues.add(value);
				}
				return isAccepted;
			}
		};
	}

}
