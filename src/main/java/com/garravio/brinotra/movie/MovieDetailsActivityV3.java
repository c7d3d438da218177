package com.garravio.brinotra.movie;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 电影详情
 */
public class MovieDetailsActivityV3 extends BaseActivity {

}
