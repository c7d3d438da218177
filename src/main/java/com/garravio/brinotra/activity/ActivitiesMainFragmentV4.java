/*
 * A TabFragment with the fixed title "活动" that may also hold an Activity in mActivity. Every
 * constructor ends in the two-argument form. Both shorter forms show the back control, and the
 * no-argument form stores a null Activity.
 */
package com.garravio.brinotra.activity;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.garravio.brinotra.fragment.TabFragment;

/**
 * 活动列表。单独的页面ActivitiesListActivityV4用(Activity)，显示返回；首页栏目传false。
 */
@SuppressLint("ValidFragment")
public class ActivitiesMainFragmentV4 extends TabFragment {

	/**
	 * Null when the no-argument constructor was used.
	 */
	private Activity mActivity;

	public ActivitiesMainFragmentV4() {
		this(true, null);
	}

	public ActivitiesMainFragmentV4(Activity mActivity) {
		this(true, mActivity);
	}

	public ActivitiesMainFragmentV4(boolean isShowBack, Activity mActivity) {
		super("活动", isShowBack);
		this.mActivity = mActivity;
	}

}
