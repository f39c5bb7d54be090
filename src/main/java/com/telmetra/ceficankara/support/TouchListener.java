/*
 * Turns touches on a view into click and left or right swipe calls by passing each event to a
 * GestureDetector. The three hooks do nothing here and are meant to be overridden. onTouch returns
 * whatever the detector reports as handled.
 */
package com.telmetra.ceficankara.support;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchListener implements View.OnTouchListener {
	
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;
	
	private final GestureDetector gestureDetector;
	
	public TouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}
	
	public void onSwipeLeft() {
	}
	
	public void onSwipeRight() {
	}
	
	public void onClick() {
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for the down event keeps the view receiving the rest of the gesture,
			// without which taps and flings would never be reported.
			return true;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onClick();
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float distanceX = e2.getX() - e1.getX();
			// A fling counts only if it is more sideways than vertical and both the distance and
			// the speed pass 100 pixels. For example, going from x 50 to x 300 while moving 40 in
			// y is a right swipe.
			if (Math.abs(distanceX) > Math.abs(e2.getY() - e1.getY())
					&& Math.abs(distanceX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
				if (distanceX > 0) {
					onSwipeRight();
				} else {
					onSwipeLeft();
				}
				return true;
			}
			// Other flings are left unhandled.
			return false;
		}
	}
}
