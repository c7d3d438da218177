package com.garravio.brinotra.user.vipcard;

import android.support.v4.app.Fragment;

/**
 * 商户会员卡列表
 */
public class MyShopVipCardFragment extends Fragment {
}
