/*
 * Robolectric tests of two list screens fed by the test Backend. The sale list must show the
 * products from the answer, ask for page 1, and open SaleDetailsActivityV3 with the tapped
 * product's id. The groupon tickets screen must show each ticket's name, status and date, in a
 * colour that depends on its status. Each test resets WebAPI after starting the Backend and sets
 * the answers before building the activity, since the screen requests its data while it is being
 * built.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.sale.SaleListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sale list shows SaleListAdapter rows and opens a product's details; the groupon tickets screen shows the user's tickets. */
@RunWith(RobolectricTestRunner.class)
public class SaleAndTicketListsTest {

	@Test
	public void saleListShowsTheProductsAndATapOpensTheDetails() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// Two products. The first has 6 of 20 sold and the second 10 of 10, and the assertions
		// below expect 卖完了 for the sold-out one. Both have an empty p.
		backend.answer(Constant.GET_SALE_LIST, "{\"m\":1,\"d\":[{\"id\":501,\"n\":\"羊绒围巾\",\"cp\":\"199\",\"op\":\"399\",\"d\":\"5.0\",\"tc\":20,\"sc\":6,\"p\":\"\"},"
				+ "{\"id\":503,\"n\":\"保温杯\",\"cp\":\"49\",\"op\":\"79\",\"d\":\"\",\"tc\":10,\"sc\":10,\"p\":\"\"}]}");
		SaleListActivityV2 screen = Robolectric.buildActivity(SaleListActivityV2.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		// Waits for a third child. With two products in the answer, the wait passes only once both
		// rows and one more view are laid out.
		Idle.until(() -> list.getChildCount() > 2);

		List<String> texts = StartApp.texts(screen.getWindow().getDecorView());
		// The price appears as ￥ followed by cp, so cp "199" is shown as ￥199.
		assertTrue(texts.toString(), texts.contains("特卖") && texts.contains("羊绒围巾") && texts.contains("￥199") && texts.contains("保温杯"));
		assertTrue(texts.toString(), texts.contains("卖完了"));
		// The first request asks for page 1 through the pi field.
		assertEquals("1", backend.calls(Constant.GET_SALE_LIST).get(0).fields.get("pi"));

		// Position 1 is the second product, so the opened details must carry pid 503, not 501.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(SaleDetailsActivityV3.class.getName(), started.getComponent().getClassName());
		assertEquals(503, started.getIntExtra("pid", 0));
	}

	@Test
	public void grouponTicketsShowNameStatusAndDate() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		// Ticket 1 has s 1 and an et date; ticket 2 has s 2 and a ut time. The rows must show et
		// behind 有效期至: for the first and ut behind 使用日期: for the second.
		backend.answer(Constant.GET_GROUPON_TICKETS_LIST, "{\"m\":1,\"d\":[{\"n\":\"双人套餐团购\",\"sn\":\"未使用\",\"s\":1,\"et\":\"2015-08-31\",\"p\":\"\"},"
				+ "{\"n\":\"电影票两张\",\"sn\":\"已使用\",\"s\":2,\"ut\":\"2015-06-20 18:30\",\"p\":\"\"}]}");
		MyGrouponTicketsMainActivity screen = Robolectric.buildActivity(MyGrouponTicketsMainActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Unlike the sale list, this list has exactly one child per ticket.
		Idle.until(() -> list.getChildCount() == 2);

		// The loading page is hidden once the list has loaded.
		assertEquals(View.GONE, screen.findViewById(R.id.loadingpage).getVisibility());
		assertEquals("[双人套餐团购, 未使用, 有效期至:2015-08-31]", StartApp.texts(list.getChildAt(0)).toString());
		assertEquals("[电影票两张, 已使用, 使用日期:2015-06-20 18:30]", StartApp.texts(list.getChildAt(1)).toString());
		int green = screen.getResources().getColor(R.color.green_text);
		int red = screen.getResources().getColor(R.color.red_text);
		// Status 1 is shown in green_text and status 2 in red_text.
		assertEquals(green, ((TextView) list.getChildAt(0).findViewById(R.id.status)).getCurrentTextColor());
		assertEquals(red, ((TextView) list.getChildAt(1).findViewById(R.id.status)).getCurrentTextColor());
		assertTrue(StartApp.texts(screen.getWindow().getDecorView()).contains("我的团购券"));
		// Exactly one request: building the screen must not ask for the list twice.
		assertEquals(1, backend.calls(Constant.GET_GROUPON_TICKETS_LIST).size());
	}
}
