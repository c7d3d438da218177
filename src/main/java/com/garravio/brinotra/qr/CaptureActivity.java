package com.garravio.brinotra.qr;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 扫描二维码
 */
public class CaptureActivity extends BaseActivity {

}
