/*
 * Inflates a layout holding a back label and a TabWidget, forwards tab setup and selection to that
 * widget, and gives the back label the caller's click listener.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.TabWidget;

/**
 * 带选项卡的标题栏：左边返回（R.id.tab_header_back），右边是 TabWidget。
 */
public class TabHeader extends LinearLayout {

	private TextView back;
	private TabWidget tab;

	public TabHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_header_view, this);
		if (getBackground() == null) {
			setBackgroundResource(R.color.header_bg);
		}
		// The cast requires the tab_header_tab view in the layout to be a TabWidget.
		back = (TextView) findViewById(R.id.tab_header_back);
		tab = (TabWidget) findViewById(R.id.tab_header_tab);
	}

	public void initTab(String[] titles, TabWidget.IOnItemClickListener listener) {
		// Builds the tabs; setTabSelect before this changes nothing, since the widget starts with
		// no tabs.
		tab.init(titles, listener);
	}

	public void setTabSelect(int index) {
		tab.setTabSelect(index);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}
}
