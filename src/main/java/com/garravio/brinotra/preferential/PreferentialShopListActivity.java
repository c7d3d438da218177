package com.garravio.brinotra.preferential;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 活动参与商户列表（extra "slArray" 商户数组的 JSON 文本）
 */
public class PreferentialShopListActivity extends BaseActivity {

}
