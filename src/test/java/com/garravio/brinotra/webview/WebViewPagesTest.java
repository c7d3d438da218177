/*
 * Robolectric tests of web pages reached through home templates, home item links and QR scans.
 * Each test builds a page with its inputs, such as a login token, an intent or a scan result, and
 * checks the URL loaded in its shadow WebView, the intent it starts or the dialog it shows.
 */
package com.garravio.brinotra.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {

	/**
	 * A field initializer, so each test method gets a new Activity, since JUnit creates a new test
	 * instance for each method.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aTemplateReloadsItsOwnPageWithTheCurrentLogin() {
		// Logged out first, so the first load is checked to carry no _token parameter.
		UserData.exitLogin(activity);
		TemplateFour template = new TemplateFour(activity);
		// The URL already has a query with an encoded value, which is how the reload is checked to
		// append to it.
		WebView page = (WebView) template.initTemplateFour("http://m.partner-c.example/home?x=1&q=%E7%A7%8B", true, null,
				progress -> { }, null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), !shadowOf(page).getLastLoadedUrl().contains("_token="));

		UserData.setUserToken(activity, "tok9");
		template.reload();
		String reloaded = shadowOf(page).getLastLoadedUrl();
		// The original query, with %E7%A7%8B still encoded, is kept as it is, and the added
		// parameters follow after "&".
		assertTrue(reloaded, reloaded.startsWith("http://m.partner-c.example/home?x=1&q=%E7%A7%8B&"));
		assertTrue(reloaded, reloaded.contains("_token=tok9"));
	}

	@Test
	public void aGameOpensWithItsId() throws Exception {
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject());
		BrinotraApplication.getInstance().mallInfo = new MallInfo(activity, new JSONObject());
		UserData.setUserToken(activity, "tok9");
		// A GAME_DETAILS item with id 7 and a URL; the intent it starts is then built into the
		// game page.
		new StartActivityUtil(activity).startActivity(new JSONObject().put("type", HomeWidgetUtil.GAME_DETAILS)
				.put("id", 7).put("url", "http://game.example/spin"), null, null);
		Intent started = shadowOf(activity).getNextStartedActivity();

		MallGameWebViewActivity game = Robolectric.buildActivity(MallGameWebViewActivity.class, started).setup().get();
		String url = shadowOf((WebView) game.findViewById(R.id.game_webView)).getLastLoadedUrl();
		// token=tok9 comes first after "?", and the id 7 follows later as gid.
		assertTrue(url, url.startsWith("http://game.example/spin?token=tok9&"));
		assertTrue(url, url.contains("&gid=7&"));
	}

	@Test
	public void aGamesLinkToAnotherSiteOpensOutsideTheGamePage() {
		Intent intent = new Intent().putExtra("url", "http://game.example/spin").putExtra("gid", 7);
		MallGameWebViewActivity game = Robolectric.buildActivity(MallGameWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) game.findViewById(R.id.game_webView);

		// A link on the game's own host loads inside the game view.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/prize");
		assertEquals("http://game.example/prize", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
		// A link to another host leaves the last loaded URL unchanged and is sent out as an
		// ACTION_VIEW intent instead.
		assertEquals("http://game.example/prize", shadowOf(web).getLastLoadedUrl());
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://other.example/page", opened.getDataString());
	}

	@Test
	public void anEventCodeScannedFromAnotherWebPageShowsTheEventsMessage() {
		// The backend is started here because this class has no @Before.
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_INTEGRATION_ACTIVITIES, "{\"m\":1,\"url\":\"http://event.example/\",\"msg\":\"已参加\",\"n\":\"周末\"}");
		Intent intent = new Intent().putExtra("url", "http://h5.example/food").putExtra("title", "美食");
		OtherWebViewActivity page = Robolectric.buildActivity(OtherWebViewActivity.class, intent).setup().get();
		Intent scan = new Intent(page, CaptureActivity.class);
		page.startActivityForResult(scan, 1234);
		// receiveResult delivers the result as if the scan screen had returned, with the scanned
		// text under "str"; the page then calls GET_INTEGRATION_ACTIVITIES.
		shadowOf(page).receiveResult(scan, 1234, new Intent().putExtra("str", "http://qr.example/qr?m=2004&sid=3&peid=9&st=1&et=2"));

		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog's message is the "msg" value of the answer.
		assertEquals("已参加", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
	}
}
