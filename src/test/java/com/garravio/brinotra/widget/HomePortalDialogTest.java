/*
 * A Robolectric test of the portal dialog that MainActivity shows at start for a mall, driven by
 * stubbed mall info and portal event answers. It waits until the dialog holds its image, taps it
 * and checks that the tap opens the activity's details screen with the event id and closes the
 * dialog.
 */
package com.garravio.brinotra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.backend.Backend;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePortalDialogTest {

	@Test
	public void aWfjMallShowsItsPortalAtStartAndATapOpensTheActivity() {
		Backend backend = Backend.start();
		Idle.freshWebAPI();
		backend.answer(Constant.GET_MALLINFO_V2, "{\"m\":1,\"d\":{\"n\":\"王府井\",\"p\":\"\",\"gid\":1}}");
		// The image URL is built from Constant.API, so it points at the same base as the other
		// stubbed calls.
		backend.answer(Constant.WFJ_ECOUPON_EVENT, "{\"m\":1,\"aid\":5,\"p\":\"" + Constant.API + "img/portal.png\"}");
		UserData.setUserToken(BrinotraApplication.getInstance(), "tok9");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for a dialog that already holds the img view, not just for any dialog.
		Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img) != null);
		Dialog portal = ShadowDialog.getLatestDialog();

		((View) portal.findViewById(R.id.img).getParent()).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitiesDetailsActivityV4.class.getName(), opened.getComponent().getClassName());
		// The aid value 5 from the portal answer reaches the details screen as its int "pid"
		// extra.
		assertEquals(5, opened.getIntExtra("pid", 0));
		// The tap also dismisses the portal dialog.
		assertFalse(portal.isShowing());
	}
}
