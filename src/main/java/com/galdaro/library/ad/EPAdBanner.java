/*
 * Places an ad-network banner view in a container chosen by the caller and passes its events to
 * the AdBanner listener. load reads the placement and size from a JSON string in the params
 * bundle, attaches the view to the container, stores the side and the animation flag, then
 * requests the ad. When the ad arrives, onAdLoaded slides it in if animation was requested and
 * reports completion. hide and hideAfterDelay slide it out along the same stored side. The parent,
 * viewSide and animated fields are shared by load, the hide paths and onDestroy.
 */
package com.galdaro.library.ad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

public class EPAdBanner extends AdBanner implements AdListener {


    /**
     * The bundle key "scanner" holds JSON shaped like
     * {"params":{"placementId":...},"dimensions":{"w":...,"h":...}}.
     */
    private static final String ADS_SCANNER = "scanner";
    private static final String ADS_PARAMS = "params";
    private static final String DIMENSIONS = "dimensions";
    private static final String ADS_PLACEMENTID = "placementId";
    private static final String ADS_OPENSBROWSER = "opensBrowser";
    private static final String ADS_WIDTH = "w";
    private static final String ADS_HEIGHT = "h";
    /**
     * The raw JSON dimensions, passed unchanged to the ad view. Both are 0 until a parse succeeds.
     */
    private int width;
    private int height;
    private BannerAdView bannerView;
    private boolean opensBrowser;
    private String placementId;
    private Bundle params;
    private ViewGroup parent;
    private boolean animated;
    /**
     * Kept so that a new hideAfterDelay call can cancel the one still pending.
     */
    private Runnable hideBannerRunnable;

    public EPAdBanner(Context context) {
        super(context);
        // The view is created once per banner and reused across loads. This object receives its ad
        // callbacks.
        bannerView = new BannerAdView(context);
        bannerView.setAdListener(this);
    }


    @Override
    protected void show() {
        bannerView.setVisibility(View.VISIBLE);
        Utils.LOGD(isDebuging, getClass(), "Es visible");
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {

    }

    @Override
    public String getClickURL() {
        return null;
    }

    @Override
    public boolean onKeyup(int keyCode, KeyEvent event) {
        // The key event goes to the view's onKeyDown, and that result is returned as the consumed
        // flag.
        boolean consume = bannerView.onKeyDown(keyCode, event);
        Utils.LOGD(isDebuging, getClass(), "Consume onKeyUp: " + consume);
        return consume;
    }

    /**
     * Oculta la vista si es visible, con animación o directamente.
     *
     * @param animated
     */
    @Override
    public void hide(boolean animated) {

        // A banner that is already invisible is left alone, so no dismiss event is sent for it.
        if (isVisible()) {

            if (animated) {

                // The animation slides out along viewSide. When it ends, the non-animated call
                // makes the view invisible and the dismiss event fires. doAnimationOnUIThread
                // calls show() first, so the view stays visible while it slides.
                ObjectAnimator leaveAnimation = Utils.createLeaveAnimation(bannerView, viewSide);
                leaveAnimation.addListener(new Utils.EndlessAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hide(false);
                        notifyAdDismiss();
                    }
                });
                doAnimationOnUIThread(leaveAnimation);
            } else {
                Utils.LOGD(isDebuging, getClass(), "No es visible");
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                bannerView.setVisibility(View.INVISIBLE);

            }

        }
    }

    /**
     * Oculta la vista tras un retardo; se anima si el banner se cargó con animación.
     *
     * @param animate
     * @param delay
     */
    @Override
    public void hideAfterDelay(final boolean animate, long delay) {

        // Only the latest delayed hide stays scheduled, so two hides never run from overlapping
        // calls.
        if (hideBannerRunnable != null)
            UI_THREAD.removeCallbacks(hideBannerRunnable);

        hideBannerRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses the animated flag stored by load, as the Javadoc above states. A banner
                // already hidden is not animated out again.
                if (animated && isVisible()) {
                    ObjectAnimator outAnimator = Utils.createLeaveAnimation(bannerView, viewSide);
                    outAnimator.addListener(new Utils.EndlessAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hide(false);
                            notifyAdDismiss();
                        }
                    });
                    doAnimationOnUIThread(outAnimator);
                } else {
                    // hide(false) does nothing when the view is already invisible.
                    hide(false);
                }

            }
        };

        // Delay is in milliseconds on the main looper. This banner's onDestroy clears UI_THREAD.
        UI_THREAD.postDelayed(hideBannerRunnable, delay);

    }

    @Override
    public void refresh() {
        // Requests again with the placement and size from the last load. Before any load these are
        // null and 0.
        loadAd();
    }

    @Override
    public boolean isVisible() {
        // Only VISIBLE counts; both INVISIBLE and GONE give false.
        return bannerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void load(ViewGroup viewgroupParent, Bundle params) {
        // Chains to the three-argument form with TOP, which then passes animated as false.
        load(viewgroupParent, params, Side.TOP);
    }

    @Override
    public void load(ViewGroup viewgroupParent, Bundle params, Side position) {
        load(viewgroupParent, params, position, false);
    }

    @Override
    public void load(final ViewGroup viewgroupParent, Bundle params, final Side position, final boolean animated) {


        // Parsing runs first, so the request at the end uses this call's placement and size.
        getAdsInfo(params);

        bannerView.setLayoutParams(Utils.createLayoutParams(viewgroupParent, position));

        // The view is added on the first load and moved when the container changes. It is left in
        // place when the same container is passed again, so repeated loads never add it twice.
        if (parent == null) {
            parent = viewgroupParent;
            parent.addView(bannerView);
        } else if (parent != viewgroupParent) {
            parent.removeView(bannerView);
            parent = viewgroupParent;
            parent.addView(bannerView);
        }
        // Both values are stored for the animations in onAdLoaded and the hide paths.
        this.viewSide = position;
        this.animated = animated;

        // An animated load starts with the view invisible, so the enter animation in onAdLoaded
        // reveals it.
        if (animated)
            hide(false);

        loadAd();

    }

    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        bannerView.setOnTouchListener(onTouchListener);
    }



    private void getAdsInfo(Bundle params) {

        this.params = params;
        JSONObject paramsEP = null;
        // Cleared first, so a failed parse cannot leave the placement from an earlier load.
        this.placementId = null;
        try {
            // Each lookup throws JSONException when its key is missing, and the catch keeps
            // whatever was set before the failure. For example, a missing dimensions object leaves
            // placementId set, while width and height keep their earlier values.
            JSONObject scanner = new JSONObject(this.params.getString(ADS_SCANNER));
            paramsEP = scanner.getJSONObject(ADS_PARAMS);
            placementId = paramsEP.getString(ADS_PLACEMENTID);
            width = scanner.getJSONObject(DIMENSIONS).getInt(ADS_WIDTH);
            height = scanner.getJSONObject(DIMENSIONS).getInt(ADS_HEIGHT);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only a missing params object or placement id counts as an error. Missing dimensions do
        // not stop the method.
        if (paramsEP == null || placementId == null) {
            notifyAdLoadingError(new JSONException("scanner sin params/placementId"));
            return;
        }


        // These fields are static in AdBanner, so every banner instance sees this size. For
        // example, h of 50 on a screen with density 2.0 gives 100 pixels.
        BANNER_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
        BANNER_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());

        Utils.LOGD(isDebuging, getClass(), "load con parametros: " + "placementId: " + placementId + " width: " + width + " height: " + height + " opensBrowser: " + opensBrowser + " position " + viewSide);
    }

    private void loadAd() {
        // Uses the fields that getAdsInfo set; nothing is checked here.
        bannerView.setPlacementID(placementId);
        bannerView.setAdSize(width, height);
        bannerView.setShouldServePSAs(true);
        bannerView.setOpensNativeBrowser(opensBrowser);
        bannerView.loadAd(placementId, width, height);
    }

    @Override
    public void onDestroy() {
        // The parent's reference is dropped here, but the view is not removed from it. super also
        // clears context, listener and this banner's handler with its pending messages.
        super.onDestroy();
        parent = null;
        bannerView.destroyDrawingCache();
    }

    @Override
    public void onAdLoaded(AdView adView) {
        // With animation, the view slides in along viewSide after show() makes it visible. Without
        // animation, the view keeps its current visibility.
        if (animated)
            doAnimationOnUIThread(Utils.createEnterAnimation(bannerView, viewSide));

        notifyAdLoadingCompleted();

    }

    @Override
    public void onAdRequestFailed(AdView adView, ResultCode resultCode) {

    }

    @Override
    public void onAdExpanded(AdView adView) {

    }

    @Override
    public void onAdCollapsed(AdView adView) {

    }

    @Override
    public void onAdClicked(AdView adView) {
        // Clicks on the ad reach the AdBanner listener through notifyAdClicked.
        notifyAdClicked();
    }
}
