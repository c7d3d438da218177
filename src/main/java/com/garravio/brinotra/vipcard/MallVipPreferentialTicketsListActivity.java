package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员优惠券
 */
public class MallVipPreferentialTicketsListActivity extends BaseActivity {
}
