package com.garravio.brinotra.user.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的优惠券
 */
public class MyPreferentialActivityV2 extends BaseActivity {
}
