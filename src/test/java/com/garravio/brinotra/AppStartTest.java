/*
 * Starts the application under Robolectric and checks what its startup left behind: the
 * BrinotraApplication singleton, its crash handler installed as the process default, a request
 * queue and an image loader.
 */
package com.garravio.brinotra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.cache.ImageCacheManager;
import com.android.volley.cache.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void processStartsThroughTheStandIns() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BrinotraApplication);
		BrinotraApplication mall = BrinotraApplication.getInstance();
		assertSame(app, mall);
		assertNotNull(mall.mBMapManager);
		assertTrue(mall.m_bKeyRight);
		// This is an identity check, so the handler stored on the application must be the very
		// object installed as the default, not just one of the same type.
		assertSame(mall.crashHandler, Thread.getDefaultUncaughtExceptionHandler());
		assertNotNull(RequestManager.getRequestQueue());
		assertNotNull(ImageCacheManager.getInstance().getImageLoader());
		// The location stand-in gives no fix, so the default city and coordinates stay.
		assertTrue(!mall.isLoction && "北京".equals(mall.localCity));
	}
}
