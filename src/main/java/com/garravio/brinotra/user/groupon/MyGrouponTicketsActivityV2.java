package com.garravio.brinotra.user.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购券详情（extra "cid"）
 */
public class MyGrouponTicketsActivityV2 extends BaseActivity {

}
