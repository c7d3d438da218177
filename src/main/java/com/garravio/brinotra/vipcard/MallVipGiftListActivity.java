package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分礼品
 */
public class MallVipGiftListActivity extends BaseActivity {
}
