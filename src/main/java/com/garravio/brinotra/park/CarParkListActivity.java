package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车场列表
 */
public class CarParkListActivity extends BaseActivity {

}
