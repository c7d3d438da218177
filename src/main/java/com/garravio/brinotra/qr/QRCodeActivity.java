package com.garravio.brinotra.qr;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 二维码内容
 */
public class QRCodeActivity extends BaseActivity {

}
