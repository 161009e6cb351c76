/*
 * Wraps an SASInterstitialView as an AdInterstitial. load reads the ids from a Bundle and asks the
 * view for an ad. The view's loading callbacks come back through this object as its
 * AdResponseHandler and go on to the base class notifiers. Every touch on the ad goes first to a
 * swipe listener that can take it away from the ad content, so the registered click listener runs
 * only through that listener's onClick. The last Bundle is kept so refresh can repeat the same
 * request, and hide(long) keeps at most one delayed hide pending.
 */
package com.galdaro.library.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galdaro.library.ad.events.OnSwipeTouchListener;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SmartAdInterstitial extends AdInterstitial implements SASAdView.AdResponseHandler {

	private SmartAdInterstitialView interstitialView;
	private Runnable hideInterstitialRunnable;
	private Bundle params;
	
	@SuppressLint("ClickableViewAccessibility")
	public SmartAdInterstitial(Activity activity) {
		super(activity);
		
		interstitialView = new SmartAdInterstitialView(activity);
		//intercepta los toques no deseados
		interstitialView.setOnTouchListener(new OnSwipeTouchListener(activity, 40, 100) {
			@Override
			public void onClick() {
				interstitialView.onClick();
			}
		});
	}
	
	public void onDestroy(){
		super.onDestroy();
		interstitialView.onDestroy();
	}
	
	public boolean onKeyup(int keycode, KeyEvent event){
		return interstitialView.onKeyUp(keycode, event);
	}

	@Override
	public boolean isVisible() {
		return interstitialView.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void load(Bundle params) {
		// Kept for refresh. A null Bundle throws NullPointerException at the first getInt. A
		// missing int key reads as 0 and a missing string key as null.
		this.params = params;
		
		int siteId = this.params.getInt("siteId");
		int formatId = this.params.getInt("formatId");
		String pageId = this.params.getString("pageId");
		String target = this.params.getString("target");
		
		Utils.LOGD(isDebuging, getClass(), "load con parametros:" + " siteId: " + siteId + " formatId: " + formatId + " target: " + target);
		interstitialView.loadAd(siteId, pageId, formatId, true, target, SmartAdInterstitial.this);
	}
	
	@Override
	public void refresh() {
		// Reuses the last Bundle, so refresh has to follow at least one load.
		load(params);
	}
	
	@Override
	public void hide() {
		// INVISIBLE keeps the view's layout space, and it makes isVisible return false.
		interstitialView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void hide(long millis) {
		// Cancelling the earlier runnable means only the latest delay counts: hide(5000) at t=0
		// followed by hide(2000) at t=1 s hides once at t=3 s and not again at t=5 s.
		if(hideInterstitialRunnable != null){
			UI_THREAD.removeCallbacks(hideInterstitialRunnable);
		}
		
		hideInterstitialRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
				
		UI_THREAD.postDelayed(hideInterstitialRunnable, millis);
	}
	
	@Override
	public void adLoadingCompleted(SASAdElement sasAdElement) {		
		notifyAdLoadingCompleted();
	}

	@Override
	public void adLoadingFailed(Exception exception) {
		notifyAdLoadingError(exception);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		interstitialView.setOnClickListener(onClickListener);		
	}
	
	@Override
	public String getClickURL() {
		return interstitialView.getCurrentAdElement().getClickUrl();
	}
	
	/*****************************************************/
	/***************  ADSMART INTERSTITIAL  **************/
	/*****************************************************/
	private class SmartAdInterstitialView extends SASInterstitialView{

		/**
		 * Stored here instead of being passed to super, so the view never fires clicks by itself.
		 * Only onClick, called from the swipe listener, invokes it.
		 */
		OnClickListener onClickListener;
		OnTouchListener onTouchListener;
		
		public SmartAdInterstitialView(Context context) {
			super(context);
		}
		
		@Override
		public void setOnTouchListener(OnTouchListener onTouchListener){
			this.onTouchListener = onTouchListener;
		}
		
		@Override
		public boolean onInterceptTouchEvent (MotionEvent ev) {
			// Returning true takes the gesture away from the ad's child views, and false leaves it
			// with them.
			boolean onTouch = false;
			if(onTouchListener != null && onTouchListener.onTouch(this, ev)){
				Utils.LOGD(isDebuging, getClass(), "Touch interceptado");
				onTouch = true;
			}
			
			return onTouch;
		}
		
		public void onClick(){
			if(onClickListener != null)
				onClickListener.onClick(this);
		}
		
		@Override
		public void setOnClickListener(OnClickListener onClickListener) {
			this.onClickListener = onClickListener;			
		}
	}
}
