package com.garravio.brinotra.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购适用商户列表（extra "slArray" 商户数组的 JSON 文本）
 */
public class GrouponAppropriateShopListActivity extends BaseActivity {

}
