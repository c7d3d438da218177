package com.garravio.brinotra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, as Volley delivers its answers there; fails after ten seconds. */
public final class Idle {

	private Idle() {
	}

	/**
	 * Forgets the WebAPI singleton, which keeps the context of the first test's application: in the app one
	 * process has one application, here each test has its own. The old queue's requests are cancelled, so an
	 * answer to an earlier test's screen is not delivered during this test.
	 */
	public static void freshWebAPI() {
		try {
			java.lang.reflect.Field api = com.garravio.brinotra.util.WebAPI.class.getDeclaredField("api");
			api.setAccessible(true);
			Object old = api.get(null);
			if (old != null) {
				java.lang.reflect.Field queue = old.getClass().getDeclaredField("requestQueue");
				queue.setAccessible(true);
				((com.android.volley.RequestQueue) queue.get(old)).cancelAll(request -> true);
			}
			api.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static void until(BooleanSupplier condition) {
		// The ten seconds are wall-clock time, not looper time, since the answers come from
		// Volley's network threads.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleep lets those threads finish a request between passes over the
				// looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more pass after the condition holds, so work posted by the answer that met it runs
		// before the caller asserts. This is also why until(() -> true) is a single pass.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
