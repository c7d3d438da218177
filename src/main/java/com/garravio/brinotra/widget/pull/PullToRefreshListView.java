/*
 * Plugs a plain ListView into PullToRefreshBase and reports whether it sits at its very top, the
 * only time a pull may open the header.
 */
package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView under a pull header; the list itself is reached through getRefreshableView().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		// With no adapter, an empty adapter or no laid-out rows there is nothing to scroll, so a
		// pull is allowed.
		if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		// Position 0 may be partly scrolled off; only a top at or below the list padding counts as
		// the top.
		return first.getTop() >= listView.getListPaddingTop();
	}
}
