/*
 * Checks the banner that CaptureActivity adds from its ad configuration, with sheets and the MAS
 * service both pointed at a local server. The first test expects a BannerAdView at the bottom of
 * main_container, full width and 50 dp tall. It must stay INVISIBLE after create, become visible
 * once the activity is resumed and shown, and be slid back to zero translation. The second swaps
 * PMCustomizer's static instance for one reading a zip whose config has no scanner entry, and
 * expects no ad view in the container.
 */
package com.galdaro.library.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.galdaro.android.ar.R;
import com.galdaro.android.ar.ui.activity.CaptureActivity;
import com.galdaro.android.ar.utils.PMCustomizer;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.stubs.StandInServer;
import com.smartadserver.android.library.ui.SASAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.util.ReflectionHelpers;

/** The scanner's banner from assets/PMAds.json, loaded through ViewAdFetcher (J17). */
@RunWith(RobolectricTestRunner.class)
public class ScannerBannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<CaptureActivity> controller;

    @Before
    public void pointSheetsAtServer() throws Exception {
        // The sheets go in their own subfolder of the temporary root, and the server serves that
        // folder.
        server = new StandInServer(tmp.newFolder("sheets")).start();
        app.getSharedPreferences("galdaro", 0).edit().putString("urlBaseKey", server.baseUrl()).commit();
        // The MAS client is pointed at a path on the same server, so its requests go to the local
        // server rather than to a remote one.
        MASClient.MAS().setServiceUrl(server.baseUrl() + "mas");
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void scannerAddsEPlanningBannerAtBottomHiddenUntilLoadedThenSlidIn() {
        // Only create runs here, so the banner can be checked before the activity starts.
        controller = Robolectric.buildActivity(CaptureActivity.class).create();
        FrameLayout container = (FrameLayout) controller.get().findViewById(R.id.main_container);
        BannerAdView banner = banner(container);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // 50 dp is converted with the display metrics; at density 1.0 that gives 50 px.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, app.getResources().getDisplayMetrics()), params.height);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        controller.start().resume().visible();
        // Resuming and idling runs the posted load, which makes the banner visible; one more
        // second of looper time lets the slide finish at translation 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, banner.getTranslationY(), 0f);
    }

    @Test
    public void adsWithoutScannerShowNoBanner() throws Exception {
        File apk = tmp.newFile("ads.zip");
        // try-with-resources closes the zip, which writes its central directory before the asset
        // manager reads the archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/PMAds.json"));
            zip.write("{\"gallery\": {\"prov\": \"SmartAd\"}}".getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The current instance is saved first and restored in finally, so later tests see the
        // original customizer even if setup throws.
        Object customizer = ReflectionHelpers.getStaticField(PMCustomizer.class, "instance");
        ReflectionHelpers.setStaticField(PMCustomizer.class, "instance", PMCustomizer.from(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }));
        try {
            // setup runs the whole lifecycle while the swapped customizer is in place.
            controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        } finally {
            ReflectionHelpers.setStaticField(PMCustomizer.class, "instance", customizer);
        }
        ViewGroup container = (ViewGroup) controller.get().findViewById(R.id.main_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Neither provider's ad view type may appear among the container's children.
            assertFalse(child instanceof AdView || child instanceof SASAdView);
        }
    }

    private static BannerAdView banner(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof BannerAdView)
                return (BannerAdView) container.getChildAt(i);
        }
        // Throwing AssertionError fails the test with a message when no banner was added.
        throw new AssertionError("no banner in main_container");
    }
}
