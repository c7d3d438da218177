package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A vertical box holding a pull header above one scrolling view. Pulling down while the view
 * is at its top opens the header; letting go once the header is fully open starts a refresh,
 * which stays open until onRefreshComplete. The header sits outside the scrolling view, so a
 * list inside keeps no extra header row and its click positions stay data indices.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_NORMAL = 0;
	/** 下拉中，未到刷新高度 */
	private static final int STATE_PULL = 1;
	/** 已到刷新高度，松开即刷新 */
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	protected T mRefreshableView;
	private View headerView;
	private TextView headerText;
	private int headerHeight;
	private int touchSlop;
	private float startY;
	private boolean isDragging = false;
	private int state = STATE_NORMAL;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_height);

		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		// The header starts at height 0. Only setHeaderHeight decides how much of it shows.
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 创建可刷新的滚动控件 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 滚动控件是否已在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		// Also ends a drag in progress and collapses a partly pulled header.
		state = STATE_NORMAL;
		isDragging = false;
		setHeaderHeight(0);
		headerText.setText(R.string.pull_to_refresh_pull);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no listener, or while a refresh runs, touches pass to the scrolling view and no
		// pull can start.
		if (onRefreshListener == null || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only after a downward move beyond the touch slop while the view is at its
			// top. Upward moves, and scrolls away from the top, stay with the child.
			if (!isDragging && ev.getY() - startY > touchSlop && isReadyForPull()) {
				// The header opens from here on, measured from where the drag took over.
				startY = ev.getY();
				isDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			break;
		}
		// Once this returns true, the rest of the gesture goes to onTouchEvent.
		return isDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener == null || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. an empty area under the list.
			startY = ev.getY();
			isDragging = isReadyForPull();
			return isDragging;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging) {
				return false;
			}
			// A drag back above the start is clamped to 0, which closes the header but keeps the
			// drag going.
			float dy = ev.getY() - startY;
			if (dy < 0) {
				dy = 0;
			}
			// The header follows the finger at half speed.
			int height = (int) (dy / 2);
			setHeaderHeight(height);
			// With a 60 px header height, the finger must travel 120 px past the takeover point
			// before letting go starts a refresh.
			if (height >= headerHeight) {
				if (state != STATE_RELEASE) {
					state = STATE_RELEASE;
					headerText.setText(R.string.pull_to_refresh_release);
				}
			} else if (height > 0) {
				if (state != STATE_PULL) {
					state = STATE_PULL;
					headerText.setText(R.string.pull_to_refresh_pull);
				}
			} else {
				// Back at height 0 the state resets, but the header text is left as it was.
				state = STATE_NORMAL;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!isDragging) {
				return false;
			}
			isDragging = false;
			// Letting go short of the full height collapses the header without a refresh.
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				// The header is held open at full height until onRefreshComplete.
				setHeaderHeight(headerHeight);
				headerText.setText(R.string.pull_to_refresh_refreshing);
				onRefreshListener.onRefresh();
			} else {
				state = STATE_NORMAL;
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		// Skips the layout pass when the height has not changed, since every move event lands
		// here.
		if (lp.height != height) {
			lp.height = height;
			headerView.setLayoutParams(lp);
		}
	}
}
