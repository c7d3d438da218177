package com.garravio.brinotra.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 促销商品详情（extra "pid"）
 */
public class SaleDetailsActivityV3 extends BaseActivity {

}
