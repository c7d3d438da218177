package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 消费查询
 */
public class MallVipConsumeQueryActivity extends BaseActivity {
}
