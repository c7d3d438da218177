/*
 * A subclass sets paymentType and orderId and then calls requestPayData. That call shows a loading
 * dialog, posts the parameters plus "pt", and on success hands the reply's "d" object to startPay.
 * Only the Baidu channel opens a page, and the calling activity must pass that page's result to
 * baiduPayResult so the listener hears the outcome.
 */
package com.garravio.brinotra.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付基类：向服务器取订单的支付数据，交给所选的支付渠道；渠道的结果经 baiduPayResult /
 * unionPayResult 回到 IPaymentResultListener。
 */
public class PaymentV2 {

	/** 支付渠道编号（GET_PAYTYPE 的 "pt"） */
	public static final int ALI_PAY = 2;
	public static final int UM_PAY = 9;
	public static final int UNION_PAY_CONTROL = 11;
	public static final int BAIDU_PAY = 12;

	protected Activity mActivity;
	protected IPaymentResultListener mListener;
	/**
	 * Stays -1 until a subclass sets it; requestPayData sends it as "pt", so it must be set before
	 * that call.
	 */
	protected int paymentType = -1;
	protected String orderId = "";
	private LoadingDialog mDialog;

	public PaymentV2(Activity activity, IPaymentResultListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * 向服务器要支付数据，成功后打开支付渠道
	 */
	protected void requestPayData(String url, Map<String, String> map) {
		// Writes into the caller's map, e.g. paymentType 12 adds "pt"="12" next to the subclass's
		// own keys.
		map.put("pt", paymentType + "");
		mDialog = new LoadingDialog();
		mDialog.progressDialogShow(mActivity, "处理中...");
		WebAPI.getInstance(mActivity).requestPost(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Dismissed before parsing so that a JSON error or a failed result does not leave
				// the dialog on screen.
				mDialog.progressDialogDismiss();
				Common.println("payData: " + response);
				try {
					JSONObject json = new JSONObject(response);
					// Only a result of 1 from checkHttpResult counts as success; any other value
					// shows the server's message through CheckCallback.Toast.
					if (CheckCallback.checkHttpResult(mActivity, json) == 1) {
						startPay(json.optJSONObject("d"));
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
				mDialog.progressDialogDismiss();
				Toast.makeText(mActivity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 百度钱包走网页收银台；支付宝、联动优势、银联控件的 SDK 不在本工程中，这些渠道直接报告未支付。
	 */
	protected void startPay(JSONObject d) {
		// A Baidu reply without a "d" object takes the else branch and is reported as not paid.
		if (paymentType == BAIDU_PAY && d != null) {
			Intent intent = new Intent(mActivity, BaiduPaymentWebView.class);
			intent.putExtra("url", d.optString("url"));
			mActivity.startActivityForResult(intent, BaiduPaymentWebView.BAI_DU_PAYMENT);
		} else {
			Toast.makeText(mActivity, "暂不支持该支付方式", Toast.LENGTH_SHORT).show();
			// Each path that reaches this branch reports false, so the caller sees a finished but
			// unpaid attempt.
			mListener.paymentResult(paymentType, false, orderId);
		}
	}

	/**
	 * 百度钱包页面返回：extra "pay_result" 为 success 表示支付成功
	 */
	public void baiduPayResult(Intent data) {
		String result = data.getStringExtra("pay_result");
		// Calling equalsIgnoreCase on the literal means a missing extra gives null and counts as
		// failure instead of throwing.
		mListener.paymentResult(paymentType, "success".equalsIgnoreCase(result), orderId);
	}

	/**
	 * 银联控件返回：extra "pay_result" 为 success / fail / cancel；没有这个值的返回不是支付结果
	 */
	public void unionPayResult(Intent data) {
		if (data.getExtras() == null) {
			return;
		}
		String result = data.getExtras().getString("pay_result");
		if (result == null) {
			return;
		}
		mListener.paymentResult(paymentType, "success".equalsIgnoreCase(result), orderId);
	}

	public interface IPaymentResultListener {
		void paymentResult(int paymentType, boolean isOK, String orderCode);
	}
}
