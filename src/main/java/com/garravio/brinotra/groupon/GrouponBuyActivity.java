package com.garravio.brinotra.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购下单（extra "gid"、"storeCount" 剩余量、"type"=1、"name"、"price"）
 */
public class GrouponBuyActivity extends BaseActivity {

}
