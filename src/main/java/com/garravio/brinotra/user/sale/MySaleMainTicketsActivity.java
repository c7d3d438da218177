package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的促销券
 */
public class MySaleMainTicketsActivity extends BaseActivity {
}
