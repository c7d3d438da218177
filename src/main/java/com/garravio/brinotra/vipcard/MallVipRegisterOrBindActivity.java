package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 申请("isRegister")或绑定("isBind")会员卡;注册流程中带"phone","isPhoneSelect","isAppRegisterAndOpenCard"
 */
public class MallVipRegisterOrBindActivity extends BaseActivity {
}
