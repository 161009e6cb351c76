/*
 * Declares a chainable event builder: each mutator returns an IMASEvent, so parameters, counters,
 * timing and dates can be set in one expression. Nested interfaces hold shared constants: numeric
 * event ids, parameter key names, per-event key orders and stack keys.
 */
package com.galdaro.mas.android.library.v3.model;

import java.util.HashMap;

public interface IMASEvent {
	IMASEvent addExtraParameter(String key, Object value);

	IMASEvent addExtraParameters(HashMap<String, Object> extraParams);

	IMASEvent addCounterExtraParameter(String key);

	IMASEvent addHiddenExtraParameter(String key, Object value);

	IMASEvent addOfuscatedExtraParameter(String key, Object value);

	IMASEvent incCounter(String key);

	IMASEvent incCounter(String key, String filterValue);

	IMASEvent concatExtraParameter(String key, String value, String separator);

	IMASEvent concatExtraParameter(String key, int[] value, String separator);

	IMASEvent start();

	IMASEvent finish();

	IMASEvent finish(String paramName);

	IMASEvent pause();

	IMASEvent forcePause();

	IMASEvent resume();

	IMASEvent setDate(long timeStamp);

	IMASEvent setCurrentDate();

	IMASEvent copy();

	/**
	 * Event ids are not contiguous; they run 1, 2, 3, 7, 21, 25, 26, 28 and 29, and each must stay
	 * unique because filter rules and debugger settings are keyed on the id.
	 */
	public interface EventConstants {
		// Device Event Info
		public static final int EVENT_ID_DEVICE = 1;

		public static final int EVENT_ID_APP_ACTIVATE = 2;
		public static final int EVENT_ID_APP_DEACTIVATE = 3;
		public static final int EVENT_ID_READ_ARTICLE = 7;
		public static final int EVENT_ID_READ_SECTIONS = 29;

		public static final int EVENT_ID_READ_URL = 28;
		public static final int EVENT_ID_READ_AD = 25;
		public static final int EVENT_ID_SHARE = 26;
		public static final int EVENT_PUSH_NOTIFICATION = 21;

		public static final String KEY_DATE = "date";

		public static final String KEY_ID = "id";
		public static final String KEY_TIMESPAN = "timespan";
		/**
		 * In SimpleDateFormat letters: two-digit day and month, four-digit year, 24-hour time with
		 * milliseconds, then the time-zone name.
		 */
		public static final String KEY_DATE_FORMAT = "dd-MM-yyyy HH:mm:ss.SSS z";

		public static final String KEY_POSITION = "position";
		/**
		 * Format string for two floating-point numbers; %f prints six decimals, so 1.5 and 2 give
		 * "1.500000, 2.000000".
		 */
		public static final String KEY_POSITION_FORMAT = "%f, %f";
	}

	/**
	 * Several names repeat: TIMESPAN and POSITION hold the same text as
	 * EventConstants.KEY_TIMESPAN and KEY_POSITION, while USER and USUARIO are two separate keys.
	 */
	public interface ParamNames {
		// Params
		public static final String TPU_IDSYS = "tpuIDsys";
		public static final String TPU_ID = "tpuID";
		public static final String TPU_NAME = "tpuName";
		public static final String PUB_ID = "pubID";
		public static final String PUB_NAME = "pubName";
		public static final String PUB_DATE = "pubDate";
		public static final String EDC_ID = "edcID";
		public static final String EDC_NAME = "edcName";
		public static final String ADDON_ID = "addonID";
		public static final String ADDON_NAME = "addonName";
		public static final String PAGEITEM_ID = "pageItemId";
		public static final String ACCES_TYPE = "accesType";
		public static final String USER = "user";
		public static final String ART_ID = "artId";
		public static final String ADDATA_ID = "addataId";
		public static final String SECTION = "section";
		public static final String URL = "URL";
		public static final String TIMESPAN = "timespan";
		public static final String METADATA = "metadata";
		public static final String TITLE = "title";
		public static final String SOCIAL_ID = "socialId";
		public static final String ART_IDS = "artIDs";
		public static final String POSITION = "position";
		public static final String CLICKED = "clicked";
		public static final String URLTYPE = "urlType";
		public static final String CATEGORIZE = "categorize";
		public static final String USUARIO = "usuario";

	}

	/**
	 * Each array is a sequence of parameter keys, of the same kind as the ORDER array
	 * MASDeviceEvent passes to its superclass constructor.
	 */
	public interface ParamOrders {
		public static final String[] EMPTY_ORDER = {};
		/**
		 * Twelve keys, the only order that lists the name fields tpuName, pubName, edcName and
		 * addonName alongside their ids.
		 */
		public static final String[] DOWNLOAD_ORDER = {ParamNames.TPU_IDSYS, ParamNames.TPU_ID, ParamNames.TPU_NAME, ParamNames.PUB_ID,
				ParamNames.PUB_NAME, ParamNames.PUB_DATE, ParamNames.EDC_ID, ParamNames.EDC_NAME, ParamNames.ADDON_ID, ParamNames.ADDON_NAME, ParamNames.ACCES_TYPE,
				ParamNames.USER
		};
		/**
		 * The five read and share orders all begin with the same five ids: TPU_IDSYS, TPU_ID,
		 * PUB_ID, EDC_ID and ADDON_ID.
		 */
		public static final String[] READ_ARTICLE_ORDER = {ParamNames.TPU_IDSYS, ParamNames.TPU_ID, ParamNames.PUB_ID, ParamNames.EDC_ID,
				ParamNames.ADDON_ID, ParamNames.ART_ID, ParamNames.TIMESPAN, ParamNames.TITLE, ParamNames.SECTION, ParamNames.URL
		};
		/**
		 * Thirteen keys, the longest order; ads add addataId, metadata, position and clicked.
		 */
		public static final String[] READ_AD_ORDER = {ParamNames.TPU_IDSYS, ParamNames.TPU_ID, ParamNames.PUB_ID, ParamNames.EDC_ID,
				ParamNames.ADDON_ID, ParamNames.ART_ID, ParamNames.ADDATA_ID, ParamNames.METADATA, ParamNames.TIMESPAN, ParamNames.SECTION,
				ParamNames.POSITION, ParamNames.CLICKED, ParamNames.URL
		};
		/**
		 * Shares use ART_IDS, "artIDs", rather than ART_ID, "artId"; READ_URL_ORDER does too.
		 */
		public static final String[] SHARE_ORDER = {ParamNames.TPU_IDSYS, ParamNames.TPU_ID, ParamNames.PUB_ID, ParamNames.EDC_ID,
				ParamNames.ADDON_ID, ParamNames.ART_IDS, ParamNames.TITLE, ParamNames.SOCIAL_ID, ParamNames.URL
		};
		public static final String[] READ_URL_ORDER = {ParamNames.TPU_IDSYS, ParamNames.TPU_ID, ParamNames.PUB_ID, ParamNames.EDC_ID,
				ParamNames.ADDON_ID, ParamNames.ART_IDS, ParamNames.SECTION, ParamNames.TITLE, ParamNames.URL, ParamNames.URLTYPE, ParamNames.CATEGORIZE
		};
		/**
		 * Seven keys: the five shared ids plus section and timespan.
		 */
		public static final String[] READ_SECTIONS_ORDER = {ParamNames.TPU_IDSYS, ParamNames.TPU_ID, ParamNames.PUB_ID, ParamNames.EDC_ID,
				ParamNames.ADDON_ID, ParamNames.SECTION, ParamNames.TIMESPAN
		};
	}

	public interface EventStackId {
		public static final String KEY_READ_ARTICLE = "readArticleOrder";
		public static final String KEY_GROUP_READSECTION = "kReadSection";
	}

}
