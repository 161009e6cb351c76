/*
 * Renders one notification option as a row with a title, a subtitle and a checkbox, and keeps that
 * row's selection in its own flag. The checkbox is always redrawn from the flag, and a click flips
 * both together, so recycled views show the right state.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.adapter.renders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdaro.mas.android.library.R;
import com.galdaro.mas.android.library.v3.notificationpreference.adapter.SimpleRenderer;
import com.galdaro.mas.android.library.v3.notificationpreference.model.NotificationPushModel;

public class NotificationPush extends SimpleRenderer<NotificationPushModel> {

    public static final int ITEM_VIEW_TYPE = 1;
    /**
     * Set by NotificationAdapter from the option's persisted flag before the row is first shown.
     */
    private boolean mIsSelected = false;

    public NotificationPush(NotificationPushModel object) {
        super(object, R.layout.pushnotification_row);
    }

    public void setIsSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getItemViewType() {
        return ITEM_VIEW_TYPE;
    }

    @Override
    public View render(LayoutInflater inflater, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(mLayoutId, parent, false);
            // Child views are looked up once per inflated view; later renders read them back from
            // the tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        populateView(convertView);
        return convertView;
    }

    private void populateView(View v) {
        ViewHolder holder = ViewHolder.from(v.getTag());
        holder.title.setText(mData.getTitle());
        holder.subtitle.setText(mData.getSubtitle());
        // Set explicitly on every render because a recycled view may still show another row's
        // checkbox state.
        holder.checkBox.setChecked(isSelected());
    }

    /**
     * Capture the click event on the listview
     *
     * @param v of the element clicked
     */
    @Override
    public void onClick(View v) {
        // v must be a view produced by render, because the holder is read from its tag.
        ViewHolder holder = ViewHolder.from(v.getTag());
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        setIsSelected(!isSelected());
    }

    @Override
    public String getValue() {
        // The option's id, the same key NotificationGroupsModel keeps in its selection set.
        return mData.getId();
    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        CheckBox checkBox;

        public ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.summary);
            checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        }

        public static ViewHolder from(Object tag) {
            return (ViewHolder) tag;
        }
    }
}
