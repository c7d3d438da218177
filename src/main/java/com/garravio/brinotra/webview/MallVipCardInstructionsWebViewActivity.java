package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员卡说明
 */
public class MallVipCardInstructionsWebViewActivity extends BaseActivity {
}
