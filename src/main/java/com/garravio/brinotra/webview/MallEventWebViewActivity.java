/*
 * Shows a mall event page in a WebView that is posted form data with the user's location, and lets
 * the page's scripts drive native navigation. onCreate reads the url, id and title from the
 * intent, sets up the WebView, then calls showHtml. showHtml waits for a location fix and posts
 * the form through postWithLocation, or posts it without coordinates if the user cancels the
 * locating dialog. Scripts call scanQR and openModule on the PointEvent object. A scan result
 * comes back through onActivityResult to MultiQRUtil, whose callback posts the form again through
 * postWithLocation using the shared id, lat and lng fields.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.dialog.LoadingDialog.CallbackListener;
import com.garravio.brinotra.food.FoodListActivityV2;
import com.garravio.brinotra.groupon.DetailsListActivity_v2;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.movie.MovieListActivityV3;
import com.garravio.brinotra.park.CarParkListActivity;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.MultiQRUtil.MultiQRCallBack;
import com.garravio.brinotra.sale.SaleListActivity;
import com.garravio.brinotra.shop.ShopDetailsActivityV4;
import com.garravio.brinotra.shop.ShopListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Common.CoCallBack;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.widget.header.Header;

import org.apache.http.util.EncodingUtils;

public class MallEventWebViewActivity extends BaseActivity implements OnClickListener {

	/**
	 * Result code handed back to the launching activity for module codes 2 and 4; the returned
	 * intent carries a "fragment" extra naming the target.
	 */
	public static final int MALL_EVENT = 700;

	private WebView webview;
	/**
	 * Page-load dialog, separate from the locating dialog that showHtml creates; it is closed each
	 * time a page finishes loading.
	 */
	private LoadingDialog dialog;
	private String mUrl = "";
	private String name = "";
	private int id;
	private Header header;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_event_webview);
		mUrl = getIntent().getStringExtra("url");
		// The raw url extra is passed through WebViewUtil.getUrl, and the result is the post
		// target in both post paths.
		mUrl = WebViewUtil.getUrl(this, mUrl);
		Common.println("url == " + mUrl);
		id = getIntent().getIntExtra("id", -1);
		name = getIntent().getStringExtra("n");
		webview = (WebView) findViewById(R.id.webview);
		header = (Header) findViewById(R.id.header);
		header.setHeaderText(name);
		header.setRightVisibility(View.INVISIBLE);
		header.setLeftClickListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach EventJavaScriptInterface as the global PointEvent object; JavaScript
		// must be enabled on the line above for it to be callable.
		webview.addJavascriptInterface(new EventJavaScriptInterface(), "PointEvent");
		dialog = new LoadingDialog();
		// Backing out of the load dialog finishes the activity instead of leaving an empty page
		// behind.
		dialog.progressDialogShow(this, "加载中请耐心等待...", new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		webview.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Consuming the long click suppresses the WebView's default long-press handling,
				// such as text selection.
				return true;
			}
		});
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, whatever its host, is loaded in this same WebView, so the PointEvent
				// interface stays available to it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including later navigations and re-posts, not only
				// the first load.
				dialog.progressDialogClose();

				super.onPageFinished(view, url);
			}
		});

		// Nothing is loaded with loadUrl here; the first page arrives only through a post made in
		// showHtml.
		showHtml();

	}

	class EventJavaScriptInterface {

		@JavascriptInterface
		public void scanQR() {
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(MallEventWebViewActivity.this, CaptureActivity.class);
					// onActivityResult acts only when the scanner's result code equals 1234.
					startActivityForResult(intent, 1234);
				}
			});

		}

		@JavascriptInterface
		public void openModule(final String module) {
			Common.println("openModule:" + module);
			new Handler(getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					Common.println("str: " + module);
					// Module codes are compared as the strings "1" to "10"; any other value falls
					// through every branch and nothing happens.
					if (module.equalsIgnoreCase("1"))
					{// 进入商户
						Intent intent = new Intent(MallEventWebViewActivity.this, ShopListActivityV2.class);
						startActivity(intent);
					} else if (module.equalsIgnoreCase("2"))
					{// 进入活动
						Intent intent = new Intent();
						intent.putExtra("fragment", "activities");
						// Codes 2 and 4 open no screen here: they return MALL_EVENT with a
						// "fragment" extra to the launching activity and close this one.
						setResult(MALL_EVENT, intent);
						finish();
					} else if (module.equalsIgnoreCase("3"))
					{// 进入美食
						Intent intent = new Intent(MallEventWebViewActivity.this, FoodListActivityV2.class);
						intent.putExtra("tag", "f");
						startActivity(intent);
					} else if (module.equalsIgnoreCase("4"))
					{// 进入优惠
						Intent intent = new Intent();
						intent.putExtra("fragment", "promotion");
						setResult(MALL_EVENT, intent);
						finish();
					} else if (module.equalsIgnoreCase("5"))
					{// 进入团购
						Intent intent = new Intent(MallEventWebViewActivity.this, DetailsListActivity_v2.class);
						startActivity(intent);
					} else if (module.equalsIgnoreCase("6"))
					{// 进入地图
						// The map opens only when the current mall reports an indoor map;
						// otherwise a toast says the mall has none.
						if (BrinotraApplication.getInstance().mallInfo.isIndoorMap())
						{
							Intent intent = new Intent(MallEventWebViewActivity.this, MapActivity.class);
							startActivity(intent);
						} else
							Toast.makeText(MallEventWebViewActivity.this, "商场暂无室内地图", Toast.LENGTH_LONG).show();
					} else if (module.equalsIgnoreCase("7"))
					{// 进入电影
						Intent intent = new Intent(MallEventWebViewActivity.this, MovieListActivityV3.class);
						startActivity(intent);
					} else if (module.equalsIgnoreCase("8"))
					{// 进入会员卡
						Intent intent = new Intent(MallEventWebViewActivity.this, MallVipCardMainActivity.class);
						startActivity(intent);
					} else if (module.equalsIgnoreCase("9"))
					{// 进入停车
						Intent intent = new Intent(MallEventWebViewActivity.this, CarParkListActivity.class);
						startActivity(intent);
					} else if (module.equalsIgnoreCase("10"))
					{// 进入特卖
						Intent intent = new Intent(MallEventWebViewActivity.this, SaleListActivity.class);
						startActivity(intent);
					}
				}
			});

		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown, so its page and scripts
		// stop with the screen.
		webview.destroy();
		super.onDestroy();
	}

	MultiQRCallBack mCallBack = new MultiQRCallBack() {

		@Override
		public void MultiCallBack(String url, String message, String name, final int eventID, final int eventSid) {
			// Whichever button is pressed, the form is posted again with the stored coordinates,
			// which reloads the page; a type other than 1 also opens the shop details for
			// eventSid.
			new LoadingDialog().alertDialogCallback(MallEventWebViewActivity.this, "消息", message, "知道了", "进入商户详情", new CallbackListener() {

				@Override
				public void callback(int type) {
					postWithLocation();

					if (type != 1)
					{
						Intent intent = new Intent(MallEventWebViewActivity.this, ShopDetailsActivityV4.class);
						intent.putExtra("sid", eventSid);
						startActivity(intent);
					}
				}
			});
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result of the QR scan started from scanQR()
		if (resultCode == 1234)
		{
			String str = data.getStringExtra("str");

			// MultiQRUtil checks the scanned string and reports back through mCallBack.
			new MultiQRUtil(this).checkQR(str, mCallBack, null);

		}
	}

	/**
	 * Coordinates stay 0 until a fix arrives, so a post made before then, such as one from the QR
	 * callback, sends "&lat=0.0&lng=0.0".
	 */
	double lat = 0;
	double lng = 0;
	int locateMode = 0;
	// Locates the user before loading the page; cancelling posts the form without coordinates.
	private void showHtml()
	{
		final LoadingDialog dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(this, "定位中...", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
				String postData = "&_at=" + Common.checkMall(MallEventWebViewActivity.this) + "&type=1" + "&mid=" + Common.getMid(MallEventWebViewActivity.this)
						+ "&id=" + id + "&m=" + UserData.getUserUID(MallEventWebViewActivity.this);
				Common.println("postData: " + postData);
				webview.postUrl(mUrl, EncodingUtils.getBytes(postData, "BASE64"));
				// locateMode is passed to getCoordinate, so the value 6 set on cancel applies to
				// the next call of showHtml.
				locateMode = 6;
			}
		});
		Common common = new Common(this);
		common.getCoordinate(MallEventWebViewActivity.this, locateMode);
		// The listener is registered after the location request. A failure calls restart, which
		// closes this dialog and calls showHtml again with a new dialog, so locating repeats until
		// a fix arrives or the user cancels.
		common.setOnCallBackListener(new CoCallBack() {

			@Override
			public void restart() {
				dialog.progressDialogDismiss();
				Common.println("定位失败");
				showHtml();
			}

			@Override
			public void getCoordinate(double mLat, double mLng) {
				dialog.progressDialogDismiss();
				Common.println("定位成功");
				// The fix is kept in the fields so that later re-posts from the QR callback send
				// the same coordinates.
				lat = mLat;
				lng = mLng;
				postWithLocation();
			}
		});

	}

	// The page's form, as the cancel path posts it, with the coordinates of the fix
	private void postWithLocation() {
		// Example: with id 42 and a fix at lat 31.2, lng 121.5, the body ends with "&id=42&m=",
		// then the user's uid, then "&lat=31.2&lng=121.5".
		String postData = "&_at=" + Common.checkMall(MallEventWebViewActivity.this) + "&type=1" + "&mid=" + Common.getMid(MallEventWebViewActivity.this)
				+ "&id=" + id + "&m=" + UserData.getUserUID(MallEventWebViewActivity.this) + "&lat=" + lat + "&lng=" + lng;
		webview.postUrl(mUrl, EncodingUtils.getBytes(postData, "BASE64"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// Only the header's back button has an id handled here; any other view passed in has no
		// effect.
		case R.id.new_back:
			finish();
			break;
		}
	}
}
