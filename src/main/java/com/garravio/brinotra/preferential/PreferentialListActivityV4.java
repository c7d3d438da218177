package com.garravio.brinotra.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 优惠列表
 */
public class PreferentialListActivityV4 extends BaseActivity {

}
