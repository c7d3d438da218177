package com.garravio.brinotra.user;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的账户(个人资料)
 */
public class AccountActivity extends BaseActivity {

	/**退出登录(结果码)**/
	public static final int LOGIN_OUT = 1001;
	/**修改了个人资料(结果码)**/
	public static final int MODIFY = 1002;

}
