package com.garravio.brinotra.movie;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 电影订单详情（extra "oid"、"sid"、"fid"、"type" 1 新订单 / 2 我的订单、"time"；结果码 3333 关闭选座流程，500 订单已取消）
 */
public class OrderDetailsActivity extends BaseActivity {

}
