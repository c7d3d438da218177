/*
 * Confirms a paid group-buy order by showing its order number from the intent, and offers to open
 * the user's order list.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * 团购支付成功（extra "oid" 订单号，字符串）；查看订单打开我的团购订单的已付款页。
 */
public class GrouponPaySuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_pay_success);
		Header header = (Header) findViewById(R.id.groupon_pay_success_header);
		header.setHeaderText("支付成功");
		header.setRightVisibility(View.GONE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.groupon_pay_success_oid)).setText("订单号：" + getIntent().getStringExtra("oid"));
		findViewById(R.id.groupon_pay_success_check_order_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrouponPaySuccessActivity.this, MyGrouponMainActivity.class);
				intent.putExtra("status", true);
				// CLEAR_TOP returns to an existing MyGrouponMainActivity in the task and closes
				// the activities above it, instead of stacking another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}
}
