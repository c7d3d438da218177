/*
 * Lets the member swap their mall card for another. The next button reuses
 * MallVipRegisterOrBindActivity's putCard and submit, so validation, the progress dialog, the
 * success toast and finishing with VIP_CARD_CHANGE all follow that shared flow.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换会员卡
 * <p>
 * CHANGE_MALL_CARD {"cn":新卡号,"pwd":新卡密码},返回 {"m":1} 为成功(返回VIP_CARD_CHANGE),否则提示"msg"。
 */
public class MallVipCardChangeActivity extends BaseActivity implements View.OnClickListener {

	/**更换会员卡的请求码和成功的结果码**/
	public static int VIP_CARD_CHANGE = 100;

	/**
	 * Inputs for the new card. putCard trims the number but sends the password exactly as typed.
	 */
	private MyEditText cardNumber, cardPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_card_change);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("更换会员卡");
		header.setLeftClickListener(this);
		cardNumber = (MyEditText) findViewById(R.id.card_number);
		cardPassword = (MyEditText) findViewById(R.id.card_password);
		findViewById(R.id.next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The header back button finishes without setting a result.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.next) {
			Map<String, String> map = new HashMap<String, String>();
			// putCard shows a toast and returns false when either field is empty, so no request is
			// sent in that case.
			if (MallVipRegisterOrBindActivity.putCard(this, map, cardNumber, cardPassword)) {
				MallVipRegisterOrBindActivity.submit(this, Constant.CHANGE_MALL_CARD, map, VIP_CARD_CHANGE, "更换成功");
			}
		}
	}

}
