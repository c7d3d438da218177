package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 促销订单退款（extra "cid"；提交后返回结果码 1000）
 */
public class MySaleRefundActivity extends BaseActivity {

}
