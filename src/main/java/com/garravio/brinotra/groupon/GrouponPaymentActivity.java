package com.garravio.brinotra.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购订单支付/取消（extra "gid"、"oid"、"sid"、"type"=2 为已有订单再支付）
 */
public class GrouponPaymentActivity extends BaseActivity {

	/**取消订单（请求码与结果码）**/
	public static int CENCELORDER = 1200;

}
