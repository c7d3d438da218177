package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper the user can swipe: a fling to the left shows the next slide, to the right the
 * previous one, and each swipe reports the new slide's index through itemTouch. A tap reports
 * the shown slide's index through itemClick.
 */
public class ScrollViewFlipper extends ViewFlipper {

	private GestureDetector gestureDetector;
	private IScrollViewFlipperListener listener;

	public ScrollViewFlipper(Context context) {
		super(context);
		init(context);
	}

	public ScrollViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A sideways drag keeps the touch here rather than in a scrolling parent.
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || getChildCount() < 2) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				if (dx < 0) {
					setInAnimation(slide(1f, 0f));
					setOutAnimation(slide(0f, -1f));
					showNext();
				} else {
					setInAnimation(slide(-1f, 0f));
					setOutAnimation(slide(0f, 1f));
					showPrevious();
				}
				if (listener != null) {
					listener.itemTouch(getDisplayedChild());
				}
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null && getChildCount() > 0) {
					listener.itemClick(getDisplayedChild());
				}
				return true;
			}
		});
	}

	private Animation slide(float fromX, float toX) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(300);
		return animation;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		return true;
	}

	public void setTouchAndClickListener(IScrollViewFlipperListener listener) {
		this.listener = listener;
	}

	public interface IScrollViewFlipperListener {
		/** 滑动切换后，当前显示的下标 */
		void itemTouch(int i);

		/** 点击当前显示的下标 */
		void itemClick(int i);
	}
}
