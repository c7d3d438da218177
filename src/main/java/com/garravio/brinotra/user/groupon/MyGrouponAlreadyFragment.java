/*
 * Reuses MyGrouponWaitFragment and only sets the inherited mType to 2 in its constructor.
 */
package com.garravio.brinotra.user.groupon;

/**
 * 团购订单（旧版）：已付款，列表同待付款页（t=2）
 */
public class MyGrouponAlreadyFragment extends MyGrouponWaitFragment {

	public MyGrouponAlreadyFragment() {
		mType = 2;
	}
}
