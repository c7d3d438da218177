package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的促销订单（extra "status" true 为已支付页）
 */
public class MySaleMainActivityV2 extends BaseActivity {

}
