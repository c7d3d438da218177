/*
 * Shows one movie order and lets the user pay for it or cancel it. onCreate reads oid and sid and
 * creates a MoviePay with this activity as its result listener. It then wires the header and the
 * pay button and starts two independent requests. getOrder fills in the detail fields and hides
 * the loading view; getPayType builds the payment-way list, and the chosen way is stored in
 * paymentType. Payment outcomes return through paymentResult, and results from external payment
 * screens arrive in onActivityResult, which forwards them to moviePay. Cancelling asks for
 * confirmation first and then posts the cancel request.
 */
package com.garravio.brinotra.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.MoviePay;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影订单详情（extra "oid"、"sid"、"fid"、"type" 1 新订单 / 2 我的订单、"time"；结果码 3333 关闭选座流程，500 订单已取消）
 * MOVIE_ORDER_DETAILS 请求 "oid"，返回 "d" {"n":片名,"cn":影院,"h":影厅,"st":放映时间,"sn":座位,"mb":取票手机,"p":金额}；
 * 支付方式 GET_PAYTYPE("sid","pt"=5)；MOVIE_PAY 请求 "oid"、"pt"，返回 "d" 支付数据（PaymentV2）；MOVIE_CANCEL_ORDER 请求 "oid"，成功 "m"=1。
 */
public class OrderDetailsActivity extends BaseActivity implements PaymentV2.IPaymentResultListener {

	/**
	 * Result codes sent back to the caller: CLOSE_CHOICE after a successful payment, and
	 * CANCEL_ORDER together with the oid after a cancellation.
	 */
	public static final int CLOSE_CHOICE = 3333, CANCEL_ORDER = 500;

	private String oid;
	private int sid;
	/**
	 * -1 means no payment way has been chosen yet; the pay button shows a toast instead of paying
	 * until the list callback sets a value.
	 */
	private int paymentType = -1;
	private LoadingView mLoadingView;
	private MoviePay moviePay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_order_details);
		oid = getIntent().getStringExtra("oid");
		// -1 when the extra is missing, and it is then still sent as "-1" in the pay-type request.
		sid = getIntent().getIntExtra("sid", -1);
		moviePay = new MoviePay(this, this);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("订单详情");
		header.setRightText("取消订单");
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoadingDialog().alertDialogCallback(OrderDetailsActivity.this, "提示", "确定取消该订单？", "确定", "再想想",
						new LoadingDialog.CallbackListener() {
							@Override
							public void callback(int type) {
								// Only callback type 1 starts the cancellation; any other value
								// leaves the order as it is.
								if (type == 1) {
									cancelOrder();
								}
							}
						});
			}
		});
		findViewById(R.id.order_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (paymentType == -1) {
					Toast.makeText(OrderDetailsActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				} else {
					moviePay.payment(oid, paymentType);
				}
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Loading is shown once here, and on success getOrder hides the view; neither request
		// shows it again.
		mLoadingView.setShowLoading(true);
		getOrder();
		// The two requests are not ordered against each other, so the payment ways may appear
		// before or after the order details.
		getPayType();
	}

	private void getOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		WebAPI.getInstance(this).requestPost(Constant.MOVIE_ORDER_DETAILS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(OrderDetailsActivity.this, json) == 1) {
						JSONObject d = json.getJSONObject("d");
						setText(R.id.order_movie_name, d.optString("n"));
						// Cinema and hall share one field, separated by two spaces.
						setText(R.id.order_movie_cinema, d.optString("cn") + "  " + d.optString("h"));
						setText(R.id.order_movie_time, d.optString("st"));
						setText(R.id.order_movie_seat, d.optString("sn"));
						setText(R.id.order_movie_phone, d.optString("mb"));
						setText(R.id.order_movie_price, "￥" + d.optString("p"));
						mLoadingView.setVisibility(View.GONE);
					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(OrderDetailsActivity.this, json));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.setShowLoading(false);
			}
		});
	}

	private void getPayType() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		map.put("pt", "5");
		WebAPI.getInstance(this).requestPost(Constant.GET_PAYTYPE, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(OrderDetailsActivity.this, json) == 1) {
						((PayWayListView) findViewById(R.id.order_pay_way_list_view)).initView(json.optJSONArray("d"),
								new PayWayListView.PaymentTypeListener() {
									@Override
									public void onPaymentTypeListener(int type) {
										// Updated on every selection, so the pay button uses the
										// way chosen last.
										paymentType = type;
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	private void cancelOrder() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		WebAPI.getInstance(this).requestPost(Constant.MOVIE_CANCEL_ORDER, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(OrderDetailsActivity.this, json) == 1) {
						Toast.makeText(OrderDetailsActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
						// The oid is returned in the result Intent together with CANCEL_ORDER.
						setResult(CANCEL_ORDER, new Intent().putExtra("oid", oid));
						finish();
					} else {
						// A result other than 1 shows a toast through CheckCallback and keeps the
						// screen open.
						CheckCallback.Toast(OrderDetailsActivity.this, json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(OrderDetailsActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void paymentResult(int type, boolean isOK, String orderCode) {
		// Success records the payment and closes the screen with CLOSE_CHOICE; failure only shows
		// a toast, so the user can try to pay again here.
		if (isOK) {
			UserActionUtil.payWayUpload(this, type, orderCode);
			UserActionUtil.MoviePayOK(this);
			setResult(CLOSE_CHOICE);
			finish();
		} else {
			Toast.makeText(this, "订单未支付", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A Baidu payment is recognised by its result code. Any other result that carries data is
		// passed on as a UnionPay result, and results without data are ignored.
		if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT) {
			moviePay.baiduPayResult(data);
		} else if (data != null) {
			moviePay.unionPayResult(data);
		}
	}
}
