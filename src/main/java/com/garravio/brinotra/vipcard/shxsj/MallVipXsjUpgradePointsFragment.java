package com.garravio.brinotra.vipcard.shxsj;

/**
 * 升级金额(bonusType 0)记录和SUM_POINT总数
 */
public class MallVipXsjUpgradePointsFragment extends MallVipXsjRebatePointsFragment {

	public MallVipXsjUpgradePointsFragment() {
		super("升级金额", "0");
	}

}
