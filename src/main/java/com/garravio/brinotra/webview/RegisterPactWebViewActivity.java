package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 注册协议
 */
public class RegisterPactWebViewActivity extends BaseActivity {
}
