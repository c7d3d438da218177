package com.garravio.brinotra.user.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的优惠券详情（extra "tid"）
 */
public class MyPreferentialDetailsActivityV2 extends BaseActivity {

}
