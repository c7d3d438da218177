package com.garravio.brinotra.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 优惠详情（extra "pid"）
 */
public class PreferentialDetailsActivityV3 extends BaseActivity {

}
