/*
 * Shows three side-by-side NumberPickers for province, city and county, filled from a nested JSON
 * array read once from assets in the constructor. The city list is read at the province picker's
 * current position, and the county list at the city picker's. Each scroll therefore rebuilds the
 * lower pickers top-down before the listener gets the six codes and names. init preselects by
 * codes without calling the listener, and the getters read the current positions on demand.
 */
package com.garravio.brinotra.widget.areaPicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省、市、区县三级选择。数据来自assets/area.json：
 * [{"code","name","city":[{"code","name","area":[{"code","name"}]}]}]。
 * 任意一级滚动后，下级回到第一项，并把当前的编码和名称交给OnSelectingListener。
 */
public class CityPicker extends LinearLayout {

	private NumberPicker provincePicker, cityPicker, counyPicker;
	/**
	 * Parsed once; an unreadable or invalid file leaves it an empty array, which the pickers show
	 * as a single blank entry.
	 */
	private JSONArray provinceArray;
	private OnSelectingListener onSelectingListener;

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		try {
			provinceArray = new JSONArray(FileUtil.readAssets(context, "area.json"));
		} catch (JSONException e) {
			provinceArray = new JSONArray();
			e.printStackTrace();
		}
		provincePicker = addPicker(context);
		cityPicker = addPicker(context);
		counyPicker = addPicker(context);
		// Order matters: getCityArray reads the province picker, so that picker must be filled
		// first, and the city picker likewise before the county one.
		setPicker(provincePicker, provinceArray, 0);
		setPicker(cityPicker, getCityArray(), 0);
		setPicker(counyPicker, getCounyArray(), 0);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setPicker(cityPicker, getCityArray(), 0);
				setPicker(counyPicker, getCounyArray(), 0);
				selected();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setPicker(counyPicker, getCounyArray(), 0);
				selected();
			}
		});
		counyPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				selected();
			}
		});
	}

	private NumberPicker addPicker(Context context) {
		NumberPicker picker = new NumberPicker(context);
		// Blocks focus on the inner edit field so the picker can only be scrolled, not typed into.
		picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void setPicker(NumberPicker picker, JSONArray array, int index) {
		int length = array == null ? 0 : array.length();
		// At least one slot so the range stays valid; with no data the only entry is the blank at
		// index 0.
		String[] names = new String[Math.max(length, 1)];
		names[0] = "";
		for (int i = 0; i < length; i++) {
			names[i] = array.optJSONObject(i).optString("name");
		}
		// Displayed values are cleared before the range changes, because NumberPicker rejects a
		// range larger than its current values array, e.g. going from 3 names to 10.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(names.length - 1);
		picker.setDisplayedValues(names);
		// index must lie in 0..names.length-1; indexOf only returns positions of the same array or
		// 0, which always qualify.
		picker.setValue(index);
	}

	private JSONObject getItem(JSONArray array, NumberPicker picker) {
		if (array == null) {
			return null;
		}
		// optJSONObject returns null for a position past the end, such as the blank slot of an
		// empty list, so callers get null there.
		return array.optJSONObject(picker.getValue());
	}

	private JSONArray getCityArray() {
		JSONObject province = getItem(provinceArray, provincePicker);
		return province == null ? null : province.optJSONArray("city");
	}

	private JSONArray getCounyArray() {
		JSONObject city = getItem(getCityArray(), cityPicker);
		return city == null ? null : city.optJSONArray("area");
	}

	private String getValue(JSONArray array, NumberPicker picker, String key) {
		JSONObject item = getItem(array, picker);
		// A missing item and a missing key both yield an empty string.
		return item == null ? "" : item.optString(key);
	}

	private void selected() {
		if (onSelectingListener != null) {
			onSelectingListener.selected(getProvinceCode(), getCityCode(), getCounyCode(),
					getProvinceName(), getCityName(), getCounyName());
		}
	}

	private int indexOf(JSONArray array, String code) {
		if (array != null && code != null) {
			for (int i = 0; i < array.length(); i++) {
				if (code.equals(array.optJSONObject(i).optString("code"))) {
					return i;
				}
			}
		}
		// Falls back to the first entry when the code is null or not found.
		return 0;
	}

	/**
	 * 按编码预先选中；找不到的编码选第一项。
	 */
	public void init(String provinceCode, String cityCode, String counyCode) {
		// Each line reads its array after the picker above has been set, so the city code is
		// looked up among the chosen province's cities.
		setPicker(provincePicker, provinceArray, indexOf(provinceArray, provinceCode));
		setPicker(cityPicker, getCityArray(), indexOf(getCityArray(), cityCode));
		setPicker(counyPicker, getCounyArray(), indexOf(getCounyArray(), counyCode));
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public String getProvinceCode() {
		return getValue(provinceArray, provincePicker, "code");
	}

	public String getCityCode() {
		return getValue(getCityArray(), cityPicker, "code");
	}

	public String getCounyCode() {
		return getValue(getCounyArray(), counyPicker, "code");
	}

	public String getProvinceName() {
		return getValue(provinceArray, provincePicker, "name");
	}

	public String getCityName() {
		return getValue(getCityArray(), cityPicker, "name");
	}

	public String getCounyName() {
		return getValue(getCounyArray(), counyPicker, "name");
	}

	public interface OnSelectingListener {
		void selected(String provinceCode, String cityCode, String counyCode, String provinceName,
				String cityName, String counyName);
	}

}
