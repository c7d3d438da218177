/*
 * Checks the stored login fields through UserData and UserUtil.isLogin. Setting the uid, token and
 * name makes isLogin true, and exitLogin resets each of those fields to the empty string. A token
 * that is the literal text "null" counts as logged out.
 */
package com.garravio.brinotra.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garravio.brinotra.util.app.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

	/**
	 * Each test runs on a fresh Robolectric application, so values stored by one test do not reach
	 * the other.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storedLoginIsSetReadAndCleared() {
		UserData.setUserUID(context, "42");
		UserData.setUserToken(context, "tok");
		UserData.setUserName(context, "张三");
		assertTrue(UserUtil.isLogin(context));
		assertEquals("42", UserData.getUserUID(context));
		assertEquals("tok", UserData.getUserToken(context));

		UserData.exitLogin(context);
		assertFalse(UserUtil.isLogin(context));
		assertEquals("", UserData.getUserUID(context));
		assertEquals("", UserData.getUserToken(context));
		assertEquals("", UserData.getUserName(context));
	}

	@Test
	public void aTokenOfNullIsNoLogin() {
		UserData.setUserToken(context, "null");
		assertFalse(UserUtil.isLogin(context));
	}
}
