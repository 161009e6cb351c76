/*
 * Drives the notification-preferences screens against a StandInServer that serves the survey files
 * from the /server-notif resource. The screens are shown through the app drawer, through the
 * framework fragment and through the support fragment. Each test sets the sandbox URL and package
 * on a MASClient that is built afresh for the test. The test then reads the rendered list, taps
 * options and leaves the screen. Choices are stored in the "galdaro" preferences as "/"-separated
 * id lists, and the survey JSON is kept in notifications.json. The error paths are: no published
 * survey, no network, an unreachable server, and leaving before the download ends.
 */
package com.galdaro.mas.android.library.v3.notificationpreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galdaro.android.ar.TestARApplication;
import com.galdaro.android.ar.ui.activity.CaptureActivity;
import com.galdaro.mas.android.library.R;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.mas.android.library.v3.filter.IMASFilter;
import com.galdaro.mas.android.library.v3.filter.MASFilter;
import com.galdaro.mas.android.library.v3.model.MASEvent;
import com.galdaro.mas.android.library.v3.notificationpreference.adapter.SimpleRenderer;
import com.galdaro.stubs.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Notification preferences from the MAS survey stand-in (J14) and their error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationPreferencesTest.FreshProcessApp.class)
public class NotificationPreferencesTest {

    /** ARApplication as in a new process: the MAS client an earlier test left in this JVM is dropped. */
    public static class FreshProcessApp extends TestARApplication {
        /**
         * The static instance is cleared before super.onCreate, so the application's startup
         * builds a new client; otherwise a filter or URL left by an earlier test class would still
         * apply.
         */
        @Override
        public void onCreate() {
            ReflectionHelpers.setStaticField(MASClient.class, "instance", null);
            super.onCreate();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the library writes the choices and the startup flag to.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("galdaro", Context.MODE_PRIVATE);
    private StandInServer server;
    private ActivityController<?> controller;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(new File(getClass().getResource("/server-notif").toURI())).start();
    }

    @After
    public void stop() {
        if (controller != null) {
            leave();
        }
        server.stop();
    }

    /**
     * Runs the whole lifecycle through destroy, because the choices are saved only when the screen
     * is left.
     */
    private void leave() {
        controller.pause().stop().destroy();
        controller = null;
    }

    @Test
    public void drawerItemShowsGroupsKeepsEarlierChoicesAndSavesOnLeave() throws Exception {
        MASClient.MAS().setMASPreferencesSandobox(app, server.baseUrl(), app.getPackageName());
        List<MASEvent> sent = new CopyOnWriteArrayList<>();
        IMASFilter filter = MASFilter.createFilter();
        // sent::add returns true, so event 21 is recorded and still allowed through the filter.
        filter.addRuleForEventId(21, sent::add);
        MASClient.MAS().setFilter(filter);
        // Earlier choices: n1 selected and n2 not selected. n3 appears in neither list.
        prefs.edit().putString("pushNotification", "n1/").putString("unsetlectedPushNotifications", "n2/").commit();
        awaitStartupCheck();
        // The startup check sets this flag when a survey exists for the package.
        assertTrue(prefs.getBoolean("sp_has_notification_push", false));

        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        FragmentManager fm = ((CaptureActivity) controller.get()).getSupportFragmentManager();
        ListView menu = (ListView) fm.findFragmentByTag("Menu").getView();
        tap(menu, menuTexts(menu).indexOf("Notifications"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = shownList(fm.findFragmentByTag("Menu").getView());
        // Each entry reads as group, then option id with + for checked or - for unchecked. n3,
        // which has no earlier choice, starts checked; n2 keeps its earlier unchecked state.
        assertEquals("#News n3+ #Sports n1+ n2-", rows(list));
        tap(list, position(list, "n1"));
        // A tap toggles the option; here n1 becomes unchecked.
        assertEquals("#News n3+ #Sports n1- n2-", rows(list));

        leave();
        assertEquals(set("n3"), saved("pushNotification"));
        assertEquals(set("n1", "n2"), saved("unsetlectedPushNotifications"));
        await(() -> !sent.isEmpty());
        // Leaving sends survey event 21 with survey "5" and the selected ids ("n3") in "oia", and
        // keeps the downloaded JSON on disk.
        assertEquals("5", sent.get(0).getExtraParameter("survey"));
        assertEquals("n3", sent.get(0).getExtraParameter("oia"));
        assertTrue(new File(app.getFilesDir(), "notifications.json").isFile());
    }

    @Test
    public void frameworkFragmentInPlainActivityWithTestPackageName() throws Exception {
        // A package name with "Test" appended still finds the survey. No choices are stored yet,
        // so every option starts checked.
        MASClient.MAS().setMASPreferencesSandobox(app, server.baseUrl(), app.getPackageName() + "Test");
        controller = Robolectric.buildActivity(Activity.class).setup();
        android.app.Fragment fragment = MASClient.MAS().getNotificationFragment();
        ((Activity) controller.get()).getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = shownList(fragment.getView());
        assertEquals("#News n3+ #Sports n1+ n2+", rows(list));
        tap(list, position(list, "n2"));

        leave();
        assertEquals(set("n1", "n3"), saved("pushNotification"));
        assertEquals(set("n2"), saved("unsetlectedPushNotifications"));
    }

    @Test
    public void noPublishedSurveyKeepsTheItemAwayAndShowsNotFound() throws Exception {
        MASClient.MAS().setMASPreferencesSandobox(app, server.baseUrl(), "com.galdaro.none");
        awaitStartupCheck();
        // The default passed is true, so false here proves that the check wrote false.
        assertFalse(prefs.getBoolean("sp_has_notification_push", true));
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        ListView menu = (ListView) ((CaptureActivity) controller.get()).getSupportFragmentManager()
                .findFragmentByTag("Menu").getView();
        assertTrue(menuTexts(menu).contains("Calendar"));
        assertFalse(menuTexts(menu).contains("Notifications"));
        leave();

        View root = showSupportFragment();
        // With no survey, the support fragment hides the list and shows the not-found message
        // instead.
        assertEquals(View.GONE, root.findViewById(R.id.fragment_pushnotifications_list).getVisibility());
        assertEquals(app.getString(R.string.notification_not_found),
                ((TextView) root.findViewById(R.id.fragment_pushnotifications_textView)).getText().toString());
    }

    @Test
    public void offlineShowsTheSavedFileNotTheServers() throws Exception {
        MASClient.MAS().setMASPreferencesSandobox(app, server.baseUrl(), app.getPackageName());
        Files.write(new File(app.getFilesDir(), "notifications.json").toPath(), ("{\"categories\": [{\"category\": \"Saved\","
                + " \"options\": [{\"id\": \"s1\", \"title\": \"Kept\", \"subtitle\": \"On disk\"}]}]}").getBytes("UTF-8"));
        // No active network makes the fragment use the saved file instead of downloading, so the
        // server's News and Sports groups do not appear.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("#Saved s1+", rows(shownList(showSupportFragment())));
    }

    @Test
    public void unreachableSurveyServerShowsTheSavedFile() throws Exception {
        // The startup check may delete notifications.json, so the test waits for it before writing
        // the file.
        awaitStartupCheck();
        // The server is started only to obtain a URL and is then stopped, so the download fails
        // and the saved file is used.
        StandInServer gone = new StandInServer(new File(app.getFilesDir(), "none")).start();
        MASClient.MAS().setMASPreferencesSandobox(app, gone.baseUrl(), app.getPackageName());
        gone.stop();
        Files.write(new File(app.getFilesDir(), "notifications.json").toPath(), ("{\"categories\": [{\"category\": \"Saved\","
                + " \"options\": [{\"id\": \"s1\", \"title\": \"Kept\", \"subtitle\": \"On disk\"}]}]}").getBytes("UTF-8"));
        assertEquals("#Saved s1+", rows(shownList(showSupportFragment())));
    }

    @Test
    public void leavingBeforeTheListArrivesKeepsTheSavedChoices() throws Exception {
        MASClient.MAS().setMASPreferencesSandobox(app, server.baseUrl(), app.getPackageName());
        prefs.edit().putString("pushNotification", "n1/").putString("unsetlectedPushNotifications", "n2/").commit();
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so both screens can be left before their
        // lists arrive.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ((FragmentActivity) controller.get()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MASClient.MAS().getNotificationFragmentSupport()).commitNow();
        back();
        controller = Robolectric.buildActivity(Activity.class).setup();
        ((Activity) controller.get()).getFragmentManager().beginTransaction()
                .add(android.R.id.content, MASClient.MAS().getNotificationFragment()).commitNow();
        back();

        // the downloads end after the user left
        assertEquals(2, downloads.size());
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Downloads that finish after the user has left do not overwrite the stored choices; n1
        // and n2 stay as they were set.
        assertEquals(set("n1"), saved("pushNotification"));
        assertEquals(set("n2"), saved("unsetlectedPushNotifications"));
    }

    /** Presses Back as a phone does, through the window; the activity finishes and the system ends it. */
    private void back() {
        // The key pair is sent to the decor view, so the activity handles Back the way it does on
        // a device.
        View window = controller.get().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        leave();
    }

    /** Hosts the support fragment in a plain FragmentActivity, as a library caller would, and waits for its result. */
    private View showSupportFragment() throws Exception {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        NotificationsFragmentSupport fragment = MASClient.MAS().getNotificationFragmentSupport();
        ((FragmentActivity) controller.get()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // The screen is treated as loaded once the loading bar is hidden, whether the list or the
        // message is then shown.
        await(() -> root.findViewById(R.id.fragment_pushnotifications_loadingbar).getVisibility() == View.GONE);
        return root;
    }

    /** The check MASClient.init queued: it stores the flag, then may delete notifications.json, so its thread is drained too. */
    private void awaitStartupCheck() throws Exception {
        // The flag can appear before the check has finished, so the test also waits for an empty
        // task on senderThread, for up to 30 s.
        await(() -> prefs.contains("sp_has_notification_push"));
        ((ExecutorService) ReflectionHelpers.getField(MASClient.MAS(), "senderThread")).submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    private static ListView shownList(View root) throws Exception {
        ListView list = (ListView) root.findViewById(R.id.fragment_pushnotifications_list);
        // Waits for either the list or the message, then asserts the list, so a not-found result
        // fails at the assert instead of timing out.
        await(() -> list.getVisibility() == View.VISIBLE
                || root.findViewById(R.id.fragment_pushnotifications_textView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    /** Each group as "#name" (with "!" if clickable) and its options as id plus "+" checked or "-", groups sorted. */
    private static String rows(ListView list) {
        // The TreeMap keys groups by name, so groups print in sorted order whatever order the
        // adapter uses.
        TreeMap<String, String> groups = new TreeMap<>();
        String group = null;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String id = ((SimpleRenderer<?>) adapter.getItem(i)).getValue();
            // A row whose renderer value is null is a group header; every later option row is
            // appended to the current group.
            if (id == null) {
                group = ((TextView) row.findViewById(R.id.title)).getText().toString();
                groups.put(group, "#" + group + (adapter.isEnabled(i) ? "!" : ""));
            } else {
                boolean checked = ((CheckBox) row.findViewById(R.id.checkbox)).isChecked();
                groups.put(group, groups.get(group) + " " + id + (checked ? "+" : "-"));
            }
        }
        return String.join(" ", groups.values());
    }

    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((SimpleRenderer<?>) list.getAdapter().getItem(i)).getValue())) {
                return i;
            }
        }
        // An id that is not in the list fails the test with that id as the message.
        throw new AssertionError(id);
    }

    private static List<String> menuTexts(ListView menu) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each menu row is expected to be a TextView.
            texts.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }
        return texts;
    }

    private static void tap(ListView list, int position) {
        // Clicks with a view freshly built by the adapter, as the item-click listener receives it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private Set<String> saved(String key) {
        // split drops the trailing empty piece, so "n1/" gives {n1}; an empty or missing value
        // gives a set holding "".
        return new HashSet<>(Arrays.asList(prefs.getString(key, "").split("/")));
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs the main looper on every 50 ms round, so that UI work posted from background
        // threads lands; fails after 30 s.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
