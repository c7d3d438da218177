package com.garravio.brinotra.game;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 游戏奖品详情（extra "aid"）
 */
public class MallGamePrizeDetailsActivity extends BaseActivity {

}
