package com.garravio.brinotra.activity;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 活动详情（旧版，extra "pid"）
 */
public class ActivitiesDetailsActivityV3 extends BaseActivity {

}
