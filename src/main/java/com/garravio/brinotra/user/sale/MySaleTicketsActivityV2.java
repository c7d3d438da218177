package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 促销券详情（extra "cid"）
 */
public class MySaleTicketsActivityV2 extends BaseActivity {

}
