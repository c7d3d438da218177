package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 更换会员卡
 */
public class MallVipCardChangeActivity extends BaseActivity {

	/**更换会员卡的请求码和成功的结果码**/
	public static int VIP_CARD_CHANGE = 100;

}
