/*
 * Two-tab form of the groupon order screen, with an unpaid list and a paid list. Both lists are
 * MyGrouponOrderFragment instances that differ only by order type. The "status" extra picks the
 * starting tab. Each tab tap runs setFragment, which creates a fragment on first use and then
 * toggles the FrameLayout that holds it. onActivityResult dispatches by result code alone.
 * Payment-type choices, cancellations and payment results go to the unpaid list, and refund
 * results go to the paid list.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.pay.PaymentListActivityV2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.TabHeader;

public class MyGrouponMainActivityV2 extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "======== MyGrouponMainActivityV2 ========";

	private TabHeader mHeader;
	private FragmentTransaction ft;
	private MyGrouponOrderFragment mPayedFragment = null;
	private MyGrouponOrderFragment mUnpayedFragment = null;
	private FrameLayout mPayedOrder;
	private FrameLayout mUnpayedOrder;
	private String payed = "payed";
	private String unpayed = "unpayed";
	private boolean status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_customers_main_v2);
		// true opens the paid tab at index 1; false, or an absent extra, opens the unpaid tab at
		// index 0.
		status = getIntent().getBooleanExtra("status", false);
		getViews();
		setOnClickListener();

		if (status) {
			setFragment(payed);
			mHeader.setTabSelect(1);
		} else {
			setFragment(unpayed);
			mHeader.setTabSelect(0);
		}

		Common.uploadBehavior(this,
				UserActions.UserActionEnum.MyGrouponOrderList, "", "1");
	}

	public void getViews() {
		mHeader = (TabHeader) findViewById(R.id.header);
		mHeader.setLeftClickListener(this);
		// Index 0 maps to the unpaid list and index 1 to the paid list; any other index is
		// ignored.
		String[] titleArray = { "未支付","已支付" };
		mHeader.initTab(titleArray, new TabWidget.IOnItemClickListener() {

			@Override
			public void itemCilck(int index) {
				if (index == 0) {
					setFragment(unpayed);
				} else if (index == 1) {
					setFragment(payed);
				} 
			}

		});
		// The paid list uses the fra_already container and the unpaid list uses fra_last.
		// setFragment and setViewVisibility both rely on this pairing.
		mPayedOrder = (FrameLayout) findViewById(R.id.fra_already);
		mUnpayedOrder = (FrameLayout) findViewById(R.id.fra_last);
	}

	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
	}

	/**
	 * Each fragment is built with this activity and its order type, and is added by replace only
	 * once. A repeated tap commits an empty transaction and only switches visibility. An id other
	 * than the two known ones changes nothing on screen.
	 */
	public void setFragment(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		if (tabId.equalsIgnoreCase(unpayed)) {
			if (mUnpayedFragment == null) {
				mUnpayedFragment = new MyGrouponOrderFragment(this, MyGrouponOrderFragment.UNPAYED_ORDER_TYPE);
				ft.replace(R.id.fra_last, mUnpayedFragment, unpayed);
			}
		} else if (tabId.equalsIgnoreCase(payed)) {
			if (mPayedFragment == null) {
				mPayedFragment = new MyGrouponOrderFragment(this, MyGrouponOrderFragment.PAYED_ORDER_TYPE);
				ft.replace(R.id.fra_already, mPayedFragment, payed);
			}
		}
		ft.commitAllowingStateLoss();
		if (tabId.equalsIgnoreCase(unpayed)) {
			setViewVisibility(unpayed);
		} else if (tabId.equalsIgnoreCase(payed)) {
			setViewVisibility(payed);
		} 
	}

	private void setViewVisibility(String tabId) {
		Common.println("setViewVisibility:" + tabId);
		// Both containers are hidden before the matching one is shown.
		mPayedOrder.setVisibility(View.GONE);
		mUnpayedOrder.setVisibility(View.GONE);
		if (tabId.equalsIgnoreCase(payed)) {
			mPayedOrder.setVisibility(View.VISIBLE);
		} else if (tabId.equalsIgnoreCase(unpayed)) {
			mUnpayedOrder.setVisibility(View.VISIBLE);
		} 
	}

	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.tab_header_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code alone picks the target. PAY_TYPE_RESULT continues payment on the unpaid
		// list, and CANCEL_ORDER removes an order from it. 1000 rebuilds the paid list. The Baidu
		// code forwards data to the unpaid list, and any other code is passed to it as a UnionPay
		// result. Each branch does nothing if its fragment has not been created yet.
		if (resultCode == PaymentListActivityV2.PAY_TYPE_RESULT) {
			Common.println(TAG + "去支付按钮选择支付方式后继续支付的回调 ");
			if (mUnpayedFragment != null) {
				mUnpayedFragment.payTypeResult();
			}
		} else if (resultCode == MyGrouponDetailsActivityV2.CANCEL_ORDER) {
			Common.println(TAG + "取消订单的回调 ");
			if (mUnpayedFragment != null) {
				mUnpayedFragment.cancleOrderResult(data);
			}
		} else if (resultCode == 1000) {
			Common.println(TAG + "申请退款后的回调 ");
			if (mPayedFragment != null) {
				mPayedFragment.refundResult(data);
			}
		} else if (resultCode == BaiduPaymentWebView.BAI_DU_PAYMENT) {
			if (data != null && mUnpayedFragment != null) {
				mUnpayedFragment.baiduPayResult(data);
			}
		} else {
			Common.println(TAG + "银联支付成功后的回调 ");
			if (data != null && mUnpayedFragment!=null) {
				mUnpayedFragment.unionPayResult(data);
			}
		}
	}
}
