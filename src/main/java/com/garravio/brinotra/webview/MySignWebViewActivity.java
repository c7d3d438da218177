package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 签到(网页,extra "url")
 */
public class MySignWebViewActivity extends BaseActivity {
}
