/*
 * Turns raw touch events into swipe directions and double taps for a SimpleGestureListener. The
 * owner passes its events in through onTouchEvent, and the GestureDetector built here calls back
 * into this same object's onFling and onDoubleTap.
 */
package com.dravaza.dailyGK;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

// Reports swipes and double taps seen by an activity's dispatchTouchEvent
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

	public final static int SWIPE_UP = 1;
	public final static int SWIPE_DOWN = 2;
	public final static int SWIPE_LEFT = 3;
	public final static int SWIPE_RIGHT = 4;

	private final static int SWIPE_MIN_DISTANCE = 100;
	private final static int SWIPE_MIN_VELOCITY = 100;

	private GestureDetector detector;
	private SimpleGestureListener listener;

	public SimpleGestureFilter(Activity context, SimpleGestureListener sgl) {
		this.detector = new GestureDetector(context, this);
		this.listener = sgl;
	}

	public void onTouchEvent(MotionEvent event) {
		this.detector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector can pass a null first event when it never saw the down event; no swipe is
		// reported then.
		if (e1 == null) return false;
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// The longer axis decides the direction. For dx -150 and dy 40 the swipe is horizontal and
		// reports SWIPE_LEFT, provided velocityX is at least 100 in magnitude. Moves shorter than
		// 100 pixels or slower than 100 pixels per second report nothing.
		if (Math.abs(dx) > Math.abs(dy)) {
			if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) return false;
			this.listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
		} else {
			if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) return false;
			this.listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		this.listener.onDoubleTap();
		return true;
	}

	public static interface SimpleGestureListener {
		void onSwipe(int direction);
		void onDoubleTap();
	}
}
