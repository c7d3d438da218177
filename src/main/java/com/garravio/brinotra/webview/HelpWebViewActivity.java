package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场帮助
 */
public class HelpWebViewActivity extends BaseActivity {

}
