package com.garravio.brinotra.vipcard.shxsj;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分明细(extra "no" 单号,"type")
 */
public class MallVipXsjPointsDetailsActivity extends BaseActivity {
}
