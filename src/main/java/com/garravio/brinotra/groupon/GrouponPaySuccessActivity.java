package com.garravio.brinotra.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购支付成功（extra "oid" 订单号，字符串）
 */
public class GrouponPaySuccessActivity extends BaseActivity {

}
