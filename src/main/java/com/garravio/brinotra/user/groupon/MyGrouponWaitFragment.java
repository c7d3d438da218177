/*
 * Shows the user's groupon orders in a pull-to-refresh list that loads one page at a time, and
 * starts payment again for an unpaid order. onActivityCreated builds a GrouponPay whose success
 * callback removes the paid row and then asks the server for the order's status. It then wires the
 * views, attaches an empty adapter and loads page 1. getList posts pi, ps and mType. Its response
 * replaces the list on page 1 or a pull refresh, and otherwise appends to it. Reaching the footer
 * raises pi. The repay button stores payOid, and removeOrder later reads it.
 */
package com.garravio.brinotra.user.groupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.groupon.GrouponPaymentActivity;
import com.garravio.brinotra.pay.GrouponPay;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists this user's groupon orders fetched with t=mType (1 here), paged pi/ps, and lets each unpaid
 * order be paid again or opened for payment or cancellation.
 */
public class MyGrouponWaitFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
	private final int GET_CUSTOMERS_LIST = 0;
	
	private LoadingView mLoadingView;
	private View loading;
	private View listviewFooter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private Activity mActivity;
	private List<JSONObject> list;
	private MyGrouponAdapter mAdapter;
	/**
	 * Adapter position of the last visible row, kept by onScroll and compared with the footer
	 * position in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Page index starting at 1. Both refresh paths reset it, reaching the footer raises it and a
	 * failed next page lowers it again.
	 */
	private int pi = 1;
	private int ps = 10;
	private View view;
	
	/**
	 * True only while a pull refresh is waiting for its reply. Either reply clears it.
	 */
	private boolean refresh = false;
	/**
	 * GET_CUSTOMERS_LIST 的订单类型 t：1 待付款（本页），2 已付款（MyGrouponAlreadyFragment），3 历史（MyGrouponLastFragment）
	 */
	protected int mType = 1;
	private GrouponPay grouponPay;
	/**
	 * Order id of the row whose repay button was tapped last. The payment success callback removes
	 * this row, not the row of the oid it is given.
	 */
	private int payOid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_customers_list, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		
		// removeOrder runs first so the row leaves at once, and then the status request runs with
		// the oid that the payment reports.
		grouponPay = new GrouponPay(mActivity,new PaymentV2.IPaymentResultListener() {
			
			@Override
			public void paymentResult(int payType, boolean isPayOk, String oid) {
				Common.println("isPayOk:" + isPayOk+":oid:" + oid);
				if(isPayOk ){
					removeOrder();
					grouponRefreshStatus(oid);
				}
				
			}
		});
		// getViews must run first, because setAdapter sets the adapter on mListView and getList
		// uses mLoadingView.
		getViews();
		setAdapter(-1);
		getList();
	}
	
	private void getViews(){
		// The footer's load-more row is shown while a next page loads. It is added before
		// setAdapter, which older list views require.
		listviewFooter = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer, null);
		listviewFooter.findViewById(R.id.listview_footer_roundfooter).setVisibility(View.GONE);
		loading = (LinearLayout) listviewFooter.findViewById(R.id.listview_footer_loadmoredata);
		mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addFooterView(listviewFooter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
	}
	private void setAdapter(int oid){
		// The adapter gets this same list object, so every later change edits it in place and then
		// calls notifyDataSetChanged.
		list = new ArrayList<JSONObject>();
		mAdapter = new MyGrouponAdapter(mActivity, list, mType,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() == null){
					return;
				}
				// The button's tag holds the row index. A tag that is not a number would throw
				// NumberFormatException here.
				int position = Integer.parseInt(v.getTag().toString());
				JSONObject jsonObject = list.get(position);
				payOid = jsonObject.optInt("oid");
				String price = jsonObject.optString("tp");
				String number = jsonObject.optString("c");
				String phone = jsonObject.optString("mb");
				String gid = jsonObject.optString("gid");
				int pt = jsonObject.optInt("pt");
				
				grouponPay.payment(payOid, price, number, phone, gid, pt);
				Common.println("pt:::::::::::::::"+pt);
				Common.uploadBehavior(mActivity, UserActions.UserActionEnum.GrouponOrderRepay, payOid+"", "1");
			}
		});
		mListView.setAdapter(mAdapter);
	}
	/**
	 * Removes only the first row whose oid equals payOid and tells the adapter, so the row leaves
	 * the screen at once.
	 */
	public void removeOrder(){
		for(int i = 0 ; i < list.size();i++){
			int oid = list.get(i).optInt("oid");
			Common.println("oid:" + oid+":payoid:"+payOid);
			if(oid == payOid){
				list.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	private void refresh(){
		// The refresh flag stays false, so the full-page loading view shows and page 1 replaces
		// the list.
		pi = 1;
		getList();
	}
	
	private void getList() {
		// Only a first page that does not come from a pull refresh shows the full-page loader,
		// because a pull refresh has its own indicator.
		if (pi == 1 && !refresh) {
			mLoadingView.setShowLoading(true);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("pi", pi + "");
		map.put("ps", ps + "");
		map.put("t", mType + "");
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CUSTOMERS_LIST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only 1 counts as success. Any other value shows the message taken from the
					// reply.
					int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
					if (m == 1) {
						mLoadingView.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
						if (refresh || pi == 1) {
							// Pull refresh and page 1 both replace the list instead of
							// appending to it, an empty page too.
							list.removeAll(list);
							mPullToRefreshListView.onRefreshComplete();
							refresh = false;
						}
						// Each object in "d" is appended in order. For example, page 2 with 10
						// rows after page 1's 10 rows gives 20. An empty later page changes
						// nothing, and pi stays raised.
						if (jsonObject.optJSONArray("d").length() > 0) {
							for (int i = 0; i < jsonObject.optJSONArray("d").length(); i++) {
								list.add(jsonObject.optJSONArray("d").getJSONObject(i));
							}
						} else if (pi == 1) {
							mLoadingView.setNoData("没有此类订单");
						}
						mAdapter.notifyDataSetChanged();
					} else {
						mLoadingView.setMessage(CheckCallback.getMessage(mActivity, jsonObject));
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed is only printed, so the loading views stay as
					// they were.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed first load shows the load-failed panel, whose tap loads again; a failed
				// next page puts pi back, so reaching the footer again retries it.
				Common.println("error:" + error.getMessage());
				if (pi == 1 && !refresh) {
					mLoadingView.setShowLoading(false);
				} else if (pi > 1) {
					pi--;
				}
				loading.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				refresh = false;
			}
		});
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 10 orders the rows are 0 to 9 and the footer is at 10. When the scroll goes idle
		// with row 10 visible, pi goes from 1 to 2. With 0 orders the footer is at 0.
		int itemsLastIndex = mAdapter.getCount() - 1;
		int lastIndex = itemsLastIndex + 1;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			// Footer reached: load the next page
			pi++;
			getList();
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, a first visible row of 5 with 6 rows shown gives 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used as the list index directly, which relies on the list view having no
		// header rows; the footer row, at list.size(), is no order.
		if (position >= list.size()) {
			return;
		}
		JSONObject jsonObject = list.get(position);
		// 已付款和历史订单打开订单详情
		if (mType != 1) {
			Intent intent = new Intent(mActivity, MyGrouponDetailsActivityV2.class);
			intent.putExtra("oid", jsonObject.optInt("oid"));
			intent.putExtra("sid", jsonObject.optInt("sid"));
			startActivity(intent);
			return;
		}
		// When pay is 0 the order waits for payment and opens the payment screen, but only if gid
		// and oid are both positive. Any other value shows a toast saying the payment is in
		// progress.
		int pay = jsonObject.optInt("pay");
		if (pay == 0) {
			int gid = jsonObject.optInt("gid");
			int oid = jsonObject.optInt("oid");
			int sid = jsonObject.optInt("sid");
			Common.println(jsonObject + ":::::::::::::" + position + ":::" + gid);
			if (gid > 0 && oid > 0) {
				Intent intent = new Intent(mActivity, GrouponPaymentActivity.class);
				intent.putExtra("gid", gid);
				intent.putExtra("oid", oid);
				intent.putExtra("sid", sid);
				intent.putExtra("type", 2);
				// onActivityResult reloads when the result code, not the request code, equals
				// CENCELORDER.
				startActivityForResult(intent, GrouponPaymentActivity.CENCELORDER);
			}
		}else{
			Toast.makeText(mActivity, "正在处理您的支付，请稍候", Toast.LENGTH_LONG).show();
			
		}

		
		
	}

	@Override
	public void onRefresh() {
		// With the flag set, the reply replaces the list and the full-page loader is skipped.
		refresh = true;
		pi = 1;
		getList();
	}



	/**
	 * Posts the oid. If the reply succeeds with gs equal to 1, it calls the listener set by
	 * setRefeschStatus, always with true. Failed requests are ignored.
	 */
	public void grouponRefreshStatus(String oid){
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid",oid);
		WebAPI.getInstance(mActivity).requestPost(Constant.GROUPON_REFRESH_STATUS, map, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
					
					if (m == 1) {
						boolean isRefresh = jsonObject.optInt("gs") == 1?true:false;
						if(isRefresh){
							refreshCallBack.refreshStatusCallBack(isRefresh);
						}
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
	public interface refreshStatusCallBackListener{
		void refreshStatusCallBack(boolean isRefresh);
	}
	private refreshStatusCallBackListener refreshCallBack;
	/**
	 * 银联支付回调
	 * @param data
	 */
	public void unionPayResult(Intent data){
		// Hands the result Intent to the GrouponPay built in onActivityCreated, so it cannot be
		// used before that method has run.
		grouponPay.unionPayResult(data);
	}
	/**
	 * 百度支付回调
	 * @param data
	 */
	public void baiduPayResult(Intent data){
		grouponPay.baiduPayResult(data);
	}
	public void setRefeschStatus(refreshStatusCallBackListener listener){
		refreshCallBack = listener;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//取消订单成功重新获取列表
		if (resultCode == GrouponPaymentActivity.CENCELORDER) {
			// Reloads page 1 with the full-page loader, so a cancelled order no longer shows.
			refresh();
		}
	}
	

	
}
