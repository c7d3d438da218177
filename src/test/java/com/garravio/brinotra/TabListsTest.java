/*
 * Drives MainActivity's bottom tabs against scripted backend answers. start registers an APP_TAB
 * list holding a home tab plus one given tab, so the bar ends up with exactly two buttons. openTab
 * waits for mallInfo and those two buttons, taps one and returns the activity. Each test finds the
 * tab fragment by its tag (the activity's field value as a string), finds its first ListView with
 * listIn and reads its texts through StartApp.texts. Answers are registered before the screen or
 * tap that asks for them.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.shop.ShopListFragment;
import com.garravio.brinotra.util.Constant;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The shop-list and promotions tabs list the backend's rows; a promotion row opens its details. */
@RunWith(RobolectricTestRunner.class)
public class TabListsTest {

	@Test
	public void shopListTabShowsTheShopsAndBackClosesAnOpenPanel() {
		Backend backend = start("{\"t\":10,\"n\":\"商铺\"}");
		backend.answer(Constant.SEARCH_SHOPLIST, "{\"m\":1,\"fc\":0,\"d\":[{\"id\":31,\"n\":\"星巴克\",\"f\":\"1F\",\"p\":\"\"},"
				+ "{\"id\":32,\"n\":\"优衣库\",\"f\":\"2F\",\"p\":\"\"}]}");
		backend.answer(Constant.GET_MALLFLOORLIST, "{\"m\":1,\"d\":[{\"ID\":1,\"Name\":\"1F\"},{\"ID\":2,\"Name\":\"2F\"}]}");
		backend.answer(Constant.SHOP_CATEGORY_LIST, "{\"m\":1,\"d\":[]}");
		MainActivity main = openTab(2);

		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.shopList));
		assertEquals(ShopListFragment.class, fragment.getClass());
		ListView list = listIn(fragment.getView());
		Idle.until(() -> list.getAdapter().getCount() > 2);
		List<String> texts = StartApp.texts(fragment.getView());
		assertTrue(texts.toString(), texts.contains("星巴克") && texts.contains("优衣库"));
		assertEquals("1", backend.calls(Constant.SEARCH_SHOPLIST).get(0).fields.get("pi"));

		// Tapping floor_lin shows the floor_filter panel. A back key-down is then consumed
		// (onKeyDown returns true) and hides the panel. After that, the fragment's own onKeyDown
		// returns false because nothing is left open.
		View floorPanel = main.findViewById(R.id.floor_filter);
		main.findViewById(R.id.floor_lin).performClick();
		assertEquals(View.VISIBLE, floorPanel.getVisibility());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, floorPanel.getVisibility());
		assertFalse(((ShopListFragment) fragment).onKeyDown());
	}

	@Test
	public void theShopListTabIsBuiltAgainAfterARotation() {
		Backend backend = start("{\"t\":10,\"n\":\"商铺\"}");
		backend.answer(Constant.SEARCH_SHOPLIST, "{\"m\":1,\"fc\":0,\"d\":[{\"id\":31,\"n\":\"星巴克\",\"f\":\"1F\",\"p\":\"\"}]}");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		openTab(controller, 2);
		// Waits for the single shop-list request so the tab has loaded before recreate. Afterwards
		// every lookup goes through controller.get(), the new instance, because the old views
		// belong to the destroyed activity.
		Idle.until(() -> backend.calls(Constant.SEARCH_SHOPLIST).size() == 1);
		controller.recreate();
		Idle.until(() -> controller.get().findViewById(R.id.floor_lin) != null);
		controller.get().findViewById(R.id.floor_lin).performClick();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.floor_filter).getVisibility());
	}

	@Test
	public void preferentialTabShowsThePromotionsAndATapOpensTheDetails() {
		Backend backend = start("{\"t\":2,\"n\":\"优惠\"}");
		// The middle row has an empty name and no id. List position 2 is therefore the third row,
		// id 388, which the click below must pass on as the pid extra.
		backend.answer(Constant.PROMOTION_LIST_V4, "{\"m\":1,\"d\":[{\"id\":402,\"n\":\"夏季女装满300减50\",\"st\":\"2015-06-01 00:00:00\","
				+ "\"et\":\"2015-08-31 23:59:59\",\"tt\":1},{\"n\":\"\"},{\"id\":388,\"n\":\"春季新品八折\",\"st\":\"2015-03-01 00:00:00\","
				+ "\"et\":\"2015-04-30 23:59:59\",\"tt\":2,\"pre\":1}]}");
		MainActivity main = openTab(2);

		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(main.preferential));
		ListView list = listIn(fragment.getView());
		Idle.until(() -> list.getAdapter().getCount() > 3);
		List<String> texts = StartApp.texts(fragment.getView());
		assertTrue(texts.toString(), texts.contains("夏季女装满300减50") && texts.contains("春季新品八折"));
		// The start and end times of the first row are expected to show as a dotted, day-only
		// range joined by a dash.
		assertTrue(texts.toString(), texts.contains("2015.06.01-2015.08.31"));
		assertEquals(1, backend.calls(Constant.PROMOTION_LIST_V4).size());

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PreferentialDetailsActivityV3.class.getName(), started.getComponent().getClassName());
		assertEquals(388, started.getIntExtra("pid", 0));
	}

	private static Backend start(String tab) {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// The list always begins with a type-1 home tab, so place 2 in openTab is the tab passed
		// in here.
		backend.answer(Constant.APP_TAB, "{\"m\":1,\"v\":\"tabs\",\"d\":[{\"t\":1,\"n\":\"首页\"}," + tab + "]}");
		return backend;
	}

	/** Starts the app and taps the bottom tab at the given place (1 = first). */
	private static MainActivity openTab(int place) {
		return openTab(Robolectric.buildActivity(MainActivity.class).setup(), place);
	}

	private static MainActivity openTab(ActivityController<MainActivity> controller, int place) {
		MainActivity main = controller.get();
		// The button bar is the first child of home_tab. Its child count reaches 2 only once both
		// tabs from the APP_TAB answer are built.
		ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_tab)).getChildAt(0);
		Idle.until(() -> BrinotraApplication.getInstance().mallInfo != null && bar.getChildCount() == 2);
		// place is 1-based, so place 2 is child index 1.
		bar.getChildAt(place - 1).performClick();
		Idle.until(() -> true);
		return main;
	}

	/**
	 * Depth-first search that returns the first ListView found, counting the view itself. It
	 * returns null if there is none, and the callers then fail on the null.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listIn(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
