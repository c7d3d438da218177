/*
 * Robolectric tests of MainActivity's home screen: the tab bar, the home banner and reloading the
 * home web template. Each test starts the Backend and then calls Idle.freshWebAPI, so the screens
 * built here send their requests through a new queue. Backend.answer sets the JSON the test
 * expects for an endpoint, and the activity built after it reads that answer. Idle.until pumps the
 * main looper until the views show the result. Tab numbers match positions in FRAGMENTS and are
 * also the tags of the fragments the activity adds.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.garravio.brinotra.activity.ActivitiesMainFragmentV4;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.fragment.WifiInternetFragment;
import com.garravio.brinotra.home.HomeFragment;
import com.garravio.brinotra.map.MapFragment;
import com.garravio.brinotra.message.MessageFragment;
import com.garravio.brinotra.more.MoreFragment;
import com.garravio.brinotra.preferential.PreferentialMainFragmentV4;
import com.garravio.brinotra.shop.ShopListFragment;
import com.garravio.brinotra.user.UserFragmentV4;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.vipcard.MallVipCardFragment;
import com.garravio.brinotra.webview.MobileMallWebViewFragment;
import com.garravio.brinotra.webview.ServiceWebViewFragment;
import com.garravio.brinotra.widget.home.PromotionsWidget;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/**
	 * Entry t-1 is the fragment class expected for tab number t, so HomeFragment is tab 1 and
	 * WifiInternetFragment is tab 12. The length also sets how many tabs the test asks for and how
	 * many children the tab bar must have.
	 */
	private static final Class<?>[] FRAGMENTS = {HomeFragment.class, PreferentialMainFragmentV4.class,
			ActivitiesMainFragmentV4.class, UserFragmentV4.class, MoreFragment.class, MessageFragment.class,
			MallVipCardFragment.class, ServiceWebViewFragment.class, MobileMallWebViewFragment.class,
			ShopListFragment.class, MapFragment.class, WifiInternetFragment.class};

	@Test
	public void eachTabOpensItsFragmentAndMessageAndVipNeedALogin() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// Builds one tab entry per fragment, in order. For t = 3 the entry is
		// {"t":3,"n":"栏目3","weburl":"about:blank"}, and every entry after the first is preceded by
		// a comma.
		StringBuilder tabs = new StringBuilder("{\"m\":1,\"v\":\"all\",\"d\":[");
		for (int t = 1; t <= FRAGMENTS.length; t++) {
			tabs.append(t > 1 ? "," : "").append("{\"t\":").append(t).append(",\"n\":\"栏目").append(t)
					.append("\",\"weburl\":\"about:blank\"}");
		}
		backend.answer(Constant.APP_TAB, tabs.append("]}").toString());
		// The tests below start logged out, so the message and vip card tabs must open nothing
		// until a token is set.
		UserData.exitLogin(BrinotraApplication.getInstance());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The bar has twelve children only after the mall info, the mall config and the tab list
		// have all been handled.
		Idle.until(() -> BrinotraApplication.getInstance().mallInfo != null
				&& BrinotraApplication.getInstance().mallConfig != null && tabBar(main).getChildCount() == FRAGMENTS.length);

		// Tab 1 is skipped here; the logged-in loop below clicks it last.
		for (int t = 2; t <= FRAGMENTS.length; t++) {
			// Child t-1 is tab t, because the answer lists the tabs in order starting at 1.
			tabBar(main).getChildAt(t - 1).performClick();
			// The condition is already true, so this only runs the main looper once, which lets
			// the click's fragment transaction finish before the lookup.
			Idle.until(() -> true);
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(t));
			// main.message and main.vipCard are tab numbers; while logged out, clicking them adds
			// no fragment under their tag.
			if (t == main.message || t == main.vipCard) {
				assertNull("tab " + t + " while logged out", fragment);
				continue;
			}
			assertEquals(FRAGMENTS[t - 1], fragment.getClass());
			// A shown tab needs both the right class and a visible container around its view.
			assertEquals(View.VISIBLE, ((View) fragment.getView().getParent()).getVisibility());
		}

		// With a token set, the same two tabs must now open. Clicking home afterwards checks that
		// switching back away from them still works.
		UserData.setUserToken(main, "token");
		for (int t : new int[] {main.message, main.vipCard, main.home}) {
			tabBar(main).getChildAt(t - 1).performClick();
			Idle.until(() -> true);
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(t));
			assertEquals(FRAGMENTS[t - 1], fragment.getClass());
			assertTrue(fragment.isVisible());
		}

		// main.wait is not one of the tab bar's children, so setFragment is called directly with
		// that tag.
		main.setFragment(main.wait);
		Idle.until(() -> true);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.wait)).isVisible());
	}

	@Test
	public void theHomeBannerAdvancesOnlyWhileItIsAttached() {
		Backend.start();
		Idle.freshWebAPI();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the prompt group has two children. The check at the end expects the flipper
		// to move between two slides.
		Idle.until(() -> main.findViewById(R.id.prompt) != null && ((ViewGroup) main.findViewById(R.id.prompt)).getChildCount() == 2);
		ViewFlipper slides = (ViewFlipper) main.findViewById(R.id.view_flipper);
		View banner = slides;
		// Climbs from the flipper to the PromotionsWidget that holds it, because that widget is
		// the view removed and added again.
		while (!(banner instanceof PromotionsWidget)) {
			banner = (View) banner.getParent();
		}
		ViewGroup parent = (ViewGroup) banner.getParent();
		int shown = slides.getDisplayedChild();

		// idleFor moves the looper clock ahead six seconds and runs the messages due. While the
		// banner is detached, the displayed slide must not change.
		parent.removeView(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(shown, slides.getDisplayedChild());
		parent.addView(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Once the banner is attached again, six seconds must move it exactly one slide: from 0 to
		// 1, or from 1 to 0.
		assertEquals(1 - shown, slides.getDisplayedChild());
	}

	@Test
	public void aHomeReloadLoadsTheShownWebTemplateAgain() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// One home item. The casts below expect its first inner child to be a WebView.
		backend.answer(Constant.APP_ITEM_LOCATION, "{\"m\":1,\"d\":[{\"t\":7,\"s\":1}]}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.home));
		ViewGroup page = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.lin)).getChildAt(0);
		// Waits until the item's holder has exactly one child, the web view.
		Idle.until(() -> ((ViewGroup) page.getChildAt(0)).getChildCount() == 1);
		WebView web = (WebView) ((ViewGroup) page.getChildAt(0)).getChildAt(0);

		// Loading about:blank first means the assertion passes only if reload loads the template
		// URL again.
		web.loadUrl("about:blank");
		home.reload();
		// There is no Idle call before this check, so reload must call loadUrl at once, not later
		// on the looper.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constant.API + "App/"));
	}

	/**
	 * The first child of home_tab holds one view per tab, in tab-number order.
	 */
	private static ViewGroup tabBar(MainActivity main) {
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(0);
	}
}
