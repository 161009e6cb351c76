/*
 * Parses one option from a JSON object and carries a persisted flag that callers set later.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One option of a notification group: "id", "title" and "subtitle" from the JSON.
 */
public class NotificationPushModel {

    private String mId;
    private String mTitle;
    private String mSubtitle;
    /**
     * Starts false, because the JSON never sets it.
     */
    private boolean mIsPersisted;

    public NotificationPushModel(JSONObject json) throws JSONException {
        // getString throws JSONException when a key is missing, so all three fields are required.
        mId = json.getString("id");
        mTitle = json.getString("title");
        mSubtitle = json.getString("subtitle");
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public boolean isPersisted() {
        return mIsPersisted;
    }

    public void setIsPersisted(boolean persisted) {
        mIsPersisted = persisted;
    }
}
