/*
 * Checks push handling in GCMIntentService against the ARApplication that Robolectric creates. The
 * registration test replays the service start ARApplication recorded and lets GCMIntentService
 * handle it. It then polls the StandInServer until a post body carries the registration id in the
 * form PMLibSecurity hex-encodes it, and reruns onCreate to show that no second registration is
 * asked for. The notification test feeds RECEIVE intents carrying message and p extras straight
 * into GCMIntentService and inspects what NotificationManager holds after each one.
 */
package com.galdaro.android.ar.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galdaro.android.ar.ARApplication;
import com.galdaro.android.ar.ui.activity.CaptureActivity;
import com.galdaro.mas.android.library.utils.PMLibSecurity;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.mas.android.library.v3.gcm.GCMIntentService;
import com.galdaro.stubs.StandInServer;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15: push registration and pushed messages, with ARApplication as started by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The same instance is cast to ARApplication below, so it is the application class Robolectric
     * created and started for the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationIdBecomesTheDevicePushToken() throws Exception {
        StandInServer metrics = new StandInServer(tmp.getRoot()).start();
        try {
            // MASClient sends its events to the server's registrareventos path, and that is where
            // the posted token is searched for.
            MASClient.MAS().setServiceUrl(metrics.baseUrl() + "registrareventos");
            // ARApplication asked for a registration; Android hands the answer to the declared service.
            Intent registration = shadowOf(app).getNextStartedService();
            // Resolving the intent through the package manager checks that the manifest routes it
            // to GCMIntentService, not merely that some service was started.
            ResolveInfo service = app.getPackageManager().resolveService(registration, 0);
            assertEquals(GCMIntentService.class.getName(), service.serviceInfo.name);
            // Runs the service's intent handling on this thread with the recorded registration
            // intent.
            Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();

            // The expected token is the stored registration id after encriptMetadataToHex, which
            // is the form the post body is searched for.
            String token = PMLibSecurity.encriptMetadataToHex(GCMRegistrar.getRegistrationId(app), 2);
            // The post may arrive later, so the server is polled for up to 60 s instead of being
            // checked once.
            assertTrue(waitForPostContaining(metrics, token, 60000));

            // A later start with the id kept asks for no registration.
            ((ARApplication) app).onCreate();
            // getNextStartedService pops from the queue, and the registration start was already
            // taken above. A null here therefore means this onCreate started no service at all.
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            metrics.stop();
        }
    }

    @Test
    public void pushedMessagePostsNotificationThatOpensScanner() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The message is sent URL-encoded, and the text assert below expects the decoded form. In
        // p, n becomes the notSenderId extra, and this push is expected to set both the vibrate
        // and sound defaults.
        deliver("Nueva+edici%C3%B3n+disponible", "{\"n\":5,\"s\":1}");
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("AR Reader", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Nueva edición disponible", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int alert = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        // Masking with alert checks that both flags are set while ignoring any other default bits.
        assertEquals(alert, n.defaults & alert);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CaptureActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNot", false));
        assertEquals("5", open.getStringExtra("notSenderId"));

        // A malformed p still posts it, with id 0 and no sound.
        nm.cancelAll();
        // "{n:" is not valid JSON. The notification is still posted, with sender id "0" and
        // neither alert default.
        deliver("Hola", "{n:");
        n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(0, n.defaults & alert);
        assertEquals("0", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("notSenderId"));

        // So does a push without p.
        nm.cancelAll();
        deliver("Hola", null);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("0", shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getStringExtra("notSenderId"));

        // Nothing is posted while no activity class was registered.
        nm.cancelAll();
        // With no activity class registered, the service has nothing to open from a notification,
        // so none is posted.
        GCMIntentService.INTENT_CLASS = null;
        deliver("Hola", "{\"n\":5,\"s\":1}");
        assertEquals(0, shadowOf(nm).size());
    }

    private void deliver(String message, String p) {
        // Same action as a real push delivery, with the package set so the intent is aimed at this
        // app.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("message", message).putExtra("p", p);
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
    }

    /**
     * Polls every 200 ms until some post body contains text or millis have passed, returning false
     * on timeout. posts() is read again each round, so posts that arrive later are seen.
     */
    private static boolean waitForPostContaining(StandInServer server, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (StandInServer.Post post : server.posts()) {
                if (post.body.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(200);
        }
        return false;
    }
}
