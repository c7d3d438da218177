package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MovieData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;

/**
 * 影城会员卡（extra "cinema_id"、"sid"；会员卡可用时返回结果码 100）
 * 页面 MOVIE_VIP_CARD?cinema_id=&sid=&token=&mid=&m=；页面登录会员卡后调用
 * window.movieCard.setCard(卡名, token, 有效期 "yyyy-MM-dd HH:mm:ss")，卡存入 MovieData。
 */
public class VipPaymentWebViewActivity extends BaseActivity {

	public static final int VIP_CARD_READY = 100;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_payment_webview);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("影城会员");
		header.setRightVisibility(View.INVISIBLE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new CardJavaScriptInterface(), "movieCard");
		webView.loadUrl(Constant.MOVIE_VIP_CARD + "?cinema_id=" + getIntent().getIntExtra("cinema_id", -1) + "&sid="
				+ getIntent().getIntExtra("sid", -1) + "&token=" + UserData.getUserToken(this) + "&mid=" + Common.getMid(this)
				+ "&m=" + UserData.getUserUID(this));
	}

	class CardJavaScriptInterface {

		@JavascriptInterface
		public void setCard(final String name, final String token, final String expires) {
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					MovieData.setMovieCardName(VipPaymentWebViewActivity.this, name);
					MovieData.setMovieToken(VipPaymentWebViewActivity.this, token);
					MovieData.setMovieExpires(VipPaymentWebViewActivity.this, expires);
					setResult(VIP_CARD_READY);
					finish();
				}
			});
		}
	}
}
