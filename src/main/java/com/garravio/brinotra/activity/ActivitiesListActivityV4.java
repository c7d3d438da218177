/*
 * Hosts an ActivitiesMainFragmentV4, built with this activity, in the fra container of the
 * activities_list_v4 layout, tagged "main", and uploads an ActivityList behaviour event on
 * creation.
 */
package com.garravio.brinotra.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;

public class ActivitiesListActivityV4 extends BaseFragmentActivity {

	private ActivitiesMainFragmentV4 activitiesMainFragment;

	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_list_v4);
		setFragment();
		Common.uploadBehavior(this, UserActions.UserActionEnum.ActivityList, "", "1");
	}

	public void setFragment() {
		FragmentManager fm = getSupportFragmentManager();

		ft = fm.beginTransaction();

		// The field is null on each new instance, so recreation always replaces the container's
		// fragment with a new one.
		if (activitiesMainFragment == null) {
			activitiesMainFragment = new ActivitiesMainFragmentV4(this);
			ft.replace(R.id.fra, activitiesMainFragment, "main");
		}

		// Commits even after the state has been saved, accepting that the change can be lost.
		ft.commitAllowingStateLoss();
	}
}
