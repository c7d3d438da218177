/*
 * Shows one pull-to-refresh list of groupon orders, unpaid or paid according to its type, and
 * drives repayment of an order. A row's pay button stores that order's fields and fetches the
 * payment methods. The host activity then calls payTypeResult, which starts payment with the
 * stored fields through GrouponPay. A successful payment asks the server to refresh the order's
 * status and, when that succeeds, rebuilds the list. Item taps open the order's detail screen, and
 * the host forwards cancel and refund results, which remove a row or rebuild the list.
 */
package com.garravio.brinotra.user.groupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.PaymentData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.pay.GrouponPay;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.pull.PullToRefresh;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyGrouponOrderFragment extends Fragment {

	private static final String TAG = "========= MyGrouponOrderFragment ========";
	/**
	 * The type is sent as the "t" parameter when the list loads, so it goes out as 1 or 2.
	 */
	public static final int UNPAYED_ORDER_TYPE = 0x01;
	public static final int PAYED_ORDER_TYPE = 0x02;

	private View view;
	private LinearLayout lin;
	private ArrayList<JSONObject> arrayList;
	private int position;
	/**
	 * These fields describe the order last picked by a pay button or an item tap. payTypeResult
	 * reads them later, so a pay button must set them before the payment-type result arrives. An
	 * item tap overwrites all of them except userPhoneNumber.
	 */
	private int oid;
	private int gid;
	private int sid;
	private int count;
	private float tp;
	private String userPhoneNumber;
	
	/**
	 * This default applies when no type argument exists, for example when the fragment is built
	 * with the no-argument constructor.
	 */
	private int mType = PAYED_ORDER_TYPE;
	private Activity mActivity;
	private MyGrouponAdapterV2 mAdapter;
	private LoadingDialog mDialog;
	private JSONArray payJsonArray;
	private GrouponPay grouponPay;
	
	public MyGrouponOrderFragment() {
		super();
	}

	/**
	 * The type is kept in the arguments as well, so a fragment the system rebuilds through the
	 * no-argument constructor gets it back, with its activity, in onActivityCreated.
	 */
	public MyGrouponOrderFragment(Activity activity,int type) {
		mActivity = activity;
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
		Common.println(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.my_customers_list_v2, container, false);
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity and type are read again here, because a fragment rebuilt through the
		// no-argument constructor has neither set.
		mActivity = getActivity();
		if (getArguments() != null) {
			mType = getArguments().getInt("type", mType);
		}
		
		// Only a successful payment is acted on. It records the payment way and asks the server to
		// refresh that order's status.
		grouponPay = new GrouponPay(mActivity,new PaymentV2.IPaymentResultListener() {
			
			@Override
			public void paymentResult(int payType,boolean isPayOk, String oid) {
				Common.println("isPayOk:"+ isPayOk+":oid:"+oid);
				if(isPayOk)
				{
					UserActionUtil.payWayUpload(mActivity, payType, oid);
					refreshOrderStatus(oid);
				}
			}
		});
		
		getViews();
	}

	/**
	 * Rebuilds the whole list. A fresh list and adapter replace the old ones, the previous view is
	 * removed, and a new PullToRefresh view gets the list URL and the "t" parameter.
	 * refreshOrderStatus and refundResult rely on this rebuild.
	 */
	private void getViews() {
		lin = (LinearLayout) view.findViewById(R.id.my_groupon_fragment_v2_lin);
		arrayList = new ArrayList<JSONObject>();
		arrayList.removeAll(arrayList);
		lin.removeAllViews();
		mAdapter = new MyGrouponAdapterV2(mActivity, arrayList,mType,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the row index as a string. It is looked up in the current
				// arrayList field, which onDataLoaded may have replaced.
				if (v.getTag() != null) {
					JSONObject jsonObject = arrayList.get(Integer.parseInt(v
							.getTag().toString()));

					oid = jsonObject.optInt("oid");
					gid = jsonObject.optInt("gid");
					sid = jsonObject.optInt("sid");
					
					count = jsonObject.optInt("c");
					// tp must be a numeric string. A missing key gives an empty string, which
					// Float.parseFloat rejects with NumberFormatException.
					tp = Float.parseFloat(jsonObject.optString("tp"));

					userPhoneNumber = jsonObject.optString("mb");
					
					getPayList();

				}
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("t", ""+mType);
		View view = new PullToRefresh(mActivity).getView(
				Constant.GET_CUSTOMERS_LIST, params, arrayList, mAdapter, new PullToRefresh.IPullToRefreshListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MyGrouponOrderFragment.this.position = position;
						JSONObject jsonObject = arrayList.get(position);
						Common.println(TAG + jsonObject);
						gid = jsonObject.optInt("gid");
						oid = jsonObject.optInt("oid");
						// Unlike the pay button, a missing sid here becomes -1 rather than 0.
						sid = jsonObject.optInt("sid",-1);
						
						count = jsonObject.optInt("c");
						tp = Float.parseFloat(jsonObject.optString("tp"));

						// optInt gives 0 for a missing key, so a row without a positive gid and
						// oid opens nothing. The fields above are still overwritten.
						if (gid > 0 && oid > 0) {
							Intent intent = new Intent(mActivity, MyGrouponDetailsActivityV2.class);
							intent.putExtra("gid", gid);
							intent.putExtra("oid", oid);
							intent.putExtra("sid", sid);
							
							// The screen is started on the host activity, so its result reaches
							// the host's onActivityResult. The host routes it by result code, not
							// by this request code.
							mActivity.startActivityForResult(intent,111);
						}
					}

					@Override
					public void onDataLoaded(JSONObject json,
							ArrayList<JSONObject> arrayList) {
						// The field is pointed at the list the loader fills, so later index
						// lookups match the rows on screen.
						MyGrouponOrderFragment.this.arrayList = arrayList;
						Common.println("arrayList loaded: "
								+ String.valueOf(MyGrouponOrderFragment.this.arrayList));
					}
				});
		lin.addView(view);
	}

	private void refreshOrderStatus(String oid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GROUPON_REFRESH_STATUS, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject json;
						try {
							json = new JSONObject(response);
							// Only a result of 1 rebuilds the list. Other results are left to
							// checkHttpResult, and a parse error is only logged.
							if (CheckCallback.checkHttpResult(mActivity,
									json) == 1) {
								getViews();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});

	}
	/**
	 * Posts the stored sid and a pt of "3" to get the payment methods. A loading dialog covers the
	 * request and is dismissed on both the response and the error path.
	 */
	private void getPayList() {
		
		Common.uploadBehavior(mActivity,
				UserActions.UserActionEnum.GrouponOrderRepay, "" + oid, "1");
		mDialog = new LoadingDialog();
		mDialog.progressDialogShowIsCancelable(mActivity, "处理中");
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", ""+sid);
		map.put("pt", "3");
		WebAPI.getInstance(mActivity).requestPost(
				Constant.GET_PAYTYPE, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mDialog.progressDialogDismiss();
						JSONObject json;
						try {
							json = new JSONObject(response);
							payJsonArray = json
									.optJSONArray("d");
							// A response without a "d" array (an error reply) shows its message
							// instead of the list.
							if (payJsonArray == null) {
								CheckCallback.Toast(mActivity, json);
								return;
							}

							Intent intent = new Intent(mActivity,
									PaymentListActivityV2.class);
							// The methods are passed as the raw JSON array string. The choice
							// comes back through the host, which then calls payTypeResult.
							intent.putExtra("data", payJsonArray.toString());
							mActivity.startActivityForResult(intent,
									2222);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mDialog.progressDialogDismiss();
						if (error != null) {
							Common.println("error: " + error.getMessage());
						}
					}
				});

	}
	
	/**
	 *  去支付按钮选择支付方式后继续支付的回调
	 */
	public void payTypeResult() {
		// The chosen type is read back as a string and must parse as an integer. The payment
		// itself uses the order fields stored by the last pay-button click.
		int pt = Integer.parseInt(PaymentData.getPaymentType(mActivity));
		Common.println(TAG + " paymentType:"+pt + " oid:"+oid + " count:"+count + " userPhoneNumber:"+userPhoneNumber + " gid:"+gid + " tp:"+tp  );
		
		grouponPay.payment(oid,""+tp, ""+count,
				userPhoneNumber, ""+gid,pt);
	}

	/**
	 * 百度支付返回后的回调
	 */
	public void baiduPayResult(Intent data) {
		// grouponPay is created in onActivityCreated, so this call needs that step to have run.
		grouponPay.baiduPayResult(data);
	}
	
	/**
	 * 银联支付成功后的回调
	 */
	public void unionPayResult(Intent data) {
		if (data != null) {
			grouponPay.unionPayResult(data);
		}
	}
	
	/**
	 * 取消订单后的回调
	 */
	public void cancleOrderResult(Intent data) {
		// Removes the first row whose oid matches the extra, which defaults to -1, then stops.
		// Stopping there means the removal never disturbs the loop index. If nothing matches, the
		// list stays as it is.
		for (int i = 0; i < arrayList.size(); i++) {
			Common.println("oid == "+arrayList.get(i).optInt("oid"));
			if (data.getIntExtra("oid", -1) == arrayList.get(i).optInt("oid")) {
				arrayList.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 申请退款后的回调
	 */
	public void refundResult(Intent data) {
		// The intent is not read; the list is rebuilt instead.
		getViews();
	}
	
}
