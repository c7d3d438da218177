package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Common;

/**
 * 百度钱包收银台（extra "url"）。页面跳到带 pay_result 参数的地址时结束，
 * 以结果码 BAI_DU_PAYMENT 返回 extra "pay_result"（success / fail）；按返回键为 cancel。
 */
public class BaiduPaymentWebView extends BaseActivity {

	public static final int BAI_DU_PAYMENT = 1111;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String result = Common.getParseParameters(Common.getQuery(url)).get("pay_result");
				if (!TextUtils.isEmpty(result)) {
					payResult(result);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void payResult(String result) {
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		setResult(BAI_DU_PAYMENT, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			payResult("cancel");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
