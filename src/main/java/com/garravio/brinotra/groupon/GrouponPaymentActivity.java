/*
 * Reopens an existing group-buy order. After the parent's onCreate builds the page, it sets oid
 * and sid from the intent, adds a cancel action to the header, and loads the order from the
 * server. A successful load fills name, price, phone and count, then calls setOrderSubmitted,
 * which locks the fields and fetches payment types, so paying follows the parent's path.
 * Cancelling asks for confirmation, posts the cancel, and on success returns CENCELORDER to the
 * caller.
 */
package com.garravio.brinotra.groupon;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.groupon.OrderInfo;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购订单支付/取消（extra "gid"、"oid"、"sid"、"type"=2 为已有订单再支付）：从 GET_GROUPON_MY_ORDER_V2 读订单，
 * 支付同下单页；标题栏的取消确认后提交 PAY_CANCELORDER_V2，返回 CENCELORDER。
 */
public class GrouponPaymentActivity extends GrouponBuyActivity {

	/**取消订单（请求码与结果码）**/
	public static int CENCELORDER = 1200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting oid here, after super.onCreate, puts the parent in pay mode, so the submit
		// button pays instead of creating a new order.
		oid = getIntent().getIntExtra("oid", -1);
		sid = getIntent().getIntExtra("sid", -1);
		header.setRightText("取消");
		header.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoadingDialog().alertDialogCallback(GrouponPaymentActivity.this, "消息",
						"订单取消后将无法恢复！确认删除该订单吗？", "确定", "取消", new LoadingDialog.CallbackListener() {
							@Override
							public void callback(int type) {
								// Only type 1 cancels; any other answer leaves the order as it is.
								if (type == 1) {
									cancelOrder();
								}
							}
						});
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		WebAPI.getInstance(this).requestPost(Constant.GET_GROUPON_MY_ORDER_V2, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("getOrderInfo: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(GrouponPaymentActivity.this, jsonObject) == 1) {
						OrderInfo order = new OrderInfo(jsonObject.getJSONObject("d"));
						// The price is turned into text because the parent keeps it as a string
						// for BigDecimal.
						setOrder(order.getGrouponName(), order.getSinglePrice() + "", order.getPhone());
						countBox.setEditTextValue(order.getQuantity());
						// Called only after the fields are filled, so the locked fields hold the
						// stored order's values.
						setOrderSubmitted(oid, sid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, networkError);
	}

	private void cancelOrder() {
		// The behaviour is reported before the request, so it is logged even when the cancel
		// fails.
		Common.uploadBehavior(this, UserActions.UserActionEnum.GrouponOrderCancel, "", "1");
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid + "");
		WebAPI.getInstance(this).requestPost(Constant.PAY_CANCELORDER_V2, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("cancel order: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(GrouponPaymentActivity.this, jsonObject) == 1) {
						Toast.makeText(GrouponPaymentActivity.this, "您已成功取消该订单", Toast.LENGTH_SHORT).show();
						// The result code carries the cancel, so a caller that started this page
						// for a result can tell a cancelled order from a plain back.
						setResult(CENCELORDER);
						finish();
					} else {
						CheckCallback.Toast(GrouponPaymentActivity.this, jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, networkError);
	}
}
