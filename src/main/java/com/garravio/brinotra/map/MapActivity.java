package com.garravio.brinotra.map;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 商场室内地图
 */
public class MapActivity extends BaseActivity {

}
