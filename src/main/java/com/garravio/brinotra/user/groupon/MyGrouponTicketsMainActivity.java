package com.garravio.brinotra.user.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的团购券
 */
public class MyGrouponTicketsMainActivity extends BaseActivity {
}
