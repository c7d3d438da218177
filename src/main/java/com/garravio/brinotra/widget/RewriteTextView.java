package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text button, built from layouts; callers only set a click listener on it.
 */
public class RewriteTextView extends TextView {

	public RewriteTextView(Context context) {
		super(context);
	}

	public RewriteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewriteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
