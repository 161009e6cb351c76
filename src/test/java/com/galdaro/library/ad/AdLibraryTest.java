/*
 * Exercises the ad library through AdFactory, AdBanner and AdInterstitial inside a plain
 * Robolectric activity whose content view is a FrameLayout. Listener callbacks and click listeners
 * append short tags to a shared list, and each test compares the whole list, so both the order and
 * the count of callbacks are checked. Time moves only through idle(millis), which advances the
 * main looper's clock, so hide delays and slide animations run in a fixed order. touch() sends a
 * down, move and up gesture through the window, so the library's own touch handling decides
 * between a tap and a swipe.
 */
package com.galdaro.library.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.ResultCode;
import com.galdaro.library.ad.Ad.Side;
import com.galdaro.library.ad.AdFactory.AdProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad library as a caller uses it: Smart banner and interstitial (J18), EPlanning, providers, layout. */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh activity, parent
     * and event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback records only a tag, so the assertions compare callback order and count, not
     * the ads passed in.
     */
    private final AdBannerLoadingListener listener = new AdBannerLoadingListener() {
        public void onAdLoadingError(Ad ad, Exception e) { events.add("error"); }
        public void onAdLoadingComplete(Ad ad) { events.add("complete"); }
        public void onAdDismiss(Ad ad) { events.add("dismiss"); }
        public void onAdClicked(Ad ad) { events.add("clicked"); }
    };

    @Test
    public void smartBannerLoadsRefreshesAndHidesOnlyOnSwipeTowardItsSide() {
        AdBanner banner = smartBanner(Side.BOTTOM);
        banner.setOnClickListener(v -> events.add("tap"));
        banner.refresh();
        idle(0);
        // The initial load and the refresh each report completion, which gives two "complete"
        // tags.
        assertEquals(asList("complete", "complete"), events);

        View view = parent.getChildAt(0);
        // A gesture with no movement counts as a tap and records "tap".
        touch(view, 0);
        // An upward swipe on a bottom banner is neither a tap nor a hide; only a swipe toward the
        // banner's own side (down, for BOTTOM) hides it and fires one "dismiss".
        touch(view, -200);
        idle(1000);
        assertTrue(banner.isVisible());
        touch(view, 200);
        idle(1000);
        assertFalse(banner.isVisible());
        assertEquals(asList("complete", "complete", "tap", "dismiss"), events);
    }

    @Test
    public void laterHideAfterDelayReplacesTheEarlierOne() {
        AdBanner banner = smartBanner(Side.TOP);
        // The second call must cancel the first: at 2000 ms the 1000 ms hide would already have
        // run, yet the banner stays visible until the 3000 ms deadline has passed at 4000 ms.
        banner.hideAfterDelay(true, 1000);
        banner.hideAfterDelay(true, 3000);
        idle(2000);
        assertTrue(banner.isVisible());
        idle(2000);
        assertFalse(banner.isVisible());
        assertEquals(asList("complete", "dismiss"), events);
    }

    @Test
    public void ePlanningLoadWithoutPlacementGetsNoAd() {
        final List<ResultCode> codes = new ArrayList<>();
        AdBanner banner = new EPAdBanner(activity) {
            @Override
            public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
                codes.add(resultCode);
            }
        };
        banner.setAdListener(listener);
        Bundle params = new Bundle();
        // The scanner entry names only the provider and gives no placement, so the request is
        // expected to come back UNABLE_TO_FILL.
        params.putString("scanner", "{\"prov\": \"eplanning\"}");
        banner.load(parent, params, Side.TOP, true);
        idle(1000);
        // The failure must reach both the overridden callback and the listener, as one "error",
        // and must leave the banner hidden.
        assertEquals(asList(ResultCode.UNABLE_TO_FILL), codes);
        assertEquals(asList("error"), events);
        assertFalse(banner.isVisible());
    }

    @Test
    public void smartInterstitialShowsOverItsActivityTakesTapsAndHidesAfterDelay() {
        final List<String> seen = new ArrayList<>();
        AdInterstitial ad = AdFactory.createInterstitial(AdProvider.SMART_AD, activity);
        ad.setAdListener(new AdInterstitialLoadingListener() {
            public void adViewWillDismissModalView(Interstitial i) { }
            public void onAdDismiss(Interstitial i) { }
            public void onAdLoadingComplete(Interstitial i) { seen.add("complete"); }
            public void onAdLoadingError(Interstitial i, Exception e) { seen.add("error"); }
            public void adViewWillPresentModalView(Interstitial i) { }
        });
        ad.setOnClickListener(v -> seen.add("tap"));
        ad.load(smartParams());
        idle(0);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The interstitial is expected to be the last child of the activity's content view and to
        // fill it exactly.
        View view = content.getChildAt(content.getChildCount() - 1);
        assertEquals(asList(content.getWidth(), content.getHeight()), asList(view.getWidth(), view.getHeight()));
        touch(view, 0);
        assertEquals(asList("complete", "tap"), seen);

        // With a 1000 ms delay the ad is still visible at 500 ms and hidden by 1100 ms.
        ad.hide(1000);
        idle(500);
        assertTrue(ad.isVisible());
        idle(600);
        assertFalse(ad.isVisible());
        ad.onDestroy();
        // onDestroy must detach the interstitial view from its parent.
        assertNull(view.getParent());
    }

    @Test
    public void tapBeforeAClickListenerIsSetDoesNothing() {
        AdBanner banner = smartBanner(Side.TOP);
        touch(parent.getChildAt(0), 0);
        AdInterstitial ad = AdFactory.createInterstitial(AdProvider.SMART_AD, activity);
        ad.load(smartParams());
        idle(0);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        touch(content.getChildAt(content.getChildCount() - 1), 0);
        // Taps before any click listener is set must neither throw nor hide the ads. Only the
        // banner has a loading listener, so its single "complete" is the only event.
        assertTrue(banner.isVisible() && ad.isVisible());
        assertEquals(asList("complete"), events);
    }

    /** The SDK answers on its own thread: the answered banner slides in, also once another banner is destroyed. */
    @Test
    public void bannerAnsweredOffTheMainThreadShowsItself() throws Exception {
        AdBanner first = smartBanner(Side.TOP);
        final SmartAdBanner second = (SmartAdBanner) AdFactory.createBanner(AdProvider.SMART_AD, activity);
        second.load(parent, smartParams(), Side.BOTTOM, true);
        idle(1000);
        ExecutorService sdk = Executors.newSingleThreadExecutor();
        second.hide(false);
        // get() blocks until the callback has returned on the executor thread, so the following
        // idle runs whatever it posted to the main thread.
        sdk.submit(() -> second.adLoadingCompleted(null)).get();
        idle(1000);
        assertTrue(second.isVisible());

        // Destroying another banner must not stop this one from showing itself when it is answered
        // again.
        first.onDestroy();
        second.hide(false);
        sdk.submit(() -> second.adLoadingCompleted(null)).get();
        idle(1000);
        assertTrue(second.isVisible());
        sdk.shutdown();
    }

    @Test
    public void providersAndSidesFromStrings() {
        assertEquals(AdProvider.EPLANNING_AD, AdFactory.adProviderFromString("eplanning"));
        assertEquals(AdProvider.SMART_AD, AdFactory.adProviderFromString("SmartAd"));
        assertThrows(IllegalArgumentException.class, () -> AdFactory.adProviderFromString("banner"));
        assertThrows(IllegalArgumentException.class, () -> AdFactory.createInterstitial(AdProvider.EPLANNING_AD, activity));
        for (Side side : Side.values()) {
            // Every side must survive the trip to its string and back.
            assertEquals(side, AdBanner.adViewPositionFromString(AdBanner.adViewPositionStringFromAdViewPosition(side)));
        }
        assertEquals(Side.TOP, AdBanner.adViewPositionFromString("Bottom"));
    }

    @Test
    public void layoutParamsFollowParentTypeAndSide() {
        AdFactory.createBanner(AdProvider.SMART_AD, activity);
        // Both arrays are indexed by Side.ordinal(), so they rely on the enum order LEFT, TOP,
        // RIGHT, BOTTOM; reordering Side would break this test.
        int[] gravities = {Gravity.LEFT, Gravity.TOP, Gravity.RIGHT, Gravity.BOTTOM};
        int[] rules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM};
        for (Side side : Side.values()) {
            // Top and bottom banners span the width at BANNER_HEIGHT, while left and right banners
            // span the height at BANNER_WIDTH.
            boolean row = side == Side.TOP || side == Side.BOTTOM;
            int width = row ? ViewGroup.LayoutParams.MATCH_PARENT : AdBanner.BANNER_WIDTH;
            int height = row ? AdBanner.BANNER_HEIGHT : ViewGroup.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) Utils.createLayoutParams(parent, side);
            LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) Utils.createLayoutParams(new LinearLayout(activity), side);
            RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) Utils.createLayoutParams(new RelativeLayout(activity), side);
            for (ViewGroup.LayoutParams params : asList(frame, linear, relative)) {
                assertEquals(width, params.width);
                assertEquals(height, params.height);
            }
            assertEquals(gravities[side.ordinal()], frame.gravity);
            assertEquals(gravities[side.ordinal()], linear.gravity);
            // RelativeLayout stores TRUE in the rules array at the index of the alignment verb it
            // uses.
            assertEquals(RelativeLayout.TRUE, relative.getRules()[rules[side.ordinal()]]);
        }
    }

    private AdBanner smartBanner(Side side) {
        // The parent is made the content view so that it is attached to the window; touch() needs
        // window coordinates and dispatches through the decor view.
        activity.setContentView(parent);
        AdBanner banner = AdFactory.createBanner(AdProvider.SMART_AD, activity);
        banner.setAdListener(listener);
        banner.load(parent, smartParams(), side);
        idle(0);
        return banner;
    }

    private static Bundle smartParams() {
        Bundle params = new Bundle();
        // pageId is put as a string, while siteId and formatId are ints.
        params.putInt("siteId", 1);
        params.putString("pageId", "2");
        params.putInt("formatId", 3);
        return params;
    }

    /** A touch on the view moving dy pixels down (up when negative) in 100 ms, dispatched to its window. */
    private void touch(View view, int dy) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        int[] at = new int[2];
        // The gesture starts at the view's centre in window coordinates. For dy = -200 the move
        // lands 100 px above the start at 50 ms and the up 200 px above at 100 ms.
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        // Event times come from uptimeMillis, which Robolectric drives from the paused looper
        // clock, so the 100 ms duration is exact.
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static void idle(long millis) {
        // idle(0) runs only tasks that are already due, without advancing time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
