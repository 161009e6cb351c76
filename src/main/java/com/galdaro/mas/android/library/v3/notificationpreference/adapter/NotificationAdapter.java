/*
 * Flattens a NotificationGroupsModel into one row list for a ListView: a NotificationPushGroup
 * header for each group key, followed by a NotificationPush row for each option in that group.
 * Each row object supplies its own view type, enabled state, view and click handling. Selection
 * lives in the NotificationPush rows, and a click toggles only that flag.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdaro.mas.android.library.v3.notificationpreference.adapter.renders.NotificationPush;
import com.galdaro.mas.android.library.v3.notificationpreference.adapter.renders.NotificationPushGroup;
import com.galdaro.mas.android.library.v3.notificationpreference.model.NotificationGroupsModel;
import com.galdaro.mas.android.library.v3.notificationpreference.model.NotificationPushModel;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private static final String LOG_TAG = NotificationAdapter.class.getSimpleName();
    private List<SimpleRenderer<?>> mItems;
    private LayoutInflater mInflater;

    public NotificationAdapter(LayoutInflater inflater, NotificationGroupsModel categoryGroup, int preferenceCategoryLayout) {
        mInflater = inflater;
        mItems = new ArrayList<SimpleRenderer<?>>();

        // Groups follow the map's key iteration order, which for the HashMap built by
        // NotificationGroupsModel is unspecified rather than the JSON order.
        for (String key : categoryGroup.getCategoriesGrouped().keySet()) {
            mItems.add(new NotificationPushGroup(key, preferenceCategoryLayout));
            for (NotificationPushModel category : categoryGroup.getCategoriesGrouped().get(key)) {
                NotificationPush aux = new NotificationPush(category);
                // Rows start checked only for options already marked persisted, e.g. by
                // NotificationGroupsModel.setNotificationPersisted(Set) before this adapter is
                // built.
                if (category.isPersisted()) {
                    aux.setIsSelected(true);
                }
                mItems.add(aux);
            }
        }
    }

    /**
     * Capture the click event on the listview
     *
     * @param position of the element clicked
     */
    public void onClick(int position, View v, long id) {
        mItems.get(position).onClick(v);
    }

    @Override
    public int getViewTypeCount() {
        // One type per renderer class: 0 for headers and 1 for options. ListView expects every
        // getItemViewType result to be below this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemViewType();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SimpleRenderer<?> getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).hashCode();
    }

    @Override
    public boolean isEnabled(int position) {
        return mItems.get(position).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are split by view type, so any convertView passed here was built by the same
        // renderer class and carries the ViewHolder tag that class expects.
        return getItem(position).render(mInflater, convertView, parent);
    }

}
