package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 推荐人
 */
public class MallVipStAndStalRefereeActivity extends BaseActivity {
}
