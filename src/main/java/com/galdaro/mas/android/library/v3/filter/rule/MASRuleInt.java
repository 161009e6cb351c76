/*
 * Builds filter rules that read an extra parameter as a base-10 int and compare it with fixed
 * bounds; Integer.parseInt throws NumberFormatException on non-numeric text.
 */
package com.galdaro.mas.android.library.v3.filter.rule;

import com.galdaro.mas.android.library.v3.model.MASEvent;

public class MASRuleInt {

	/**
	 * A missing or empty value rejects the event; with value 10, "10" passes and "9" fails.
	 */
	public static IMASRule equalOrGreater(final String key, final int value) {
		return new IMASRule() {
			@Override
			public boolean isValid(MASEvent event) {
				boolean isAccepted = false;
				String strValue = event.getExtraParameter(key);
				if (strValue != null && strValue.length() > 0) {
					int intValue = Integer.parseInt(strValue);
					isAccepted = intValue >= value;
				}
				return isAccepted;
			}
		};
	}

	/**
	 * Same comparison, but a missing or empty value accepts the event.
	 */
	public static IMASRule ifIsSetEqualOrGreater(final String key, final int value) {
		return new IMASRule() {
			@Override
			public boolean isValid(MASEvent event) {
				boolean isAccepted = true;
				String strValue = event.getExtraParameter(key);
				if (strValue != null && strValue.length() > 0) {
					int intValue = Integer.parseInt(strValue);
					isAccepted = intValue >= value;
				}
				return isAccepted;
			}
		};
	}

	/**
	 * Both bounds are exclusive: with from 1 and to 5, only 2, 3 and 4 pass; a missing or empty
	 * value passes.
	 */
	public static IMASRule ifExistInRange(final String key, final int from, final int to) {
		return new IMASRule() {
			@Override
			public boolean isValid(MASEvent event) {
				boolean isAccepted = true;
				String strValue = event.getExtraParameter(key);
				if (strValue != null && strValue.length() > 0) {
					int intValue = Integer.parseInt(strValue);
					isAccepted = (intValue > from && intValue < to);
				}
				return isAccepted;
			}
		};
	}

}
