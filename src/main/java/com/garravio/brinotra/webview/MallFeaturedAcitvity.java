/*
 * Shows the mall's daily picks page in a WebView and lets the page open native detail screens or
 * close the activity. onCreate sets up the WebView and exposes NotificationJavaScriptInterface to
 * scripts as dailyPick. It then shows a loading dialog, which the next finished page closes, and
 * loads a list URL built from the mall id. The page calls NotificationQuit to finish, or
 * gotoActivity with a type and an id to open a detail screen.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.groupon.DetailsActivity_v2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;

public class MallFeaturedAcitvity extends BaseActivity implements OnClickListener{

	private WebView webView;
	private LoadingDialog dialog;
	private LinearLayout back;
	private TextView text;

	@SuppressLint("JavascriptInterface") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_featured_push);
		webView = (WebView) findViewById(R.id.push_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		// Lets page scripts open windows without a user gesture.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// The page reaches NotificationJavaScriptInterface as the global dailyPick object.
		webView.addJavascriptInterface(new NotificationJavaScriptInterface(), "dailyPick");
		dialog = new LoadingDialog();
		dialog.progressDialogShow(this, "加载中请耐心等待...", new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) { 
				// Cancelling the load dialog closes the screen rather than leaving a half-loaded
				// page.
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
				// All links load in this WebView, which keeps dailyPick available to the pages
				// they lead to.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page, not only the first load.
				dialog.progressDialogClose();

				super.onPageFinished(view, url);
			}
		});
		
		String url = "";
		
		// Constant.getApi picks the test host when true and the production host otherwise; both
		// URLs add type=1 and the mall id from Common.getMid.
		if(Constant.getApi())
			url = "http://test.m.shopnet.example/selected/list?type=1&mid="+Common.getMid(this);
		else
			url = "http://m.shopnet.example/selected/list?type=1&mid="+Common.getMid(this);
		
		Common.println("url::::::::"+url);
		webView.loadUrl(url);
		// This screen's own back bar is wired here, and its click reaches onClick.
		back = (LinearLayout)findViewById(R.id.new_back);
		text = (TextView) findViewById(R.id.text);
		text.setText("每日精选");
		back.setOnClickListener(this);
	}
	/**
	 * The WebView calls these methods on a background thread, so each posts to the main looper
	 * before touching the activity.
	 */
	class NotificationJavaScriptInterface {

		@JavascriptInterface
		public void NotificationQuit()
		{
			new Handler(getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			});

		}
		@JavascriptInterface
		public void gotoActivity(final String type, final String id)
		{
			Common.println("gotoActivity:type:"+type+":id:"+id);
			new Handler(getMainLooper()).post(new Runnable() {
				
				@Override
				public void run() {
					// A null or empty type or id closes the screen instead of navigating; id must
					// be a decimal integer because Integer.parseInt reads it.
					if(!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(id))
					{
						// Type "1" opens an ActivitiesDetails screen, "2" a PreferentialDetails
						// screen, and "3" and "4" the same DetailsActivity_v2; "5" and any
						// unrecognized type do nothing.
						if(type.equals("1"))
						{
							Intent intent;
							// Common.isOldVersion chooses between two detail screens, and both
							// receive the id as the "pid" extra.
							if(Common.isOldVersion())
								intent = new Intent(MallFeaturedAcitvity.this,
										ActivitiesDetailsActivityV3.class);
							else
								intent = new Intent(MallFeaturedAcitvity.this,
										ActivitiesDetailsActivityV4.class);
							intent.putExtra("pid",
									Integer.parseInt(id));
							startActivity(intent);
						}
						else if(type.equals("2"))
						{
							Intent intent;
							if(Common.isOldVersion())
								intent = new Intent(MallFeaturedAcitvity.this,
										PreferentialDetailsActivityV2.class);
							else
								intent = new Intent(MallFeaturedAcitvity.this,
								PreferentialDetailsActivityV3.class);
							intent.putExtra("pid",
									Integer.parseInt(id));
							startActivity(intent);
						}
						else if(type.equals("3"))
						{
							// Types 3 and 4 are handled identically, with the id passed as "gid".
							Intent intent = new Intent(MallFeaturedAcitvity.this,
									DetailsActivity_v2.class);
							intent.putExtra("gid",
									Integer.parseInt(id));
							startActivity(intent);
						}
						else if(type.equals("4"))
						{
							Intent intent = new Intent(MallFeaturedAcitvity.this,
									DetailsActivity_v2.class);
							intent.putExtra("gid",
									Integer.parseInt(id));
							startActivity(intent);
						}
						else if(type.equals("5"))
						{
							
						}
					}
					else
					{
						finish();
					}
				}
			});

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_back:
			finish();
			break;

		default:
			break;
		}
	}
}
