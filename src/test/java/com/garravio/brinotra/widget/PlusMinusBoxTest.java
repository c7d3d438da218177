/*
 * A Robolectric test of PlusMinusBox limits: a plus at the maximum and typed values above it must
 * leave the box within range.
 */
package com.garravio.brinotra.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlusMinusBoxTest {

	@Test
	public void goingOverTheMaximumKeepsAValueWithinIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlusMinusBox box = new PlusMinusBox(activity, null);
		final AtomicInteger told = new AtomicInteger();

		// Value and maximum are both 5, so add has no room to go higher.
		box.setEditTextValue(5, 5);
		box.add(i -> told.set(i));
		// The listener is told 5, the maximum, not 6.
		assertEquals(5, told.get());
		assertEquals("5", box.getEditTextValue());

		box.count.setText("7");
		assertEquals("5", box.getEditTextValue());
		// "7" shows as "5", while "12" is expected to show as "1".
		box.count.setText("12");
		assertEquals("1", box.getEditTextValue());
	}
}
