/*
 * Runs MoreActivity against scripted answers. One test counts GET_MORE requests, which go from one
 * to two when the message screen, opened for a result from the notice row, comes back with
 * MESSAGE_REFRESH. The other test registers no GET_MORE answer and waits for the LoadingView's
 * failed view to show.
 */
package com.garravio.brinotra.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	@Test
	public void countsReloadWhenTheMessageScreenComesBack() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_MORE, "{\"m\":1,\"sn\":1,\"unc\":2}");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		UserData.setUserToken(more, "tok9");
		Idle.until(() -> backend.calls(Constant.GET_MORE).size() == 1 && more.findViewById(R.id.more_notice_layout_v2) != null);

		more.findViewById(R.id.more_notice_layout_v2).performClick();
		Intent message = shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
		// Feeding MESSAGE_REFRESH back as the result code must trigger exactly one more GET_MORE,
		// so the wait checks for a count of two.
		shadowOf(more).receiveResult(message, MessageActivity.MESSAGE_REFRESH, null);
		Idle.until(() -> backend.calls(Constant.GET_MORE).size() == 2);
	}

	@Test
	public void aFailedRequestShowsTheFailedState() {
		// No GET_MORE answer is registered here, and the test expects the failed view rather than
		// content.
		Backend.start();
		Idle.freshWebAPI();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		LoadingView loading = (LoadingView) more.findViewById(R.id.loadingpage);
		Idle.until(() -> loading.loadfailedView.getVisibility() == View.VISIBLE);
	}
}
