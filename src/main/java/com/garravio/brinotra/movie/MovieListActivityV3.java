package com.garravio.brinotra.movie;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 影片列表（extra "sid"）
 */
public class MovieListActivityV3 extends BaseActivity {

}
