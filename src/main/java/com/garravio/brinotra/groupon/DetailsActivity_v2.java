package com.garravio.brinotra.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购详情（extra "gid"）
 */
public class DetailsActivity_v2 extends BaseActivity {

}
