/*
 * Shows the member's used gift tickets. It places a single MallVipGiftTicketUsedFragment in the
 * content area, logs the visit through UserActionUtil and closes on the header back button.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.widget.header.Header;

/**
 * 我的礼品券(已使用的礼品券列表)
 */
public class MallVipGiftTicketListActivityV2 extends BaseFragmentActivity implements View.OnClickListener {

	private Header mHeader;

	private MallVipGiftTicketUsedFragment usedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_gift_ticket_list_v2);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("我的礼品券");
		mHeader.setLeftClickListener(this);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		usedFragment = new MallVipGiftTicketUsedFragment();
		// The fragment is tagged "used" and fills the whole content area, replacing anything
		// already there.
		ft.replace(R.id.mall_vip_gift_ticket_content, usedFragment, "used");
		ft.commitAllowingStateLoss();

		// Logs the visit after the fragment transaction has been committed.
		UserActionUtil.MyMallCardGiftCouponList(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
