/*
 * Handles a WeChat payment started from a web page. It posts an empty map to the given URL, reads
 * the order id from the reply's "d" object and reports the payment to the listener as not done.
 * Unlike requestPayData, it shows no loading dialog and sends no "pt".
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.widget.Toast;

import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页发起的微信支付：从 payurl 取支付参数。微信 SDK 不在本工程中，取到参数后报告未支付。
 */
public class WebWeiXinPayment extends PaymentV2 {

	public static final int WEI_XIN_PAY = 13;

	public WebWeiXinPayment(Activity activity, IPaymentResultListener listener) {
		super(activity, listener);
		// Fixed at construction, so every result this class reports carries channel 13.
		paymentType = WEI_XIN_PAY;
	}

	public void getWeixinPayData(String payUrl) {
		WebAPI.getInstance(mActivity).requestPost(payUrl, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("weixinPayData: " + response);
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(mActivity, json) == 1) {
						JSONObject d = json.optJSONObject("d");
						// Left empty when "d" is missing, so the listener still gets a non-null
						// order code.
						orderId = d == null ? "" : d.optString("oid");
						Toast.makeText(mActivity, "暂不支持微信支付", Toast.LENGTH_SHORT).show();
						mListener.paymentResult(paymentType, false, orderId);
					} else {
						CheckCallback.Toast(mActivity, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
