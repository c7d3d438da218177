/*
 * Shows a refund confirmation for the order whose oid arrives in the Intent, with a button that
 * opens that order's details. Leaving by the header's left button or by the back key sets result
 * code 1000 before finishing, so the caller can react to it.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

public class MyRefundComfirmActivity extends BaseActivity {
	private Header header;
	private TextView checkOrderBtn;
	/**
	 * Stays -1 when the Intent has no "oid" extra, and is passed on unchanged to the details
	 * screen.
	 */
	private int oid = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_refund_comfirm);
		oid = this.getIntent().getIntExtra("oid", -1);
		header = (Header) findViewById(R.id.my_refund_comfirm_header);
		checkOrderBtn = (TextView) findViewById(R.id.my_refund_comfirm_check_order_button);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRefundComfirmActivity.this.setResult(1000);
				MyRefundComfirmActivity.this.finish();
			}
		});
		
		checkOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyRefundComfirmActivity.this,MyGrouponDetailsActivityV2.class);
				intent.putExtra("oid", oid);
				MyRefundComfirmActivity.this.startActivity(intent);
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result before finish so the caller receives 1000. The key event is then
			// still passed to the superclass.
			this.setResult(1000);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
