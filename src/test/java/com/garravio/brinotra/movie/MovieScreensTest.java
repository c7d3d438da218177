/*
 * Drives the movie purchase screens against scripted answers, with a bare Activity as the
 * launching screen and a stored token. The main chain runs from a home item to
 * MovieDetailsActivityV3 showtimes, then the ChoiceMovieActivity seat map, the seat lock and
 * OrderDetailsActivity, and finally pay-way choice and the payment page. Each screen's result is
 * handed back to the one before it through receiveResult. openSeats brings the seat map up through
 * a failed first load and a retry, and lockSeat taps seats by sending touch events to the zoom
 * layout and then confirms the order. Other tests cover the cinema card page, failed first loads,
 * the price total, map dragging, and order-list paging and cancelling.
 */
package com.garravio.brinotra.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.MovieData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.pay.PayWayListView;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.webview.BaiduPaymentWebView;
import com.garravio.brinotra.webview.VipPaymentWebViewActivity;
import com.garravio.brinotra.widget.AbsoluteLayoutZoom;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {

	/**
	 * A single showtime, used both as the one entry of the details answer and inside INFO.
	 */
	private static final String SHOWTIME = "{\"pid\":\"8801\",\"p\":45.0,\"ut\":\"2\",\"st\":\"2026-12-12 19:30:00\",\"h\":\"3号厅\"}";
	/**
	 * substring(1) drops SHOWTIME's opening brace, so its fields continue the object after the
	 * three leading ones. The result is one flat object with sid 11, fid 3, the title and the
	 * showtime fields.
	 */
	private static final String INFO = "{\"sid\":11,\"fid\":3,\"n\":\"流浪地球\"," + SHOWTIME.substring(1);

	/**
	 * Two seats with ids 101 and 102. The seat map uses these ids as view ids, so
	 * findViewById(101) finds a seat. cid 5 is the cinema_id the card page is later opened with.
	 */
	private static final String SEATS = "{\"m\":1,\"x\":2,\"y\":1,\"c\":4,\"partnerType\":1,\"cid\":5,\"smc\":1,\"d\":["
			+ "{\"id\":101,\"x\":1,\"y\":1,\"s\":1,\"t\":1,\"r\":\"6\",\"c\":\"1\"},{\"id\":102,\"x\":2,\"y\":1,\"s\":1,\"t\":1,\"r\":\"6\",\"c\":\"2\"}]}";

	/**
	 * A plain Activity that serves as the context and starter. Its shadow records the intents it
	 * starts.
	 */
	private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();
	private Backend backend;

	/**
	 * Every test begins with a fresh backend, the token "tok9", and answers for pay types, the
	 * seat lock (order "9001") and order details.
	 */
	@Before
	public void startBackend() {
		backend = Backend.start();
		Idle.freshWebAPI();
		UserData.setUserToken(home, "tok9");
		backend.answer(Constant.GET_PAYTYPE, "{\"m\":1,\"d\":[{\"pt\":12,\"n\":\"百度钱包\"}]}");
		backend.answer(Constant.LOCK_SEAT, "{\"m\":1,\"oid\":\"9001\"}");
		backend.answer(Constant.MOVIE_ORDER_DETAILS, "{\"m\":1,\"d\":{\"n\":\"流浪地球\",\"cn\":\"星河影城\",\"h\":\"3号厅\","
				+ "\"st\":\"2026-12-12 19:30\",\"sn\":\"6排1座\",\"mb\":\"13800000000\",\"p\":\"45.0\"}}");
	}

	@Test
	public void aHomeMovieItemLeadsToTheSeatsTheOrderAndPaidClosesTheChain() throws Exception {
		// Set by hand because no main screen loads them in this test.
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject());
		BrinotraApplication.getInstance().mallInfo = new MallInfo(home, new JSONObject());
		// Dispatches a home item of type MOVIE_DETAILS. The intent it starts is replayed into a
		// real MovieDetailsActivityV3, and the checks below expect id 3 and sid 11 to arrive as
		// fid and sid.
		new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.MOVIE_DETAILS).put("id", 3).put("sid", 11),
				null, null);
		backend.answer(Constant.MOVIE_DETAILS, "{\"m\":1,\"d\":{\"n\":\"流浪地球\",\"d\":\"科幻\",\"sl\":[" + SHOWTIME + "]}}");
		MovieDetailsActivityV3 details = Robolectric.buildActivity(MovieDetailsActivityV3.class, shadowOf(home)
				.getNextStartedActivity()).setup().get();
		ListView showtimes = (ListView) details.findViewById(R.id.list);
		Idle.until(() -> showtimes.getAdapter() != null && showtimes.getAdapter().getCount() == 1);
		assertEquals("11", backend.calls(Constant.MOVIE_DETAILS).get(0).fields.get("sid"));
		assertEquals("3", backend.calls(Constant.MOVIE_DETAILS).get(0).fields.get("fid"));
		assertTrue(texts(showtimes.getChildAt(0)).contains("3号厅"));
		showtimes.performItemClick(showtimes.getChildAt(0), 0, 0);

		ChoiceMovieActivity seats = openSeats(shadowOf(details).getNextStartedActivity());
		assertEquals("流浪地球", ((TextView) seats.findViewById(R.id.text)).getText().toString());
		// The lock sends the seat number and the showtime's pid, and the order intent carries type
		// 1. The order-list test expects type 2 for an order opened from the list.
		OrderDetailsActivity order = lockSeat(seats, 101);
		assertEquals("6排1座", backend.calls(Constant.LOCK_SEAT).get(0).fields.get("sn"));
		assertEquals("8801", backend.calls(Constant.LOCK_SEAT).get(0).fields.get("pid"));
		assertEquals(1, order.getIntent().getIntExtra("type", 0));
		Idle.until(() -> "6排1座".equals(((TextView) order.findViewById(R.id.order_movie_seat)).getText().toString()));

		backend.answer(Constant.MOVIE_PAY, "{\"m\":1,\"d\":{\"url\":\"" + Constant.API + "cashier\"}}");
		// The first pay tap, made before any pay way is picked, sends nothing. After the only
		// pay-way row (one GET_PAYTYPE entry) is tapped, the second pay tap sends MOVIE_PAY with
		// the locked order id.
		order.findViewById(R.id.order_pay).performClick();
		assertEquals(0, backend.calls(Constant.MOVIE_PAY).size());
		PayWayListView payWays = (PayWayListView) order.findViewById(R.id.order_pay_way_list_view);
		Idle.until(() -> payWays.getChildCount() == 1);
		payWays.getChildAt(0).performClick();
		order.findViewById(R.id.order_pay).performClick();
		Idle.until(() -> backend.calls(Constant.MOVIE_PAY).size() == 1);
		assertEquals("9001", backend.calls(Constant.MOVIE_PAY).get(0).fields.get("oid"));
		Idle.until(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
		Intent cashier = shadowOf(order).getNextStartedActivityForResult().intent;
		assertEquals(BaiduPaymentWebView.class.getName(), cashier.getComponent().getClassName());

		// A "fail" pay_result leaves the order open. A "success" result finishes it with result
		// 3333, and handing 3333 to the seat map finishes the seat map too.
		shadowOf(order).receiveResult(cashier, BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "fail"));
		assertFalse(order.isFinishing());
		shadowOf(order).receiveResult(cashier, BaiduPaymentWebView.BAI_DU_PAYMENT, new Intent().putExtra("pay_result", "success"));
		assertTrue(order.isFinishing());
		assertEquals(3333, shadowOf(order).getResultCode());
		shadowOf(seats).receiveResult(order.getIntent(), 3333, null);
		assertTrue(seats.isFinishing());
	}

	@Test
	public void aMovieItemWithoutACinemaSaysSoWhenTheCinemaListAnswerHasNone() throws Exception {
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject());
		BrinotraApplication.getInstance().mallInfo = new MallInfo(home, new JSONObject());
		// StartActivityUtil fills cinemaJson by itself after it is built. The wait makes sure this
		// answer is in before the item is dispatched.
		backend.answer(Constant.GET_CINEMA_LIST, "{\"m\":0}");
		StartActivityUtil util = new StartActivityUtil(home);
		Idle.until(() -> !util.cinemaJson.isEmpty());
		util.startActivity(new JSONObject().put("type", HomeWidgetUtil.MOVIE_LIST), null, null);
		assertEquals("暂无影院信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theCinemaCardPageStoresTheCardAndTheSeatMapPaysByCard() throws Exception {
		ChoiceMovieActivity seats = openSeats(new Intent(home, ChoiceMovieActivity.class).putExtra("info", INFO));
		// new_share on the seat map opens the card page for a result. Its cinema_id of 5 matches
		// cid in SEATS.
		seats.findViewById(R.id.new_share).performClick();
		Intent cardPage = shadowOf(seats).getNextStartedActivityForResult().intent;
		assertEquals(5, cardPage.getIntExtra("cinema_id", 0));

		VipPaymentWebViewActivity card = Robolectric.buildActivity(VipPaymentWebViewActivity.class, cardPage).setup().get();
		WebView page = (WebView) card.findViewById(R.id.webview);
		// The page URL carries the cinema id, the sid 11 from INFO and the stored token.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(Constant.MOVIE_VIP_CARD + "?cinema_id=5&sid=11&token=tok9"));
		// Calls the page's movieCard JavaScript interface directly through reflection, passing a
		// card name, a card token and an expiry. That call must finish the page with result 100
		// and store the name in MovieData.
		Object js = shadowOf(page).getJavascriptInterface("movieCard");
		ReflectionHelpers.callInstanceMethod(js, "setCard", ReflectionHelpers.ClassParameter.from(String.class, "金卡"),
				ReflectionHelpers.ClassParameter.from(String.class, "ctk"),
				ReflectionHelpers.ClassParameter.from(String.class, "2099-01-01 00:00:00"));
		Idle.until(card::isFinishing);
		assertEquals(100, shadowOf(card).getResultCode());
		assertEquals("金卡", MovieData.getMovieCardName(card));

		shadowOf(seats).receiveResult(cardPage, 100, null);
		assertEquals("不使用\n影城会员", ((TextView) seats.findViewById(R.id.right_text)).getText().toString());
		lockSeat(seats, 101);
		// After the card result, the lock sends the card name as c and the card token as t.
		assertEquals("金卡", backend.calls(Constant.LOCK_SEAT).get(0).fields.get("c"));
		assertEquals("ctk", backend.calls(Constant.LOCK_SEAT).get(0).fields.get("t"));
	}

	@Test
	public void aFailedFirstPageOfMyMovieOrdersShowsTheFailState() {
		// No MOVIE_GETMYORDER answer is registered, so the first page fails. The failed view must
		// be visible and the loading view gone, not both at once.
		MyMovieOrderListActivity orders = Robolectric.buildActivity(MyMovieOrderListActivity.class).setup().get();
		LoadingView loading = (LoadingView) orders.findViewById(R.id.loadingpage);
		Idle.until(() -> loading.loadfailedView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, loading.loadingView.getVisibility());
	}

	@Test
	public void aFailedSeatRequestShowsTheRetryAndThreeSeatsAtATenthsPriceCostAnExactTotal() throws Exception {
		// Built without openSeats and with no seat answer, so the first load stays in the failed
		// state.
		ChoiceMovieActivity failed = Robolectric.buildActivity(ChoiceMovieActivity.class, new Intent(home, ChoiceMovieActivity.class)
				.putExtra("info", INFO)).setup().get();
		LoadingView loading = (LoadingView) failed.findViewById(R.id.loadingpage);
		Idle.until(() -> loading.loadfailedView.getVisibility() == View.VISIBLE);

		String threeSeats = SEATS.replace("{\"m\":1,\"x\":2,", "{\"m\":1,\"x\":3,").replace("]}", ",{\"id\":103,\"x\":3,\"y\":1,\"s\":1,\"t\":1,"
				+ "\"r\":\"6\",\"c\":\"3\"}]}");
		// Worked total: three seats at 35.1 come to 105.30000000000001 in double arithmetic. The
		// screen must show exactly "￥105.3" and the lock must send exactly "105.3".
		ChoiceMovieActivity seats = openSeats(new Intent(home, ChoiceMovieActivity.class).putExtra("info", INFO.replace("45.0", "35.1")),
				threeSeats);
		lockSeat(seats, 101, 102, 103);
		assertEquals("￥105.3", ((TextView) seats.findViewById(R.id.price)).getText().toString());
		assertEquals("105.3", backend.calls(Constant.LOCK_SEAT).get(0).fields.get("p"));
	}

	@Test
	public void theSeatMapDragGoesOnAfterAStepTooLongToFollow() {
		ChoiceMovieActivity seats = openSeats(new Intent(home, ChoiceMovieActivity.class).putExtra("info", INFO));
		// Climbs from the seat to its item, then its row, then two levels up to the
		// AbsoluteLayoutZoom, the same path lockSeat takes.
		View row = (View) seats.findViewById(101).getParent().getParent();
		AbsoluteLayoutZoom zoom = (AbsoluteLayoutZoom) row.getParent().getParent();
		long now = SystemClock.uptimeMillis();
		// Presses at x 50, then moves to 60, 300, 310, 320 and 330. The 240-pixel step from 60 to
		// 300 is the long one. The expected left edge of 20 is far from the 280 of raw pointer
		// travel.
		zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (int x : new int[] {60, 300, 310, 320, 330}) {
			zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		assertEquals(20, zoom.getLeft());
	}

	@Test
	public void myMovieOrdersLoadTheNextPageAtTheEndAndACancelledOrderIsMarked() throws Exception {
		// The first page holds ten orders with oid "1" to "10".
		StringBuilder page = new StringBuilder("{\"m\":1,\"d\":[");
		for (int i = 1; i <= 10; i++) {
			page.append(i > 1 ? "," : "").append("{\"oid\":\"").append(i).append("\",\"s\":1,\"sid\":11,\"n\":\"流浪地球\"}");
		}
		backend.answer(Constant.MOVIE_GETMYORDER, page.append("]}").toString());
		MyMovieOrderListActivity orders = Robolectric.buildActivity(MyMovieOrderListActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.list);
		// Twenty half-height scroll steps bring the list to its end, and the test checks that the
		// last position is visible.
		Idle.until(() -> list.getChildCount() > 1);
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		backend.answer(Constant.MOVIE_GETMYORDER, "{\"m\":1,\"d\":[{\"oid\":\"11\",\"s\":2,\"n\":\"哪吒\"}]}");
		// The list's listener is read from AbsListView's private mOnScrollListener and called
		// directly with SCROLL_STATE_IDLE. The wait and the check below expect this to request
		// page "2".
		ReflectionHelpers.<android.widget.AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Idle.until(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", backend.calls(Constant.MOVIE_GETMYORDER).get(1).fields.get("pi"));

		// Scrolls back to the top so that child 0 is the first order, oid "1".
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detailsIntent = shadowOf(orders).getNextStartedActivityForResult().intent;
		assertEquals(2, detailsIntent.getIntExtra("type", 0));
		OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, detailsIntent).setup().get();
		backend.answer(Constant.MOVIE_CANCEL_ORDER, "{\"m\":1}");
		// new_share on the order details opens a confirmation dialog. Its positive button must
		// send MOVIE_CANCEL_ORDER for oid "1" and finish the screen with result 500.
		details.findViewById(R.id.new_share).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.until(details::isFinishing);
		assertEquals("1", backend.calls(Constant.MOVIE_CANCEL_ORDER).get(0).fields.get("oid"));
		assertEquals(500, shadowOf(details).getResultCode());

		// After the details result is handed back, row 0 is rebuilt through the adapter's getView
		// rather than read from a child view, so the check sees the updated status.
		shadowOf(orders).receiveResult(detailsIntent, 500, shadowOf(details).getResultIntent());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("已取消", ((TextView) row.findViewById(R.id.movie_order_status)).getText().toString());
	}

	/**
	 * Opens the seat map. The grid takes its size from the laid-out map, so the first answer fails and the
	 * user's retry on the laid-out screen loads the seats.
	 */
	private ChoiceMovieActivity openSeats(Intent intent) {
		return openSeats(intent, SEATS);
	}

	/**
	 * The first answer is a failure with a msg. The helper waits for the failed view and runs the
	 * main looper 100 ms further. It then registers the real seat list and taps the failed view to
	 * retry, and returns once seat 101 exists with a non-zero width.
	 */
	private ChoiceMovieActivity openSeats(Intent intent, String seatList) {
		backend.answer(Constant.GET_CHOICE_LIST, "{\"m\":0,\"msg\":\"请稍后再试\"}");
		ChoiceMovieActivity seats = Robolectric.buildActivity(ChoiceMovieActivity.class, intent).setup().get();
		LoadingView loading = (LoadingView) seats.findViewById(R.id.loadingpage);
		Idle.until(() -> loading.loadfailedView.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		backend.answer(Constant.GET_CHOICE_LIST, seatList);
		loading.loadfailedView.performClick();
		Idle.until(() -> seats.findViewById(101) != null);
		assertTrue(seats.findViewById(101).getWidth() > 0);
		return seats;
	}

	/** Taps the given seats, confirms with the prefilled phone and opens the order the lock answers with. */
	private OrderDetailsActivity lockSeat(ChoiceMovieActivity seats, int... ids) {
		for (int id : ids) {
			View seat = seats.findViewById(id);
			View item = (View) seat.getParent();
			View row = (View) item.getParent();
			AbsoluteLayoutZoom zoom = (AbsoluteLayoutZoom) row.getParent().getParent();
			// The tap point is the item's left edge plus the seat's horizontal centre, offset by
			// seatX, with the row's vertical centre offset by seatY. Integer division halves each
			// sum, so a seat from 10 to 31 gives a centre of 20.
			float x = item.getLeft() + (seat.getLeft() + seat.getRight()) / 2 + ChoiceMovieActivity.seatX;
			float y = (row.getTop() + row.getBottom()) / 2 + ChoiceMovieActivity.seatY;
			long now = SystemClock.uptimeMillis();
			// A down and an up at the same point, 50 ms apart, make a single tap.
			zoom.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			zoom.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		UserData.setUserPhone(seats, "13800000000");
		// Robolectric keeps one list of started screens: drop the earlier ones (this seat map itself)
		while (shadowOf(seats).getNextStartedActivityForResult() != null) {
		}
		// scheduled opens the confirm dialog, and edit_dialog_ok sends the lock. The order intent
		// must then carry the "9001" from the LOCK_SEAT answer.
		seats.findViewById(R.id.scheduled).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_ok).performClick();
		Idle.until(() -> shadowOf(seats).peekNextStartedActivityForResult() != null);
		Intent order = shadowOf(seats).getNextStartedActivityForResult().intent;
		assertEquals("9001", order.getStringExtra("oid"));
		return Robolectric.buildActivity(OrderDetailsActivity.class, order).setup().get();
	}

	/**
	 * Joins every TextView text under the view, following each child's text with a space. Unlike
	 * StartApp.texts it ignores visibility and does not trim, and callers test the single
	 * resulting string with contains.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((android.view.ViewGroup) view).getChildAt(i))).append(' ');
		}
		return all.toString();
	}
}
