package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 拍照积分(46商场)
 */
public class MallVipPointsPicturesActivity extends BaseActivity {
}
