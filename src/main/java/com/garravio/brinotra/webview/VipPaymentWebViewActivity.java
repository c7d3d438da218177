package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 影城会员卡（extra "cinema_id"、"sid"；会员卡可用时返回结果码 100）
 */
public class VipPaymentWebViewActivity extends BaseActivity {

}
