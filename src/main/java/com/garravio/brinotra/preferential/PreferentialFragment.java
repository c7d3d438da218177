/*
 * A tab fragment titled 优惠 that passes its back-button flag to TabFragment and keeps the given
 * Callback; the no-argument form uses false and null.
 */
package com.garravio.brinotra.preferential;

import android.annotation.SuppressLint;

import com.garravio.brinotra.fragment.TabFragment;

/**
 * 优惠列表（旧版，栏目2）。
 */
@SuppressLint("ValidFragment")
public class PreferentialFragment extends TabFragment {

	private Callback callback;

	public PreferentialFragment() {
		this(false, null);
	}

	public PreferentialFragment(boolean isShowBack, Callback callback) {
		super("优惠", isShowBack);
		this.callback = callback;
	}

	public interface Callback {
		void startFragment();
	}

}
