package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分查询
 */
public class MallVipPointsQureyListActivityV2 extends BaseActivity {
}
