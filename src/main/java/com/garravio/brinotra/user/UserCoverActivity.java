package com.garravio.brinotra.user;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的页面封面选择
 */
public class UserCoverActivity extends BaseActivity {

	/**选择封面的请求码和结果码**/
	public static final int COVER = 1400;

}
