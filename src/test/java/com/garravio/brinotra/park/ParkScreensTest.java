/*
 * Drives the parking screens end to end under Robolectric against a scripted backend. Each step
 * primes a reply with backend.answer, builds the next activity from the intent the previous one
 * started, and checks the request fields that backend.calls recorded. The setup stores a user
 * token, a mall config with carMode, indoorMap, parkPayment and haveMapRoute set, and a floor list
 * in which only floor 2 has parking. MapView test data is switched on in the setup, and the
 * teardown switches it off and clears the test POI so the next test starts from a plain map. The
 * first test walks through the list, details, saving a space, finding the car and paying; the
 * second checks the find-car screen's route request and its dialog when no record is stored.
 */
package com.garravio.brinotra.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.wifipix.lib.bean.Poi;
import com.wifipix.lib.map.MapView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParkScreensTest {

	/**
	 * A bare Activity set up for each test instance is the launching context, and its shadow
	 * records the intents started from it.
	 */
	private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();
	private Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		Idle.freshWebAPI();
		UserData.setUserToken(home, "tok9");
		BrinotraApplication.getInstance().mallConfig = new MallConfig(new JSONObject()
				.put("carMode", 1).put("indoorMap", true).put("parkPayment", true).put("haveMapRoute", true));
		BrinotraApplication.getInstance().mallInfo = new MallInfo(home, new JSONObject());
		// Floor 2 is the only floor flagged IsHavePark, so the save-car intent below is expected
		// to carry floorId 2.
		backend.answer(Constant.GET_MALLFLOORLIST, "{\"m\":1,\"d\":[{\"ID\":\"2\",\"Name\":\"B2\",\"IsHavePark\":true},"
				+ "{\"ID\":\"3\",\"Name\":\"1F\",\"IsHavePark\":false}]}");
		MapView.setTestMapData(true);
	}

	@After
	public void noMap() {
		MapView.setTestMapData(false);
		MapView.setTestPoi(null);
	}

	@Test
	public void theHomeParkItemLeadsToDetailsParkingOnTheMapToFindingTheCarAndPayingWithAPlate() throws Exception {
		// The PARK_LIST reply is primed before CarParkListActivity is built from the started
		// intent, so it is in place when that screen loads.
		new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.PARK_LIST), null, null);
		backend.answer(Constant.PARK_LIST, "{\"m\":1,\"d\":[{\"id\":21,\"n\":\"B2停车场\",\"a\":\"地下二层\",\"pt\":1}]}");
		CarParkListActivity parks = Robolectric.buildActivity(CarParkListActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) parks.findViewById(R.id.list);
		Idle.until(() -> list.getChildCount() == 1);
		// The only row is park id 21 with pt 1, which the details request is later checked to
		// carry as pid and pt.
		list.performItemClick(list.getChildAt(0), 0, 0);

		backend.answer(Constant.PARK_DETAILS, "{\"m\":1,\"plid\":-1,\"d\":{\"n\":\"B2停车场\",\"tc\":300,\"r\":120,\"ft\":\"5元/小时\"}}");
		CarParkDetailsActivity details = Robolectric.buildActivity(CarParkDetailsActivity.class, shadowOf(parks)
				.getNextStartedActivity()).setup().get();
		// Waits for the park name to render and for the floor list to be fetched exactly once,
		// because the floorId check below comes from that list.
		Idle.until(() -> "B2停车场".equals(((TextView) details.findViewById(R.id.park_name)).getText().toString())
				&& backend.calls(Constant.GET_MALLFLOORLIST).size() == 1);
		idleFor(300);
		assertEquals("21", backend.calls(Constant.PARK_DETAILS).get(0).fields.get("pid"));
		assertEquals("1", backend.calls(Constant.PARK_DETAILS).get(0).fields.get("pt"));

		// Parking here starts the save-car screen for result.
		details.findViewById(R.id.park_parking).performClick();
		Intent saveIntent = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("2", saveIntent.getStringExtra("floorId"));
		// The test POI is set before the save screen is built, so a tap on the map resolves to
		// space b2-018 at (120, 80).
		MapView.setTestPoi(new Poi("b2-018", Poi.TPoiType.parking, 120f, 80f));
		ParkSaveCarMapActivity save = Robolectric.buildActivity(ParkSaveCarMapActivity.class, saveIntent).setup().get();
		Idle.until(() -> save.findViewById(R.id.loadingpage).getVisibility() == View.GONE);
		// Saving before any space is picked must send nothing.
		save.findViewById(R.id.park_save).performClick();
		assertEquals(0, backend.calls(Constant.PARKLOG_ADD).size());
		View map = save.findViewById(R.id.mapView);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, which selects the test POI
		// and shows its name in the space label.
		map.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 60, 0));
		map.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 60, 0));
		assertEquals("车位：b2-018", ((TextView) save.findViewById(R.id.park_space)).getText().toString());

		// With a space picked, saving posts the park, floor, space and coordinates. The plid 66 in
		// the reply becomes the stored record, and the screen finishes with result code 1003.
		backend.answer(Constant.PARKLOG_ADD, "{\"m\":1,\"plid\":66}");
		save.findViewById(R.id.park_save).performClick();
		Idle.until(save::isFinishing);
		Map<String, String> sent = backend.calls(Constant.PARKLOG_ADD).get(0).fields;
		assertEquals("21 2 b2-018 120.0 80.0", sent.get("pid") + " " + sent.get("fid") + " " + sent.get("pno") + " " + sent.get("x")
				+ " " + sent.get("y"));
		assertEquals(1003, shadowOf(save).getResultCode());
		assertEquals("66", ParkData.getParkingRecord(save));

		// Passing result 1003 back to the details screen makes it start the find-car screen, with
		// the saved space as stop_point and a valid start_point.
		shadowOf(details).receiveResult(saveIntent, 1003, shadowOf(save).getResultIntent());
		Intent findCar = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(ParkGetCarMapActivityV2.class.getName(), findCar.getComponent().getClassName());
		MapPoint space = new MapPoint(findCar.getStringExtra("stop_point"));
		assertEquals("2 b2-018 120.0", space.getFid() + " " + space.getName() + " " + space.getX());
		assertTrue(new MapPoint(findCar.getStringExtra("start_point")).isValid());
		// With record 66 stored, building the find-car screen asks for that record's details by
		// plid.
		Robolectric.buildActivity(ParkGetCarMapActivityV2.class, findCar).setup();
		Idle.until(() -> backend.calls(Constant.PARKLOG_MYPARKLOGDETAILS).size() == 1);
		assertEquals("66", backend.calls(Constant.PARKLOG_MYPARKLOGDETAILS).get(0).fields.get("plid"));

		// The plate row must be visible, and the plate typed into it must arrive as the parkNumber
		// extra of the payment intent.
		assertEquals(View.VISIBLE, details.findViewById(R.id.park_number_lin).getVisibility());
		((EditText) details.findViewById(R.id.park_number)).setText("沪A12345");
		details.findViewById(R.id.park_payment).performClick();
		Intent pay = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(ParkingPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("沪A12345", pay.getStringExtra("parkNumber"));
	}

	@Test
	public void withoutARecordTheGetCarDialogClosesAndWithTheRouteOnTheMapDrawsIt() {
		// Clears the stored parking record before the find-car screen is built.
		ParkData.setParkingRecord(home, "");
		backend.answer(Constant.ROUTE_DATA, "{\"m\":1,\"gs\":[[10,10],[120,80]]}");
		// Both points are on floor 2, at (10,10) and (120,80), and must be sent as the fp* and tp*
		// fields of the route request.
		ParkGetCarMapActivityV2 map = Robolectric.buildActivity(ParkGetCarMapActivityV2.class, new Intent(home,
				ParkGetCarMapActivityV2.class).putExtra("start_point", point("电梯", 10, 10)).putExtra("stop_point",
						point("b2-018", 120, 80))).setup().get();
		Idle.until(() -> backend.calls(Constant.ROUTE_DATA).size() == 1);
		Map<String, String> sent = backend.calls(Constant.ROUTE_DATA).get(0).fields;
		assertEquals("2 10.0 10.0 2 120.0 80.0", sent.get("fpfid") + " " + sent.get("fpx") + " " + sent.get("fpy") + " "
				+ sent.get("tpfid") + " " + sent.get("tpx") + " " + sent.get("tpy"));
		View mapView = map.findViewById(R.id.mapView);
		// mPath is a private field of the map view, read by reflection, and it is expected to
		// become non-null once the route from the reply is drawn.
		Idle.until(() -> ReflectionHelpers.getField(mapView, "mPath") != null);

		// With no record stored, the get-car click leaves a loading dialog that is already closed
		// and sends no leave request.
		map.findViewById(R.id.get_car_text).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals("取车中...", ((TextView) dialog.findViewById(R.id.loading_dialog_text)).getText().toString());
		assertFalse(dialog.isShowing());
		assertEquals(0, backend.calls(Constant.PARKLOG_LEAVE).size());
	}

	/**
	 * Builds the saved-string form of a MapPoint on floor 2, the form that the start_point and
	 * stop_point extras carry.
	 */
	private static String point(String name, float x, float y) {
		MapPoint point = new MapPoint();
		point.setName(name);
		point.setFid("2");
		point.setX(x);
		point.setY(y);
		return point.asSaveString();
	}

	/**
	 * Idles for a span of wall-clock time rather than until a condition. For example, idleFor(300)
	 * keeps idling until 300 ms have passed.
	 */
	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		Idle.until(() -> System.currentTimeMillis() > end);
	}
}
