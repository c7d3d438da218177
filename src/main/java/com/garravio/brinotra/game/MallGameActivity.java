package com.garravio.brinotra.game;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场游戏
 */
public class MallGameActivity extends BaseActivity {

}
