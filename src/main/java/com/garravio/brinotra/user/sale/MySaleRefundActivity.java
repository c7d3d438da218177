/*
 * Refund request screen where the user picks one reason from a RadioGroup and submits it. submit()
 * builds the parameters with refundParams(), adds the reason text as "r", posts to refundUrl(),
 * and calls refunded() when m is 1. Those three protected methods are the hooks a subclass
 * overrides; here they send cid to SALE_REFUND and finish with result 1000.
 */
package com.garravio.brinotra.user.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销订单退款（extra "cid"）：选一个退款原因后提交，成功返回结果码 1000。
 * SALE_REFUND：cid、r 退款原因 → {"m":1}。团购退款（MyRefundReasonActivityV2）用同一页面。
 */
public class MySaleRefundActivity extends BaseActivity {

	/**
	 * Protected so subclasses can reach the header.
	 */
	protected Header header;
	private RadioGroup reasonGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_refund_reason);
		header = (Header) findViewById(R.id.my_refund_reason_header);
		header.setHeaderText("申请退款");
		header.setRightVisibility(View.GONE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reasonGroup = (RadioGroup) findViewById(R.id.my_refund_reason_group);
		findViewById(R.id.my_refund_reason_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// With nothing checked, getCheckedRadioButtonId returns -1 and findViewById(-1) returns
		// null, which is caught just below.
		RadioButton reason = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
		if (reason == null) {
			Toast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = refundParams();
		// The button's visible text is sent, not its id, so changing a button label changes what
		// the server receives.
		map.put("r", reason.getText().toString());
		WebAPI.getInstance(this).requestPost(refundUrl(), map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("refund: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any m other than 1 shows the server message, or the default text when msg is
					// empty, and the page stays open.
					if (CheckCallback.checkHttpResult(MySaleRefundActivity.this, jsonObject) == 1) {
						refunded();
					} else {
						CheckCallback.Toast(MySaleRefundActivity.this, jsonObject);
					}
				} catch (JSONException e) {
					// A reply that does not parse is only logged, and the page stays open.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(MySaleRefundActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected String refundUrl() {
		return Constant.SALE_REFUND;
	}

	protected Map<String, String> refundParams() {
		Map<String, String> map = new HashMap<String, String>();
		// A missing "cid" extra is sent as "-1".
		map.put("cid", getIntent().getIntExtra("cid", -1) + "");
		return map;
	}

	protected void refunded() {
		// Returns 1000 with no data; a subclass overrides this to add extras or open another page.
		setResult(1000);
		finish();
	}
}
