/*
 * Checks two rows of MoreActivity. The check-in row sends a REGISRATION request carrying the
 * coordinates of the test location fix and shows the text of the reply as a toast. The feedback
 * row opens MallQAActivity.
 */
package com.garravio.brinotra.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.util.Constant;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreRowsTest {

	/**
	 * The test location is static, so it is cleared after each test.
	 */
	@After
	public void noFix() {
		LocationClient.setTestLocation(null);
	}

	@Test
	public void theCheckInRowSignsInWithTheFixAndTheFeedbackRowOpensFeedback() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_MORE, "{\"m\":1,\"sn\":1,\"rc\":2}");
		backend.answer(Constant.REGISRATION, "{\"m\":1,\"tid\":0,\"r\":\"签到成功，获得10积分\"}");
		LocationClient.setTestLocation(new BDLocation("上海", 31.25, 121.5, "南京西路"));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		UserData.setUserToken(more, "tok9");
		Idle.until(() -> more.findViewById(R.id.more_local_layout_v2) != null);

		more.findViewById(R.id.more_local_layout_v2).performClick();
		// Advances the main looper clock by two seconds, so tasks the click posts with a delay of
		// up to that long run before the toast is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Idle.until(() -> "签到成功，获得10积分".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = backend.calls(Constant.REGISRATION).get(0).fields;
		// Coordinates are sent as the plain decimal text of the fix values, "31.25" and "121.5",
		// with no padding to a fixed number of places.
		assertEquals("31.25", sent.get("lat"));
		assertEquals("121.5", sent.get("lng"));

		more.findViewById(R.id.more_feedback_layout_v2).performClick();
		assertEquals(MallQAActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
	}
}
