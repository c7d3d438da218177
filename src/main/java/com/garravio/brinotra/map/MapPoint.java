/*
 * Holds one map location and turns it into JSON text with the keys name, fid, floorName, x, y,
 * industry and addr, or back again. Validity means only that fid is non-empty, and it is set by
 * the parsing constructor and by setFid.
 */
package com.garravio.brinotra.map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上的一个点（名称、楼层、坐标）。asSaveString 得到的文本可用 MapPoint(String) 还原，
 * 在页面间作为 extra 传递；空的或不能解析的文本得到无效的点。
 */
public class MapPoint {

	private String name = "";
	private String fid = "";
	private String floorName = "";
	private float x;
	private float y;
	private String industry = "";
	private String addr = "";
	private boolean valid = false;

	public MapPoint() {
	}

	/**
	 * A null string leaves every field at its default, so valid stays false.
	 */
	public MapPoint(String saved) {
		if (saved == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(saved);
			name = json.optString("name");
			fid = json.optString("fid");
			floorName = json.optString("floorName");
			// Missing or non-numeric coordinates fall back to 0. The double is narrowed to float,
			// and asSaveString widens it again, so 0.1 read here is written out as
			// 0.10000000149011612.
			x = (float) json.optDouble("x", 0);
			y = (float) json.optDouble("y", 0);
			industry = json.optString("industry");
			addr = json.optString("addr");
			// Only fid decides validity; every other field may be blank.
			valid = fid.length() > 0;
		} catch (JSONException e) {
			valid = false;
		}
	}

	public String asSaveString() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			json.put("fid", fid);
			json.put("floorName", floorName);
			json.put("x", x);
			json.put("y", y);
			json.put("industry", industry);
			json.put("addr", addr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public boolean isValid() {
		return valid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
		// Follows the same rule as the constructor and also treats null as invalid.
		valid = fid != null && fid.length() > 0;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	@Override
	public String toString() {
		// Gives the same text as asSaveString, so a printed or concatenated point can be passed to
		// MapPoint(String).
		return asSaveString();
	}
}
