/*
 * Shows an intro walkthrough as pages in a ViewFlipper, with a row of dot indicators underneath.
 * The set of images depends on the mall id. init adds one flipper page and one dot per image. The
 * touch listener installed by flipperScroll feeds all events to the GestureDetector. onFling then
 * moves one page at a time without wrapping and repaints the dots to match the displayed child.
 */
package com.garravio.brinotra;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;
import java.util.List;

public class FristLoginActivity extends BaseActivity implements
		GestureDetector.OnGestureListener {
	private ViewFlipper mFlipper;
	private GestureDetector mDetector;
	private FirstAdapter mAdapter;
	private LinearLayout prompt;
	/**
	 * Drawable ids of the pages; its size is the limit onFling checks against.
	 */
	private List<Integer> list;
	private ImageView button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frist_login);

		mFlipper = (ViewFlipper) findViewById(R.id.frist_view_flipper);
		prompt = (LinearLayout) findViewById(R.id.prompt);
		button = (ImageView) findViewById(R.id.button);

		// The activity is its own gesture listener, so detected flings come back to onFling.
		mDetector = new GestureDetector(this, this);
		flipperScroll();
		init();

	}

	private void init() {
		list = new ArrayList<Integer>();
		// Checked in order: mid "63" gives 2 pages (1 and 5); mid "46" gives 5; checkMall 65 gives
		// 4. Anything else gives 5, plus a sixth unless checkMall returns 4. For example,
		// checkMall returning 7 gives 6 pages.
		if (Common.getMid(this).equals("63"))
		{
			list.add(R.drawable.introduction1);
			list.add(R.drawable.introduction5);
		} else if (Common.getMid(this).equals("46"))
		{
			list.add(R.drawable.introduction1);
			list.add(R.drawable.introduction2);
			list.add(R.drawable.introduction3);
			list.add(R.drawable.introduction4);
			list.add(R.drawable.introduction5);
		} else if (Common.checkMall(this) == 65)
		{
			list.add(R.drawable.introduction1);
			list.add(R.drawable.introduction2);
			list.add(R.drawable.introduction3);
			list.add(R.drawable.introduction4);
		} else {
			list.add(R.drawable.introduction1);
			list.add(R.drawable.introduction2);
			list.add(R.drawable.introduction3);
			list.add(R.drawable.introduction4);
			list.add(R.drawable.introduction5);
			if (Common.checkMall(this) != 4) {
				list.add(R.drawable.introduction6);
			}
		}

		mAdapter = new FirstAdapter(this, list);
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			// getView gets a null convertView and parent, so each page view is newly built and
			// then owned by the flipper.
			mFlipper.addView(mAdapter.getView(i, null, null));
			// 33x33 pixel dots with 20-pixel side margins, one per page, in the same order as the
			// flipper children.
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(33, 33);
			ImageView image = new ImageView(this);
			ll.setMargins(20, 0, 20, 0);
			image.setLayoutParams(ll);
			image.setPadding(3, 3, 3, 3);
			// The first dot starts highlighted because the flipper shows child 0 first.
			if (i == 0) {
				image.setImageResource(R.drawable.first_gray_radius);
			} else {
				image.setImageResource(R.drawable.home_white_radius);
			}
			prompt.addView(image);
		}
	}

	/**
	 * Gives dot cur the first_gray_radius image and every other dot home_white_radius; an
	 * out-of-range cur leaves all of them white.
	 */
	private void setPromptImgRed(int cur) {
		for (int i = 0; i < prompt.getChildCount(); i++) {
			if (cur == i) {
				((ImageView) prompt.getChildAt(i))
						.setImageResource(R.drawable.first_gray_radius);
			} else {
				((ImageView) prompt.getChildAt(i))
						.setImageResource(R.drawable.home_white_radius);
			}

		}
	}

	// 实现滑动手势
	private void flipperScroll() {
		// Without long-clickable set, a view that returns false on the down event receives no
		// further moves or ups, so the detector could not see a fling.
		mFlipper.setLongClickable(true);
		mFlipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Every event is passed to the detector, and returning false leaves the flipper's
				// own handling in place.
				mDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only the start and end X are compared; velocity is ignored. A start at x=500 ending at
		// x=200 counts as a leftward swipe and shows the next page.
		if (e1.getX() > e2.getX()) {
			// On the last page nothing happens, which stops showNext from wrapping back to the
			// first page.
			if (mFlipper.getDisplayedChild() == list.size() - 1) {

			} else {
				mFlipper.setInAnimation(FristLoginActivity.this,
						R.anim.push_left_in);
				mFlipper.setOutAnimation(FristLoginActivity.this,
						R.anim.push_left_out);
				mFlipper.showNext();
				// Dots are repainted from the displayed child after it changes, so the two stay in
				// sync.
				setPromptImgRed(mFlipper.getDisplayedChild());
			}
		} else if (e1.getX() < e2.getX()) {
			// On the first page a rightward swipe does nothing, which stops showPrevious from
			// wrapping to the last page.
			if (mFlipper.getDisplayedChild() == 0) {

			} else {
				mFlipper.setInAnimation(FristLoginActivity.this,
						R.anim.push_right_in);
				mFlipper.setOutAnimation(FristLoginActivity.this,
						R.anim.push_right_out);
				mFlipper.showPrevious();
				setPromptImgRed(mFlipper.getDisplayedChild());
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}
}
