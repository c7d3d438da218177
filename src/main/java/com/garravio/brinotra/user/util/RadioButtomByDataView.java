/*
 * Renders a JSON array of options as a row of tappable text views, each showing an option's name
 * with a selected or unselected drawable driven by its "s" field. init normalises the flags
 * through modifyJsonArray, stores the array, selection list and listener, and rebuilds the row. A
 * tap runs modifyStatus, which sets the tapped option's s to 1 and every other to 0 in the same
 * array, then calls init again with modify true so those flags are kept. The listener is called
 * for each option whose s is 1 while its view is built, and once more for a tapped option.
 */
package com.garravio.brinotra.user.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据数据显示单选按钮
 *
 */
public class RadioButtomByDataView extends LinearLayout {

	public RadioButtomByDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.radio_buttom_by_data, null);
		radioLin = (LinearLayout)view.findViewById(R.id.radio_lin);
		// Gravity is set on this outer layout; setName later right-aligns the inner row when a
		// label is shown.
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		name = (TextView)view.findViewById(R.id.name);
		name.setVisibility(GONE);
		this.addView(view);
	}
	
	public void setName(String text){
		name.setVisibility(VISIBLE);
		name.setText(text);
		radioLin.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	/* 初始化数据 */
	public void init(JSONArray jsonArray, ArrayList<JSONObject> selectList, RadioSelectFinishListener selectFinishListener, boolean modify) {
		// A null or empty array returns before anything is stored, leaving any previous row, array
		// and listener in place.
		if (jsonArray == null || jsonArray.length() == 0)
			return;
		// modifyJsonArray edits the passed array in place and returns that same object, so the
		// loop below reads the updated s flags.
		this.jsonArray = modifyJsonArray(jsonArray, selectList, modify);
		this.selectList = selectList;
		this.selectFinishListener = selectFinishListener;
		Common.println("init:" + jsonArray);
		radioLin.removeAllViews();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// The index becomes the child's id, and the click handler passes that id to
			// modifyStatus as the position.
			radioLin.addView(getTextView(jsonObject, i));
		}
	}

	private TextView getTextView(JSONObject jsonObject, int id) {
		TextView text = (TextView) LayoutInflater.from(context).inflate(
				R.layout.radio_buttom_by_data_text, null);
		text.setText(jsonObject.optString("name"));
		Drawable selectDrawable = context.getResources().getDrawable(
				R.drawable.btn_selected);
		Drawable unSelectDrawable = context.getResources().getDrawable(
				R.drawable.btn_unselected);
		// Each option built with s of 1 reports itself to the listener, which is how init tells
		// the caller the initial selection; init stores the listener before building, so it is set
		// here.
		if (jsonObject.optInt("s") == 1) {
			selectFinishListener.onSelectFinish(jsonObject);
			text.setCompoundDrawablesWithIntrinsicBounds(selectDrawable, null,
					null, null);
		} else {
			text.setCompoundDrawablesWithIntrinsicBounds(unSelectDrawable,
					null, null, null);
		}
		text.setId(id);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Leaves 10 pixels between neighbouring options.
		params.setMargins(0, 0, 10, 0);
		text.setLayoutParams(params);
		text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				modifyStatus(v.getId());
			}
		});
		return text;
	}

	private void setViewDefault(JSONObject jsonObject) {
		for (int i = 0; i < radioLin.getChildCount(); i++) {
			TextView text = (TextView) radioLin.getChildAt(i);
			Drawable selectDrawable = context.getResources().getDrawable(
					R.drawable.btn_selected);
			Drawable unSelectDrawable = context.getResources().getDrawable(
					R.drawable.btn_unselected);
			Common.println("s:" + jsonObject.optInt("s"));
			if (jsonObject.optInt("s") == 1) {
				text.setCompoundDrawablesWithIntrinsicBounds(selectDrawable,
						null, null, null);
			} else {
				text.setCompoundDrawablesWithIntrinsicBounds(unSelectDrawable,
						null, null, null);
			}

		}
	}
	
	/**修改数据结构*/
	private JSONArray modifyJsonArray(JSONArray jsonArray, ArrayList<JSONObject> selectList, boolean modify){
		Common.println("modifyJsonArray:jsonArray:" + jsonArray + ":selectList:" + selectList);
		try {
			// Without modify the flags are reset. With no prior selections only index 0 gets s=1,
			// so three options give 1,0,0; with selections every option starts at 0 and is then
			// marked by name below.
			if (!modify) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (selectList == null || selectList.size() == 0) {
						if (i == 0) {
							jsonObject.put("s", 1);
						}else {
							jsonObject.put("s", 0);
						}
					}else {
						jsonObject.put("s", 0);
					}
				}
			}
			// After a tap (modify) the array already holds the one tapped selection.
			if (modify || selectList == null || selectList.size() == 0)
				return jsonArray;
			for (int i = 0; i < selectList.size(); i++) {
				JSONObject selectJsonObject = selectList.get(i);
				for (int j = 0; j < jsonArray.length(); j++) {
					Common.println("selectName:" + selectJsonObject.optString("name") + ":name:" + jsonArray.optJSONObject(j).opt("name"));
					// Compares the selection's name as a string with the option's raw name value.
					// Each option whose name equals any selected name gets s=1, so several can end
					// up selected: selectList holding "B" over options A,B,C yields 0,1,0.
					if (selectJsonObject.optString("name").equals(jsonArray.optJSONObject(j).opt("name"))) {
						jsonArray.optJSONObject(j).put("s", 1);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonArray;
	}

	private void modifyStatus(int position) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				Common.println("modifyStatus:" + jsonObject + ":index:" + position);
				// position is the tapped view's id, equal to its index from init; the tapped
				// option gets s=1 and is reported, and every other gets 0.
				if (i == position) {
					jsonObject.put("s", 1);
					selectFinishListener.onSelectFinish(jsonObject);
				} else {
					jsonObject.put("s", 0);
				}

			}
			// With modify true the flags just set are kept, every option is redrawn, and
			// getTextView reports the tapped option to the listener again.
			init(jsonArray, selectList, selectFinishListener, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**单选点击事件*/
	public interface RadioSelectFinishListener{
		/**
		 * Receives the option object, with its name and s set to 1, when that option is selected
		 * during a build or by a tap.
		 */
		public void onSelectFinish(JSONObject jsonObject);
	}
	
	private TextView name;
	
	private View view;

	private Context context;

	private LinearLayout radioLin;

	private JSONArray jsonArray;
	
	private ArrayList<JSONObject> selectList;
	
	private RadioSelectFinishListener selectFinishListener;

}
