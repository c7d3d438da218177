package com.garravio.brinotra.user.follow;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的关注
 */
public class MyFollowActivity extends BaseActivity {

	/**关注数有变化(结果码)**/
	public static int RESET_FOLLOW_NUMBER = 1300;

}
