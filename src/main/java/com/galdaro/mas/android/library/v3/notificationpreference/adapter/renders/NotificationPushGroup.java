/*
 * Renders a section header that shows a group name. It inflates the given layout once and caches
 * the title view in the view's tag. The header cannot be clicked, ignores clicks and has no value.
 */
package com.galdaro.mas.android.library.v3.notificationpreference.adapter.renders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.mas.android.library.R;
import com.galdaro.mas.android.library.v3.notificationpreference.adapter.SimpleRenderer;

public class NotificationPushGroup extends SimpleRenderer<String> {

	public static final int ITEM_VIEW_TYPE = 0;

	/**
	 * Uses the library's default category layout; NotificationAdapter passes its own layout id to
	 * the other constructor instead.
	 */
	public NotificationPushGroup(String object) {
		super(object, R.layout.preference_category);
	}

	public NotificationPushGroup(String object, int layoutId) {
		super(object, layoutId);
	}

	@Override
	public boolean isEnabled() {
		// Disabled, so the list does not treat the header as clickable.
		return false;
	}

	@Override
	public int getItemViewType() {
		return ITEM_VIEW_TYPE;
	}

	@Override
	public View render(LayoutInflater inflater, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(mLayoutId, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		populateView(convertView);
		return convertView;
	}

	private void populateView(View v) {
		ViewHolder holder = ViewHolder.from(v.getTag());
		holder.name.setText(mData);
	}
	
	/**
	 * Group headers ignore clicks.
	 * 
	 * @param v the element clicked
	 */
	@Override
	public void onClick(View v){
	}

    @Override
    public String getValue() {
        return null;
    }

    static class ViewHolder {
		TextView name;

		public ViewHolder(View v) {
			// The layout must contain a TextView with id title, which receives the group name.
			name = (TextView) v.findViewById(R.id.title);
		}

		public static ViewHolder from(Object tag) {
			return (ViewHolder) tag;
		}
	}
}
