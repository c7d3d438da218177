package com.garravio.brinotra.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带 Fragment 页面的基类（support-v4）。
 * onCreate and onActivityResult are left to the subclasses, which override them as protected.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
