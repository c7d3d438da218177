package com.garravio.brinotra.mall;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场列表
 */
public class MallListActivityV2 extends BaseActivity {

}
