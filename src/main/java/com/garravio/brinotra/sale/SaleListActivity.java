package com.garravio.brinotra.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 促销商品列表
 */
public class SaleListActivity extends BaseActivity {

}
