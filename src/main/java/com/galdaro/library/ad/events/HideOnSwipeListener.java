/*
 * Hides an AdBanner when the user swipes toward the side it is docked on: a swipe up dismisses a
 * TOP banner, a swipe left a LEFT one. Swipes in any other direction are ignored. The distance and
 * velocity thresholds passed to OnSwipeTouchListener are 40 and 100.
 */
package com.galdaro.library.ad.events;

import android.content.Context;

import com.galdaro.library.ad.Ad;
import com.galdaro.library.ad.AdBanner;

public class HideOnSwipeListener extends OnSwipeTouchListener {
	
	private static final int SWIPE_THRESHOLD = 40;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	
	AdBanner adBanner;
	
	public HideOnSwipeListener(Context ctx, AdBanner adBanner) {
		super(ctx, SWIPE_THRESHOLD, SWIPE_VELOCITY_THRESHOLD);
		
		this.adBanner = adBanner;
	}

	@Override
	public void onSwipeTop() {
		//que se haya situado en top
		if(adBanner.getViewSide() == Ad.Side.TOP){
			adBanner.hide(true);
		}
	}
	
	@Override
	public void onSwipeRight() {
		//que se haya situado en right
		if(adBanner.getViewSide() == Ad.Side.RIGHT){
			adBanner.hide(true);
		}
	}

	@Override
	public void onSwipeLeft() {
		//que se haya situado en left
		if(adBanner.getViewSide() == Ad.Side.LEFT){
			adBanner.hide(true);
		}
	}

	@Override
	public void onSwipeBottom() {
		//que se haya situado en bottom
		if(adBanner.getViewSide() == Ad.Side.BOTTOM){
			adBanner.hide(true);
		}
	}
	
	
}
