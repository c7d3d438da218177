/*
 * Runs a group-buy order through two stages, tracked by oid. While oid is -1, the submit button
 * sends the order and the plus/minus buttons change the quantity. Once an order id is set,
 * quantity and phone are locked, payment types are fetched, and the same button pays. The total is
 * recomputed from the unit price whenever the count text changes. Payment goes through GrouponPay,
 * whose result listener opens the success page, and onActivityResult forwards payment results to
 * it.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.pay.GrouponPay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购下单（extra "gid"、"storeCount" 剩余量、"type"=1、"name"、"price" 单价）：数量不超过剩余量，总价随数量变，
 * 填手机号后提交订单，再选支付方式用 GrouponPay 支付；支付成功打开 GrouponPaySuccessActivity。
 * GROUPON_SUBMIT_ORDER：gid、c 数量、mb 手机号 → {"m":1,"d":{"oid":订单号,"sid":商户id}}；
 * 支付方式同订单详情：GET_PAYTYPE（sid，pt=3）。type=2 为已有订单再支付（GrouponPaymentActivity）。
 */
public class GrouponBuyActivity extends BaseActivity implements View.OnClickListener, PlusMinusBox.IPlusMinusBoxInfoListener {

	/**
	 * 1 for a new order, read from the "type" extra with 1 as default. It picks the header title
	 * and the behaviour reported at payment.
	 */
	protected int type;
	protected int gid;
	/** 提交订单前为 -1 */
	protected int oid = -1;
	/**
	 * Shop id returned with the order, used to ask which payment types apply; -1 until known.
	 */
	protected int sid = -1;
	/**
	 * Unit price kept as text so BigDecimal can multiply it exactly. It is null until setOrder
	 * runs, and setTotal does nothing while it is null.
	 */
	private String price;
	/** 选中支付方式前为 -1 */
	private int paymentType = -1;

	protected Header header;
	private TextView nameText;
	private TextView priceText;
	private TextView totalText;
	private TextView submitText;
	private EditText phoneEdit;
	protected PlusMinusBox countBox;
	private PayWayListView payWayListView;
	private GrouponPay grouponPay;
	/**
	 * Shared by every request here and in the subclass. A network failure only shows a toast and
	 * leaves the page state as it was.
	 */
	protected Response.ErrorListener networkError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(GrouponBuyActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupon_buy);
		type = getIntent().getIntExtra("type", 1);
		gid = getIntent().getIntExtra("gid", -1);

		header = (Header) findViewById(R.id.groupon_buy_header);
		header.setHeaderText(type == 1 ? "提交订单" : "订单支付");
		header.setRightVisibility(View.GONE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameText = (TextView) findViewById(R.id.groupon_buy_name);
		priceText = (TextView) findViewById(R.id.groupon_buy_price);
		totalText = (TextView) findViewById(R.id.groupon_buy_total);
		phoneEdit = (EditText) findViewById(R.id.groupon_buy_phone);
		countBox = (PlusMinusBox) findViewById(R.id.groupon_buy_count);
		payWayListView = (PayWayListView) findViewById(R.id.groupon_buy_pay_way_list_view);
		submitText = (TextView) findViewById(R.id.groupon_buy_submit);
		submitText.setOnClickListener(this);
		countBox.setPlusClickListener(this);
		countBox.setMinusClickListener(this);
		countBox.addEditChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change of the count text, typed or set by code, refreshes the total.
				setTotal();
			}
		});

		grouponPay = new GrouponPay(this, new PaymentV2.IPaymentResultListener() {
			@Override
			public void paymentResult(int payType, boolean isPayOk, String orderId) {
				Common.println("isPayOk: " + isPayOk + ", oid: " + orderId);
				// A failed payment does nothing here, so the user stays on this page and can press
				// pay again.
				if (isPayOk) {
					Intent intent = new Intent(GrouponBuyActivity.this, GrouponPaySuccessActivity.class);
					intent.putExtra("oid", orderId);
					startActivity(intent);
					// Finishing means going back from the success page does not return to this
					// order.
					finish();
				}
			}
		});

		// Only a new order reads name, price and stock from the intent. For other types, a
		// subclass fills these in itself.
		if (type == 1) {
			setOrder(getIntent().getStringExtra("name"), getIntent().getStringExtra("price"), UserData.getUserPhone(this));
			// Starts the count at 1. The second argument is the storeCount extra, or -1 when it is
			// absent.
			countBox.setEditTextValue(1, getIntent().getIntExtra("storeCount", -1));
		}
	}

	protected void setOrder(String name, String price, String phone) {
		this.price = price;
		nameText.setText(name);
		priceText.setText("单价：￥" + price);
		phoneEdit.setText(phone);
		setTotal();
	}

	private void setTotal() {
		if (price != null) {
			// stripTrailingZeros and toPlainString keep the text short and out of exponent form.
			// Price "12.50" times count 3 gives 37.50, shown as 37.5. Price 10 times 3 gives 30,
			// not 3E+1.
			totalText.setText("总价：￥" + new BigDecimal(price).multiply(new BigDecimal(countBox.getEditTextValue())).stripTrailingZeros().toPlainString());
		}
	}

	@Override
	public void PlusMinusBoxInfo(int i) {
		// the text watcher has already set the total
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.groupon_buy_submit) {
			// The same button submits first and pays afterwards, depending on whether an order id
			// exists.
			if (oid == -1) {
				submitOrder();
			} else {
				pay();
			}
		} else if (oid == -1 && v.getId() == R.id.add) {
			countBox.add(this);
		} else if (oid == -1 && v.getId() == R.id.remove) {
			countBox.remove(this);
		}
	}

	private void submitOrder() {
		String phone = phoneEdit.getText().toString().trim();
		// Stops here when the phone fails the check.
		if (!new CheckParams(this).isPhone(phone, phoneEdit)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", gid + "");
		// The count is sent as the box's text.
		map.put("c", countBox.getEditTextValue());
		map.put("mb", phone);
		WebAPI.getInstance(this).requestPost(Constant.GROUPON_SUBMIT_ORDER, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("submitOrder: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(GrouponBuyActivity.this, jsonObject) == 1) {
						JSONObject d = jsonObject.getJSONObject("d");
						// A missing oid throws and is caught below, leaving the page in submit
						// mode. A missing sid becomes -1.
						setOrderSubmitted(d.getInt("oid"), d.optInt("sid", -1));
					} else {
						CheckCallback.Toast(GrouponBuyActivity.this, jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, networkError);
	}

	/**
	 * 订单已有：数量和手机号不能再改，按钮改为支付，取支付方式
	 */
	protected void setOrderSubmitted(int oid, int sid) {
		this.oid = oid;
		this.sid = sid;
		// Locks quantity and phone so that what is paid matches the order that was submitted.
		countBox.count.setEnabled(false);
		phoneEdit.setEnabled(false);
		submitText.setText("立即支付");
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		map.put("pt", "3");
		WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("getPayList: " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(GrouponBuyActivity.this, jsonObject) == 1) {
						// The pay-way list appears only after a successful reply. Until a row is
						// chosen, paymentType stays -1 and pay refuses.
						payWayListView.setVisibility(View.VISIBLE);
						payWayListView.initView(jsonObject.optJSONArray("d"), new PayWayListView.PaymentTypeListener() {
							@Override
							public void onPaymentTypeListener(int paymentType) {
								GrouponBuyActivity.this.paymentType = paymentType;
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, networkError);
	}

	private void pay() {
		// Refuses to pay before a payment way has been chosen.
		if (paymentType == -1) {
			Toast.makeText(this, "请选择一种支付方式", Toast.LENGTH_LONG).show();
			return;
		}
		Common.uploadBehavior(this, type == 1 ? UserActions.UserActionEnum.GrouponOrderPay : UserActions.UserActionEnum.GrouponOrderRepay, "" + oid, "1");
		// Passes the submitted order with the unit price, count and phone, which are all locked at
		// this point.
		grouponPay.payment(oid, price, countBox.getEditTextValue(), phoneEdit.getText().toString().trim(), "" + gid, paymentType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that carry no data are ignored.
		if (data == null) {
			return;
		}
		// The result code picks the channel. BAI_DU_PAYMENT goes to the Baidu handler, and every
		// other code with data goes to UnionPay.
		if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT) {
			grouponPay.baiduPayResult(data);
		} else {
			grouponPay.unionPayResult(data);
		}
	}
}
