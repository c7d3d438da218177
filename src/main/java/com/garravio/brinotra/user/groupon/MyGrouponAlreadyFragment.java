package com.garravio.brinotra.user.groupon;

import android.support.v4.app.Fragment;

/**
 * 团购订单（旧版）：已付款
 */
public class MyGrouponAlreadyFragment extends Fragment {
}
