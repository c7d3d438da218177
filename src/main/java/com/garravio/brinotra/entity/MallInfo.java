package com.garravio.brinotra.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * The current mall, read from the "d" object of GET_MALLINFO_V2 (null when the answer has none).
 * Keys: "gid" int, the mall group (1 = WFJ); "im" int, 1 when the mall has an indoor map.
 * The name "n", logo "p" and heading "mos" are read from the same object by their callers.
 */
public class MallInfo {
	private int groupId;
	private boolean indoorMap;

	public MallInfo(Context context, JSONObject d) {
		// With null d, groupId stays 0 and there is no indoor map.
		if (d == null) {
			return;
		}
		groupId = d.optInt("gid");
		// Only 1 counts; a missing key or any other value means no indoor map.
		indoorMap = d.optInt("im") == 1;
	}

	public int getGroupId() {
		return groupId;
	}

	public boolean isIndoorMap() {
		return indoorMap;
	}

}
