/*
 * Starts APIService through its static helpers and checks the event each run posts on
 * MainThreadBus, using a StandInServer over a temporary folder. The fetches for today, for a given
 * day and for a hash's visualizations each have to produce exactly one event.
 */
package com.galdaro.android.ar.domain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdaro.android.ar.ARApplication;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.ui.base.MainThreadBus;
import com.galdaro.android.ar.ui.event.UpdatedHashesEvent;
import com.galdaro.android.ar.ui.event.VisualizationsDownloadedEvent;
import com.galdaro.stubs.StandInServer;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static class Subscriber {
        /**
         * Collects every event of the two types in arrival order; runStartedService takes them out
         * one at a time.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onHashes(UpdatedHashesEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onVisualizations(VisualizationsDownloadedEvent e) {
            events.add(e);
        }
    }

    /** Plays the system's part: runs the started intent through the service's worker thread. */
    private Object runStartedService(Application app, Subscriber subscriber) throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent.getComponent() == null || !intent.getComponent().getClassName().equals(APIService.class.getName())) {
            intent = shadowOf(app).getNextStartedService(); // skips the push registration
        }
        ServiceController<APIService> controller = Robolectric.buildService(APIService.class, intent).create();
        // startCommand hands the intent to the service, which does its work off the main thread,
        // so the result has to be waited for.
        controller.startCommand(0, 1);
        // Waits up to 1000 rounds of 10 ms, about 10 seconds, and idles the main looper each round
        // so a result posted to it gets delivered.
        for (int i = 0; i < 1000 && subscriber.events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.destroy();
        // Each run must post exactly one event. Removing it leaves the list empty for the next
        // call's wait loop.
        assertEquals(1, subscriber.events.size());
        return subscriber.events.remove(0);
    }

    private static void copy(Path from, Path to) throws Exception {
        // Files.walk lists a folder before its contents, so Files.copy creates each folder, empty,
        // before its files are copied into it.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // Relativizing the start folder against itself gives an empty path, so its target
                // is the destination root itself.
                Path target = to.resolve(from.relativize(p).toString());
                // Existing targets are skipped, such as the temporary root, which already exists.
                if (!Files.exists(target)) Files.copy(p, target);
            }
        }
    }

    @Test
    public void intentsPostTheirResultsOnTheBus() throws Exception {
        // The fixture days, and the first of them again under today's date.
        Path data = new File(getClass().getResource("/server-data").toURI()).toPath();
        Path root = folder.getRoot().toPath();
        copy(data, root);
        String today = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
        copy(data.resolve("ra/01_02_2015"), root.resolve("ra/" + today));
        StandInServer server = new StandInServer(folder.getRoot()).start();
        Application app = RuntimeEnvironment.getApplication();
        Subscriber subscriber = new Subscriber();
        MainThreadBus.getInstance().register(subscriber);
        try {
            String base = server.baseUrl() + "ra/";
            APIService.fetchHachesToday(app, base);
            ArrayList<Hash> hashes = ((UpdatedHashesEvent) runStartedService(app, subscriber)).getHashes();
            assertEquals(2, hashes.size());

            // The order of the two hashes is not relied on, so the one wanted is picked by its
            // horizontal value.
            Hash a = hashes.get(0).getHorizontal() == 0x8000000000000001L ? hashes.get(0) : hashes.get(1);
            APIService.fetchVisualizations(app, a);
            assertEquals(4, ((VisualizationsDownloadedEvent) runStartedService(app, subscriber)).getVisualizations().size());

            // The later sheet moves hash a to a new path, and the stored row shows the change.
            APIService.fetchHashes(app, base, new SimpleDateFormat("dd_MM_yyyy").parse("02_02_2015"));
            hashes = ((UpdatedHashesEvent) runStartedService(app, subscriber)).getHashes();
            assertEquals(2, hashes.size());
            assertEquals(base + "02_02_2015/p1b/vis.xml", ARApplication.getDaoSession().getHashDao().load(a.getId()).getUrl());
        } finally {
            // The bus is a singleton, so the subscriber is removed even when an assertion fails.
            MainThreadBus.getInstance().unregister(subscriber);
            server.stop();
        }
    }
}
