/*
 * Builds a GestureDetector whose onFling turns the distance between the fling's start and end
 * points, not its velocity, into a direction code for OnGestureResult. The minimum distance of
 * 20dp is converted to pixels once, when Buile() is called.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling into a direction: up 0, down 1, left 2, right 3. The longer movement axis decides,
 * and a fling shorter than the minimum distance gives nothing.
 */
public class BuileGestureExt {
	private static final int GESTURE_UP = 0;
	private static final int GESTURE_DOWN = 1;
	private static final int GESTURE_LEFT = 2;
	private static final int GESTURE_RIGHT = 3;

	private static final int MIN_DISTANCE_DP = 20;

	private Context context;
	private OnGestureResult onGestureResult;

	public BuileGestureExt(Context context, OnGestureResult onGestureResult) {
		this.context = context;
		this.onGestureResult = onGestureResult;
	}

	public GestureDetector Buile() {
		// At density 2.0 this gives 40 px.
		final float minDistance = MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		return new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Either event can be null, and such a fling is ignored.
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// A tie, such as dx=dy=50, counts as vertical.
				if (Math.abs(dy) >= Math.abs(dx)) {
					// A move shorter than the minimum returns false, so the fling is reported as
					// not handled.
					if (Math.abs(dy) < minDistance) {
						return false;
					}
					// Screen y grows downward, so a negative dy means up.
					onGestureResult.onGestureResult(dy < 0 ? GESTURE_UP : GESTURE_DOWN);
				} else {
					if (Math.abs(dx) < minDistance) {
						return false;
					}
					onGestureResult.onGestureResult(dx < 0 ? GESTURE_LEFT : GESTURE_RIGHT);
				}
				return true;
			}
		});
	}

	public interface OnGestureResult {
		void onGestureResult(int direction);
	}
}
