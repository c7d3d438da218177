/*
 * Opens the promotion list by placing a PreferentialMainFragmentV4 with a back button into
 * R.id.fra under the tag "main".
 */
package com.garravio.brinotra.preferential;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * 优惠列表：R.id.fra 里放 PreferentialMainFragmentV4（带返回键），同首页的优惠栏目
 */
public class PreferentialListActivityV4 extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_list);
		// commitAllowingStateLoss lets the transaction run even after state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fra, new PreferentialMainFragmentV4(true, this), "main")
				.commitAllowingStateLoss();
	}
}
