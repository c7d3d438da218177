package com.garravio.brinotra.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPagesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aTemplateReloadsItsOwnPageWithTheCurrentLogin() {
		UserData.exitLogin(activity);
		TemplateFour template = new TemplateFour(activity);
		WebView page = (WebView) template.initTemplateFour("http://m.partner-c.example/home?x=1&q=%E7%A7%8B", true, null,
				progress -> { }, null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), !shadowOf(page).getLastLoadedUrl().contains("_token="));

		UserData.setUserToken(activity, "tok9");
		template.reload();
		String reloaded = shadowOf(page).getLastLoadedUrl();
		assertTrue(reloaded, reloaded.startsWith("http://m.partner-c.example/home?x=1&q=%E7%A7%8B&"));
		assertTrue(reloaded, reloaded.contains("_token=tok9"));
	}

	@Test
	public void aGameOpensWithItsId() throws Exception {
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject());
		BrinotraApplication.getInstance().mallInfo = new MallInfo(activity, new JSONObject());
		UserData.setUserToken(activity, "tok9");
		new StartActivityUtil(activity).startActivity(new JSONObject().put("type", HomeWidgetUtil.GAME_DETAILS)
				.put("id", 7).put("url", "http://game.example/spin"), null, null);
		Intent started = shadowOf(activity).getNextStartedActivity();

		MallGameWebViewActivity game = Robolectric.buildActivity(MallGameWebViewActivity.class, started).setup().get();
		String url = shadowOf((WebView) game.findViewById(R.id.game_webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://game.example/spin?token=tok9&"));
		assertTrue(url, url.contains("&gid=7&"));
	}

	@Test
	public void aGamesLinkToAnotherSiteOpensOutsideTheGamePage() {
		Intent intent = new Intent().putExtra("url", "http://game.example/spin").putExtra("gid", 7);
		MallGameWebViewActivity game = Robolectric.buildActivity(MallGameWebViewActivity.class, intent).setup().get();
		WebView web = (WebView) game.findViewById(R.id.game_webView);

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://game.example/prize");
		assertEquals("http://game.example/prize", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
		assertEquals("http://game.example/prize", shadowOf(web).getLastLoadedUrl());
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://other.example/page", opened.getDataString());
	}
}
