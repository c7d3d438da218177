package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 未找到车辆
 */
public class ParkNotFindCarActivity extends BaseActivity {

}
