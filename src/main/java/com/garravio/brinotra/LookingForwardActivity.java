package com.garravio.brinotra;

import android.os.Bundle;

import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * "敬请期待" placeholder for modules the mall config marks as waiting: hosts
 * LookingForwardFragment with its back button shown.
 */
public class LookingForwardActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// true shows the back button; the fragment fills the whole content area.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new LookingForwardFragment(true)).commit();
	}

}
