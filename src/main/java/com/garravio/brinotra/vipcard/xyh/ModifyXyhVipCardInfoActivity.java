package com.garravio.brinotra.vipcard.xyh;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 修改会员卡资料(43商场)
 */
public class ModifyXyhVipCardInfoActivity extends BaseActivity {
}
