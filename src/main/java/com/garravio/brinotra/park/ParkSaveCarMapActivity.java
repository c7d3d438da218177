package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 室内地图存车（extra "pid"、"floorId"、"isParked"；返回 1003 带 "start_point"/"stop_point"，或 200）
 */
public class ParkSaveCarMapActivity extends BaseActivity {

}
