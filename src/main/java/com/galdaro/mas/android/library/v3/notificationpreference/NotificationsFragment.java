/*
 * Fragment that lists the notification groups the user can opt in or out of. Each onResume starts
 * a background download through MASPreferences. A null result shows the error text and clears the
 * stored last-modified date, while a model goes to a NotificationAdapter and the list is made
 * visible. Clicks toggle the persisted state of an item's value in the shared model, and each
 * onPause cancels the pending download and saves the selected and unselected sets. The category
 * header layout comes from the arguments set by newInstance, with R.layout.preference_category as
 * the default.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdaro.mas.android.library.R;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.mas.android.library.v3.notificationpreference.adapter.NotificationAdapter;
import com.galdaro.mas.android.library.v3.notificationpreference.model.NotificationGroupsModel;

/**
 * This fragment Loads all notifications available in the app
 *
 */
@TargetApi(11)
public class NotificationsFragment extends Fragment {
    public static final String LOG_TAG = NotificationsFragment.class.getSimpleName();

    private static final String PREF_CATEGORY_LAYOUT = "preference_group_arg";

    private ListView mListView;
    private ProgressBar mLoadingBar;
    private TextView textView;

    private MASPreferences preferences;
    private NotificationAdapter mAdapter;
    /**
     * Starts empty and is replaced by the downloaded model in showNotifications, so clicks and
     * saves act on the model behind the list that is shown.
     */
    private NotificationGroupsModel notificationsGrouped = new NotificationGroupsModel();
    private GetNotificationsTask getNotificationsTask;

    private int preferenceCategoryLayout = R.layout.preference_category;

    public NotificationsFragment() {
        super();
    }

    /**
     * The layout id travels in the argument Bundle, which the framework keeps when it re-creates
     * the fragment, and onCreate reads it back.
     */
    public static NotificationsFragment newInstance(int preference_group_layout) {
        NotificationsFragment f = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putInt(PREF_CATEGORY_LAYOUT, preference_group_layout);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument, as when the public constructor is used directly, the default
        // category layout is kept.
        if (getArguments() != null && getArguments().containsKey(PREF_CATEGORY_LAYOUT))
            preferenceCategoryLayout = getArguments().getInt(PREF_CATEGORY_LAYOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        mapGUI(v);
        initViews();
        // Must be set before onResume starts the task, since doInBackground and persistPreferences
        // both use it.
        preferences = MASClient.MAS().getMASPreferences();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        getNotificationsTask = new GetNotificationsTask();
        getNotificationsTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A download still running is dropped (its result would come after the user left);
        // onResume starts a new one.
        getNotificationsTask.cancel(false);
        // Selections are saved on every pause once a list was shown.
        persistPreferences();
    }

    public void persistPreferences() {
        // Before a list is shown the model is empty, and saving it would wipe the saved choices.
        if (mAdapter != null)
            preferences.save(notificationsGrouped.getNotificationSelected(), notificationsGrouped.getNotificationUnSelected());
    }

    /**
     * Initialize all GUI components
     *
     * @param v the inflated fragment view
     */
    private void mapGUI(View v) {
        mListView = (ListView) v.findViewById(R.id.fragment_pushnotifications_list);
        mLoadingBar = (ProgressBar) v.findViewById(R.id.fragment_pushnotifications_loadingbar);
        textView = (TextView) v.findViewById(R.id.fragment_pushnotifications_textView);
    }

    /**
     * initialize all View components
     */
    private void initViews() {
        // The list stays hidden until showNotifications, so no click can reach the listener while
        // mAdapter is still null.
        mListView.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listview, View vclick, int position, long id) {
                mAdapter.onClick(position, vclick, id);
                String selectedPreference = mAdapter.getItem(position).getValue();

                // Flips the persisted state of the clicked value: a persisted value becomes
                // unpersisted, and the other way round.
                notificationsGrouped.setNotificationPersisted(!notificationsGrouped.isNotificationPersisted(selectedPreference), selectedPreference);
                Log.e("CONT", notificationsGrouped.getNotificationSelected().size() + "");

            }
        });
    }

    private void showNotifications(NotificationGroupsModel categoryGroup) {
        notificationsGrouped = categoryGroup;
        mLoadingBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // The adapter reads the same model object that the click listener updates, so toggles and
        // the saved sets stay in step.
        mAdapter = new NotificationAdapter(getActivity().getLayoutInflater(), notificationsGrouped, preferenceCategoryLayout);
        mListView.setAdapter(mAdapter);
    }

    private void showError() {
        mLoadingBar.setVisibility(View.GONE);
        // The list is left hidden, so only the error text shows.
        textView.setVisibility(View.VISIBLE);
    }

    public class GetNotificationsTask extends AsyncTask<Void, Void, NotificationGroupsModel> {

        @Override
        protected NotificationGroupsModel doInBackground(Void... params) {
            return preferences.downloadNotifications();
        }

        @Override
        protected void onPostExecute(NotificationGroupsModel result) {
            // AsyncTask skips this method once cancel has been called, so a download cancelled in
            // onPause never touches the views or the stored date.
            if (result == null) {
                showError();
                NotificationPreferencesWrapper.deleteLastModified(getActivity());
            } else {
                showNotifications(result);
            }
        }
    }
}
