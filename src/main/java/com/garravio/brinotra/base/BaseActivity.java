package com.garravio.brinotra.base;

import android.app.Activity;

/**
 * 所有普通页面的基类。
 * onCreate and onActivityResult are left to the subclasses, which override them as protected.
 */
public class BaseActivity extends Activity {

}
