package com.garravio.brinotra.user.food;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的预约
 */
public class MyFoodScheduledListActivityV2 extends BaseActivity {
}
