/*
 * A TabFragment with the fixed title "活动". Both constructors end in the one-argument form, whose
 * flag only decides whether the back control shows.
 */
package com.garravio.brinotra.activity;

import android.annotation.SuppressLint;

import com.garravio.brinotra.fragment.TabFragment;

/**
 * 活动列表（旧版）。无参构造用于单独的页面ActivitiesList，显示返回；首页栏目传false。
 */
@SuppressLint("ValidFragment")
public class ActivitiesFragment extends TabFragment {

	public ActivitiesFragment() {
		this(true);
	}

	public ActivitiesFragment(boolean isShowBack) {
		super("活动", isShowBack);
	}

}
