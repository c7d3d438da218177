/*
 * Walks a deal purchase, and the order screens that follow it, under Robolectric against a Backend
 * whose replies each test sets before building a screen. The purchase path runs from deal details
 * to the buy screen, submitting the order, picking a pay type, going through the cashier web view
 * and reaching the success screen. Other tests cover the V1 and V2 order tabs, paying or
 * cancelling an unpaid order, retries and pull-to-refresh, and refunds. Activities are not started
 * for real: each test takes the started intent from the shadow, builds the next activity from it,
 * and sends results back with receiveResult. The cashier helpers wait for the cashier intent and
 * hand it back so a test can answer it with "pay_result".
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.groupon.GrouponBuyActivity;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.groupon.GrouponPaySuccessActivity;
import com.garravio.brinotra.groupon.GrouponPaymentActivity;
import com.garravio.brinotra.user.groupon.MyGrouponDetailsActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivityV2;
import com.garravio.brinotra.user.groupon.MyRefundComfirmActivity;
import com.garravio.brinotra.user.groupon.MyRefundReasonActivityV2;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.widget.PlusMinusBox;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a deal and paying it, the V1 and V2 order tabs, paying and cancelling an unpaid order, refunding tickets. */
@RunWith(RobolectricTestRunner.class)
public class GrouponBuyAndOrdersTest {

	/**
	 * There is one pay type with "pt" 12, so the pay-way list gets exactly one child, and pay
	 * requests carry "pt" "12".
	 */
	static final String BAIDU = "{\"m\":1,\"d\":[{\"pt\":12,\"n\":\"百度钱包\"}]}";
	/**
	 * There are two unpaid orders, 7001 and 7002, both with "pay" 0. In the list they appear as
	 * two rows plus one extra child, which is why waits look for 3 children.
	 */
	static final String TWO_UNPAID = "{\"m\":1,\"d\":[{\"oid\":7001,\"gid\":501,\"sid\":31,\"gn\":\"双人套餐\",\"c\":2,"
			+ "\"tp\":\"25\",\"mb\":\"13800138000\",\"pt\":12,\"pay\":0},{\"oid\":7002,\"gid\":502,\"sid\":31,\"gn\":\"单人套餐\",\"c\":1,"
			+ "\"tp\":\"15\",\"pt\":12,\"pay\":0}]}";

	private Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
		// Every test gets the same pay reply, which points the cashier at a "cashier" page under
		// the API root.
		backend.answer(Constant.GROUPON_PAY, "{\"m\":1,\"d\":{\"url\":\"" + System.getProperty("brinotra.api.root") + "cashier\"}}");
	}

	@Test
	public void buyingADealIsBoundedByStockSubmittedAndPaid() {
		// Token and phone are stored before the details screen is built, and the buy screen fills
		// its phone field from the stored phone.
		UserData.setUserToken(BrinotraApplication.getInstance(), "token");
		UserData.setUserPhone(BrinotraApplication.getInstance(), "13800138000");
		// "rc" 3 caps how many can be bought, and "gp" 12.5 is the unit price used for the totals
		// below.
		backend.answer(Constant.GET_GROUPONDETAILS_V2, "{\"m\":1,\"r\":1,\"d\":{\"p\":\"\",\"n\":\"双人套餐\",\"gp\":\"12.5\",\"op\":\"40\","
				+ "\"rc\":3,\"estartt\":\"\",\"eendt\":\"\",\"startt\":\"\",\"endt\":\"2099-01-01 00:00:00\",\"d\":\"\",\"chtml\":\"\",\"sl\":[]}}");
		GrouponDetailsActivity details = Robolectric.buildActivity(GrouponDetailsActivity.class, new Intent(BrinotraApplication
				.getInstance(), GrouponDetailsActivity.class).putExtra("gid", 501)).setup().get();
		Idle.until(() -> "立即抢购".equals(text(details, R.id.groupon_details_footer_buy)));
		details.findViewById(R.id.groupon_details_footer_buy).performClick();
		Intent buy = shadowOf(details).getNextStartedActivity();
		assertEquals(GrouponBuyActivity.class.getName(), buy.getComponent().getClassName());

		GrouponBuyActivity screen = Robolectric.buildActivity(GrouponBuyActivity.class, buy).setup().get();
		assertEquals("双人套餐", text(screen, R.id.groupon_buy_name));
		assertEquals("13800138000", text(screen, R.id.groupon_buy_phone));
		PlusMinusBox box = (PlusMinusBox) screen.findViewById(R.id.groupon_buy_count);
		// Four taps on add stop at 3, the "rc" stock, so the total is 3 × 12.5 = 37.5. One remove
		// gives 2 × 12.5 = 25.
		for (int i = 0; i < 4; i++) {
			box.findViewById(R.id.add).performClick();
		}
		assertEquals("3", box.getEditTextValue());
		assertEquals("总价：￥37.5", text(screen, R.id.groupon_buy_total));
		box.findViewById(R.id.remove).performClick();
		assertEquals("总价：￥25", text(screen, R.id.groupon_buy_total));

		// The submit reply's "sid" 31 is what the pay-type request then sends, as checked just
		// below.
		backend.answer(Constant.GROUPON_SUBMIT_ORDER, "{\"m\":1,\"d\":{\"oid\":7001,\"sid\":31}}");
		backend.answer(Constant.GET_PAYTYPE, BAIDU);
		screen.findViewById(R.id.groupon_buy_submit).performClick();
		ViewGroup payWays = (ViewGroup) screen.findViewById(R.id.groupon_buy_pay_way_list_view);
		Idle.until(() -> payWays.getChildCount() == 1);
		Backend.Call order = backend.calls(Constant.GROUPON_SUBMIT_ORDER).get(0);
		// The order request carries the deal id 501 from details, the count 2 left in the box, and
		// the stored phone.
		assertEquals("501 2 13800138000", order.fields.get("gid") + " " + order.fields.get("c") + " " + order.fields.get("mb"));
		assertEquals("31", backend.calls(Constant.GET_PAYTYPE).get(0).fields.get("sid"));

		payWays.getChildAt(0).performClick();
		Intent cashier = payThroughTheCashier(screen, R.id.groupon_buy_submit);
		Backend.Call pay = backend.calls(Constant.GROUPON_PAY).get(0);
		// "p" is the unit price 12.5, not the total 25, and it is sent along with the count 2 and
		// pay type 12.
		assertEquals("7001 12.5 2 12", pay.fields.get("oid") + " " + pay.fields.get("p") + " " + pay.fields.get("c") + " " + pay.fields.get("pt"));
		// A "fail" result must leave the buy screen open and start nothing, so the same screen can
		// pay again.
		shadowOf(screen).receiveResult(cashier, BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "fail"));
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// This is the second pay round on the same screen; "success" finishes it and opens the
		// success screen.
		cashier = payThroughTheCashier(screen, R.id.groupon_buy_submit);
		shadowOf(screen).receiveResult(cashier, BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "success"));
		assertTrue(screen.isFinishing());
		Intent success = shadowOf(screen).getNextStartedActivity();
		assertEquals(GrouponPaySuccessActivity.class.getName(), success.getComponent().getClassName());

		GrouponPaySuccessActivity paid = Robolectric.buildActivity(GrouponPaySuccessActivity.class, success).setup().get();
		assertEquals("订单号：7001", text(paid, R.id.groupon_pay_success_oid));
		paid.findViewById(R.id.groupon_pay_success_check_order_button).performClick();
		Intent orders = shadowOf(paid).getNextStartedActivity();
		assertEquals(MyGrouponMainActivity.class.getName(), orders.getComponent().getClassName());
		// The check-order button opens the order tabs with "status" true.
		assertTrue(orders.getBooleanExtra("status", false));
	}

	@Test
	public void aWrongPhoneIsNotSubmitted() {
		// The extras are set by hand and no token is stored, so the test covers only the phone
		// check before submitting.
		GrouponBuyActivity screen = Robolectric.buildActivity(GrouponBuyActivity.class, new Intent(BrinotraApplication.getInstance(),
				GrouponBuyActivity.class).putExtra("gid", 501).putExtra("storeCount", 3).putExtra("name", "双人套餐").putExtra("price", "12.5"))
				.setup().get();
		((EditText) screen.findViewById(R.id.groupon_buy_phone)).setText("12345");
		screen.findViewById(R.id.groupon_buy_submit).performClick();
		// The condition is already true, so the wait ends at its first check; after it, no submit
		// request may have gone out.
		Idle.until(() -> true);
		assertEquals("请输入正确的手机号", ((EditText) screen.findViewById(R.id.groupon_buy_phone)).getError().toString());
		assertTrue(backend.calls(Constant.GROUPON_SUBMIT_ORDER).isEmpty());
	}

	@Test
	public void myOrdersTabsListPayAndCancel() {
		MyGrouponMainActivity screen = twoUnpaidOrders();
		ListView wait = orderList(screen, R.id.fra_wait);
		assertTrue(StartApp.texts(wait).toString(), StartApp.texts(wait).contains("双人套餐"));

		ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.tab_header_tab);
		// names and frames are parallel arrays: index i belongs to tab i + 1, which is 1 for the
		// paid tab and 2 for the expired tab.
		String[] names = { "已付款套餐", "过期套餐" };
		int[] frames = { R.id.fra_already, R.id.fra_last };
		for (int i = 0; i < 2; i++) {
			// The oids 7100 and 7101 are different for each tab, so the details intent opened by a
			// tap can be matched to its tab.
			backend.answer(Constant.GET_CUSTOMERS_LIST, "{\"m\":1,\"d\":[{\"oid\":" + (7100 + i) + ",\"gid\":501,\"sid\":31,\"gn\":\""
					+ names[i] + "\",\"c\":1,\"tp\":\"15\"}]}");
			tabs.getChildAt(i + 1).performClick();
			ListView list = orderList(screen, frames[i]);
			// Two children means one order row plus the extra child.
			Idle.until(() -> list.getChildCount() == 2);
			assertEquals(View.VISIBLE, screen.findViewById(frames[i]).getVisibility());
			assertTrue(StartApp.texts(list).contains(names[i]));
			assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pay).getVisibility());
			// Request 0 is the first unpaid load, so tab i's request is i + 1 and carries "t" as i
			// + 2, which is "2" for paid and "3" for expired.
			assertEquals("" + (i + 2), backend.calls(Constant.GET_CUSTOMERS_LIST).get(i + 1).fields.get("t"));
			list.performItemClick(list.getChildAt(0), 0, 0);
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(MyGrouponDetailsActivityV2.class.getName(), opened.getComponent().getClassName());
			assertEquals(7100 + i, opened.getIntExtra("oid", 0));
		}
		assertEquals("1", backend.calls(Constant.GET_CUSTOMERS_LIST).get(0).fields.get("t"));

		// cancelling the first unpaid order from its payment screen reloads the list
		tabs.getChildAt(0).performClick();
		// Tapping an unpaid row opens the payment screen for a result, with "type" 2.
		wait.performItemClick(wait.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult payment = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(GrouponPaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
		// also taken off the plain started list, so the cashier check below sees only what pay opens
		assertEquals(payment.intent, shadowOf(screen).getNextStartedActivity());
		assertEquals(2, payment.intent.getIntExtra("type", 0));
		// The payment screen loads its own order (12.5 × 2 gives "总价：￥25"), its pay types and,
		// once confirmed, the cancel request.
		backend.answer(Constant.GET_GROUPON_MY_ORDER_V2, "{\"m\":1,\"d\":{\"oid\":7001,\"gid\":501,\"gn\":\"双人套餐\",\"up\":12.5,\"c\":2,"
				+ "\"mb\":\"13800138000\",\"ot\":1}}");
		backend.answer(Constant.GET_PAYTYPE, BAIDU);
		backend.answer(Constant.PAY_CANCELORDER_V2, "{\"m\":1}");
		GrouponPaymentActivity pay = Robolectric.buildActivity(GrouponPaymentActivity.class, payment.intent).setup().get();
		Idle.until(() -> ((ViewGroup) pay.findViewById(R.id.groupon_buy_pay_way_list_view)).getChildCount() == 1);
		assertEquals("总价：￥25", text(pay, R.id.groupon_buy_total));
		pay.findViewById(R.id.new_share).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Idle.until(pay::isFinishing);
		assertEquals("7001", backend.calls(Constant.PAY_CANCELORDER_V2).get(0).fields.get("oid"));
		assertEquals(GrouponPaymentActivity.CENCELORDER, shadowOf(pay).getResultCode());
		// The reload reply now holds only 7002, so after the cancel result the unpaid tab shows a
		// single order.
		backend.answer(Constant.GET_CUSTOMERS_LIST, "{\"m\":1,\"d\":[{\"oid\":7002,\"gid\":502,\"sid\":31,\"gn\":\"单人套餐\",\"c\":1,"
				+ "\"tp\":\"15\",\"pt\":12,\"pay\":0}]}");
		shadowOf(screen).receiveResult(payment.intent, GrouponPaymentActivity.CENCELORDER, null);
		Idle.until(() -> wait.getChildCount() == 2);
		assertEquals("[单人套餐, 数量：1, ￥15, 去支付]", StartApp.texts(wait.getChildAt(0)).toString());
		// Request 3 (initial, paid, expired, then the reload) must start again at page "pi" 1 of
		// type "t" 1.
		assertEquals("1 1", backend.calls(Constant.GET_CUSTOMERS_LIST).get(3).fields.get("pi") + " "
				+ backend.calls(Constant.GET_CUSTOMERS_LIST).get(3).fields.get("t"));

		// paying the other unpaid order with the row's pay button moves to the paid tab
		backend.answer(Constant.GROUPON_REFRESH_STATUS, "{\"m\":1,\"gs\":1}");
		// The row's own pay button goes straight to GROUPON_PAY for 7002, without opening the
		// payment screen.
		wait.getChildAt(0).findViewById(R.id.pay).performClick();
		Idle.until(() -> backend.calls(Constant.GROUPON_PAY).size() == 1);
		Intent cashier = cashier(screen);
		assertEquals("7002", backend.calls(Constant.GROUPON_PAY).get(0).fields.get("oid"));
		shadowOf(screen).receiveResult(cashier, BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "success"));
		Idle.until(() -> screen.findViewById(R.id.fra_already).getVisibility() == View.VISIBLE);
		assertEquals("7002", backend.calls(Constant.GROUPON_REFRESH_STATUS).get(0).fields.get("oid"));
	}

	@Test
	public void anOrderPaidFromTheUnpaidTabLeavesTheListWhenItsStatusIsUnchanged() {
		MyGrouponMainActivity screen = twoUnpaidOrders();
		ListView wait = orderList(screen, R.id.fra_wait);

		// "gs" 0 is the unchanged status; the paid order must still leave the unpaid list.
		backend.answer(Constant.GROUPON_REFRESH_STATUS, "{\"m\":1,\"gs\":0}");
		wait.getChildAt(0).findViewById(R.id.pay).performClick();
		Idle.until(() -> backend.calls(Constant.GROUPON_PAY).size() == 1);
		shadowOf(screen).receiveResult(cashier(screen), BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "success"));
		// Two children means only one order row is left; the tap below must then open 7002, so
		// 7001 is the row that went.
		Idle.until(() -> backend.calls(Constant.GROUPON_REFRESH_STATUS).size() == 1 && wait.getChildCount() == 2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.fra_wait).getVisibility());
		wait.smoothScrollToPosition(1);
		wait.performItemClick(wait.getChildAt(0), 0, 0);
		assertEquals(7002, shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra("oid", 0));
	}

	@Test
	public void aFailedUnpaidListOffersARetryAndItsLoadingFooterIsNoOrder() {
		// No list reply is set before setup(), and the test waits for one request and a shown
		// load-fail view.
		MyGrouponMainActivity screen = Robolectric.buildActivity(MyGrouponMainActivity.class).setup().get();
		Idle.until(() -> screen.findViewById(R.id.fra_wait).findViewById(R.id.common_loadfail) != null);
		View failed = screen.findViewById(R.id.fra_wait).findViewById(R.id.common_loadfail);
		Idle.until(() -> backend.calls(Constant.GET_CUSTOMERS_LIST).size() == 1 && failed.isShown());

		ListView wait = orderList(screen, R.id.fra_wait);
		backend.answer(Constant.GET_CUSTOMERS_LIST, TWO_UNPAID);
		// Tapping the load-fail view retries with TWO_UNPAID, which gives two rows plus the extra
		// child at position 2.
		failed.performClick();
		Idle.until(() -> wait.getChildCount() == 3);
		// Tapping position 2, the non-order child, must start no activity.
		wait.performItemClick(wait.getChildAt(2), 2, 0);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void anEmptyPullRefreshEmptiesTheUnpaidTabAndClosesThePull() {
		MyGrouponMainActivity screen = twoUnpaidOrders();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.fra_wait).findViewById(R.id.list);
		backend.answer(Constant.GET_CUSTOMERS_LIST, "{\"m\":1,\"d\":[]}");
		long now = System.currentTimeMillis();
		// The touch moves from y 0 to y 1000 within 100 ms, a downward drag that starts a refresh
		// and so a second list request.
		pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 0, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 1000, 0));
		pull.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 1000, 0));
		Idle.until(() -> backend.calls(Constant.GET_CUSTOMERS_LIST).size() == 2);
		Idle.until(() -> screen.findViewById(R.id.fra_wait).findViewById(R.id.common_nodata).isShown());
		// After the empty reply, the refreshable list holds a single child, the no-data view is
		// shown, and the pull is no longer refreshing.
		assertEquals(1, pull.getRefreshableView().getChildCount());
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void v2PayTypesErrorReplyIsShownAndNoListOpens() {
		backend.answer(Constant.GET_CUSTOMERS_LIST, TWO_UNPAID);
		// "m" 0 with "msg" is an error reply, and the screen must show "msg" as a toast instead of
		// opening a payment screen.
		backend.answer(Constant.GET_PAYTYPE, "{\"m\":0,\"msg\":\"该商户暂不支持在线支付\"}");
		MyGrouponMainActivityV2 screen = Robolectric.buildActivity(MyGrouponMainActivityV2.class).setup().get();
		// The test taps the first pay button found inside the fra_last frame of the V2 screen.
		Idle.until(() -> screen.findViewById(R.id.fra_last).findViewById(R.id.pay) != null);
		screen.findViewById(R.id.fra_last).findViewById(R.id.pay).performClick();
		Idle.until(() -> backend.calls(Constant.GET_PAYTYPE).size() == 1 && ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该商户暂不支持在线支付", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void v2RecreatedTabsLoadAgainAndTheUnpaidOneKeepsItsType() {
		backend.answer(Constant.GET_CUSTOMERS_LIST, TWO_UNPAID);
		// The V2 screen opens with "status" true, and tapping tab 0 must make a second list
		// request.
		ActivityController<MyGrouponMainActivityV2> controller = Robolectric.buildActivity(MyGrouponMainActivityV2.class,
				new Intent(BrinotraApplication.getInstance(), MyGrouponMainActivityV2.class).putExtra("status", true)).setup();
		((ViewGroup) controller.get().findViewById(R.id.tab_header_tab)).getChildAt(0).performClick();
		Idle.until(() -> backend.calls(Constant.GET_CUSTOMERS_LIST).size() == 2);

		controller.recreate();
		// After recreate(), three more list requests must come (5 in total), and exactly one of
		// them asks for "t" 1.
		Idle.until(() -> backend.calls(Constant.GET_CUSTOMERS_LIST).size() == 5);
		int unpaid = 0;
		for (Backend.Call call : backend.calls(Constant.GET_CUSTOMERS_LIST).subList(2, 5)) {
			unpaid += "1".equals(call.fields.get("t")) ? 1 : 0;
		}
		assertEquals(1, unpaid);
	}

	@Test
	public void refundingTicketsEndsOnTheConfirmPageAndTheOrderShowsTheRefund() {
		// The %d slots are the order's "cf" and the two tickets' "pt". (1, 0, 0) shows the refund
		// button, and (0, 1, 1) is the state after the refund.
		String order = "{\"m\":1,\"d\":{\"oid\":7001,\"gid\":501,\"gn\":\"双人套餐\",\"up\":12.5,\"c\":2,\"ot\":2,\"cf\":%d,"
				+ "\"cl\":[{\"cid\":1,\"v\":\"1234\",\"s\":1,\"pt\":%d},{\"cid\":2,\"v\":\"5678\",\"s\":1,\"pt\":%d}]}}";
		backend.answer(Constant.GET_GROUPON_MY_ORDER_V2, String.format(order, 1, 0, 0));
		MyGrouponDetailsActivityV2 details = Robolectric.buildActivity(MyGrouponDetailsActivityV2.class, new Intent(BrinotraApplication
				.getInstance(), MyGrouponDetailsActivityV2.class).putExtra("oid", 7001).putExtra("sid", 31)).setup().get();
		Idle.until(() -> details.findViewById(R.id.order_detail_refund).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.order_detail_refund).performClick();
		ShadowActivity.IntentForResult reason = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(MyRefundReasonActivityV2.class.getName(), reason.intent.getComponent().getClassName());

		backend.answer(Constant.GROUPON_REFUND, "{\"m\":1}");
		MyRefundReasonActivityV2 refund = Robolectric.buildActivity(MyRefundReasonActivityV2.class, reason.intent).setup().get();
		PlusMinusBox box = (PlusMinusBox) refund.findViewById(R.id.my_refund_reason_count);
		box.findViewById(R.id.add).performClick();
		// Two taps on add bring the count to 2, the order's "c".
		box.findViewById(R.id.add).performClick();
		assertEquals("2", box.getEditTextValue());
		// Submitting before a reason is picked must send no refund request.
		refund.findViewById(R.id.my_refund_reason_submit).performClick();
		Idle.until(() -> true);
		assertTrue(backend.calls(Constant.GROUPON_REFUND).isEmpty());
		RadioGroup reasons = (RadioGroup) refund.findViewById(R.id.my_refund_reason_group);
		// The picked radio child's text is sent as "r", which must equal the string in the
		// assertion below.
		reasons.getChildAt(1).performClick();
		refund.findViewById(R.id.my_refund_reason_submit).performClick();
		Idle.until(refund::isFinishing);
		Backend.Call sent = backend.calls(Constant.GROUPON_REFUND).get(0);
		assertEquals("7001 2 计划有变，没时间消费", sent.fields.get("oid") + " " + sent.fields.get("c") + " " + sent.fields.get("r"));
		Intent confirm = shadowOf(refund).getNextStartedActivity();
		assertEquals(MyRefundComfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(7001, confirm.getIntExtra("oid", 0));
		// The refund screen both opens the confirm page for 7001 and returns result code 1000 to
		// the details screen.
		assertEquals(1000, shadowOf(refund).getResultCode());

		backend.answer(Constant.GET_GROUPON_MY_ORDER_V2, String.format(order, 0, 1, 1));
		// Passing 1000 back makes the details screen reload with the (0, 1, 1) reply: the refund
		// button goes, both tickets list, one shows "退款中", and the details screen sets result 1000
		// in turn.
		shadowOf(details).receiveResult(reason.intent, 1000, shadowOf(refund).getResultIntent());
		ViewGroup tickets = (ViewGroup) details.findViewById(R.id.order_detail_order_tickets);
		Idle.until(() -> tickets.getChildCount() == 2 && StartApp.texts(tickets).contains("退款中"));
		assertEquals(View.GONE, details.findViewById(R.id.order_detail_refund).getVisibility());
		assertEquals(1000, shadowOf(details).getResultCode());
	}

	/** Taps pay and returns the Baidu cashier page it opens (the billing stand-in: unpaid unless the test answers success). */
	static Intent payThroughTheCashier(Activity screen, int payButton) {
		// The payButton id is looked up on the given activity, so this serves any screen with a
		// pay button.
		screen.findViewById(payButton).performClick();
		return cashier(screen);
	}

	static Intent cashier(Activity screen) {
		// peek leaves the intent in place, so the wait does not consume it; the get below then
		// takes it.
		Idle.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent cashier = shadowOf(screen).getNextStartedActivity();
		// The returned intent goes to receiveResult with BaiduPaymentWebView.BAI_DU_PAYMENT as the
		// request code.
		assertEquals(BaiduPaymentWebView.class.getName(), cashier.getComponent().getClassName());
		return cashier;
	}

	/** V1's order tabs, opened on 待付款 with two unpaid orders, 7001 and 7002. */
	private MyGrouponMainActivity twoUnpaidOrders() {
		backend.answer(Constant.GET_CUSTOMERS_LIST, TWO_UNPAID);
		MyGrouponMainActivity screen = Robolectric.buildActivity(MyGrouponMainActivity.class).setup().get();
		// Three children are the two unpaid rows plus the extra child.
		Idle.until(() -> orderList(screen, R.id.fra_wait).getChildCount() == 3);
		return screen;
	}

	private static ListView orderList(Activity screen, int frame) {
		// The frame's list may not be inflated yet, so this waits for it before unwrapping the
		// inner ListView.
		Idle.until(() -> screen.findViewById(frame).findViewById(R.id.list) != null);
		return ((PullToRefreshListView) screen.findViewById(frame).findViewById(R.id.list)).getRefreshableView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
