/*
 * Drives the scanner screen's left drawer under Robolectric: the menu and its Calendar, About and
 * Tools screens, the pausing of decoding while the drawer moves, and the downloading of a day's
 * sheet. Each test starts a local server on a temporary folder, saves its base URL in preferences
 * and then builds CaptureActivity. The helpers act as the user (clicks, the Back key, a tap on a
 * calendar day through accessibility) and as the system (running a recorded APIService start by
 * hand). settle, idle and waitFor advance the main looper. Several helpers read private fields by
 * reflection, so renaming those fields breaks the tests at run time.
 */
package com.galdaro.android.ar.ui.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.domain.APIService;
import com.galdaro.android.ar.ui.activity.CaptureActivity;
import com.galdaro.android.ar.ui.fragment.CameraFragment;
import com.galdaro.android.ar.ui.fragment.LoadingFragment;
import com.galdaro.android.ar.ui.fragment.MenuFragment;
import com.galdaro.android.ar.ui.fragment.ToolsFragment;
import com.galdaro.android.ar.ui.fragment.WebFragment;
import com.galdaro.stubs.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The drawer of the scanner screen, started through ARApplication against the stand-in server (J10-J13). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * This is the extra under which an APIService start carries the base URL; the last test reads
     * it to see which URL a new screen fetches from.
     */
    private static final String URL_EXTRA = "com.galdaro.android.ar.domain.extra.url";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<CaptureActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(tmp.getRoot()).start();
        // The base URL is saved before any activity is built, so that the screen's first fetch
        // already goes to the local server.
        app.getSharedPreferences("galdaro", 0).edit().putString("urlBaseKey", server.baseUrl()).commit();
    }

    @After
    public void closeScreen() {
        // The activity is torn down before the server stops, so that no work still running in the
        // screen finds the server gone.
        controller.pause().stop().destroy();
        server.stop();
    }

    // J10
    @Test
    public void menuItemsOpenTheirScreenAndBarOrBackReturns() {
        openDrawer();
        assertTrue(drawer().isDrawerOpen(Gravity.LEFT));
        ListView menu = (ListView) inDrawer().getView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            // Labels are read from rows that the adapter builds on demand, so the check does not
            // depend on the list having laid out its children.
            items.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }
        assertEquals(Arrays.asList("Calendar", "About", "Tools"), items);

        // Opening Tools is expected to show the title, hide the pm icon and turn the bar icon into
        // a back arrow.
        choose("Tools");
        assertTrue(inDrawer() instanceof ToolsFragment);
        TextView title = (TextView) view(R.id.pm_action_bar_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Tools", title.getText().toString());
        assertEquals(View.GONE, view(R.id.pm_action_bar_icon).getVisibility());
        assertEquals(R.drawable.ic_back, barIcon());

        // A tap on the bar goes back to the menu and restores the drawer-menu icon.
        view(R.id.menu_action_bar).performClick();
        assertTrue(inDrawer() instanceof MenuFragment);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.pm_action_bar_icon).getVisibility());
        assertEquals(R.drawable.ic_navigation_drawer_menu, barIcon());

        choose("About");
        // The first Back leaves About for the Menu fragment while the drawer stays open; the
        // second Back closes the drawer, which animates, so settle runs before the check.
        back();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("Menu") instanceof MenuFragment);
        assertEquals(R.drawable.ic_navigation_drawer_menu, barIcon());
        assertTrue(drawer().isDrawerOpen(Gravity.LEFT));
        back();
        settle();
        assertFalse(drawer().isDrawerOpen(Gravity.LEFT));
    }

    // J10
    @Test
    public void decodingPausesWhileDrawerMovesAndResumesOnceClosed() throws Exception {
        // The surface is created first so that decoding is already running when the drawer starts
        // to move.
        start();
        surfaceCreated();
        view(R.id.menu_icon).performClick();
        // Right after the click the drawer is still moving, which is the state in which decoding
        // must stop.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState());
        waitFor(() -> !decoding());
        settle();
        // The drawer stays open after it settles, so decoding must still be paused 100 ms later;
        // it only resumes once the drawer is closed.
        Thread.sleep(100);
        assertFalse(decoding());

        view(R.id.menu_action_bar).performClick();
        settle();
        assertFalse(drawer().isDrawerOpen(Gravity.LEFT));
        waitFor(this::decoding);
    }

    // J11
    @Test
    public void pastDayDownloadsThatDaysSheetOnce() throws Exception {
        // The server root stands for the saved base URL, so the sheet for a past day lives in a
        // dd_MM_yyyy folder named after that day.
        sheet("15_03_2024/ra.xml");
        openDrawer();
        surfaceCreated();
        choose("Calendar");
        pick((CalendarView) inDrawer().getView(), new GregorianCalendar(2024, Calendar.MARCH, 15));
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(LoadingFragment.TAG) != null);
        waitFor(() -> !decoding());
        settle();
        assertFalse(drawer().isDrawerOpen(Gravity.LEFT));
        // Only the service start is recorded, so the download runs here; the check that follows
        // expects the copied sheet to yield two hashes.
        runService(nextApiCall());
        assertEquals(2, hashes().size());

        // Picking the same day again must start no new download.
        pick((CalendarView) inDrawer().getView(), new GregorianCalendar(2024, Calendar.MARCH, 15));
        assertNull(nextApiCall());
    }

    // J12
    @Test
    public void aboutShowsCopyrightPage() {
        openDrawer();
        choose("About");
        assertTrue(inDrawer() instanceof WebFragment);
        assertEquals("file:///android_asset/copyright.html", shadowOf((WebView) view(R.id.main_activity_webView)).getLastLoadedUrl());
    }

    // J13
    @Test
    public void toolsReloadSavesUrlAndDownloadsFromIt() throws Exception {
        // The folder uses the same dd_MM_yyyy pattern as the day folders. The sheet sits under
        // other/, so it can only be found once the base URL points there.
        String today = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
        sheet("other/" + today + "/ra.xml");
        openDrawer();
        choose("Tools");
        TextView config = (TextView) view(R.id.tools_url_config);
        EditText field = (EditText) view(R.id.tools_url_pruebas);
        TextView finalUrl = (TextView) view(R.id.tools_url_final);
        // The config label shows the built-in URL, while the final URL is built from the saved URL
        // of the local server plus today's path.
        assertEquals(app.getString(R.string.url_base), config.getText().toString());
        assertEquals(server.baseUrl() + today + "/ra.xml", finalUrl.getText().toString());
        config.performClick();
        assertEquals(app.getString(R.string.url_base), field.getText().toString());

        String other = server.baseUrl() + "other/";
        field.setText(other);
        // Reload is expected to save the typed URL, rebuild the final URL from it and start a new
        // APIService download.
        view(R.id.tools_reload_button).performClick();
        idle();
        assertEquals(other, app.getSharedPreferences("galdaro", 0).getString("urlBaseKey", null));
        assertEquals(other + today + "/ra.xml", finalUrl.getText().toString());
        runService(nextApiCall());
        assertEquals(2, hashes().size());

        // A new screen must read the saved URL, so its first fetch carries other/ and not the
        // built-in URL.
        controller.pause().stop().destroy();
        start();
        assertEquals(other, nextApiCall().getStringExtra(URL_EXTRA));
    }

    private void sheet(String path) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        // Files.copy throws if the target already exists, so each path is written only once per
        // test; mkdirs creates the day folders.
        Files.copy(getClass().getResourceAsStream("/server-drawer/ra.xml"), file.toPath());
    }

    /** Starts the scanner screen; today's sheet (none on the server) is fetched as the system would. */
    private void start() {
        // Touch mode is set before setup, so the screen is built as it would be on a touch device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
    }

    /** Presses Back as a phone does: the key goes to the activity's window. */
    private void back() {
        View window = controller.get().getWindow().getDecorView();
        // A down and an up event are both needed, because an activity handles Back on the key-up
        // of a tracked key-down.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void openDrawer() {
        start();
        // The fetch made at startup is run and used up here, so that a later nextApiCall only sees
        // starts that happen after this.
        runService(nextApiCall());
        view(R.id.menu_icon).performClick();
        settle();
    }

    private View view(int id) {
        return controller.get().findViewById(id);
    }

    private DrawerLayout drawer() {
        return (DrawerLayout) view(R.id.drawer_layout);
    }

    private int drawerState() {
        // mDrawerState is a private field of the support DrawerLayout and is read reflectively.
        return ReflectionHelpers.<Integer>getField(drawer(), "mDrawerState");
    }

    private Fragment inDrawer() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.left_drawer_content);
    }

    private CameraFragment camera() {
        return (CameraFragment) controller.get().getSupportFragmentManager().findFragmentByTag(CameraFragment.TAG);
    }

    private ArrayList<Hash> hashes() {
        return ReflectionHelpers.getField(camera(), "hashes");
    }

    private int barIcon() {
        // Drawables are compared by the resource id they were created from, because drawable
        // instances differ each time they are loaded.
        return shadowOf(((ImageView) view(R.id.action_bar_icon)).getDrawable()).getCreatedFromResId();
    }

    private void choose(String item) {
        ListView menu = (ListView) inDrawer().getView();
        for (int i = 0; i < menu.getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (item.equals(((TextView) row).getText().toString())) {
                // performItemClick calls the list's item listener, and idle then runs the fragment
                // transaction that the listener queues.
                menu.performItemClick(row, i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // The test fails with the missing item's name when no row matches.
        fail(item);
    }

    /** Taps a day as a user would, through the month view's accessibility node for it. */
    private void pick(CalendarView calendar, Calendar day) {
        // Setting the date moves the month view to that day, and settle lets the view lay out
        // before it is searched.
        calendar.setDate(day.getTimeInMillis());
        settle();
        // For example, 15 March 2024 gives the label "15 March 2024" and the virtual node id 15.
        String label = DateFormat.format("dd MMMM yyyy", day).toString();
        int d = day.get(Calendar.DAY_OF_MONTH);
        List<View> views = new ArrayList<>();
        views.add(calendar);
        // This is a breadth-first walk: children are appended to the list being walked, and the
        // index loop reaches them later.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            AccessibilityNodeProvider nodes = v.getAccessibilityNodeProvider();
            // Each provider is asked for the node whose virtual id equals the day of the month,
            // and that node is clicked only when its content description matches the label.
            AccessibilityNodeInfo node = nodes == null ? null : nodes.createAccessibilityNodeInfo(d);
            if (node != null && label.contentEquals(node.getContentDescription())) {
                nodes.performAction(d, AccessibilityNodeInfo.ACTION_CLICK, null);
                idle();
                return;
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        fail(label);
    }

    /** Runs frames until the drawer comes to rest. */
    private void settle() {
        // The drawer gets at most 200 frames of 16 ms, about 3.2 s of looper time. computeScroll
        // is called here because nothing draws the view in this test, and drawing is what normally
        // drives the drag animation.
        for (int i = 0; i < 200 && drawerState() != DrawerLayout.STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer().computeScroll();
        }
        // One more frame runs the callbacks posted when the drawer comes to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean decoding() {
        Object proxy = ReflectionHelpers.getField(camera(), "decodeProxy");
        // decoding() is true only when a decodeProxy exists and its decodeHandler's private
        // getState returns 1.
        return proxy != null && ReflectionHelpers.<Integer>callInstanceMethod(ReflectionHelpers.getField(proxy, "decodeHandler"), "getState") == 1;
    }

    private void surfaceCreated() throws InterruptedException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera is registered at id 0 so that the fragment has a camera to open when the
        // surface appears.
        ShadowCamera.addCameraInfo(0, back);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) camera().getView()).getFakeSurfaceHolder();
        // The callbacks are copied before they are called, because a callback may add or remove
        // callbacks on the holder while the loop is iterating.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        waitFor(this::decoding);
    }

    /** The next recorded start of APIService, or null. */
    private Intent nextApiCall() {
        Intent i;
        do {
            // This pops recorded starts, skipping those without a component or meant for other
            // services. It returns null once the queue is empty, which is how the repeated pick
            // shows that nothing new started.
            i = shadowOf(app).getNextStartedService();
        } while (i != null && (i.getComponent() == null || !APIService.class.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    /** Plays the system: runs the IntentService for the recorded Intent. */
    private void runService(Intent intent) {
        APIService service = Robolectric.buildIntentService(APIService.class, intent).create().get();
        // onHandleIntent is protected, so it is invoked reflectively; it runs synchronously on the
        // test thread, and idle then delivers whatever it posted to the main thread.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        idle();
    }

    private void waitFor(BooleanSupplier cond) throws InterruptedException {
        // This waits at most 500 × 10 ms, about 5 s of real time. The looper is idled on each pass
        // so that work posted from other threads reaches the main thread, and the final assert
        // fails the test if the condition never holds.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(cond.getAsBoolean());
    }
}
