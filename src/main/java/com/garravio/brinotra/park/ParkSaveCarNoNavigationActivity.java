package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 无导航存车（extra "pid" 停车场）
 */
public class ParkSaveCarNoNavigationActivity extends BaseActivity {

}
