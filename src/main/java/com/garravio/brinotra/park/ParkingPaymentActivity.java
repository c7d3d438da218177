package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车缴费（extra "parkNumber" 车牌号）
 */
public class ParkingPaymentActivity extends BaseActivity {

}
