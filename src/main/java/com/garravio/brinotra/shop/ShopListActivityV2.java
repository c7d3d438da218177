package com.garravio.brinotra.shop;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商户列表
 */
public class ShopListActivityV2 extends BaseActivity {

}
