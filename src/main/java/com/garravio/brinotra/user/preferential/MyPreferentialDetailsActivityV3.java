package com.garravio.brinotra.user.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的活动券详情（extra "cid"）
 */
public class MyPreferentialDetailsActivityV3 extends BaseActivity {

}
