package com.garravio.brinotra.mall;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场介绍
 */
public class MallIntroductionActivity extends BaseActivity {

}
