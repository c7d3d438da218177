/*
 * Web-page activity like NewWebViewActivity, with browser-style back, forward and refresh buttons
 * beneath the page. Every tapped link goes to StartActivityUtil, and title changes only update the
 * header. The right-hand button appears when the title extra matches one fixed title, and it opens
 * UserActivityV4. Result code 1234 hands the scanned string to MultiQRUtil together with
 * mCallBack, which lets the user choose between event details and shop details.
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
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.user.UserActivityV4;
import com.garravio.brinotra.user.util.LoginUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONObject;

/**
 * 用于其他webview的加载
 */
public class OtherWebViewActivity extends BaseActivity implements View.OnClickListener{

	private ImageView webviewBack;
	private ImageView webviewForward;
	private ImageView webviewRefresh;
	private LinearLayout newBack;
	private LinearLayout newShare;
	private TextView headerText;
	private String url = "";
	private WebView mWebView;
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

	public ImageView rightImg;

	private StartActivityUtil startActivityUtil;

    /**
     * When MultiQRUtil reports a result, shows a dialog with its message. Choice type 1 opens
     * MallEventWebViewActivity with url, msg, n and id; any other type opens ShopDetailsActivityV4
     * with sid.
     */
    MultiQRUtil.MultiQRCallBack mCallBack = new MultiQRUtil.MultiQRCallBack() {
        @Override
        public void MultiCallBack(final String url, final String message, final String n, final int id, final int sid) {
            new LoadingDialog().alertDialogCallback(OtherWebViewActivity.this, "消息", message, "进入活动详情", "进入商户详情", new LoadingDialog.CallbackListener() {
                @Override
                public void callback(int type) {
                    if (type == 1) {
                        Intent intent = new Intent(OtherWebViewActivity.this, MallEventWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("msg", message);
                        intent.putExtra("n", n);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OtherWebViewActivity.this, ShopDetailsActivityV4.class);
                        intent.putExtra("sid", sid);
                        startActivity(intent);
                    }
                }
            });
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_web_view_activity);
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
		headerText.setText(title);
		rightImg = (ImageView) findViewById(R.id.right_img);
		webviewBack = (ImageView) findViewById(R.id.webview_back);
		webviewRefresh = (ImageView) findViewById(R.id.webview_refresh);
		webviewForward = (ImageView) findViewById(R.id.webview_forward);
		mWebView = (WebView) findViewById(R.id.webView);
		getLoadingView();

		// Checked once, from the title extra only. Later title changes never show or hide this
		// button.
		if(!TextUtils.isEmpty(title) && title.equals("良食局")) {
			newShare.setVisibility(View.VISIBLE);
			rightImg.setImageResource(R.drawable.ic_liangshiju);
		}
	}
	
	private void setOnClickListener(){
		newBack.setOnClickListener(this);
		newShare.setOnClickListener(this);
		webviewBack.setOnClickListener(this);
		webviewRefresh.setOnClickListener(this);
		webviewForward.setOnClickListener(this);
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
	 * panel; the no-data panel is always hidden.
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
		// Unlike NewWebViewActivity, no payment links are handled here; every tap is passed to
		// StartActivityUtil unchanged.
		mBaseOtherWebView = new WebViewAchieve(this, mWebView, url, new HomeWidgetUtil.IClickListener() {
			@Override
			public void clickListener(JSONObject jsonObject) {
				startActivityUtil.startActivity(jsonObject, null, null);
			}
		}, new TemplateFour.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(int progress) {
				// Hides only the spinner panel, and only when progress is exactly 100.
				if(progress == 100){
					loadingView.setVisibility(View.GONE);
				}
			}
		},new TemplateFour.ITitleChangedLinstener() {
			@Override
			public void onTitleChanged(String title) {
				headerText.setText(title);
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Handles the header back button, which closes the activity, the three browser buttons,
		// and the right-hand button.
		if(v.getId() == R.id.new_back){
			this.finish();
		}else if(v.getId() == R.id.webview_back){
			goBack();
		}else if(v.getId() == R.id.webview_refresh){
			refreshWebview();
		}else if(v.getId() == R.id.webview_forward){
			goForward();
		}else if(v.getId() == R.id.new_share){
			Intent intent = new Intent(this, UserActivityV4.class);
			startActivity(intent);
		}
	}
	
	/**
	 * These three methods do nothing when the WebView is missing or has no history in that
	 * direction.
	 */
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

	public void redirectUrl() {
		mBaseOtherWebView.redirectUrl();
	}

	/**
	 * A login success reloads the page through WebViewAchieve. Result code 1234 reads the "str"
	 * extra and checks it through MultiQRUtil with mCallBack, so the user sees the choice dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == LoginUtil.LOGIN_OK){
			mBaseOtherWebView.redirectUrl();
		}else if(resultCode == 1234){
			String str = data.getStringExtra("str");
			Common.println("str=="+str);
			new MultiQRUtil(this).checkQR(str,mCallBack, null);
		}
	}
}
