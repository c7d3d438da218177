package com.garravio.brinotra.user;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity_v2 extends BaseActivity {

}
