package com.garravio.brinotra.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 惠购商品详情
 */
public class SaleDetailsActivityV2 extends BaseActivity {

}
