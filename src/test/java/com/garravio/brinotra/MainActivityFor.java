package com.garravio.brinotra;

import android.content.res.Resources;

/**
 * MainActivity as another mall's build would have it: the app_type and many_mall resources given by the
 * test (set before building, reset by each test that sets them).
 */
public class MainActivityFor extends MainActivity {

	/**
	 * -1 keeps the app_type from the real resources. These fields are static, so they outlive the
	 * test that sets them.
	 */
	public static int appType = -1;
	public static boolean manyMall = false;

	private Resources resources;

	@Override
	public Resources getResources() {
		// The resources are built once per activity, so a later change to appType or manyMall does
		// not reach an activity already asking for them.
		if (resources == null) {
			resources = overridden(super.getResources(), appType, manyMall);
		}
		return resources;
	}

	/** The given resources with app_type (unless -1) and many_mall as a test sets them. */
	public static Resources overridden(Resources base, final int appType, final boolean manyMall) {
		return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public int getInteger(int id) {
				return id == R.integer.app_type && appType != -1 ? appType : super.getInteger(id);
			}

			@Override
			public boolean getBoolean(int id) {
				return id == R.bool.many_mall ? manyMall : super.getBoolean(id);
			}
		};
	}
}
