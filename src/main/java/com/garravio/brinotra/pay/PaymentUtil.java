/*
 * Returns the pay-channel entry whose "pt" text equals the channel saved in PaymentData, or a new
 * empty JSONObject when the array is null or nothing matches.
 */
package com.garravio.brinotra.pay;

import android.content.Context;

import com.garravio.brinotra.data.PaymentData;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentUtil {

	/**
	 * @return 与保存的支付方式（PaymentData）相同 "pt" 的那一项；没有时为空对象
	 */
	public static JSONObject getSelectPayment(Context context, JSONArray payTypes) {
		String type = PaymentData.getPaymentType(context);
		if (payTypes != null) {
			for (int i = 0; i < payTypes.length(); i++) {
				JSONObject item = payTypes.optJSONObject(i);
				if (item != null && type.equals(item.optString("pt"))) {
					return item;
				}
			}
		}
		return new JSONObject();
	}
}
