// Stand-in for the Baidu Map SDK's general listener (com.baidu.mapapi.MKGeneralListener), which is not
// available here. Written from the app's callers (BrinotraApplication.MyGeneralListener).
package com.baidu.mapapi;

public interface MKGeneralListener {

	/** Network state of the map engine; 0 means no error. */
	void onGetNetworkState(int iError);

	/** Key check result of the map engine; 0 means the key was accepted. */
	void onGetPermissionState(int iError);
}
