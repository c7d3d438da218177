package com.garravio.brinotra.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购列表
 */
public class DetailsListActivity_v2 extends BaseActivity {

}
