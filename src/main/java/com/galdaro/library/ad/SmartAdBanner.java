/*
 * Wraps one Smart AdServer banner view in the AdBanner contract. Each load attaches that view to a
 * parent and stores the bundle and side. loadAd then requests an ad with this object as the
 * response handler. The result callbacks forward to the notify methods, sliding the view in first
 * if the load was animated. Hiding either sets the view invisible or runs a leave animation that
 * ends by hiding and notifying dismissal. The inner view sends touches to a stored listener and
 * taps to a stored click listener.
 */
package com.galdaro.library.ad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.library.ad.events.HideOnSwipeListener;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SmartAdBanner extends AdBanner implements SASAdView.AdResponseHandler {

    /**
     * Created once in the constructor and reused by every load; only its parent and layout params
     * change.
     */
    private SmartAdBannerView bannerView;
    /**
     * Kept so a later hideAfterDelay call can cancel this pending hide before posting its own.
     */
    private Runnable hideBannerRunnable;
    /**
     * Read again by refresh, so refresh needs an earlier load call.
     */
    private Bundle params;
    private ViewGroup parent;
    /**
     * Tells adLoadingCompleted whether to run the enter animation.
     */
    private boolean animated;

    public SmartAdBanner(Context context) {
        super(context);
        bannerView = new SmartAdBannerView(context);
    }

    @Override
    public void load(ViewGroup parent, Bundle params) {
        load(parent, params, Ad.Side.TOP);
    }

    @Override
    public void load(ViewGroup parent, Bundle params, Ad.Side side) {
        load(parent, params, side, false);
    }

    @Override
    public void load(ViewGroup parent, Bundle params, Ad.Side side, boolean animated) {
        // Set on every load, so a new side takes effect even when the parent stays the same.
        bannerView.setLayoutParams(Utils.createLayoutParams(parent, side));
        // A view can have only one parent, so on a parent change it is removed from the old
        // container before being added; the same parent is left as is.
        if(this.parent == null) {
            this.parent = parent;
            this.parent.addView(bannerView);
        } else if(this.parent != parent) {
            this.parent.removeView(bannerView);
            this.parent = parent;
            this.parent.addView(bannerView);
        }
        this.viewSide = side;
        this.params = params;
        this.animated = animated;
        // An animated load first hides the banner without animation; adLoadingCompleted later runs
        // the enter animation.
        if(animated) {
            hide(false);
        }
        loadAd();
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        bannerView.setOnTouchListener(listener);
    }

    protected void show() {
        bannerView.setVisibility(View.VISIBLE);
        Utils.LOGD(isDebuging, getClass(), "Es visible");
    }

    @Override
    public void hide(boolean animated) {
        // A banner already hidden is left alone, so no second leave animation or dismiss notice
        // fires.
        if(isVisible()) {
            if(animated) {
                ObjectAnimator leave = Utils.createLeaveAnimation(bannerView, viewSide);
                leave.addListener(new Utils.EndlessAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The animated path ends by hiding and notifying dismissal; the
                        // non-animated path sends no dismiss notice.
                        SmartAdBanner.this.hide(false);
                        notifyAdDismiss();
                    }
                });
                doAnimationOnUIThread(leave);
            } else {
                Utils.LOGD(isDebuging, getClass(), "No es visible");
                bannerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void hideAfterDelay(final boolean animated, long delay) {
        // Only the latest delay counts: calls with 3000 ms and then 1000 ms hide once, 1000 ms
        // after the second call.
        if(hideBannerRunnable != null) {
            UI_THREAD.removeCallbacks(hideBannerRunnable);
        }
        hideBannerRunnable = new Runnable() {
            @Override
            public void run() {
                // A banner already hidden is not animated out again, as in hide.
                if(animated && isVisible()) {
                    ObjectAnimator leave = Utils.createLeaveAnimation(bannerView, viewSide);
                    leave.addListener(new Utils.EndlessAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            SmartAdBanner.this.hide(false);
                            notifyAdDismiss();
                        }
                    });
                    doAnimationOnUIThread(leave);
                } else {
                    hide(false);
                }
            }
        };
        UI_THREAD.postDelayed(hideBannerRunnable, delay);
    }

    @Override
    public void refresh() {
        loadAd();
    }

    public void onDestroy() {
        super.onDestroy();
        // With no parent stored, the next load adds the view as on a first load.
        parent = null;
        bannerView.onDestroy();
    }

    public boolean onKeyup(int keyCode, KeyEvent event) {
        // The key-up event is passed to the view's onKeyDown, and its return value says whether
        // the key was consumed.
        boolean consume = bannerView.onKeyDown(keyCode, event);
        Utils.LOGD(isDebuging, getClass(), "Consume onKeyUp: " + consume);
        return consume;
    }

    public boolean isVisible() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return bannerView.getVisibility() == View.VISIBLE;
    }

    private void loadAd() {
        // Bundle getters give 0 or null for missing keys, so absent ids are requested as 0.
        int siteId = params.getInt("siteId");
        int formatId = params.getInt("formatId");
        String pageId = params.getString("pageId");
        String target = params.getString("target");
        String domain = params.getString("domain");
        Utils.LOGD(isDebuging, getClass(), "load con parametros: siteId: "+siteId+" formatId: "+formatId+" target: "+target+" domain: "+domain+" position "+viewSide);
        // The domain is set on the SASAdView class rather than on this view, right before the
        // request.
        SASAdView.setBaseUrl(domain);
        // Passing this routes the result to adLoadingCompleted or adLoadingFailed.
        bannerView.loadAd(siteId, pageId, formatId, true, target, this);
        // When hideOnSwipe is set, each load installs a fresh swipe listener whose taps go to the
        // inner view's onClick.
        if(hideOnSwipe) {
            setOnTouchListener(new HideOnSwipeListener(context, this) {
                @Override
                public void onClick() {
                    bannerView.onClick();
                }
            });
        }
    }

    @Override
    public void adLoadingCompleted(SASAdElement sasAdElement) {
        if(animated) {
            doAnimationOnUIThread(Utils.createEnterAnimation(bannerView, viewSide));
        }
        notifyAdLoadingCompleted();
    }

    @Override
    public void adLoadingFailed(Exception e) {
        notifyAdLoadingError(e);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        bannerView.setOnClickListener(onClickListener);
    }

    @Override
    public String getClickURL() {
        return bannerView.getCurrentAdElement().getClickUrl();
    }

    private class SmartAdBannerView extends SASBannerView {

        /**
         * Kept here instead of given to the superclass, so it is consulted only in
         * onInterceptTouchEvent.
         */
        View.OnTouchListener onTouchListener;
        View.OnClickListener onClickListener;

        public SmartAdBannerView(Context context) {
            super(context);
        }

        @Override
        public void setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            boolean intercept = false;
            if(onTouchListener != null) {
                // Returning true takes the gesture away from the ad's child views for as long as
                // the listener claims it.
                if(onTouchListener.onTouch(this, event)) {
                    Utils.LOGD(SmartAdBanner.this.isDebuging, getClass(), "Touch interceptado");
                    intercept = true;
                }
            }
            return intercept;
        }

        /**
         * Without a listener set through setOnClickListener the tap does nothing.
         */
        public void onClick(){
            if(onClickListener != null)
                onClickListener.onClick(this);
        }

        @Override
        public void setOnClickListener(View.OnClickListener onClickListener) {
            // Kept here instead of given to the superclass, so it fires only through onClick.
            this.onClickListener = onClickListener;
        }
    }

}
