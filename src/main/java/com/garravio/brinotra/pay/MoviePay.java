/*
 * Pays a movie order by storing the order id and channel on the base class and then asking the
 * server for pay data, with the order id sent as "oid".
 */
package com.garravio.brinotra.pay;

import android.app.Activity;

import com.garravio.brinotra.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 电影订单支付
 */
public class MoviePay extends PaymentV2 {

	public MoviePay(Activity activity, IPaymentResultListener listener) {
		super(activity, listener);
	}

	public void payment(String oid, int payType) {
		paymentType = payType;
		orderId = oid;
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		requestPayData(Constant.MOVIE_PAY, map);
	}
}
