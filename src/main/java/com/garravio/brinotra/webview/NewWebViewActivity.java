/*
 * Full-screen activity that shows a web page given by the "url" and "title" intent extras. A
 * WebViewAchieve drives the WebView and calls back on link taps, load progress and title changes.
 * A tapped link whose parameters parse to host "pay" and path "/weixinpay" starts a
 * WebWeiXinPayment with its "payurl" and reloads through redirectUrl on success; links with a host
 * other than "pay" go to StartActivityUtil. One specific page title reveals the right-hand button
 * and fetches a count for its badge. A login result also reloads through redirectUrl, and result
 * code 1234 passes a scanned string to MultiQRUtil.
 */
package com.garravio.brinotra.webview;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.pay.WebWeiXinPayment;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于其他webview的加载
 */
public class NewWebViewActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout newBack;
	private LinearLayout newShare;
	private TextView headerText;
	private String url = "";
	private WebView mWebView;
	/**
	 * Created in setData. redirectUrl delegates to it, so it must exist before a payment or login
	 * result arrives.
	 */
	private WebViewAchieve mBaseOtherWebView;

	/**
	 * 加载页面相关
	 */
	private FrameLayout loadingViewAll;
	public ImageView imageView;
	public AnimationDrawable draw;
	public LinearLayout noDataView;
	public LinearLayout loadingView;
	public LinearLayout loadfailedView;
	public TextView noDataText;
	private StartActivityUtil startActivityUtil;
	public ImageView rightImg;

	/**
	 * 右上角数量
	 */
	private TextView line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
			// Keeps the soft keyboard hidden at start and resizes the layout when it opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		startActivityUtil = new StartActivityUtil(this);
		// getView must run before setData, because setData reads url and its callbacks use the
		// views found there.
		getView();
		setData();
		setOnClickListener();
	}
	
	private void getView(){
		this.url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		newBack = (LinearLayout) findViewById(R.id.new_back);
		newShare = (LinearLayout) findViewById(R.id.new_share);
		headerText = (TextView) findViewById(R.id.text);
		line = (TextView) findViewById(R.id.line);
		headerText.setText(title);
		rightImg = (ImageView) findViewById(R.id.right_img);
		mWebView = (WebView) findViewById(R.id.webView);
		getLoadingView();
	}
	
	private void setOnClickListener(){
		newBack.setOnClickListener(this);
		newShare.setOnClickListener(this);
	}
	
	private void getLoadingView(){
		loadingViewAll = (FrameLayout) findViewById(R.id.loading_view);
		loadingView = (LinearLayout) findViewById(R.id.common_loading);
		loadfailedView = (LinearLayout) findViewById(R.id.common_loadfail);
		noDataView = (LinearLayout) findViewById(R.id.common_nodata);
		noDataText = (TextView) findViewById(R.id.common_nodata_text);
		imageView=(ImageView) findViewById(R.id.common_loading_anim);
		imageView.setBackgroundResource(R.anim.loading_animation);
		draw =(AnimationDrawable) imageView.getDrawable();
		draw.start();
	}

	/**
	 * Shows the overlay container. isLoading chooses between the spinner panel and the load-failed
	 * panel; the no-data panel is always hidden and both click listeners are cleared.
	 */
	public void setShowLoading(boolean isLoading) {
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		loadingViewAll.setVisibility(View.VISIBLE);
		//布局显示
		if(isLoading){
			loadingView.setVisibility(View.VISIBLE);
			loadfailedView.setVisibility(View.GONE);
		}else{
			loadingView.setVisibility(View.GONE);
			loadfailedView.setVisibility(View.VISIBLE);
		}
		noDataView.setVisibility(View.GONE);
	}

	private void setData(){
		Common.println("传入的url == " + url);
		mBaseOtherWebView = new WebViewAchieve(this, mWebView, url, new HomeWidgetUtil.IClickListener() {
			@Override
			public void clickListener(JSONObject jsonObject) {
				String parameters = jsonObject.optString("parameters");
				// Only the "host", "path" and "payurl" keys of the parsed map are read here.
				Map<String,String> map = Common.getParseParameters(parameters);
				String host = map.get("host");
				String path = map.get("path");
				// A host of "pay" with any other path does nothing: it neither pays nor goes to
				// StartActivityUtil.
				if(!TextUtils.isEmpty(host) && host.equals("pay")){
					if(!TextUtils.isEmpty(path) && path.equals("/weixinpay")) {
						WebWeiXinPayment pay = new WebWeiXinPayment(NewWebViewActivity.this,
								new PaymentV2.IPaymentResultListener() {
									@Override
									public void paymentResult(int paymentType,boolean isOK, String orderCode) {
										// A failed payment leaves the page as it is; paymentType
										// and orderCode are not read.
										if (isOK) {
											redirectUrl();
										}
									}
								});
						pay.getWeixinPayData(map.get("payurl"));
					}
				} else {
					startActivityUtil.startActivity(jsonObject, null, null);
				}
			}
		}, new TemplateFour.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(int progress) {
				// Hides only the spinner panel, and only when progress is exactly 100;
				// loadingViewAll stays visible.
				if(progress == 100){
					loadingView.setVisibility(View.GONE);
				}
			}
		},new TemplateFour.ITitleChangedLinstener() {
			@Override
			public void onTitleChanged(String title) {
				// The header is updated for every title, even an empty one. The badge logic runs
				// only for the one matching title, and getCount runs again on each such change.
				if(!TextUtils.isEmpty(title)) {
					if(title.equals("良食局")){
						newShare.setVisibility(View.VISIBLE);
						rightImg.setImageResource(R.drawable.ic_liangshiju);
						getCount();
					}
				}
				headerText.setText(title);
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.new_back){
			this.finish();
		}
		else if(v.getId() == R.id.new_share){
			// Opens a new instance of this activity on the order list page, using a test server
			// address when Constant.getApi returns true.
			Intent intent = new Intent(this, NewWebViewActivity.class);
			String url = "http://app.example/MMall/Order/list";
			if(Constant.getApi()){
				url = "http://test.app.example/MMall/Order/list";
			}
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	public void goBack() {
		if (mWebView != null && mWebView.canGoBack())
			mWebView.goBack();
	}

	public void goForward() {
		if (mWebView != null && mWebView.canGoForward())
			mWebView.goForward();
	}

	public void refreshWebview() {
		if (mWebView != null)
			mWebView.reload();
	}

	/**
	 * Reloads through WebViewAchieve. It is used after a successful payment and after a login
	 * result.
	 */
	public void redirectUrl() {
		mBaseOtherWebView.redirectUrl();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Common.println("onActivityResult:::::::::");
		super.onActivityResult(requestCode, resultCode, data);
		// A login success is checked before result code 1234.
		if(resultCode == LoginUtil.LOGIN_OK){
			Common.println("onActivityResult:::::::::");
			redirectUrl();
		}else if(resultCode == 1234){
			// Takes the scanned text from the "str" extra and checks it through MultiQRUtil
			// without a callback.
			String str = data.getStringExtra("str");
			Common.println("str=="+str);
			new MultiQRUtil(this).checkQR(str,null, null);
		}
	}

	/**
	 * 获得良食局入口上的数量
	 */
	private void getCount(){
		// The request has no parameters. The badge is shown when "m" is 1 and "d" is greater than
		// 0, and is never hidden here; errors are only logged.
		Map<String,String> map = new HashMap<>();

		WebAPI.getInstance(this).requestPost(Constant.LIANG_SHI_JU_GET_COUNT, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("getCount:"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.optInt("m") == 1){
						if(jsonObject.optInt("d") > 0){
							line.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Common.println("getCount:"+error.getMessage());
			}
		});
	}
}
