package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分兑换礼品详情(extra "gid")
 */
public class MallVipGiftExchangeDetailsActivityV2 extends BaseActivity {
}
