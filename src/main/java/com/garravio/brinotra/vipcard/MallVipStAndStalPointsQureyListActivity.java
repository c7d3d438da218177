package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分查询(68,83商场)
 */
public class MallVipStAndStalPointsQureyListActivity extends BaseActivity {
}
