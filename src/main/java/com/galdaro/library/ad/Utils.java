/*
 * Helpers that place and animate a banner against one side of its parent. createLayoutParams sizes
 * the banner, with full width for TOP/BOTTOM and full height for LEFT/RIGHT. It then builds the
 * LayoutParams subclass that matches the parent, with a gravity or alignment rule for that side.
 * The enter and leave animators slide the view between its laid-out position and an offset of its
 * own width or height toward that side. LOGD and EndlessAnimatorListener are small shared pieces
 * for gated logging and for animator listeners that care only about the end.
 */
package com.galdaro.library.ad;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdaro.library.ad.Ad.Side;

class Utils {
	
	private static final int ANIMATION_DURATION = 500;
	
	static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent, Side side){

		// Stays null for a Side the switch does not list. A null side throws NullPointerException
		// at the switch.
		ViewGroup.LayoutParams params = null;
		
		switch(side){
			case TOP:
			case BOTTOM:
				params = generateLayoutParams(parent, ViewGroup.LayoutParams.MATCH_PARENT, AdBanner.BANNER_HEIGHT, side);
				break;
			case LEFT:
			case RIGHT:
				params = generateLayoutParams(parent, AdBanner.BANNER_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT, side);
				break;
		}
		
		return params;
	}
	
	static ObjectAnimator createEnterAnimation(View view, Side side){
		
		ObjectAnimator animator;
		
		String propertyName;
		float start;
		// The start offset puts the view just outside its edge: for BOTTOM with a height of 50 px,
		// translationY runs 50 → 0. Sizes are read when the animator is built, so on a view not
		// yet laid out both are 0 and the animation moves nothing.
		float end = 0;
		
		switch(side){
			case BOTTOM:
				propertyName = "translationY";
				start = view.getHeight();
				break;
			case LEFT:
				propertyName = "translationX";
				start = -view.getWidth();
				break;
			case TOP:
				propertyName = "translationY";
				start = -view.getHeight();
				break;
			/*case RIGHT, default*/
			default:
				propertyName = "translationX";
				start = view.getWidth();
				break;
		}
		
		animator = ObjectAnimator.ofFloat(view, propertyName, start, end);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(ANIMATION_DURATION);
		
		return animator;
	}

	static ObjectAnimator createLeaveAnimation(View view, Side side){
			
			ObjectAnimator animator;
			
			String propertyName;
			// Mirror of createEnterAnimation, running from 0 to the offscreen offset. For example,
			// LEFT with a width of 120 px ends at translationX -120.
			float start = 0;
			float end;
			
			switch(side){
				case BOTTOM:
					propertyName = "translationY";
					end = view.getHeight();
					break;
				case LEFT:
					propertyName = "translationX";
					end = -view.getWidth();
					break;
				case TOP:
					propertyName = "translationY";
					end = -view.getHeight();
					break;
				/*case RIGHT, default*/
				default:
					propertyName = "translationX";
					end = view.getWidth();					
					break;
			}
			
			animator = ObjectAnimator.ofFloat(view, propertyName, start, end);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.setDuration(ANIMATION_DURATION);
			
			return animator;
		}
	
	private static ViewGroup.LayoutParams generateLayoutParams(ViewGroup parent, int width, int height, Side side){
		
		ViewGroup.LayoutParams params;
		
		// Each branch builds the params type its parent reads. A LinearLayout or FrameLayout uses
		// gravity and a RelativeLayout uses an align-parent rule. Any other parent gets plain
		// params with no placement by side.
		if(parent instanceof LinearLayout){			
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
			linearParams.gravity = gravityFromSide(side);
			params = linearParams;
		}
		else if(parent instanceof FrameLayout){
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
			frameParams.gravity = gravityFromSide(side);
			params = frameParams;		
		}
		else if(parent instanceof RelativeLayout){
			RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
			relativeParams.addRule(ruleFromSide(side));			
			params = relativeParams;
		}
		else{
			params = new ViewGroup.LayoutParams(width, height);
		}
		
		return params;
	}
	
	//Gravedad para LinearLayout y FrameLayout
	private static int gravityFromSide(Side side){
		
		// Both this and ruleFromSide return -1 for a side not handled in their switch.
		int gravity = -1;
		
		switch(side){
			case TOP:
				gravity = Gravity.TOP;
				break;
			case LEFT:
				gravity = Gravity.LEFT;
				break;
			case BOTTOM:
				gravity = Gravity.BOTTOM;
				break;			
			case RIGHT:
				gravity = Gravity.RIGHT;
				break;
		}
		
		return gravity;
	}
	
	private static int ruleFromSide(Side side){
		
		int rule = -1;
		
		switch(side){
			case TOP:
				rule = RelativeLayout.ALIGN_PARENT_TOP;
				break;
			case LEFT:
				rule = RelativeLayout.ALIGN_PARENT_LEFT;
				break;
			case BOTTOM:
				rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
				break;			
			case RIGHT:
				rule = RelativeLayout.ALIGN_PARENT_RIGHT;
				break;
		}
		
		return rule;
	}
	
	/**
	 * Only the Log.d call is skipped when disabled. Callers have already built the message string.
	 */
	static void LOGD(boolean isDebugging, Class class_, String message){
		if(isDebugging)
			Log.d(class_.getSimpleName(), message);
	}
	
	/**
	 * Start, cancel and repeat are no-ops, so a subclass only has to implement onAnimationEnd.
	 */
	static abstract class EndlessAnimatorListener implements Animator.AnimatorListener{

		@Override
		public void onAnimationCancel(Animator animation) {
			/* do nothing */
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
			/* do nothing */			
		}

		@Override
		public void onAnimationStart(Animator animation) {
			/* do nothing */
		}
	}	
}
