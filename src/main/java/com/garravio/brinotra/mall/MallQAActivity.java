package com.garravio.brinotra.mall;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 意见反馈
 */
public class MallQAActivity extends BaseActivity {

}
