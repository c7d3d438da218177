/*
 * A ViewFlipper subclass that hosts one inflated layout holding the slide flipper, a row of
 * position dots, a choice button and a loading view. init stores the JSON items, size and
 * listeners, rebuilds one slide and one dot per item, shows or hides the choice button, and starts
 * the auto-advance loop. The runnable, posted through mHandler, moves to the next slide every 5
 * seconds and keeps the dots in step. Attaching the widget starts the loop and detaching stops it.
 * Touches and taps on the inner flipper map slide indices back to jsonArray items.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewFlipper;

import org.json.JSONArray;

public class PromotionsWidget extends ViewFlipper {
	private Context context;
	private JSONArray jsonArray;
	private HomeWidgetUtil.IClickListener promotionsItemClickListener;
	private IChoiceClickListener choiceClickListener;
	private LinearLayout point;

	private PromotionsAdapter mPromotionsAdapter;
	private ScrollViewFlipper viewFlipper;
	private LoadingView mLoadingView;
	private ImageView choice;
	private int width = 0;
	private int height = 0;
	private ILoadFail loadFail;

	/**
	 * Until init runs, the inner flipper shows only the placeholder head image added at the end.
	 * Item taps are ignored during that time because jsonArray is still null.
	 */
	public PromotionsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		View view = LayoutInflater.from(context).inflate(R.layout.promotions_widget, null);

		choice = (ImageView) view.findViewById(R.id.choice);
		viewFlipper = (ScrollViewFlipper) view.findViewById(R.id.view_flipper);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.println("::::::::::::::::::" + loadFail);
				if (loadFail != null) {
					loadFail.onLoadFail();
				}
			}
		});

		viewFlipper.setTouchAndClickListener(new ScrollViewFlipper.IScrollViewFlipperListener() {

			@Override
			public void itemTouch(int i) {
				// Keeps the dots in step when the user moves the slides by hand.
				setPromptImgRed(i);
			}

			@Override
			public void itemClick(int i) {
				HomeWidgetUtil.println("I" + i);
				// Slide i matches jsonArray element i because setPromotionsInfo adds the slides in
				// array order.
				if (PromotionsWidget.this.jsonArray != null)
					promotionsItemClickListener.clickListener(jsonArray.optJSONObject(i));

			}
		});
		point = (LinearLayout) view.findViewById(R.id.prompt);
		// The width is fixed to the screen width from Common.getWidth, and the height wraps the
		// content.
		view.setLayoutParams(new LinearLayout.LayoutParams(Common.getWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView img = new ImageView(context);
		img.setImageResource(R.drawable.ic_brinotra_head);
		viewFlipper.addView(img);
		PromotionsWidget.this.addView(view);
	}

	/**
	 * 设置线程切换
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		}
	};

	/**
	 * Auto-advances one slide every 5000 ms and reposts itself, while the widget is attached:
	 * setPromotionsInfo and a detach remove it, and an attach posts it again.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			viewFlipper.setInAnimation(context, R.anim.push_left_in);
			viewFlipper.setOutAnimation(context, R.anim.push_left_out);
			viewFlipper.showNext();
			// showNext wraps from the last slide to the first. With 3 slides, index 2 goes to 0
			// and dot 0 is highlighted.
			setPromptImgRed(viewFlipper.getDisplayedChild());
			mHandler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing any pending post first means repeated attaches never run two loops at once.
		mHandler.removeCallbacks(runnable);
		if (jsonArray != null && jsonArray.length() > 1)
			mHandler.postDelayed(runnable, 5000);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(runnable);
	}

	public void init(Context context, JSONArray jsonArray, int width, int height, HomeWidgetUtil.IClickListener promotionsItemClickListener) {
		initParameter(context, jsonArray, width, height, promotionsItemClickListener, null);
	}

	public void init(Context context, JSONArray jsonArray, int width, int height, HomeWidgetUtil.IClickListener promotionsItemClickListener, IChoiceClickListener choiceClickListener) {
		initParameter(context, jsonArray, width, height, promotionsItemClickListener, choiceClickListener);
	}

	/**
	 * This can run more than once, for example for local data and then for loaded data. Each call
	 * replaces the items, size and listeners and rebuilds everything.
	 */
	private void initParameter(Context context, JSONArray jsonArray, int width, int height, HomeWidgetUtil.IClickListener promotionsItemClickListener, IChoiceClickListener choiceClickListener) {
		this.jsonArray = jsonArray;
		this.promotionsItemClickListener = promotionsItemClickListener;
		this.choiceClickListener = choiceClickListener;
		this.width = width;
		this.height = height;
		this.context = context;

		setPromotionsInfo();
		setChoiceVisible();
		setClickListener();
	}

	/**
	 * 设置是否需要提示选择券
	 */
	private void setChoiceVisible() {
		// With a null listener the button is hidden. A listener set by an earlier init stays on
		// the button, but it cannot be tapped.
		if (choiceClickListener != null) {
			choice.setVisibility(VISIBLE);
		} else {
			choice.setVisibility(GONE);
		}
	}

	/**
	 * 设置点击监听
	 */
	private void setClickListener() {
		if (choiceClickListener != null) {
			choice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					choiceClickListener.choiceClickListener();
				}
			});
		}
	}

	private void setPromotionsInfo() {
		// Clearing the slides, the dots and any pending advance lets a second init replace the
		// carousel without duplicates. It also removes the placeholder image.
		viewFlipper.removeAllViews();
		point.removeAllViews();
		mHandler.removeCallbacks(runnable);

		mPromotionsAdapter = new PromotionsAdapter(context, jsonArray, width, height);
		// LayoutParams here resolves to FrameLayout's, which ViewFlipper inherits.
		LayoutParams lp = new LayoutParams(width, height);
		viewFlipper.setLayoutParams(lp);

		for (int i = 0; i < jsonArray.length(); i++) {
			viewFlipper.addView(mPromotionsAdapter.getView(i, null, null));

			ImageView dot = new ImageView(context);
			// Each dot is a 30 px square with 5 px padding. Dot 0 starts selected to match the
			// first slide.
			LayoutParams lpp = new LayoutParams(30, 30);
			dot.setLayoutParams(lpp);
			dot.setPadding(5, 5, 5, 5);

			if (i == 0)
				dot.setImageResource(R.drawable.scroll_select_color_radius);
			else
				dot.setImageResource(R.drawable.scroll_unselect_color_radius);

			point.addView(dot);
		}

		// A single slide or an empty array never auto-advances; an empty array leaves the flipper
		// with no children. A detached widget waits for onAttachedToWindow.
		if (jsonArray.length() > 1 && getWindowToken() != null)
			mHandler.postDelayed(runnable, 5000);
	}

	private void setPromptImgRed(int index) {
		// An index outside the dot range leaves every dot unselected.
		for (int i = 0; i < point.getChildCount(); i++) {
			if (index == i) {
				((ImageView) point.getChildAt(i)).setImageResource(R.drawable.scroll_select_color_radius);
			} else {
				((ImageView) point.getChildAt(i)).setImageResource(R.drawable.scroll_unselect_color_radius);
			}
		}
	}

	public void setLoadingVisibility(int visibility) {
		mLoadingView.setVisibility(visibility);
	}

	@SuppressWarnings("static-access")
	public void setShowLoading(boolean isShow) {
		mLoadingView.setShowLoading(isShow);
	}

	/**
	 * This listener runs when the loading view's fail handler is clicked, and only if one has been
	 * set.
	 */
	public void setOnLoadFail(ILoadFail loadFail) {
		this.loadFail = loadFail;
	}

	public void setNoData() {
		mLoadingView.setNoData();
	}

	/**
	 * Called with no arguments when the choice button is tapped.
	 */
	public interface IChoiceClickListener {
		public void choiceClickListener();
	}

	public interface ILoadFail {
		public void onLoadFail();
	}

}
