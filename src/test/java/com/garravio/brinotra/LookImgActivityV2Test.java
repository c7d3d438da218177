package com.garravio.brinotra;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookImgActivityV2Test {

	@Test
	public void aCaptionShowsAgainAfterAPageWithoutOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookImgActivityV2.class);
		// The second entry has an empty name, so its page must hide the caption.
		intent.putExtra("json", "[{\"url\":\"a.png\",\"name\":\"大门\"},{\"url\":\"b.png\",\"name\":\"\"},"
				+ "{\"url\":\"c.png\",\"name\":\"中庭\"}]");
		LookImgActivityV2 activity = Robolectric.buildActivity(LookImgActivityV2.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		TextView caption = (TextView) activity.findViewById(R.id.text);

		// A named page after an unnamed one must show the caption again, with its own name.
		pager.setCurrentItem(1);
		assertEquals(View.GONE, caption.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, caption.getVisibility());
		assertEquals("中庭", caption.getText().toString());
	}

	@Test
	public void anEmptyOrUnreadableListOpensWithNoPagesAndNoCaption() {
		// An empty array and a lone object instead of an array must both give no pages and a
		// hidden caption.
		for (String json : new String[] {"[]", "{\"url\":\"a.png\",\"name\":\"大门\"}"}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookImgActivityV2.class).putExtra("json", json);
			LookImgActivityV2 activity = Robolectric.buildActivity(LookImgActivityV2.class, intent).setup().get();
			assertEquals(0, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
			assertEquals(View.GONE, activity.findViewById(R.id.text).getVisibility());
		}
	}
}
