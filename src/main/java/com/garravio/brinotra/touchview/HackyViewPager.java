package com.garravio.brinotra.touchview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable PhotoView pages: a pinch that ends while the pager intercepts can make
 * the support ViewPager throw IllegalArgumentException (pointer index out of range), which is
 * swallowed here so the viewer keeps running.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Not intercepting passes the gesture on to the page, so a zoom goes on instead of
			// crashing.
			return false;
		}
	}

}
