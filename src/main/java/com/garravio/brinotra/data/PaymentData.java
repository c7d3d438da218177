package com.garravio.brinotra.data;

import android.content.Context;

/**
 * The payment type the user last chose, as the number text of the server's payment type.
 */
public class PaymentData {
	private static String paymentType = "PaymentData_payment_type";

	public static String getPaymentType(Context context) {
		String values = SharedPreferencesData.getInstance(context).getSharedPreferences(paymentType);
		// "" when no payment type has been chosen.
		if (values == null) {
			values = "";
		}
		return values;
	}

	public static void setPaymentType(Context context, String values) {
		SharedPreferencesData.getInstance(context).setSharedPreferences(paymentType, values);
	}

}
