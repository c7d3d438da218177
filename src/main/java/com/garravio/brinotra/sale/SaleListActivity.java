package com.garravio.brinotra.sale;

/**
 * 促销商品列表
 */
public class SaleListActivity extends SaleListActivityV2 {

}
