/*
 * Builds the device-description event: model, manufacturer, OS and version, app version and
 * package, plus push token, sandbox and change flags. Setters rewrite single keys after
 * construction, and equality looks only at the push token and sandbox flag.
 */
package com.galdaro.mas.android.library.v3.model;

import android.content.Context;
import android.os.Build;

import com.galdaro.mas.android.library.utils.AndroidUtils;

public class MASDeviceEvent extends MASEvent {
	private static final String DEVICE_KEY_PUSH = "PUSH identifier";
	private static final String DEVICE_KEY_MODEL = "Model";
	private static final String DEVICE_KEY_MANUFACTURER = "Manufacturer";
	private static final String DEVICE_KEY_OS = "OS";
	private static final String DEVICE_KEY_OS_VERSION = "OS_Version";
	private static final String DEVICE_KEY_OS_IDFV = "IDFV";
	private static final String DEVICE_KEY_OS_ADVID = "ADVID";
	private static final String DEVICE_KEY_APP_VERSION = "APP_Version";
	private static final String DEVICE_KEY_CHANGE = "change";
	private static final String DEVICE_KEY_PACKAGE = "package";
	private static final String DEVICE_KEY_SANDBOX = "Sandbox";

	/**
	 * Eleven keys, the same eleven the constructor adds; ORDER fixes their sequence whatever the
	 * order of the add calls.
	 */
	private static final String[] ORDER = new String[]{DEVICE_KEY_PUSH, DEVICE_KEY_MODEL, DEVICE_KEY_MANUFACTURER, DEVICE_KEY_OS, DEVICE_KEY_OS_VERSION, DEVICE_KEY_OS_IDFV, DEVICE_KEY_OS_ADVID, DEVICE_KEY_SANDBOX, DEVICE_KEY_APP_VERSION, DEVICE_KEY_CHANGE, DEVICE_KEY_PACKAGE};

	public MASDeviceEvent(Context context) {
		super(IMASEvent.EventConstants.EVENT_ID_DEVICE, true, ORDER);
		// IDFV and ADVID are given null values, and no other method here sets them.
		addExtraParameter(DEVICE_KEY_OS_IDFV, null);
		addExtraParameter(DEVICE_KEY_OS_ADVID, null);
		addExtraParameter(DEVICE_KEY_APP_VERSION, AndroidUtils.getAppVersion(context));
		addOfuscatedExtraParameter(DEVICE_KEY_PACKAGE, context.getPackageName());
		addExtraParameter(DEVICE_KEY_MODEL, Build.MODEL);
		addExtraParameter(DEVICE_KEY_MANUFACTURER, Build.MANUFACTURER);
		addExtraParameter(DEVICE_KEY_OS, "Android");
		addExtraParameter(DEVICE_KEY_OS_VERSION, Build.VERSION.RELEASE);
		// The push token starts as null and is written later by setPushToken under the same key
		// and through the same method.
		addOfuscatedExtraParameter(DEVICE_KEY_PUSH, null);
		// Sandbox and change start as the strings "0" and "1"; the setters below keep that string
		// form.
		addExtraParameter(DEVICE_KEY_SANDBOX, "0");
		addExtraParameter(DEVICE_KEY_CHANGE, "1");
	}

	public void setPushToken(String token) {
		addOfuscatedExtraParameter(DEVICE_KEY_PUSH, token);
	}

	public void setSandbox(boolean sandbox) {
		addExtraParameter(DEVICE_KEY_SANDBOX, (sandbox) ? "1" : "0");
	}

	public void setChange(boolean change) {
		addExtraParameter(DEVICE_KEY_CHANGE, (change) ? "1" : "0");
	}

	/**
	 * Model, OS and the other keys are ignored: tokens "abc" and "ABC" with sandbox "0" on both
	 * compare equal, and a null argument gives false through instanceof.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = (o instanceof MASDeviceEvent);
		if (isEqual) {
			MASDeviceEvent event = (MASDeviceEvent) o;
			if (isEqual) {
				String pushToken1 = getExtraParameter(DEVICE_KEY_PUSH);
				String pushToken2 = event.getExtraParameter(DEVICE_KEY_PUSH);
				isEqual = isNullOrEqual(pushToken1, pushToken2);
			}
			if (isEqual) {
				String sandox1 = getExtraParameter(DEVICE_KEY_SANDBOX);
				String sandox2 = event.getExtraParameter(DEVICE_KEY_SANDBOX);
				isEqual = isNullOrEqual(sandox1, sandox2);
			}
		}
		return isEqual;
	}

	private boolean isNullOrEqual(String str1, String str2) {
		// Two nulls match, a single null does not, and otherwise case is ignored.
		return (str1 == null) ? (str2 == null) : (str2 == null) ? false : str1.equalsIgnoreCase(str2);
	}
}
