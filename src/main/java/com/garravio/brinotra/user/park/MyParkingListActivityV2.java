package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的停车记录
 */
public class MyParkingListActivityV2 extends BaseActivity {
}
