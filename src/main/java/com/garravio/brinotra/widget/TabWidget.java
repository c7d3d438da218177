/*
 * Builds a row of equal-width text tabs from a title array and keeps at most one of them coloured
 * as selected. init replaces any earlier tabs, wires each tab's click to setTabSelect and then the
 * listener, and selects tab 0 without calling the listener. setTabSelect can also be called from
 * outside to change only the look.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 选项卡条：每个标题一格，点中的一格换颜色并回调 itemCilck(下标)。
 */
public class TabWidget extends LinearLayout {

	private Context context;
	/**
	 * Starts empty so that a setTabSelect call before init loops over nothing.
	 */
	private TextView[] tabs = new TextView[0];
	private IOnItemClickListener listener;

	public TabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void init(String[] titles, IOnItemClickListener listener) {
		this.listener = listener;
		removeAllViews();
		tabs = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tab_widget_text_size));
			tab.setMinHeight(getResources().getDimensionPixelSize(R.dimen.tab_widget_height));
			// Copied into a final local so each click handler keeps its own position, e.g. the
			// third tab always reports 2.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTabSelect(index);
					if (TabWidget.this.listener != null) {
						TabWidget.this.listener.itemCilck(index);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly, so four titles each get a quarter.
			addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tabs[i] = tab;
		}
		// Sets the first tab as the starting state without calling the listener; with an empty
		// title array this touches nothing.
		setTabSelect(0);
	}

	/**
	 * 只改变选中的样式，不回调
	 */
	public void setTabSelect(int index) {
		for (int i = 0; i < tabs.length; i++) {
			// An index outside 0..length-1 leaves every tab in the normal style.
			if (i == index) {
				tabs[i].setTextColor(getResources().getColor(R.color.tab_widget_select_text));
				tabs[i].setBackgroundResource(R.color.tab_widget_select_bg);
				tabs[i].setSelected(true);
			} else {
				tabs[i].setTextColor(getResources().getColor(R.color.tab_widget_normal_text));
				tabs[i].setBackgroundResource(R.color.tab_widget_normal_bg);
				tabs[i].setSelected(false);
			}
		}
	}

	public interface IOnItemClickListener {
		void itemCilck(int index);
	}
}
