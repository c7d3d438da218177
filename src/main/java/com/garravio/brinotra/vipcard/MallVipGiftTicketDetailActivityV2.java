package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 礼品券详情(extra "cid")
 */
public class MallVipGiftTicketDetailActivityV2 extends BaseActivity {
}
