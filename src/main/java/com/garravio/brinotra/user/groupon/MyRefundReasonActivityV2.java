/*
 * Reuses MySaleRefundActivity's reason picker and submit flow, overriding its three hooks. The
 * request goes to GROUPON_REFUND, the parameters carry the order id, ticket count and type, and a
 * success opens MyRefundComfirmActivity. It also shows a plus/minus box so the user can choose how
 * many tickets to refund.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.sale.MySaleRefundActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.PlusMinusBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请退款（extra "oid"、"num" 券数、"type"=0）：选退款原因和退款张数（不超过 num）后提交，
 * 成功打开 MyRefundComfirmActivity 并返回结果码 1000（extra "oid"）。
 * GROUPON_REFUND：oid、c 张数、t（extra "type"）、r 退款原因 → {"m":1}。
 */
public class MyRefundReasonActivityV2 extends MySaleRefundActivity implements PlusMinusBox.IPlusMinusBoxInfoListener {

	private PlusMinusBox countBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This row is in the layout shared with sale refunds; only this subclass makes it visible.
		findViewById(R.id.my_refund_reason_count_lin).setVisibility(View.VISIBLE);
		countBox = (PlusMinusBox) findViewById(R.id.my_refund_reason_count);
		countBox.setEditTextValue(1, getIntent().getIntExtra("num", -1));
		countBox.setPlusClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countBox.add(MyRefundReasonActivityV2.this);
			}
		});
		countBox.setMinusClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countBox.remove(MyRefundReasonActivityV2.this);
			}
		});
	}

	@Override
	public void PlusMinusBoxInfo(int i) {
	}

	@Override
	protected String refundUrl() {
		return Constant.GROUPON_REFUND;
	}

	@Override
	protected Map<String, String> refundParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", getIntent().getIntExtra("oid", -1) + "");
		// The count is sent as the box's current text, read when the user submits rather than when
		// the page opens.
		map.put("c", countBox.getEditTextValue());
		map.put("t", getIntent().getIntExtra("type", 0) + "");
		return map;
	}

	@Override
	protected void refunded() {
		// The confirmation page is started before this activity finishes, so it opens on top of
		// the caller.
		Intent intent = new Intent(this, MyRefundComfirmActivity.class);
		intent.putExtra("oid", getIntent().getIntExtra("oid", -1));
		startActivity(intent);
		// Result code 1000 matches the base class's success code, and the "oid" extra tells the
		// caller which order was refunded.
		setResult(1000, new Intent().putExtra("oid", getIntent().getIntExtra("oid", -1)));
		finish();
	}
}
