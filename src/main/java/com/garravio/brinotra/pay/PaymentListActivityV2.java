/*
 * Hosts a PayWayListView fed from the intent's JSON text. The header's left button just finishes
 * without setting a result, while a tap on a channel saves it and closes with PAY_TYPE_RESULT.
 */
package com.garravio.brinotra.pay;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.PaymentData;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择支付方式：extra "data" 为 GET_PAYTYPE 的 "d" 数组；选中后存入 PaymentData，返回 2222。
 */
public class PaymentListActivityV2 extends BaseActivity {

	public static final int PAY_TYPE_RESULT = 2222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_list_v2);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("选择支付方式");
		header.setRightVisibility(View.INVISIBLE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JSONArray payTypes = null;
		try {
			// Malformed text leaves payTypes null, and initView turns that into an empty list
			// instead of failing.
			payTypes = new JSONArray(getIntent().getStringExtra("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PayWayListView payWayListView = (PayWayListView) findViewById(R.id.pay_way_list_view);
		payWayListView.initView(payTypes, new PayWayListView.PaymentTypeListener() {
			@Override
			public void onPaymentTypeListener(int paymentType) {
				// Stored as text because PaymentUtil.getSelectPayment compares it with each
				// entry's "pt" string, e.g. channel 12 is saved as "12".
				PaymentData.setPaymentType(PaymentListActivityV2.this, "" + paymentType);
				setResult(PAY_TYPE_RESULT);
				finish();
			}
		});
	}
}
