package com.garravio.brinotra.user.groupon;

/**
 * 我的团购券
 */
public class MyGrouponTicketsMainActivity extends MyGrouponTicketsMainActivityV2 {
}
