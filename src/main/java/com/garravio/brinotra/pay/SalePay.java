/*
 * Pays a promotion order: it stores the order id and channel, then requests pay data with the
 * order id, buyer name and phone sent as "oid", "un" and "mb".
 */
package com.garravio.brinotra.pay;

import android.app.Activity;

import com.garravio.brinotra.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 促销商品订单支付
 */
public class SalePay extends PaymentV2 {

	public SalePay(Activity activity, IPaymentResultListener listener) {
		super(activity, listener);
	}

	public void payment(String oid, String userName, String phone, int payType) {
		paymentType = payType;
		orderId = oid;
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		map.put("un", userName);
		map.put("mb", phone);
		requestPayData(Constant.SALE_PAY, map);
	}
}
