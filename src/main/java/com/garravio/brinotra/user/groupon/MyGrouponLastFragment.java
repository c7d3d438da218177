package com.garravio.brinotra.user.groupon;

import android.support.v4.app.Fragment;

/**
 * 团购订单（旧版）：历史
 */
public class MyGrouponLastFragment extends Fragment {
}
