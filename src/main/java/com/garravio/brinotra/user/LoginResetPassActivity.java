package com.garravio.brinotra.user;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 登录后重设密码(extra "phone" 登录账号)
 */
public class LoginResetPassActivity extends BaseActivity {
}
