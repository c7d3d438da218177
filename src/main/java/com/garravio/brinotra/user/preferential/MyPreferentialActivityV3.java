package com.garravio.brinotra.user.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的优惠券/活动券(extra "ct" 2优惠券,1活动券)
 */
public class MyPreferentialActivityV3 extends BaseActivity {
}
