package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 室外取车（extra "plid" 停车记录）
 */
public class ParkGetCarOutdoorActivity extends BaseActivity {

}
