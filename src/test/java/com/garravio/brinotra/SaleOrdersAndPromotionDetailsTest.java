/*
 * Robolectric tests of the user's sale orders, the sale details screen, SaleListAdapter rows, and
 * the promotion list and details screens, all fed by a Backend started before each test. Each test
 * sets its answers before building the screen that requests them. It then drives the screen by
 * clicks, or by feeding results back through shadowOf(...).receiveResult. Finally it checks the
 * fields sent to the backend, the intents started, and texts and toasts. Screens are chained by
 * building the next activity from the intent the previous one started, so extras such as oid, sid
 * and whetherPaid flow from list to details.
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
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.preferential.PreferentialListActivityV4;
import com.garravio.brinotra.sale.SaleListAdapter;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV2;
import com.garravio.brinotra.user.sale.MySaleDetailsActivityV2;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleRefundActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.LoadingView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My sale orders and their details (pay, ticket, refund, pay way per order), sale rows' stock, promotion details and list. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrdersAndPromotionDetailsTest {

	/**
	 * Details of a paid order, shared by the order-list and refund tests. They expect 8866 shown
	 * as the ticket code and cid 5 sent with the refund.
	 */
	private static final String PAID_ORDER = "{\"m\":1,\"d\":{\"n\":\"真丝围巾\",\"s\":2,\"cd\":{\"v\":\"8866\",\"s\":1,\"pt\":0,\"cid\":5,"
			+ "\"ept\":\"2099-12-31\"}}}";

	/**
	 * Set anew before each test, as JUnit creates one test object per test method.
	 */
	private Backend backend;

	/**
	 * Runs before each test, so every test gets a fresh Backend and a WebAPI singleton built for
	 * its own application.
	 */
	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
	}

	@Test
	public void mySaleOrdersOpenDetailsThatPayOrShowTheTicket() {
		// One order with pay 0, listed on the unpaid tab.
		backend.answer(Constant.SALE_ORDER_LIST, "{\"m\":1,\"d\":[{\"oid\":8001,\"sid\":31,\"n\":\"羊绒围巾\",\"c\":1,\"tp\":\"199\",\"pay\":0}]}");
		MySaleMainActivityV2 orders = Robolectric.buildActivity(MySaleMainActivityV2.class).setup().get();
		// fra_last is the unpaid frame; list() looks inside it because both frames hold a
		// pull_to_refresh_list.
		ListView unpaid = list(orders, R.id.fra_last);
		Idle.until(() -> unpaid.getChildCount() > 1);
		assertTrue(StartApp.texts(unpaid).contains("羊绒围巾"));
		// The unpaid list asks with t=1, and the paid list later asks with t=2.
		assertEquals("1", backend.calls(Constant.SALE_ORDER_LIST).get(0).fields.get("t"));
		unpaid.performItemClick(unpaid.getChildAt(0), 0, 0);
		Intent opened = shadowOf(orders).getNextStartedActivity();
		assertEquals(MySaleDetailsActivityV2.class.getName(), opened.getComponent().getClassName());
		// The four extras are compared as one string so a failure shows them all. The defaults,
		// true and -1, differ from the expected values, so a missing extra cannot pass.
		assertEquals("8001 31 false 0", opened.getIntExtra("oid", 0) + " " + opened.getIntExtra("sid", 0) + " "
				+ opened.getBooleanExtra("whetherPaid", true) + " " + opened.getIntExtra("pay", -1));

		// These answers must be set before the details activity is built, because it requests the
		// pay info and pay types during setup.
		backend.answer(Constant.GET_PAY_INFO, "{\"m\":1,\"d\":{\"n\":\"羊绒围巾\",\"un\":\"张三\",\"mb\":\"13800138000\",\"tp\":\"199\"}}");
		backend.answer(Constant.GET_PAYTYPE, GrouponBuyAndOrdersTest.BAIDU);
		// The cashier URL is built from the brinotra.api.root system property plus cashier.
		backend.answer(Constant.SALE_PAY, "{\"m\":1,\"d\":{\"url\":\"" + System.getProperty("brinotra.api.root") + "cashier\"}}");
		backend.answer(Constant.SALE_REFRESH_ORDER_STATUS, "{\"m\":1,\"gs\":1}");
		MySaleDetailsActivityV2 details = Robolectric.buildActivity(MySaleDetailsActivityV2.class, opened).setup().get();
		ViewGroup payWays = (ViewGroup) details.findViewById(R.id.my_sale_details_v2_pay_way_list_view);
		// Waits for both the pay-way row and the loaded user name, so the pay click below sees a
		// filled screen.
		Idle.until(() -> payWays.getChildCount() == 1 && "张三".equals(text(details, R.id.my_sale_details_v2_user_name_text)));
		// A pay way must be chosen first. Without one, the pay button shows 请选择一种支付方式 and sends
		// nothing, as a later test checks.
		payWays.getChildAt(0).performClick();
		// The returned intent is the one the details screen started, so the result below can be
		// delivered to it.
		Intent cashier = GrouponBuyAndOrdersTest.payThroughTheCashier(details, R.id.my_sale_details_v2_pay_button);
		assertEquals("8001", backend.calls(Constant.SALE_PAY).get(0).fields.get("oid"));
		// A success result for the BAI_DU_PAYMENT request must close the details and start the
		// order list again.
		shadowOf(details).receiveResult(cashier, BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "success"));
		Idle.until(details::isFinishing);
		Intent back = shadowOf(details).getNextStartedActivity();
		assertEquals(MySaleMainActivityV2.class.getName(), back.getComponent().getClassName());

		backend.answer(Constant.SALE_ORDER_LIST, "{\"m\":1,\"d\":[{\"oid\":8002,\"sid\":31,\"n\":\"真丝围巾\",\"c\":1,\"tp\":\"299\"}]}");
		backend.answer(Constant.SALE_ORDER_DETAILS, PAID_ORDER);
		// The list is built from the intent the details started. Its unpaid frame is hidden, so it
		// opens on the paid orders.
		MySaleMainActivityV2 paidOrders = Robolectric.buildActivity(MySaleMainActivityV2.class, back).setup().get();
		assertEquals(View.GONE, paidOrders.findViewById(R.id.fra_last).getVisibility());
		ListView paid = list(paidOrders, R.id.fra_already);
		Idle.until(() -> paid.getChildCount() > 1);
		assertEquals("2", backend.calls(Constant.SALE_ORDER_LIST).get(1).fields.get("t"));
		paid.performItemClick(paid.getChildAt(0), 0, 0);
		opened = shadowOf(paidOrders).getNextStartedActivity();
		// Rows on the paid list open their details with whetherPaid true.
		assertTrue(opened.getBooleanExtra("whetherPaid", false));
		MySaleDetailsActivityV2 ticket = Robolectric.buildActivity(MySaleDetailsActivityV2.class, opened).setup().get();
		// A paid order's details show its ticket code, here 8866, with the status text 已支付.
		Idle.until(() -> "8866".equals(text(ticket, R.id.my_sale_details_v2_tickets_password_text)));
		assertEquals("已支付", text(ticket, R.id.my_sale_details_v2_tickets_validity_name_text));
	}

	@Test
	public void refundingASaleOrderShowsRefunding() {
		backend.answer(Constant.SALE_ORDER_DETAILS, PAID_ORDER);
		backend.answer(Constant.SALE_REFUND, "{\"m\":1}");
		// Built as if opened from the paid list: oid 8002, sid 31 and whetherPaid true.
		MySaleDetailsActivityV2 details = Robolectric.buildActivity(MySaleDetailsActivityV2.class, new Intent(BrinotraApplication
				.getInstance(), MySaleDetailsActivityV2.class).putExtra("oid", 8002).putExtra("sid", 31).putExtra("whetherPaid", true))
				.setup().get();
		// Waits for both the refund button and the ticket code, so the details have loaded before
		// the click.
		Idle.until(() -> details.findViewById(R.id.my_sale_details_v2_refund_button).getVisibility() == View.VISIBLE
				&& "8866".equals(text(details, R.id.my_sale_details_v2_tickets_password_text)));
		details.findViewById(R.id.my_sale_details_v2_refund_button).performClick();
		// The refund screen is started for a result, so its result code can be fed back to the
		// details below.
		ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(MySaleRefundActivity.class.getName(), started.intent.getComponent().getClassName());

		MySaleRefundActivity refund = Robolectric.buildActivity(MySaleRefundActivity.class, started.intent).setup().get();
		// The reason-count row starts hidden.
		assertEquals(View.GONE, refund.findViewById(R.id.my_refund_reason_count_lin).getVisibility());
		// Submitting before choosing a reason only shows a toast; the single refund call counted
		// later shows it sent no request.
		refund.findViewById(R.id.my_refund_reason_submit).performClick();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
		((RadioGroup) refund.findViewById(R.id.my_refund_reason_group)).getChildAt(0).performClick();
		refund.findViewById(R.id.my_refund_reason_submit).performClick();
		Idle.until(refund::isFinishing);
		assertEquals(1, backend.calls(Constant.SALE_REFUND).size());
		Backend.Call sent = backend.calls(Constant.SALE_REFUND).get(0);
		assertEquals("5 买多了/买错了", sent.fields.get("cid") + " " + sent.fields.get("r"));
		// A sent refund closes the screen with result code 1000.
		assertEquals(1000, shadowOf(refund).getResultCode());

		// Given 1000, the details switch to 退款中 and hide the refund button. They also set
		// REFUNDING as their own result for whatever screen opened them.
		shadowOf(details).receiveResult(started.intent, 1000, null);
		assertEquals("退款中", text(details, R.id.my_sale_details_v2_tickets_validity_name_text));
		assertEquals(View.GONE, details.findViewById(R.id.my_sale_details_v2_refund_button).getVisibility());
		assertEquals(MySaleDetailsActivityV2.REFUNDING, shadowOf(details).getResultCode());
	}

	@Test
	public void saleOrdersKeepTheirOwnPayWayAndSaleRowsTheirOwnStock() throws Exception {
		backend.answer(Constant.GET_PAY_INFO, "{\"m\":1,\"d\":{\"n\":\"羊绒围巾\",\"un\":\"张三\",\"mb\":\"13800138000\",\"tp\":\"199\"}}");
		backend.answer(Constant.GET_PAYTYPE, GrouponBuyAndOrdersTest.BAIDU);
		// The first order gets the Baidu pay way and selects it.
		MySaleDetailsActivityV2 first = unpaidOrder(8001);
		((ViewGroup) first.findViewById(R.id.my_sale_details_v2_pay_way_list_view)).getChildAt(0).performClick();

		// The second order gets a different pay-way list. Its pay button must still ask for a
		// choice and send no SALE_PAY, so the first screen's choice does not carry over.
		backend.answer(Constant.GET_PAYTYPE, "{\"m\":1,\"d\":[{\"pt\":2,\"n\":\"支付宝\"}]}");
		MySaleDetailsActivityV2 second = unpaidOrder(8003);
		second.findViewById(R.id.my_sale_details_v2_pay_button).performClick();
		Idle.until(() -> true);
		assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.calls(Constant.SALE_PAY).isEmpty());

		List<JSONObject> sales = new ArrayList<JSONObject>();
		sales.add(new JSONObject("{\"n\":\"围巾\",\"tc\":10,\"sc\":10,\"cp\":\"99\",\"op\":\"199\",\"d\":\"\",\"p\":\"\"}"));
		sales.add(new JSONObject("{\"n\":\"手套\",\"tc\":10,\"sc\":3,\"cp\":\"59\",\"op\":\"89\",\"d\":\"6.6\",\"p\":\"\"}"));
		// The adapter is used directly, with the first details screen as its context.
		SaleListAdapter adapter = new SaleListAdapter(first, sales);
		// Row 0 has sc equal to tc, 10 of 10, and shows 卖完了.
		View row = adapter.getView(0, null, null);
		assertEquals("卖完了", ((TextView) row.findViewById(R.id.stock)).getText().toString());
		// Row 1 reuses row 0's view. Its stock text must be cleared to empty and its colour set to
		// text_999999, so the sold-out text does not stay on the recycled row.
		row = adapter.getView(1, row, null);
		assertEquals("", ((TextView) row.findViewById(R.id.stock)).getText().toString());
		assertEquals(first.getResources().getColor(R.color.text_999999), ((TextView) row.findViewById(R.id.stock)).getCurrentTextColor());
	}

	@Test
	public void anUnpaidOrderWithoutTheServerTimeStaysPayable() {
		// The pay info has ct and wt, but the answer gives no server time.
		backend.answer(Constant.GET_PAY_INFO, "{\"m\":1,\"d\":{\"n\":\"羊绒围巾\",\"un\":\"张三\",\"tp\":\"199\","
				+ "\"ct\":\"2015-06-01 10:00:00\",\"wt\":\"30\"}}");
		backend.answer(Constant.GET_PAYTYPE, GrouponBuyAndOrdersTest.BAIDU);
		MySaleDetailsActivityV2 details = unpaidOrder(8001);
		// Two seconds pass on the looper clock. The pay button must then still react, with the
		// pay-way toast, showing the order is still payable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		details.findViewById(R.id.my_sale_details_v2_pay_button).performClick();
		assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPromotionFromTheListOpensItsDetailsAndIsClaimed() {
		// A token is set so the promotion screens act as for a logged-in user.
		UserData.setUserToken(BrinotraApplication.getInstance(), "token");
		backend.answer(Constant.PROMOTION_LIST_V4, "{\"m\":1,\"d\":[{\"id\":402,\"n\":\"夏季女装满300减50\",\"st\":\"2015-06-01 00:00:00\","
				+ "\"et\":\"2099-08-31 23:59:59\",\"tt\":1}]}");
		PreferentialListActivityV4 promotions = Robolectric.buildActivity(PreferentialListActivityV4.class).setup().get();
		// Waits for the list view itself to exist before reading its refreshable view.
		Idle.until(() -> promotions.findViewById(R.id.pull_to_refresh_list) != null);
		ListView list = ((PullToRefreshListView) promotions.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		Idle.until(() -> list.getChildCount() > 1);
		assertTrue(StartApp.texts(promotions.getWindow().getDecorView()).contains("夏季女装满300减50"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(promotions).getNextStartedActivity();
		assertEquals(PreferentialDetailsActivityV3.class.getName(), opened.getComponent().getClassName());

		// The details answer gives sid 31, which the claim request must send back, together with
		// the promotion id from the list.
		backend.answer(Constant.DISCOUNT_DETAILS, "{\"m\":1,\"sid\":31,\"j\":0,\"d\":{\"n\":\"夏季女装满300减50\",\"sn\":\"布里诺特拉女装\","
				+ "\"he\":1,\"cl\":-1,\"jc\":3,\"st\":\"2015-06-01 00:00:00\",\"et\":\"2099-08-31 23:59:59\",\"p\":\"\"}}");
		// The claim answer's tid 9 must appear as the extra of the ticket screen it opens.
		backend.answer(Constant.JOINPROMOTIONV2, "{\"m\":1,\"tid\":9}");
		PreferentialDetailsActivityV3 details = Robolectric.buildActivity(PreferentialDetailsActivityV3.class, opened).setup().get();
		// the layout already says 立即领取, so the wait is for the loaded details
		Idle.until(() -> StartApp.texts(details.getWindow().getDecorView()).contains("夏季女装满300减50"));
		assertEquals("立即领取", text(details, R.id.join));
		// The details request carries the id of the tapped list row, 402, as pid.
		assertEquals("402", backend.calls(Constant.DISCOUNT_DETAILS).get(0).fields.get("pid"));
		details.findViewById(R.id.join).performClick();
		// Waits until a screen has been started, which happens only after the claim answer is
		// handled.
		Idle.until(() -> shadowOf(details).peekNextStartedActivity() != null);
		Backend.Call join = backend.calls(Constant.JOINPROMOTIONV2).get(0);
		assertEquals("402 1 31", join.fields.get("pid") + " " + join.fields.get("c") + " " + join.fields.get("sid"));
		Intent ticket = shadowOf(details).getNextStartedActivity();
		assertEquals(MyPreferentialDetailsActivityV2.class.getName(), ticket.getComponent().getClassName());
		assertEquals(9, ticket.getIntExtra("tid", 0));
		// Opening the ticket leaves the details screen open.
		assertFalse(details.isFinishing());
	}

	@Test
	public void failedPromotionRequestsLeaveTheScreenUsableAndARefreshReenablesTheClaim() {
		UserData.setUserToken(BrinotraApplication.getInstance(), "token");
		// The screen is opened straight with pid 402 and no details answer set yet. The test waits
		// for the load-failed view.
		ActivityController<PreferentialDetailsActivityV3> controller = Robolectric.buildActivity(PreferentialDetailsActivityV3.class,
				new Intent(BrinotraApplication.getInstance(), PreferentialDetailsActivityV3.class).putExtra("pid", 402)).setup();
		PreferentialDetailsActivityV3 details = controller.get();
		LoadingView loading = (LoadingView) details.findViewById(R.id.loadingpage);
		// The failed view stays clickable and retries the load, as the next steps use.
		Idle.until(() -> loading.loadfailedView.getVisibility() == View.VISIBLE);

		String membersOnly = "{\"m\":1,\"sid\":31,\"j\":0,\"v\":0,\"d\":{\"n\":\"会员专享\",\"at\":2,\"he\":1,\"cl\":-1,\"jc\":3,"
				+ "\"st\":\"2015-06-01 00:00:00\",\"et\":\"2099-08-31 23:59:59\",\"p\":\"\"}}";
		// v 0 together with at 2 makes the join button read 只限会员领取.
		backend.answer(Constant.DISCOUNT_DETAILS, membersOnly);
		loading.loadfailedView.performClick();
		Idle.until(() -> "只限会员领取".equals(text(details, R.id.join)));
		backend.answer(Constant.DISCOUNT_DETAILS, membersOnly.replace("\"v\":0", "\"v\":1"));
		// Running the lifecycle from pause to resume reloads the details. With v 1 the button then
		// reads 立即领取 and is enabled.
		controller.pause().stop().restart().resume();
		Idle.until(() -> "立即领取".equals(text(details, R.id.join)));
		assertTrue(details.findViewById(R.id.join).isEnabled());

		// No claim answer is set, so the claim fails. The toast shows 网络异常，请稍后再试, the progress
		// dialog is closed, and the button is enabled again.
		details.findViewById(R.id.join).performClick();
		Idle.until(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(details.findViewById(R.id.join).isEnabled());
	}

	/**
	 * Builds a details screen for an unpaid order (no whetherPaid extra) and waits until one pay
	 * way and the user name are shown. The caller must set the GET_PAY_INFO and GET_PAYTYPE
	 * answers first.
	 */
	private MySaleDetailsActivityV2 unpaidOrder(int oid) {
		MySaleDetailsActivityV2 details = Robolectric.buildActivity(MySaleDetailsActivityV2.class, new Intent(BrinotraApplication
				.getInstance(), MySaleDetailsActivityV2.class).putExtra("oid", oid).putExtra("sid", 31)).setup().get();
		Idle.until(() -> ((ViewGroup) details.findViewById(R.id.my_sale_details_v2_pay_way_list_view)).getChildCount() == 1
				&& "张三".equals(text(details, R.id.my_sale_details_v2_user_name_text)));
		return details;
	}

	/**
	 * Searches inside the given frame, since both order frames contain a view with the id
	 * pull_to_refresh_list.
	 */
	private static ListView list(Activity screen, int frame) {
		return ((PullToRefreshListView) screen.findViewById(frame).findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
