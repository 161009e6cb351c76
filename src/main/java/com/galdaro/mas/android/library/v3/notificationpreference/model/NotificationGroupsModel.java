/*
 * Holds notification options grouped by category name and parsed from JSON, plus a set of the
 * option ids that are currently selected. setNotificationPersisted(Set) marks matching options as
 * persisted and seeds that set. Later per-id changes edit only the set. The selected and
 * unselected getters split every option id by whether it is in the set. Call the seeding method
 * before building a NotificationAdapter, because the adapter checks rows from each option's
 * persisted flag.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationGroupsModel {

    /* Map to categories groups */
    private Map<String, List<NotificationPushModel>> mCategoriesGrouped;
    /**
     * Ids of selected options. It can hold ids that belong to no group, because
     * setNotificationPersisted(boolean, String) does not check them.
     */
    private Set<String> notificationsSelectedCache = new HashSet<String>();

    public NotificationGroupsModel() {
        this.mCategoriesGrouped = new HashMap<String, List<NotificationPushModel>>();
    }

    /**
     * Expects {"categories":[{"category":name,"options":[...]}]}. A missing key or a wrong type
     * throws JSONException, and a repeated category name replaces the earlier group's options.
     */
    public NotificationGroupsModel(String json) throws JSONException {

        mCategoriesGrouped = new HashMap<String, List<NotificationPushModel>>();

        JSONObject jsonobj = new JSONObject(json);
        JSONArray categoriesGrouped = jsonobj.getJSONArray("categories");
        for (int i = 0; i < categoriesGrouped.length(); i++) {
            JSONObject jsonObject = categoriesGrouped.getJSONObject(i);
            String groupName = jsonObject.getString("category");
            JSONArray options = jsonObject.getJSONArray("options");
            List<NotificationPushModel> categories = new ArrayList<NotificationPushModel>();
            for (int h = 0; h < options.length(); h++) {
                NotificationPushModel aux = new NotificationPushModel(options.getJSONObject(h));
                categories.add(aux);
            }
            putGroupCategories(groupName, categories);
        }
    }

    public Map<String, List<NotificationPushModel>> getCategoriesGrouped() {
        return mCategoriesGrouped;
    }

    public void putGroupCategories(String groupName, List<NotificationPushModel> categories) {
        // An existing group with the same name is replaced, not merged.
        mCategoriesGrouped.put(groupName, categories);
    }

    public void setCategoriesGrouped(Map<String, List<NotificationPushModel>> mCategoriesGrouped) {
        // Replaces the whole map without touching the selection set, so the set may keep ids that
        // no option has any more.
        this.mCategoriesGrouped = mCategoriesGrouped;
    }

    public void addCategoriesGrouped(JSONObject jsonObject) throws JSONException {
        String groupName = jsonObject.getString("category");
        JSONArray options = jsonObject.getJSONArray("options");
        List<NotificationPushModel> categories = new ArrayList<NotificationPushModel>();
        for (int i = 0; i < options.length(); i++) {
            categories.add(new NotificationPushModel(options.getJSONObject(i)));
        }

        putGroupCategories(groupName, categories);
    }

    public void setNotificationPersisted(Set<String> notificationPersisted) {
        // Only adds to the set: options not named keep their earlier marks, and ids that match no
        // option are ignored.
        for (String groupName : getCategoriesGrouped().keySet()) {
            for (NotificationPushModel notPush : getCategoriesGrouped().get(groupName)) {
                if (notificationPersisted.contains(notPush.getId())) {
                    notPush.setIsPersisted(true);
                    notificationsSelectedCache.add(notPush.getId());
                }
            }
        }
    }

    public boolean isNotificationPersisted(String prefId) {
        return notificationsSelectedCache.contains(prefId);
    }

    /**
     * Changes only the set, not the option's persisted flag.
     */
    public void setNotificationPersisted(boolean persisted, String prefId) {
        if (persisted) {
            notificationsSelectedCache.add(prefId);
        } else {
            notificationsSelectedCache.remove(prefId);
        }
    }

    public Set<String> getAllSurveysId() {
        Set<String> surveysId = new HashSet<String>();
        for (String key : mCategoriesGrouped.keySet()) {
            for (NotificationPushModel notPush : mCategoriesGrouped.get(key)) {
                surveysId.add(notPush.getId());
            }
        }
        return surveysId;
    }

    public Set<String> getNotificationSelected() {
        // Returns the set itself, so changes made by the caller alter this model's selection.
        return notificationsSelectedCache;
    }

    public Set<String> getNotificationUnSelected() {
        // Every option id not in the selection set. For example, options a, b and c with selection
        // {b, x} give {a, c}.
        Set<String> notificationsUnselected = new HashSet<String>();
        for (String groupName : getCategoriesGrouped().keySet()) {
            for (NotificationPushModel notPush : getCategoriesGrouped().get(groupName)) {
                if (!notificationsSelectedCache.contains(notPush.getId())) {
                    notificationsUnselected.add(notPush.getId());
                }
            }
        }
        return notificationsUnselected;
    }

}
