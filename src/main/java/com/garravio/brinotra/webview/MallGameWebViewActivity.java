/*
 * Runs a mall game page in a WebView and turns the game's script calls into native navigation.
 * onCreate appends the user token, mall id, game id and user id to the url extra as a query string
 * and loads it. Links on the game's host stay in the WebView, and others go to Common.openUrl.
 * Scripts use the game object to close the screen, open prize details for an award id, or open the
 * user's offers list.
 */
package com.garravio.brinotra.webview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.game.MallGamePrizeDetailsActivity;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.util.Common;

public class MallGameWebViewActivity extends BaseActivity {

	private WebView webView;
	private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_game_webview);
		String url = getIntent().getStringExtra("url");
		// A missing gid extra is sent as gid=0.
		int gid = getIntent().getIntExtra("gid", 0);
		webView = (WebView) findViewById(R.id.game_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		// Page scripts reach GameJavaScriptInterface as the global game object.
		webView.addJavascriptInterface(new GameJavaScriptInterface(), "game");
		dialog = new LoadingDialog();
		dialog.progressDialogShow(this, "加载中请耐心等待...", new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) { 
				// Cancelling the load dialog ends the game screen.
				finish();
			}
		});
		webView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Long presses are consumed, so the WebView shows no default long-press behavior.
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Hosts are compared exactly, so a subdomain of the game host counts as outside. A
				// link with no host, such as a tel: link, also goes to Common.openUrl.
				Common.println("url == " + url);
				// 游戏站点之外的链接不在带游戏接口的页面中打开
				if (Uri.parse(url).getHost() != null
						&& Uri.parse(url).getHost().equals(Uri.parse(getIntent().getStringExtra("url")).getHost()))
					view.loadUrl(url);
				else
					Common.openUrl(MallGameWebViewActivity.this, url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.progressDialogClose();

				super.onPageFinished(view, url);
			}
		});

		// The query begins with "?", so the url extra must carry no query of its own. For gid 7,
		// the middle of the query reads "&gid=7&at=" followed by Common.checkMall.
		String data = "?token=" + UserData.getUserToken(this) + "&type=1&" + "mid=" + Common.getMid(this) + "&gid=" + gid
				+ "&at=" + Common.checkMall(this) + "&m=" + UserData.getUserUID(this);
		webView.loadUrl(url + data);
		Common.println(url);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's teardown, so the game stops with the
		// screen.
		webView.destroy();
		super.onDestroy();
	}

	/**
	 * The WebView calls these methods on a background thread, so each posts to the main looper
	 * before starting activities or finishing.
	 */
	class GameJavaScriptInterface {

		@JavascriptInterface
		public void gameQuit()
		{
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Common.println("gameQuit");
					finish();
				}
			});

		}

		@JavascriptInterface
		public void gameOver(final String aid)
		{
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Common.println("gameOver");
					Intent intent = new Intent(MallGameWebViewActivity.this, MallGamePrizeDetailsActivity.class);
					// aid is forwarded as the String it arrived as, without parsing.
					intent.putExtra("aid", aid);
					startActivity(intent);
				}
			});

		}

		@JavascriptInterface
		public void toAward()
		{
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Common.println("toAward");
					Intent it = new Intent(MallGameWebViewActivity.this, MyPreferentialActivityV3.class);
					it.putExtra("ct", 1);
					startActivity(it);
				}
			});

		}
	}

}
