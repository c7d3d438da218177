/*
 * Reuses MyGrouponWaitFragment and only sets the inherited mType to 3 in its constructor.
 */
package com.garravio.brinotra.user.groupon;

/**
 * 团购订单（旧版）：历史，列表同待付款页（t=3）
 */
public class MyGrouponLastFragment extends MyGrouponWaitFragment {

	public MyGrouponLastFragment() {
		mType = 3;
	}
}
