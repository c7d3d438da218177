package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车绑定车牌
 */
public class MyParkingBindActivity extends BaseActivity {
}
