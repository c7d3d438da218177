package com.garravio.brinotra.user.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 申请退款（extra "oid"、"num"、"type"=0；提交后返回结果码 1000）
 */
public class MyRefundReasonActivityV2 extends BaseActivity {

}
