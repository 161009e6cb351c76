/*
 * Passes each touch event to a GestureDetector whose listener turns a single tap into onClick and
 * a fling into one of the four onSwipe hooks. The hooks are empty and are meant to be overridden.
 */
package com.galdaro.library.ad.events;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reconoce un swipe (distancia y velocidad por encima de los umbrales) o un toque sobre la vista.
 * onTouch devuelve true solo cuando ha reconocido uno de los dos.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	
	private final GestureDetector gestureDetector;
	private final int swipeThreshold;
	private final int velocityThreshold;
	
	public OnSwipeTouchListener(Context ctx, int swipeThreshold, int velocityThreshold) {
		this.swipeThreshold = swipeThreshold;
		this.velocityThreshold = velocityThreshold;
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	public void onClick() {
	}
	
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onClick();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The detector can pass a null first event, and without it no distance can be
			// measured.
			if (e1 == null)
				return false;
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// The larger axis decides the direction, and a tie goes to the vertical branch.
			// Example with swipeThreshold 100 and velocityThreshold 100: a fling with diffX 150,
			// diffY 40 and velocityX 300 calls onSwipeRight.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > swipeThreshold && Math.abs(velocityX) > velocityThreshold) {
					if (diffX > 0)
						onSwipeRight();
					else
						onSwipeLeft();
					return true;
				}
			} else if (Math.abs(diffY) > swipeThreshold && Math.abs(velocityY) > velocityThreshold) {
				if (diffY > 0)
					onSwipeBottom();
				else
					onSwipeTop();
				return true;
			}
			// A fling below either threshold returns false, so the event counts as not handled.
			return false;
		}
	}
}
