package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 推送网页
 */
public class PushWebViewActivity extends BaseActivity {

}
