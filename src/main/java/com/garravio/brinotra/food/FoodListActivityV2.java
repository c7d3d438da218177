package com.garravio.brinotra.food;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 美食列表（extra "tag"）
 */
public class FoodListActivityV2 extends BaseActivity {

}
