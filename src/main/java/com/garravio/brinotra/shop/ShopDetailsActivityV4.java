package com.garravio.brinotra.shop;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商户详情（extra "sid"）
 */
public class ShopDetailsActivityV4 extends BaseActivity {

}
