package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shows several parts in a row, each in its own colour.
 */
public class RichTextView extends TextView {

	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param sizeId 字号的 dimen 资源
	 * @param texts  依次显示的各段文字
	 * @param colorIds 各段文字的 color 资源，与 texts 一一对应
	 */
	public void setText(int sizeId, String[] texts, int[] colorIds) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeId));
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < texts.length; i++) {
			int start = builder.length();
			builder.append(texts[i]);
			if (i < colorIds.length) {
				builder.setSpan(new ForegroundColorSpan(getResources().getColor(colorIds[i])), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(builder);
	}
}
