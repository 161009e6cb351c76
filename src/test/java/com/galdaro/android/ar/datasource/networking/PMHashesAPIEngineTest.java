/*
 * Runs PMHashesAPIEngine against a StandInServer that serves the server-data resource folder.
 * fetchHashes reads a day's sheet into stored Hash rows, and fetchHashVisualizations turns the
 * sheet a Hash points to into Visualization and Url rows. Each test gets its own server, started
 * before it and stopped after it.
 */
package com.galdaro.android.ar.datasource.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdaro.android.ar.ARApplication;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.Url;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.stubs.StandInServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PMHashesAPIEngineTest {

    private StandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File(getClass().getResource("/server-data").toURI())).start();
        // The hash URLs below are checked as this base plus the day folder and path.
        base = server.baseUrl() + "ra/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Date day(String ddMMyyyy) throws Exception {
        // Same dd_MM_yyyy form as the day folder names.
        return new SimpleDateFormat("dd_MM_yyyy").parse(ddMMyyyy);
    }

    /**
     * Finds a hash by its horizontal value, since list order is not relied on. A missing hash
     * fails the test.
     */
    private Hash byHorizontal(List<Hash> hashes, long horizontal) {
        for (Hash h : hashes) {
            if (h.getHorizontal() == horizontal) return h;
        }
        throw new AssertionError("no hash " + horizontal);
    }

    // J2: a day's sheet is stored once per hash; a later sheet moves a known hash to its new path.
    @Test
    public void fetchHashesStoresEachHashOnceAndUpdatesItsUrl() throws Exception {
        List<Hash> hashes = PMHashesAPIEngine.fetchHashes(base, day("01_02_2015"));
        assertTrue(hashes instanceof ArrayList);
        assertEquals(2, hashes.size());
        Hash a = byHorizontal(hashes, 0x8000000000000001L);
        assertEquals(0xffL, a.getVertical());
        assertEquals(base + "01_02_2015/p1/vis.xml", a.getUrl());
        assertTrue(a.getHost(), a.getHost().endsWith("/01_02_2015/p1")); // no "ra", no file name
        assertEquals(day("01_02_2015"), a.getDate());

        hashes = PMHashesAPIEngine.fetchHashes(base, day("02_02_2015"));
        assertEquals(2, hashes.size());
        // Clearing the session drops cached entities, so the load below reads the row from the
        // database.
        ARApplication.getDaoSession().clear();
        Hash stored = ARApplication.getDaoSession().getHashDao().load(a.getId());
        // Same id with a new path: the 02_02_2015 sheet updated the row instead of adding one.
        assertEquals(base + "02_02_2015/p1b/vis.xml", stored.getUrl());
    }

    @Test
    public void fetchHashVisualizationsMapsEachItemTypeAndKeepsThem() throws Exception {
        Hash a = byHorizontal(PMHashesAPIEngine.fetchHashes(base, day("01_02_2015")), 0x8000000000000001L);
        // Relative media paths are resolved against the hash's host, so each expected URI is this
        // prefix plus a file name.
        String media = a.getHost() + "/";
        List<Visualization> v = PMHashesAPIEngine.fetchHashVisualizations(a);
        assertEquals(4, v.size());
        for (Visualization each : v) {
            assertEquals("Portada", each.getMetadata());
            assertEquals("M7", each.getMetadataId());
        }
        // The list order is fixed: web, video, image gallery, then video gallery.
        assertEquals(Visualization.VISUALIZATION_TYPE.PMWebHashType.getValue(), (int) v.get(0).getType());
        assertEquals("https://www.example.com/page.html", v.get(0).getUrls().get(0).getUri());

        assertEquals(Visualization.VISUALIZATION_TYPE.PMVideoHashType.getValue(), (int) v.get(1).getType());
        Url video = v.get(1).getUrls().get(0);
        assertEquals(media + "clip.mp4", video.getUri());
        assertEquals(media + "clip.jpg", video.getPreview());

        assertEquals(Visualization.VISUALIZATION_TYPE.PMImageGalleryHashType.getValue(), (int) v.get(2).getType());
        List<Url> images = v.get(2).getUrls();
        assertEquals(2, images.size());
        assertEquals(media + "b.jpg", images.get(1).getUri());
        assertEquals(media + "b_t.jpg", images.get(1).getPreview());
        assertEquals("Second", images.get(1).getCutline());

        assertEquals(Visualization.VISUALIZATION_TYPE.PMVideoGalleryHashType.getValue(), (int) v.get(3).getType());
        assertEquals(media + "v1.mp4", v.get(3).getUrls().get(0).getUri());

        // The second call reads the stored rows: no server needed.
        server.stop();
        ARApplication.getDaoSession().clear();
        // With the server down and the cache cleared, the same four rows and URIs can only come
        // from the database.
        List<Visualization> again = PMHashesAPIEngine.fetchHashVisualizations(a);
        assertEquals(4, again.size());
        assertEquals(media + "clip.mp4", again.get(1).getUrls().get(0).getUri());
    }

    @Test
    public void badItemAndUnreachableServerStoreNothingAndReturnWhatIsStored() throws Exception {
        List<Hash> hashes = PMHashesAPIEngine.fetchHashes(base, day("01_02_2015"));
        Hash noType = byHorizontal(hashes, 0x1234abcdL);
        // This hash's item has no type, so nothing is stored for it and the result is empty.
        assertTrue(PMHashesAPIEngine.fetchHashVisualizations(noType).isEmpty());
        // Both counts are zero because no other hash's visualizations were fetched in this test.
        assertEquals(0, ARApplication.getDaoSession().getVisualizationDao().count());
        assertEquals(0, ARApplication.getDaoSession().getUrlDao().count());

        server.stop();
        // With the server down, fetching a new day still returns the two hashes stored from
        // 01_02_2015.
        assertEquals(2, PMHashesAPIEngine.fetchHashes(base, day("03_02_2015")).size());
        // Hash a's visualizations were never fetched in this test, so nothing is stored to return.
        assertTrue(PMHashesAPIEngine.fetchHashVisualizations(byHorizontal(hashes, 0x8000000000000001L)).isEmpty());
    }
}
