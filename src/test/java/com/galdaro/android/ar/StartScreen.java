/*
 * Writes a one-item hash sheet under today's date, serves it from a local StandInServer and
 * launches the app's launcher activity against it. It then runs the APIService call by hand and
 * prints the dialogs before and after, then the screen texts and drawer menu, and ends with a PNG
 * of the screen.
 */
package com.galdaro.android.ar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.android.ar.domain.APIService;
import com.galdaro.android.ar.ui.activity.CaptureActivity;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.stubs.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The README's start command (`mvn test -Dtest=StartScreen`; not a test of the suite): serves today's hash
 * sheet from the stand-in server, points the app's base-URL setting at it, launches the launcher activity
 * through ARApplication and prints what the screen shows, with a picture in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        File root = new File("target/start-server");
        // The folder name is today's date in dd_MM_yyyy, the same form as the fixture day folders
        // the other tests use.
        File day = new File(root, new SimpleDateFormat("dd_MM_yyyy").format(new Date()));
        day.mkdirs();
        Files.write(new File(day, "ra.xml").toPath(),
                "<items><item hashh=\"f0f0f0f0f0f0f0f0\" hashv=\"ff00ff00ff00ff00\" path=\"page1.xml\"/></items>"
                        .getBytes(StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(root).start();
        // Metric events are sent to the same local server.
        MASClient.MAS().setServiceUrl(server.baseUrl() + "registrareventos");
        Application app = RuntimeEnvironment.getApplication();
        // The base URL is written with commit, which is synchronous, before the activity is built,
        // so the value is already there when the activity starts.
        app.getSharedPreferences(Constant.SHARED_PREF_NAME, 0).edit().putString(Constant.URL_BASE_KEY, server.baseUrl()).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, launch).setup().get();
        // The application is TestARApplication, so the name of its superclass prints as
        // ARApplication.
        System.out.println("Launched " + launch.getComponent().getClassName() + " through " + app.getClass().getSuperclass().getSimpleName()
                + ", hash sheets from " + server.baseUrl());
        System.out.println("Title: " + activity.getTitle());
        printDialogs(activity, "while today's sheet downloads");

        // Plays the system's part: runs the APIService call the screen asked for.
        Intent call;
        // Started services are queued, so this drains them up to the APIService intent and skips
        // any other service started at launch.
        do {
            call = shadowOf(app).getNextStartedService();
        } while (call.getComponent() == null || !APIService.class.getName().equals(call.getComponent().getClassName()));
        APIService service = Robolectric.buildIntentService(APIService.class, call).create().get();
        // onHandleIntent is protected, hence the reflective call. It runs the download on this
        // thread, so the download has finished when the call returns.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ClassParameter.from(Intent.class, call));
        // Idling the main looper delivers whatever the service posted back to the main thread, so
        // the screen has updated before the second dialog check.
        shadowOf(Looper.getMainLooper()).idle();
        printDialogs(activity, "after the download");

        View screen = activity.getWindow().getDecorView();
        System.out.println("Texts on screen:");
        printTexts(screen);
        // The root view of the Menu fragment is cast to a ListView, and each row view built below
        // is cast to a TextView.
        ListView menu = (ListView) activity.getSupportFragmentManager().findFragmentByTag("Menu").getView();
        System.out.println("Drawer menu items:");
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            System.out.println("  - " + ((TextView) menu.getAdapter().getView(i, null, menu)).getText());
        }

        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
        server.stop();
    }

    private static void printDialogs(CaptureActivity activity, String when) {
        boolean none = true;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments whose dialog exists and is showing are printed; the flag
            // produces a single "No dialog" line when none is showing.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                System.out.println("Dialog " + when + ": " + f.getClass().getSimpleName());
                printTexts(((DialogFragment) f).getDialog().getWindow().getDecorView());
                none = false;
            }
        }
        if (none) {
            System.out.println("No dialog " + when);
        }
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses are printed too, but empty texts are not. Children
        // are visited depth-first in layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
