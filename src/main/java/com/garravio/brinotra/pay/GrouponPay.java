/*
 * PaymentV2 subclass for group-buy orders: payment stores the pay type and order id in the
 * inherited fields, then posts oid, price, count, phone and gid to GROUPON_PAY through
 * requestPayData.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;

import com.garravio.brinotra.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 团购订单支付
 */
public class GrouponPay extends PaymentV2 {

	public GrouponPay(Activity activity, IPaymentResultListener listener) {
		super(activity, listener);
	}

	public void payment(int oid, String price, String count, String phone, String gid, int payType) {
		paymentType = payType;
		orderId = oid + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		map.put("p", price);
		map.put("c", count);
		map.put("mb", phone);
		map.put("gid", gid);
		requestPayData(Constant.GROUPON_PAY, map);
	}
}
