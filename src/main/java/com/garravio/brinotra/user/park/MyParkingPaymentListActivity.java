package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的停车缴费
 */
public class MyParkingPaymentListActivity extends BaseActivity {
}
