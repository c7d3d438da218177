package com.garravio.brinotra.preferential;

/**
 * 优惠详情（extra "pid"），同 PreferentialDetailsActivityV2
 */
public class PreferentialDetailsActivityV3 extends PreferentialDetailsActivityV2 {

}
