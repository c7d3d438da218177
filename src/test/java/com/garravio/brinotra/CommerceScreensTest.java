/*
 * Drives the shop, deal, sale and movie-order screens under Robolectric against a Backend that
 * gives each endpoint the reply a test sets with answer and records every request for calls to
 * inspect. Each test sets its replies first and then builds the activity, because setup() starts
 * the screen's first load. It then waits with Idle.until for a visible effect, taps views, and
 * asserts on visibility, text, started intents or recorded request fields. Helpers count payment
 * reports, read the next started intent and wait on the wall clock.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.groupon.GrouponListActivity;
import com.garravio.brinotra.groupon.GrouponListAdapter;
import com.garravio.brinotra.sale.SaleListAdapter;
import com.garravio.brinotra.user.groupon.MyGrouponDetailsActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponWaitFragment;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.user.sale.MySaleDetailsActivityV2;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommerceScreensTest {

	/**
	 * Picture URLs are built from the brinotra.api.root system property, so the viewer's "url"
	 * extra can be compared as an exact string; if the property is unset, string concatenation
	 * makes this "nullimg/".
	 */
	private static final String IMG = System.getProperty("brinotra.api.root") + "img/";

	private Backend backend;

	/**
	 * JUnit runs this before every test method, so each test builds its screens against a Backend
	 * started here and sets its own replies.
	 */
	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void aPaidGrouponOrderMovesTheVisibleTabToPaid() {
		// Both replies are set before setup() because the activity requests its list while it is
		// being built; the status reply with gs 1 is what moves the order on.
		backend.answer(Constant.GET_CUSTOMERS_LIST, "{\"m\":1,\"d\":[]}");
		backend.answer(Constant.GROUPON_REFRESH_STATUS, "{\"m\":1,\"gs\":1}");
		MyGrouponMainActivity screen = Robolectric.buildActivity(MyGrouponMainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.tab_header_tab);
		assertTrue(tabs.getChildAt(0).isSelected());

		((MyGrouponWaitFragment) screen.getSupportFragmentManager().findFragmentByTag("wait")).grouponRefreshStatus("7001");
		// The selected tab is checked only after the paid frame turns visible, so the test asserts
		// that tab selection follows the frame that is shown.
		Idle.until(() -> screen.findViewById(R.id.fra_already).getVisibility() == View.VISIBLE);
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
	}

	@Test
	public void saleOrderPictureOpensTheViewerAndAnOrderWithoutWaitTimeRuns() {
		// This is the unpaid path: the intent has no "whetherPaid" extra, so the order is loaded
		// through GET_PAY_INFO.
		backend.answer(Constant.GET_PAY_INFO, "{\"m\":1,\"d\":{\"n\":\"羊绒围巾\",\"photo\":\"" + IMG + "scarf.png\","
				+ "\"ct\":\"2015-06-01 10:00:00\",\"up\":\"199\",\"c\":\"1\",\"tp\":\"199\"}}");
		MySaleDetailsActivityV2 unpaid = Robolectric.buildActivity(MySaleDetailsActivityV2.class, new Intent(BrinotraApplication
				.getInstance(), MySaleDetailsActivityV2.class).putExtra("oid", 8001).putExtra("sid", 31)).setup().get();
		// Waiting for the name text shows that the reply has been bound to the views before the
		// picture is tapped.
		Idle.until(() -> "羊绒围巾".equals(text(unpaid, R.id.my_sale_details_v2_tickets_name_text)));
		// This moves the main looper's clock forward by two seconds, so any task posted with a
		// delay of up to two seconds runs before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		unpaid.findViewById(R.id.my_sale_details_v2_tickets_icon).performClick();
		assertViewerOpened(unpaid, IMG + "scarf.png");

		// With "whetherPaid" true, the same activity loads through SALE_ORDER_DETAILS instead, and
		// its picture comes from this reply's "photo".
		backend.answer(Constant.SALE_ORDER_DETAILS, "{\"m\":1,\"d\":{\"n\":\"真丝围巾\",\"photo\":\"" + IMG + "silk.png\",\"s\":2,"
				+ "\"cd\":{\"v\":\"8866\",\"s\":1,\"pt\":0,\"cid\":5,\"ept\":\"2015-12-31\"}}}");
		MySaleDetailsActivityV2 paid = Robolectric.buildActivity(MySaleDetailsActivityV2.class, new Intent(BrinotraApplication
				.getInstance(), MySaleDetailsActivityV2.class).putExtra("oid", 8002).putExtra("whetherPaid", true)).setup().get();
		Idle.until(() -> "真丝围巾".equals(text(paid, R.id.my_sale_details_v2_tickets_name_text)));
		paid.findViewById(R.id.my_sale_details_v2_tickets_icon).performClick();
		assertViewerOpened(paid, IMG + "silk.png");
	}

	@Test
	public void grouponPictureOpensTheViewer() {
		backend.answer(Constant.GET_GROUPONDETAILS_V2, "{\"m\":1,\"r\":1,\"d\":{\"p\":\"" + IMG + "meal.png\",\"n\":\"双人套餐\"}}");
		GrouponDetailsActivity screen = Robolectric.buildActivity(GrouponDetailsActivity.class, new Intent(BrinotraApplication
				.getInstance(), GrouponDetailsActivity.class).putExtra("gid", 501)).setup().get();
		// The loading page turning GONE is the sign that the details reply has been applied,
		// including the picture URL the click hands on.
		Idle.until(() -> screen.findViewById(R.id.loadingpage).getVisibility() == View.GONE);
		screen.findViewById(R.id.groupon_image).performClick();
		assertViewerOpened(screen, IMG + "meal.png");
	}

	@Test
	public void aDealShopWithoutAPhoneNumberSaysSoWhenTapped() {
		// The single shop in "sl" has a null "tel", which is the case that tapping the phone icon
		// must report with a toast instead of dialling.
		backend.answer(Constant.GET_GROUPONDETAILS_V2, "{\"m\":1,\"r\":1,\"d\":{\"p\":\"\",\"n\":\"双人套餐\",\"gp\":\"88\",\"op\":\"128\","
				+ "\"estartt\":\"\",\"eendt\":\"\",\"startt\":\"\",\"endt\":\"2099-01-01 00:00:00\",\"d\":\"\",\"chtml\":\"\","
				+ "\"sl\":[{\"id\":31,\"sn\":\"星巴克\",\"mn\":\"布里诺特拉\",\"f\":\"1F\",\"tel\":null}]}}");
		GrouponDetailsActivity screen = Robolectric.buildActivity(GrouponDetailsActivity.class, new Intent(BrinotraApplication
				.getInstance(), GrouponDetailsActivity.class).putExtra("gid", 501)).setup().get();
		// The shop row is inflated only after the reply arrives, so the wait is on the icon's
		// existence, not on its visibility.
		Idle.until(() -> screen.findViewById(R.id.groupon_details_shopitem_phone_img) != null);
		screen.findViewById(R.id.groupon_details_shopitem_phone_img).performClick();
		assertEquals("商户没有预留电话！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnpaidGrouponOrderShowsItsUnitPriceAndReportsPayingOnce() {
		// The unit price "up" of 12.5 differs from the total "p" of 25 (2 × 12.5), so the
		// assertion below tells the two apart.
		backend.answer(Constant.GET_GROUPON_MY_ORDER_V2, "{\"m\":1,\"d\":{\"oid\":7001,\"gn\":\"双人套餐\",\"up\":12.5,\"c\":2,"
				+ "\"p\":25,\"op\":40,\"ot\":1,\"photo\":\"\"}}");
		MyGrouponDetailsActivityV2 screen = Robolectric.buildActivity(MyGrouponDetailsActivityV2.class, new Intent(BrinotraApplication
				.getInstance(), MyGrouponDetailsActivityV2.class).putExtra("oid", 7001).putExtra("sid", 31)).setup().get();
		// The wait ends at the first payment report, and the extra 500 ms gives a duplicate report
		// time to arrive before the exact count of 1 is checked.
		Idle.until(() -> paying() > 0);
		idleFor(500);
		assertEquals("12.5", text(screen, R.id.order_detail_price));
		assertEquals(1, paying());
	}

	@Test
	public void anEmptyLaterPageOfMovieOrdersKeepsTheListShown() {
		// This builds a first page of ten orders with oid "1" to "10".
		StringBuilder page = new StringBuilder("{\"m\":1,\"d\":[");
		for (int i = 1; i <= 10; i++) {
			page.append(i > 1 ? "," : "").append("{\"oid\":\"").append(i).append("\",\"s\":2,\"n\":\"流浪地球\",\"p\":\"45\"}");
		}
		backend.answer(Constant.MOVIE_GETMYORDER, page.append("]}").toString());
		MyMovieOrderListActivity screen = Robolectric.buildActivity(MyMovieOrderListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// A count of 11 is the ten orders plus one entry that is not an order.
		Idle.until(() -> list.getAdapter().getCount() == 11);
		assertEquals(View.GONE, screen.findViewById(R.id.loadingpage).getVisibility());

		backend.answer(Constant.MOVIE_GETMYORDER, "{\"m\":1,\"d\":[]}");
		// The list's own scroll listener is read through reflection so that scrolling can be
		// simulated without a layout pass.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// firstVisible 1 + visibleCount 10 = totalCount 11, so the last entry is on screen, and
		// the following switch to idle asks for the next page.
		scroll.onScroll(list, 1, 10, 11);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Idle.until(() -> backend.calls(Constant.MOVIE_GETMYORDER).size() == 2);
		idleFor(500);
		// The second request must ask for page "pi" 2; with an empty reply, the loading page must
		// still stay hidden.
		assertEquals("2", backend.calls(Constant.MOVIE_GETMYORDER).get(1).fields.get("pi"));
		assertEquals(View.GONE, screen.findViewById(R.id.loadingpage).getVisibility());
	}

	@Test
	public void recycledGrouponAndSaleRowsShowTheirOwnState() throws Exception {
		// Row 0 has an empty "gp" and row 1 has "gp" 88, so one row should hide the price and the
		// other should show it.
		backend.answer(Constant.GET_GROUPONDETAILSLIST_V2, "{\"m\":1,\"d\":["
				+ "{\"id\":1,\"r\":1,\"p\":\"\",\"n\":\"待定价套餐\",\"gp\":\"\",\"op\":\"60\"},"
				+ "{\"id\":2,\"r\":0,\"p\":\"\",\"n\":\"双人套餐\",\"gp\":\"88\",\"op\":\"128\"}]}");
		GrouponListActivity groupons = Robolectric.buildActivity(GrouponListActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) groupons.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		Idle.until(() -> list.getAdapter().getCount() > 2);
		// The list wraps its adapter because of header or footer views, so the deal adapter is
		// unwrapped to call getView directly.
		GrouponListAdapter adapter = (GrouponListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = adapter.getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.groupon_list_item_divider).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.groupon_list_item_price).getVisibility());
		// Passing the row built for position 0 as convertView checks that a recycled row resets
		// the visibility that position 0 set.
		row = adapter.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.groupon_list_item_divider).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.groupon_list_item_price).getVisibility());
		assertEquals("￥88", ((TextView) row.findViewById(R.id.groupon_list_item_price)).getText().toString());

		List<JSONObject> sales = new ArrayList<JSONObject>();
		// The first sale has "sc" equal to "tc" and an empty "d"; the second has "sc" 3 and "d"
		// "6.6". The assertions expect the progress and discount views to differ between them.
		sales.add(new JSONObject("{\"n\":\"围巾\",\"tc\":10,\"sc\":10,\"cp\":\"99\",\"op\":\"199\",\"d\":\"\",\"p\":\"\"}"));
		sales.add(new JSONObject("{\"n\":\"手套\",\"tc\":10,\"sc\":3,\"cp\":\"59\",\"op\":\"89\",\"d\":\"6.6\",\"p\":\"\"}"));
		// The deal list screen is only used as the Context for this adapter.
		SaleListAdapter saleAdapter = new SaleListAdapter(groupons, sales);
		row = saleAdapter.getView(0, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.progress).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.discount).getVisibility());
		row = saleAdapter.getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.discount).getVisibility());
	}

	/**
	 * This counts the USER_BEHAVIOR requests whose "action" field is "GrouponOrderPaying".
	 */
	private int paying() {
		int n = 0;
		for (Backend.Call call : backend.calls(Constant.USER_BEHAVIOR)) {
			n += "GrouponOrderPaying".equals(call.fields.get("action")) ? 1 : 0;
		}
		return n;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks the next screen
	 * opened, not the same one again.
	 */
	private static void assertViewerOpened(Activity from, String url) {
		Intent viewer = shadowOf(from).getNextStartedActivity();
		assertEquals(LookImgActivityV2.class.getName(), viewer.getComponent().getClassName());
		assertEquals(url, viewer.getStringExtra("url"));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * This waits on the wall clock, unlike the looper's idleFor, so work that Idle.until runs
	 * keeps going for the whole period.
	 */
	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		Idle.until(() -> System.currentTimeMillis() > end);
	}
}
