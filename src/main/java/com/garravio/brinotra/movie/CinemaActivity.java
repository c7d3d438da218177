package com.garravio.brinotra.movie;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 影院列表
 */
public class CinemaActivity extends BaseActivity {

}
