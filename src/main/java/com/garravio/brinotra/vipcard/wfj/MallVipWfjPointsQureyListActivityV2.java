package com.garravio.brinotra.vipcard.wfj;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分查询(王府井)
 */
public class MallVipWfjPointsQureyListActivityV2 extends BaseActivity {
}
