package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 室外存车（extra "pid" 停车场、"pt"）
 */
public class ParkSaveCarOutdoorActivity extends BaseActivity {

}
