package com.garravio.brinotra.user.food;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的排号
 */
public class MyFoodQueueListActivityV2 extends BaseActivity {
}
