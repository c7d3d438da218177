package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的促销券列表
 */
public class MySaleTicketsListActivity extends BaseActivity {
}
