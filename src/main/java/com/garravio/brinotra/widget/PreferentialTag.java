package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A small coloured label naming a promotion's ticket type ("tt").
 */
public class PreferentialTag extends TextView {

	/** 各券类型的底色，下标同 tt */
	private static final String[] COLORS = { "#E8380D", "#2E7DD7", "#F39800", "#8FC31F", "#9B59B6" };

	public PreferentialTag(Context context) {
		super(context);
		init();
	}

	public PreferentialTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int padH = (int) (6 * getResources().getDisplayMetrics().density);
		int padV = (int) (2 * getResources().getDisplayMetrics().density);
		setPadding(padH, padV, padH, padV);
		setTicketType(0);
	}

	/**
	 * 按券类型显示名称和底色；超出已知类型的按最后一种显示
	 */
	public void setTicketType(int tt) {
		String[] names = getResources().getStringArray(R.array.preferential_tag_names);
		int index = tt < 0 ? 0 : Math.min(tt, names.length - 1);
		setText(names[index]);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor(COLORS[index % COLORS.length]));
		bg.setCornerRadius(3 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(bg);
	}
}
