package com.garravio.brinotra.mall;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场通知
 */
public class MallNotificationListActivity extends BaseActivity {

}
