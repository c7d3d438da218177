package com.garravio.brinotra.user.checkin;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的签到礼品
 */
public class MySignGiftListActivity extends BaseActivity {
}
