/*
 * Hosts an ActivitiesFragment in the fra container of the promotion_list layout and uploads an
 * ActivityList behaviour event with an empty id on creation.
 */
package com.garravio.brinotra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;

public class ActivitiesList extends BaseFragmentActivity {
	private ActivitiesFragment activitiesFragment;

	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_list);
		setFragment();
		Common.uploadBehavior(this, UserActions.UserActionEnum.ActivityList, "", "1");
	}

	public void setFragment() {
		FragmentManager fm = getSupportFragmentManager();

		ft = fm.beginTransaction();

		// The field is null on each new instance, so after recreation a fresh fragment replaces
		// whatever sits in the container.
		if (activitiesFragment == null) {
			activitiesFragment = new ActivitiesFragment();
			ft.replace(R.id.fra, activitiesFragment, "activities");
		}

		// Commits even after the state has been saved, accepting that the change can be lost.
		ft.commitAllowingStateLoss();
	}

}
