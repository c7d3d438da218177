package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 网页
 */
public class OldWebViewActivity extends BaseActivity {

}
