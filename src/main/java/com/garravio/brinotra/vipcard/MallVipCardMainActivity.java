/*
 * Hosts one MallVipCardFragment as a standalone page and reloads its card whenever a screen that
 * can change the card returns. onActivityResult calls getMyVipCard on the fragment stored in
 * onCreate, so it depends on onCreate having run.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.user.UserActivityV4;
import com.garravio.brinotra.user.action.UserActionUtil;

/**
 * 商场会员卡(独立页面,extra "mid" 商场id,默认-1为当前商场)
 */
public class MallVipCardMainActivity extends BaseFragmentActivity {

	private MallVipCardFragment mVipCardFra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vipcard_main);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Without a "mid" extra the fragment receives -1.
		mVipCardFra = new MallVipCardFragment(true, getIntent().getIntExtra("mid", -1));
		ft.replace(R.id.mall_vipcard_content, mVipCardFra, "vip");
		// commitAllowingStateLoss lets the transaction run even if the activity state was already
		// saved.
		ft.commitAllowingStateLoss();
		UserActionUtil.MallCardDetail(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 申请(500)、绑定(CARD_BIND)会员卡或从"我的"返回后重新加载会员卡
		if (requestCode == 500 || requestCode == MallVipCardFragment.CARD_BIND
				|| requestCode == UserActivityV4.USER_ACTIVITY) {
			// Reloads the card from the server so a newly applied or bound card shows without
			// restarting the page.
			mVipCardFra.getMyVipCard();
		}
	}
}
