package com.garravio.brinotra.user.movie;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的电影票（extra "oid"、"my"=1）
 */
public class MyMovieTicketsActivity extends BaseActivity {

}
