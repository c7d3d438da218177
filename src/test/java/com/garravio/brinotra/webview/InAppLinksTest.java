package com.garravio.brinotra.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivityFor;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.LoadingView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InAppLinksTest.PostingWebView.class)
public class InAppLinksTest {

	/** Robolectric's WebView, which also keeps the last POST (the default drops it). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static, so a test can read what was posted without holding a reference to the shadow
		 * instance.
		 */
		static String postedUrl;
		static String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			// Decoded with the platform default charset; the posted forms checked here are
			// expected in ASCII percent-encoded form.
			postedData = new String(postData);
		}
	}

	private Backend backend;

	@Before
	public void start() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@After
	public void reset() {
		LocationClient.setTestLocation(null);
		// -1 is written back so the next test does not start with the app type set by
		// openMobileMallTab.
		MainActivityFor.appType = -1;
	}

	@Test
	public void theInAppBrowserPaysByWeChatAndOpensAndExitsPages() throws Exception {
		// The pay link is tried with no mall config at all, and the backend call below still has
		// to happen.
		BrinotraApplication.getInstance().mallConfig = null;
		Intent intent = new Intent().putExtra("url", "http://m.partner-c.example/order").putExtra("title", "订单");
		NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		backend.answer("Pay/WeiXinPayData", "{\"m\":1,\"d\":{\"oid\":\"A1\"}}");

		// The payurl value is Constant.API plus the endpoint, so the request reaches the
		// "Pay/WeiXinPayData" answer registered above.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://pay/weixinpay?payurl=" + Constant.API + "Pay/WeiXinPayData");
		// Checked before any idling: handling the link shows no toast at once, and the toast only
		// comes after the backend answer.
		assertEquals("the pay link goes nowhere else", 0, ShadowToast.shownToastCount());
		Idle.until(() -> "暂不支持微信支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.calls("Pay/WeiXinPayData").size());

		// The two later links open pages, so an empty MallConfig and MallInfo are set first, as
		// the other page-opening tests also do.
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject());
		BrinotraApplication.getInstance().mallInfo = new MallInfo(page, new JSONObject());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://webview/openpage?url=http://m.partner-c.example/next");
		// getNextStartedActivity takes the started intent off the record, so a later call sees
		// only activities started after this one.
		Intent opened = shadowOf(page).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://m.partner-c.example/next", opened.getStringExtra("url"));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://webview/exit");
		assertTrue(page.isFinishing());
	}

	@Test
	public void encodedLinkValuesOpenTheirNestedUrlUnderTheirTitle() {
		Intent intent = new Intent().putExtra("url", "http://h5.example/home").putExtra("title", "首页");
		NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject());
		BrinotraApplication.getInstance().mallInfo = new MallInfo(page, new JSONObject());
		WebView web = (WebView) page.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://open?_targetType=3"
				+ "&_url=http%3A%2F%2Fh5.example%2Fautumn%3Fa%3D1%26b%3D2&_activityName=%E7%A7%8B%E5%AD%A3%E7%89%B9%E5%8D%96");
		Intent opened = shadowOf(page).getNextStartedActivity();
		// The new page is built from the started intent, so the title and URL checks show how that
		// page uses the intent's extras.
		NewWebViewActivity autumn = Robolectric.buildActivity(NewWebViewActivity.class, opened).setup().get();
		assertEquals("秋季特卖", ((TextView) autumn.findViewById(R.id.text)).getText().toString());
		assertEquals("http://h5.example/autumn?a=1&b=2",
				shadowOf((WebView) autumn.findViewById(R.id.webView)).getLastLoadedUrl());

		// openpage is given an encoded url as well, and its nested query must also survive as
		// "?a=1&b=2".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"mallcooapp://webview/openpage?url=http%3A%2F%2Fh5.example%2Fnext%3Fa%3D1%26b%3D2");
		assertEquals("http://h5.example/next?a=1&b=2", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void theFoodPageLogsInOverHttpsWithItsFormValuesEncoded() {
		// This password holds "&", "=" and a non-ASCII character, so it is expected to be posted
		// as a%26b%3Dc%E7%A7%8B and must not split into extra form fields.
		UserData.setUserPwd(BrinotraApplication.getInstance(), "a&b=c秋");
		// isTakeout true selects the order list sent in the url field, which ends in
		// orderType%3DWaiMai.
		Robolectric.buildActivity(CydycFoodWebViewActivity.class, new Intent().putExtra("isTakeout", true)).setup();

		assertTrue(PostingWebView.postedUrl, PostingWebView.postedUrl.startsWith("https://"));
		assertTrue(PostingWebView.postedData, PostingWebView.postedData.endsWith("&password=a%26b%3Dc%E7%A7%8B"
				+ "&url=https%3A%2F%2Ffood.shop-portal.example%2FOrder%2FOrderListIndex%3ForderType%3DWaiMai"));
	}

	@Test
	public void theFoodPagesCloseCallFromItsScriptClosesIt() throws Exception {
		CydycFoodWebViewActivity food = Robolectric.buildActivity(CydycFoodWebViewActivity.class).setup().get();
		WebView web = (WebView) food.findViewById(R.id.webView);
		shadowOf(web).pushEntryToHistory("https://food.shop-portal.example/");
		// The page's script reaches the activity through the interface registered under the name
		// "food".
		CydycFoodWebViewActivity.CydycFoodJavaScriptInterface script = (CydycFoodWebViewActivity.CydycFoodJavaScriptInterface) shadowOf(web).getJavascriptInterface("food");
		// the page's script calls in on the web view's bridge thread
		Thread bridge = new Thread(script::finishWebView);
		// The call is made off the main thread and joined, and the main looper is then idled, so
		// the finish is seen only if the activity posted it there.
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(food.isFinishing());
	}

	@Test
	public void theMallEventPagePostsItsFormWithTheFix() {
		// A fixed test location, so the lat and lng values expected at the end of the form are
		// known.
		LocationClient.setTestLocation(new BDLocation("上海", 31.25, 121.5, "南京西路"));
		Intent intent = new Intent().putExtra("url", "http://event.example/e").putExtra("id", 3).putExtra("n", "周年庆");
		Robolectric.buildActivity(MallEventWebViewActivity.class, intent).setup();
		// Cleared after setup, so the checks below pass only if a POST happens during the two
		// seconds of idling.
		PostingWebView.postedData = null;
		// idleFor moves the main looper's clock forward by two seconds and runs the tasks posted
		// for that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertTrue(PostingWebView.postedUrl, PostingWebView.postedUrl.startsWith("http://event.example/e"));
		// The form carries type=1 and mid=1, followed by the "id" extra 3 from the intent.
		assertTrue(PostingWebView.postedData, PostingWebView.postedData.contains("&type=1&mid=1&id=3&"));
		// lat=31.25 and lng=121.5 are the coordinates of the test location set above, and they
		// close the form.
		assertTrue(PostingWebView.postedData, PostingWebView.postedData.endsWith("&lat=31.25&lng=121.5"));
	}

	@Test
	public void mall89sMobileMallTabOpensATappedAppLinkAndBackGoesBackInThePage() {
		// Two tabs, the second of type 9 with a weburl; openMobileMallTab waits for exactly two
		// tab views and opens the second.
		backend.answer(Constant.APP_TAB, "{\"m\":1,\"v\":\"m89\",\"d\":[{\"t\":1,\"n\":\"首页\"},"
				+ "{\"t\":9,\"n\":\"商城\",\"weburl\":\"http://m.partner-c.example/mall\"}]}");
		MainActivityFor main = openMobileMallTab(89);
		// The tab's fragment is looked up by the tag equal to main.mobileMall as a string.
		View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.mobileMall)).getView();
		// The web view is added at run time as the first child of webview_lin rather than taken
		// from the layout by id.
		WebView web = (WebView) ((ViewGroup) tab.findViewById(R.id.webview_lin)).getChildAt(0);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mallcooapp://webview/openpage?url=http://m.partner-c.example/item");
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(NewWebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://m.partner-c.example/item", opened.getStringExtra("url"));

		// the page went on to a second page of its own
		shadowOf(web).pushEntryToHistory("http://m.partner-c.example/mall");
		shadowOf(web).pushEntryToHistory("http://m.partner-c.example/list");
		// A true result means the main screen consumed the back key itself.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_mobile_mall).getVisibility());

		// a tap on the load-failed panel builds the page anew in place of the old one
		((LoadingView) tab.findViewById(R.id.loadingpage)).loadfailedView.performClick();
		// After the retry, webview_lin still holds one child, so the new web view takes the place
		// of the old one instead of being added beside it.
		assertEquals(1, ((ViewGroup) tab.findViewById(R.id.webview_lin)).getChildCount());
	}

	@Test
	public void mall15sMobileMallOpensItsPageWhenTheLoginIsNotAuthorized() {
		UserData.setUserToken(BrinotraApplication.getInstance(), "tok9");
		backend.answer(Constant.APP_TAB, "{\"m\":1,\"v\":\"m15\",\"d\":[{\"t\":1,\"n\":\"首页\"},{\"t\":9,\"n\":\"商城\"}]}");
		// An m of 0 is the failed auth answer that this test is about.
		backend.answer(Constant.WFJ_AUTH, "{\"m\":0}");
		MainActivityFor main = openMobileMallTab(15);
		View tab = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.mobileMall)).getView();
		WebView web = (WebView) tab.findViewById(R.id.webView);

		Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The page opens after exactly one auth call.
		assertEquals(1, backend.calls(Constant.WFJ_AUTH).size());
		// The page opens at the fixed mobile mall address even though the auth answer was m=0.
		assertEquals("http://www.mobile-mall.example", shadowOf(web).getLastLoadedUrl());
		assertEquals("no loading panel over the page", View.GONE, tab.findViewById(R.id.loadingpage).getVisibility());
	}

	/** The given mall's main screen, once its tab bar is built, with its second tab (the mobile mall) opened. */
	private MainActivityFor openMobileMallTab(int appType) {
		// A static field that MainActivityFor reads while it is set up; @After puts it back.
		MainActivityFor.appType = appType;
		MainActivityFor main = Robolectric.buildActivity(MainActivityFor.class).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(0);
		// Waits for the config, the mall info and a tab bar of exactly two tabs before clicking
		// the second one.
		Idle.until(() -> BrinotraApplication.getInstance().mallConfig != null
				&& BrinotraApplication.getInstance().mallInfo != null && tabs.getChildCount() == 2);
		tabs.getChildAt(1).performClick();
		Idle.until(() -> true);
		return main;
	}
}
