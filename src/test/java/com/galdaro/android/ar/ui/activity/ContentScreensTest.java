/*
 * Opens each content screen through MultimediaContentActivity and checks it: the web page, video,
 * image gallery, video gallery and the separate video player. setUp serves /server-content from a
 * StandInServer, points MASClient at it and records every ShadowMediaPlayer created. downloaded
 * fetches the page's visualizations through PMHashesAPIEngine. open builds the start intent with
 * the activity's own startActivity, passes it through a Parcel and then builds the screen. Media
 * players get their urls through tellPlayer, and surfaceCreated brings the video surface into
 * being before playback is checked.
 */
package com.galdaro.android.ar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.galdaro.android.ar.R;
import com.galdaro.android.ar.datasource.model.Hash;
import com.galdaro.android.ar.datasource.model.Visualization;
import com.galdaro.android.ar.datasource.networking.PMHashesAPIEngine;
import com.galdaro.mas.android.library.v3.MASClient;
import com.galdaro.stubs.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

/** J5-J9: each content screen opened through MultimediaContentActivity's intent. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    private StandInServer server;
    /**
     * The create listener fills this list in creation order, so players.get(0) is the first player
     * a test created.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File(getClass().getResource("/server-content").toURI())).start();
        MASClient.MAS().setServiceUrl(server.baseUrl() + "mas");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's visualization of this type, as the download after a scan stores it. */
    private Visualization downloaded(Visualization.VISUALIZATION_TYPE type) {
        Hash hash = new Hash();
        hash.setId(12L);
        // Host and url point fetchHashVisualizations at page.xml on this server.
        hash.setHost(server.baseUrl());
        hash.setUrl(server.baseUrl() + "page.xml");
        for (Visualization v : PMHashesAPIEngine.fetchHashVisualizations(hash)) {
            // Returns the first visualization whose type value equals the requested one, and
            // throws AssertionError if the page has none.
            if (v.getType() == type.getValue()) return v;
        }
        throw new AssertionError("no " + type);
    }

    /** Plays the system's part: the started intent crosses a Parcel before the activity reads it. */
    private static MultimediaContentActivity open(Intent started) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back gives a new Intent whose extras must be
        // unparcelled again. The class loader is set so that Visualization can be rebuilt from
        // them.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        intent.setExtrasClassLoader(ContentScreensTest.class.getClassLoader());
        MultimediaContentActivity activity =
                Robolectric.buildActivity(MultimediaContentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static MultimediaContentActivity open(Visualization v) {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // startActivity builds the intent the way the app does. The plain Activity's shadow only
        // records the start, and that recorded intent is what gets opened.
        MultimediaContentActivity.startActivity(scanner, v);
        return open(shadowOf(scanner).getNextStartedActivity());
    }

    private static void tellPlayer(String url) {
        // Registers the url with a 4000 ms duration and a 50 ms preparation delay, so the shadow
        // player knows this source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 50));
    }

    /** Plays the window's part: the player's surface comes into being. */
    private static void surfaceCreated(Activity activity) {
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.fragment_video_player_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Advances main-looper time by 100 ms, past the 50 ms preparation delay, so preparation
        // completes and the started state can be observed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int progressVisibility(Activity activity) {
        return activity.findViewById(R.id.fragment_video_player_progressbar).getVisibility();
    }

    // J5: the page loads, Back walks the WebView's history before leaving.
    @Test
    public void webPageLoadsAndBackWalksHistoryFirst() {
        String page = "http://www.example.com/news/today.html";
        MultimediaContentActivity activity = open(downloaded(Visualization.VISUALIZATION_TYPE.PMWebHashType));
        WebView web = (WebView) activity.findViewById(R.id.main_activity_webView);
        ShadowWebView engine = shadowOf(web);
        assertEquals(page, engine.getLastLoadedUrl());
        // Entries are pushed into the shadow's history by hand so that onBackPressed has a history
        // to walk.
        engine.pushEntryToHistory(page);

        // A followed link loads in the same WebView; the engine records it in the history.
        String link = "http://www.example.com/news/more.html";
        // A true return means the client took the link itself and loaded it into this WebView.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, engine.getLastLoadedUrl());
        engine.pushEntryToHistory(link);
        // The first Back steps back to page and keeps the activity; the second, with no history
        // left, finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(page, web.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A page screen that goes before it is shown leaves quietly.
        Robolectric.buildActivity(MultimediaContentActivity.class, activity.getIntent()).create().destroy();
    }

    // J6: playback starts on the surface once prepared, and the progress bar hides.
    @Test
    public void videoStartsOnTheSurface() {
        String clip = server.baseUrl() + "media/interview.mp4";
        tellPlayer(clip);
        MultimediaContentActivity activity = open(downloaded(Visualization.VISUALIZATION_TYPE.PMVideoHashType));
        // The progress bar stays visible until playback begins.
        assertEquals(View.VISIBLE, progressVisibility(activity));
        surfaceCreated(activity);

        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(clip), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, progressVisibility(activity));
    }

    // J6: a media error before playback hides the progress bar and shows the toast.
    @Test
    public void videoErrorShowsToast() {
        MultimediaContentActivity activity = open(downloaded(Visualization.VISUALIZATION_TYPE.PMVideoHashType));
        // The error is raised before any surface exists, that is, before playback has started.
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

        assertEquals(View.INVISIBLE, progressVisibility(activity));
        assertEquals("No se puede reproducir el video.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only pages the ViewPager currently holds as children are read. Because ViewPager keeps just
     * the pages near the current item, "Old bridge" is looked for only after moving to the last
     * page.
     */
    private static List<String> cutlines(ViewPager pager) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts.add(((TextView) pager.getChildAt(i).findViewById(R.id.image_gallery_cutline)).getText().toString());
        }
        return texts;
    }

    // J7: one page per url with its cutline; the buttons move the pager and are disabled at the ends.
    @Test
    public void imageGalleryPagesAndButtons() {
        MultimediaContentActivity activity = open(downloaded(Visualization.VISUALIZATION_TYPE.PMImageGalleryHashType));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.image_gallery_view_pager);
        View previous = activity.findViewById(R.id.image_gallery_previous_button);
        View next = activity.findViewById(R.id.image_gallery_next_button);

        // One page per url gives 3. On the first page, previous is disabled and next is enabled.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(cutlines(pager).contains("Harbour at dawn"));
        assertFalse(previous.isEnabled());
        assertTrue(next.isEnabled());

        next.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(previous.isEnabled() && next.isEnabled());
        next.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(cutlines(pager).contains("Old bridge"));
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());

        previous.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    // J8: a thumbnail per url; tapping the second opens a video visualization of it, which plays.
    @Test
    public void videoGalleryTapPlaysThatVideo() {
        String second = server.baseUrl() + "media/goals.mp4";
        tellPlayer(second);
        MultimediaContentActivity gallery = open(downloaded(Visualization.VISUALIZATION_TYPE.PMVideoGalleryHashType));
        GridView grid = (GridView) gallery.findViewById(R.id.video_gallery_grid);
        assertEquals(2, grid.getChildCount());

        // Position 1 and id 1 pick the second thumbnail.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        Visualization video = started.getParcelableExtra(MultimediaContentActivity.ARG_VISUALIZATION);
        assertEquals(Visualization.VISUALIZATION_TYPE.PMVideoHashType.getValue(), video.getType().intValue());
        // The new video visualization's first url is the video of the tapped thumbnail.
        assertEquals(second, video.getUrls().get(0).getUri());

        // The started intent goes through open, so it is parcelled as a real start would be, and
        // then its surface is created.
        surfaceCreated(open(started));
        // The newest player is the one created by the video screen just opened.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(second), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    // J9: the video player screen gives its player its url.
    @Test
    public void videoPlayerActivityPlaysItsUrl() {
        String sample = "http://media.example/videos/sample.mp4";
        tellPlayer(sample);
        // Built with no intent extras, so the url checked below is the one this screen supplies
        // itself.
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        idle();
        surfaceCreated(activity);

        ShadowMediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(sample), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }
}
