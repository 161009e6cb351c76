/*
 * Runs the scanner screen from CaptureActivity end to end. setUp copies four day XML files into a
 * folder named after today's date, serves that folder from a StandInServer, points MASClient and
 * the urlBaseKey preference at it, and builds the activity. Robolectric only records APIService
 * starts without running them, so nextApiCall pops them from the recorded queue and runService
 * executes them by hand. Camera frames are built as NV21 byte arrays whose luma is a function of
 * scaled (x, y) and are pushed through the shadow camera's preview callback. Meanwhile waitFor
 * keeps draining the main looper until the decode thread's effect shows.
 */
package com.galdaro.android.ar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.galdaro.android.ar.ARApplication;
import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.domain.APIService;
import com.galdaro.android.ar.ui.camera.CameraManager;
import com.galdaro.android.ar.ui.fragment.CameraFragment;
import com.galdaro.android.ar.ui.fragment.LoadingFragment;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.stubs.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.IntBinaryOperator;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The scanner screen started through ARApplication against the stand-in server (J1, J3, J4). */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<CaptureActivity> controller;

    @Before
    public void startScreen() throws Exception {
        // Named with the dd_MM_yyyy pattern for the current date, so the day's files are found
        // under today's folder.
        File today = tmp.newFolder(new SimpleDateFormat("dd_MM_yyyy").format(new Date()));
        for (String name : new String[] {"ra.xml", "one.xml", "several.xml", "none.xml"}) {
            Files.copy(getClass().getResourceAsStream("/server-scan/day/" + name), new File(today, name).toPath());
        }
        server = new StandInServer(tmp.getRoot()).start();
        MASClient.MAS().setServiceUrl(server.baseUrl() + "registrareventos");
        // Stored before setup() so that the activity reads this server's base URL under
        // urlBaseKey.
        app.getSharedPreferences("galdaro", 0).edit().putString("urlBaseKey", server.baseUrl()).commit();
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
    }

    @After
    public void closeScreen() {
        // Takes the activity through the rest of its lifecycle before the server it talks to is
        // stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void startsWithLoadingDialogThenHandsTodaysHashesOn() {
        assertTrue(ARApplication.getDaoSession().getDatabase().isOpen());
        LoadingFragment loading = (LoadingFragment) fm().findFragmentByTag(LoadingFragment.TAG);
        assertTrue(loading.getDialog().isShowing());
        TextView message = (TextView) loading.getDialog().findViewById(R.id.loading_message);
        assertEquals(app.getString(R.string.loading), message.getText().toString());
        // Back does not close it: only the download's end does.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        View window = loading.getDialog().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles the main looper so that any dismiss posted by the Back handling would already have
        // run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.getDialog().isShowing());

        // The first recorded APIService start is the day's hash download. Running it removes the
        // loading dialog and hands the hashes to the CameraFragment.
        runService(nextApiCall());
        assertNull(fm().findFragmentByTag(LoadingFragment.TAG));
        // hashes is private to CameraFragment and is read by reflection. The day's files yield 3
        // hashes.
        ArrayList<Hash> kept = ReflectionHelpers.getField(fragment(), "hashes");
        assertEquals(3, kept.size());
    }

    @Test
    public void matchingFrameBeepsAndFetchesVisualizationsOtherFramesAskForTheNext() throws Exception {
        surfaceCreated();
        runService(nextApiCall());
        int asked = requests();
        // A diagonal ramp, with luma (x + y) / 2 running from 0 at the top-left to 255 at the
        // bottom-right, matches no hash. The miss shows up as a new frame request.
        frame((x, y) -> (x + y) / 2, () -> requests() > asked);
        // A miss is logged under the FAILED tag, starts no APIService call and plays no tone.
        assertFalse(ShadowLog.getLogsForTag("FAILED").isEmpty());
        assertNull(nextApiCall());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        // Luma x is a left-to-right ramp. It matches the hash with horizontal -1 and vertical 0,
        // and the APIService start it causes carries that Hash as an extra.
        Hash hash = match((x, y) -> x).getParcelableExtra("com.galdaro.android.ar.domain.extra.hash");
        assertEquals(-1L, hash.getHorizontal());
        assertEquals(0L, hash.getVertical());
        // A match both beeps and vibrates.
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() > 0);
    }

    @Test
    public void noneToastsOneOpensSeveralAskWhichOne() throws Exception {
        runService(nextApiCall());
        surfaceCreated();
        int asked = requests();
        // Constant luma 128 matches a hash whose fetch yields no visualizations. The toast reports
        // this, and decoding resumes, which shows as a further frame request.
        runService(match((x, y) -> 128));
        assertEquals("Los resultados no se encuentran disponibles", ShadowToast.getTextOfLatestToast());
        waitFor(() -> requests() > asked);

        // Luma y is a top-to-bottom ramp. It matches a hash with two visualizations, so a chooser
        // lists both.
        runService(match((x, y) -> y));
        AlertDialog options = options();
        ListAdapter labels = options.getListView().getAdapter();
        assertEquals(2, labels.getCount());
        assertEquals("Abrir Navegador", labels.getItem(0));
        assertEquals("Reproducir Vídeo", labels.getItem(1));
        int before = requests();
        // Cancelling the chooser restarts decoding, which shows as one more frame request.
        options.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> requests() > before);

        runService(match((x, y) -> y));
        // Picking the second item opens its visualization, which is the video type.
        shadowOf(options()).clickOnItem(1);
        assertEquals(Visualization.VISUALIZATION_TYPE.PMVideoHashType.getValue(), openedType());

        // The content screen covers this one and goes away again: decoding restarts on a new camera.
        controller.pause().resume();
        waitFor(() -> requests() > 0);
        runService(match((x, y) -> x));
        assertEquals(Visualization.VISUALIZATION_TYPE.PMWebHashType.getValue(), openedType());
    }

    private FragmentManager fm() {
        return controller.get().getSupportFragmentManager();
    }

    private CameraFragment fragment() {
        return (CameraFragment) fm().findFragmentByTag(CameraFragment.TAG);
    }

    private AlertDialog options() {
        // The chooser is a DialogFragment tagged "dialog", and the test acts on its AlertDialog.
        return (AlertDialog) ((DialogFragment) fm().findFragmentByTag("dialog")).getDialog();
    }

    private int openedType() {
        // Pops the next recorded activity start and checks that it targets
        // MultimediaContentActivity before reading the type of the Visualization it carries.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MultimediaContentActivity.class.getName(), opened.getComponent().getClassName());
        Visualization v = opened.getParcelableExtra(MultimediaContentActivity.ARG_VISUALIZATION);
        return v.getType();
    }

    /** Pops recorded service starts up to the next one for APIService; null when none is left. */
    private Intent nextApiCall() {
        Intent i;
        do {
            // Service starts for other components, or with no component at all, are popped and
            // discarded along the way.
            i = shadowOf(app).getNextStartedService();
        } while (i != null && (i.getComponent() == null
                || !APIService.class.getName().equals(i.getComponent().getClassName())));
        return i;
    }

    /** Plays the system: builds the IntentService for the recorded Intent and runs it. */
    private void runService(Intent intent) {
        // create() alone does not deliver the intent, so onHandleIntent is invoked by reflection.
        // The main looper is then idled so that anything the service posted back is handled.
        APIService service = Robolectric.buildIntentService(APIService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, intent));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void surfaceCreated() throws InterruptedException {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0, so camera code looking for one finds it.
        ShadowCamera.addCameraInfo(0, back);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) fragment().getView()).getFakeSurfaceHolder();
        // Iterates over a copy, so the loop stays valid if a callback changes the holder's list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Creating the surface starts the camera and the decode loop. The first frame request
        // marks it ready.
        waitFor(() -> requests() > 0);
    }

    private CameraManager cameraManager() {
        return ReflectionHelpers.getField(fragment(), "cameraManager");
    }

    private Camera camera() {
        // Reaches the Camera through two private fields: the fragment's cameraManager, then its
        // camera.
        return ReflectionHelpers.getField(cameraManager(), "camera");
    }

    /** Frames the decoder has asked the camera for. */
    private int requests() {
        // Each frame request adds one callback buffer, so this count rises by one per request.
        return shadowOf(camera()).getAddedCallbackBuffers().size();
    }

    /** Delivers a matching frame and returns the APIService start it leads to. */
    private Intent match(IntBinaryOperator luma) throws InterruptedException {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] fetch = new Intent[1];
        frame(luma, () -> (fetch[0] = nextApiCall()) != null);
        return fetch[0];
    }

    /** One NV21 preview frame whose luminance is luma(x, y), both scaled to 0..255; then waits for done. */
    private void frame(IntBinaryOperator luma, BooleanSupplier done) throws InterruptedException {
        CameraManager manager = cameraManager();
        Point size = manager.getCameraResolution();
        // NV21 holds size.x × size.y luma bytes followed by half as many chroma bytes. For
        // example, 320 × 240 gives 76800 + 38400 = 115200.
        byte[] nv21 = new byte[size.x * size.y * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % size.x;
            int y = i / size.x;
            // Rows with y ≥ size.y belong to the chroma area and are set to 128. Coordinates are
            // scaled so that the last column or row maps to 255; with a width of 320, x = 160
            // becomes 160 × 255 / 319 = 127.
            nv21[i] = (byte) (y < size.y ? luma.applyAsInt(x * 255 / (size.x - 1), y * 255 / (size.y - 1)) : 128);
        }
        // Under the manager's lock, so the decoder's frame request has fully set the callback.
        synchronized (manager) {
            shadowOf(camera()).invokePreviewCallback(nv21);
        }
        waitFor(done);
    }

    /** Runs main-thread work while the decode thread answers, until cond holds (20 s at most). */
    private void waitFor(BooleanSupplier cond) throws InterruptedException {
        boolean ok = false;
        // Checks every 10 ms for up to 20 s, idling the main looper each time so that results
        // posted by the decode thread are delivered.
        for (long end = System.nanoTime() + 20_000_000_000L; !ok && System.nanoTime() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ok = cond.getAsBoolean();
        }
        // One last idle runs work posted just as cond became true. The assert then fails the test
        // if cond never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok);
    }
}
