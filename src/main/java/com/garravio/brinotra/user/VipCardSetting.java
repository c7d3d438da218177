/*
 * Builds a member-card form from the server setting in RegisterData, one row per field, in
 * register or edit style, and reads it back as the JSON sent with registration or a profile
 * change. getView must run first: it rebuilds the fields list and the optional card-number input
 * that getValues, setValues, getIDCard and setSuggestText read. Each Field keeps its type and
 * view, plus a radio selection list or an area picker and area code depending on its type, and the
 * type decides which view class is cast when reading or filling. Multiple-choice and pull-down
 * values are picked in AlertDialogs, area values through AreaUtil, and suggest values through
 * SuggestActivity.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.SuggestActivity;
import com.garravio.brinotra.data.RegisterData;
import com.garravio.brinotra.user.util.EditTextByDataView;
import com.garravio.brinotra.user.util.MultipleChoiceByDataView;
import com.garravio.brinotra.user.util.RadioButtomByDataView;
import com.garravio.brinotra.user.util.RadioButtonPullDownDataView;
import com.garravio.brinotra.user.util.SuggestTextViewByDataView;
import com.garravio.brinotra.util.AreaUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.EditTextNumberByDataView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员卡配置项表单(注册时填写会员信息,修改会员卡资料)
 * <p>
 * 配置来自RegisterData.getSetting():"rfl"为必填项,"ofl"为选填项,每一项为
 * {"id":项id,"n":名称,"t":类型,"h":提示文字,"o":[{"name":选项}]}。
 * 类型"t":1文本 2数字 3单选 4多选 5下拉单选 6联想输入 7地区(省-市-区县,AreaUtil选择)。"mt"为2或3时注册表单带会员卡号输入。
 * <p>
 * getValues提交的mcSetting(必填项为空时为null,调用方不再提交)为 {"b":手机号(注册时),"c":会员卡号(有卡号输入时),"fl":[{"id":项id,"n":名称,"v":值}]},
 * setValues读取的已填信息为 [{"id":项id,"v":值}],多选的值以","分隔。
 * 地区项的"v"为"省-市-区县"名称,另带"code":"省编码-市编码-区县编码"(提交和读取相同)。
 */
public class VipCardSetting {

	/**
	 * Values of a field's "t" key; any other value is built as TYPE_TEXT.
	 */
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_NUMBER = 2;
	private static final int TYPE_RADIO = 3;
	private static final int TYPE_MULTIPLE = 4;
	private static final int TYPE_PULL_DOWN = 5;
	private static final int TYPE_SUGGEST = 6;
	private static final int TYPE_AREA = 7;

	/**
	 * The activity is used to create the views and dialogs and to start SuggestActivity.
	 */
	public VipCardSetting(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * 生成配置项表单
	 * @param register 注册样式(无名称,输入居左带边框);否则为修改样式(显示名称,输入居右)
	 */
	public View getView(boolean register) {
		this.register = register;
		// Clearing here means a second getView drops the old rows, so reads and writes reach only
		// the latest form.
		fields.clear();
		cardView = null;
		LinearLayout lin = new LinearLayout(mActivity);
		lin.setOrientation(LinearLayout.VERTICAL);
		JSONObject setting = RegisterData.getSetting();
		// With no setting the form is empty, and getValues then returns only the phone and an
		// empty "fl".
		if (setting == null) {
			return lin;
		}
		int mt = setting.optInt("mt");
		// The card-number input exists only in register style. In edit style cardView stays null,
		// so getIDCard returns "" and getValues sends no "c".
		if (register && (mt == 2 || mt == 3)) {//需要输入会员卡号
			cardView = new EditTextByDataView(mActivity, null);
			cardView.setHintRequired("请输入会员卡号", register);
			cardView.setSingleLine(true);
			cardView.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			lin.addView(cardView, getParams());
		}
		// Required fields come first, then optional ones, each in the order the server lists them.
		addFields(lin, setting.optJSONArray("rfl"), true);
		addFields(lin, setting.optJSONArray("ofl"), false);
		return lin;
	}

	private void addFields(LinearLayout lin, JSONArray array, boolean required) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			// Entries that are not JSON objects are skipped and get no row.
			if (jsonObject == null) {
				continue;
			}
			final Field field = new Field();
			field.id = jsonObject.optInt("id");
			field.name = jsonObject.optString("n");
			field.type = jsonObject.optInt("t");
			field.options = jsonObject.optJSONArray("o");
			field.required = required;
			String hint = jsonObject.optString("h");
			if (field.type == TYPE_NUMBER) {
				EditTextNumberByDataView view = new EditTextNumberByDataView(mActivity, null);
				if (TextUtils.isEmpty(hint)) hint = "请输入" + field.name;
				if (required) {
					view.setHintRequired(hint, register);
				} else {
					view.setHintText(hint, register);
				}
				if (!register) view.setName(field.name);
				view.setSingleLine(true);
				field.view = view;
			} else if (field.type == TYPE_RADIO) {
				RadioButtomByDataView view = new RadioButtomByDataView(mActivity, null);
				if (!register) view.setName(field.name);
				// The radio view and the listener share this list; the listener replaces its
				// contents with the picked option, and getFieldValue reads the "name" of its first
				// entry.
				field.select = new ArrayList<JSONObject>();
				field.listener = new RadioButtomByDataView.RadioSelectFinishListener() {

					@Override
					public void onSelectFinish(JSONObject jsonObject) {
						field.select.clear();
						field.select.add(jsonObject);
					}
				};
				view.init(field.options, field.select, field.listener, false);
				field.view = view;
			} else if (field.type == TYPE_MULTIPLE) {
				MultipleChoiceByDataView view = new MultipleChoiceByDataView(mActivity, null);
				if (TextUtils.isEmpty(hint)) hint = "请选择" + field.name;
				if (required) {
					view.setHintRequired(hint, register);
				} else {
					view.setHintText(hint, register);
				}
				if (!register) view.setName(field.name);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showMultipleChoice(field);
					}
				});
				field.view = view;
			} else if (field.type == TYPE_PULL_DOWN || field.type == TYPE_AREA) {
				final RadioButtonPullDownDataView view = new RadioButtonPullDownDataView(mActivity, null);
				if (TextUtils.isEmpty(hint)) hint = "请选择" + field.name;
				if (required) {
					view.setHintRequired(hint, register);
				} else {
					view.setHintText(hint, register);
				}
				if (!register) view.setName(field.name);
				if (field.type == TYPE_AREA) {
					// Only area fields get an AreaUtil; the click handler below uses that to
					// choose between the area picker and the option list.
					field.area = new AreaUtil(mActivity, new AreaUtil.OnItemChangeListener() {

						@Override
						public void onChange(String provinceCode, String cityCode, String counyCode,
								String provinceName, String cityName, String counyName) {
							// For example, codes "A", "B" and "C" give code "A-B-C". getValues
							// sends it as "code", and setValues splits it again.
							field.code = provinceCode + "-" + cityCode + "-" + counyCode;
							((TextView) view.findViewById(R.id.values)).setText(provinceName + "-" + cityName + "-" + counyName);
						}
					});
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (field.area != null) {
							field.area.showDialog();
						} else {
							showPullDown(field);
						}
					}
				});
				field.view = view;
			} else if (field.type == TYPE_SUGGEST) {
				SuggestTextViewByDataView view = new SuggestTextViewByDataView(mActivity, null);
				if (TextUtils.isEmpty(hint)) hint = "请输入" + field.name;
				if (required) {
					view.setHintRequired(hint, register);
				} else {
					view.setHintText(hint, register);
				}
				if (!register) view.setName(field.name);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picked text comes back to mActivity's onActivityResult with
						// SUGGEST_RESULT; setSuggestText writes a value into this field by its id.
						Intent intent = new Intent(mActivity, SuggestActivity.class);
						intent.putExtra("id", field.id);
						intent.putExtra("title", field.name);
						mActivity.startActivityForResult(intent, SuggestActivity.SUGGEST_RESULT);
					}
				});
				field.view = view;
			} else {//文本
				// Unknown types are rewritten to TYPE_TEXT, so getFieldValue and setValues later
				// cast the view to EditTextByDataView.
				field.type = TYPE_TEXT;
				EditTextByDataView view = new EditTextByDataView(mActivity, null);
				if (TextUtils.isEmpty(hint)) hint = "请输入" + field.name;
				if (required) {
					view.setHintRequired(hint, register);
				} else {
					view.setHintText(hint, register);
				}
				if (!register) view.setName(field.name);
				view.setSingleLine(true);
				field.view = view;
			}
			// 各输入控件把自己的布局不带父布局加进来,宽度要在这里撑满
			((LinearLayout) field.view).getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			fields.add(field);
			lin.addView(field.view, getParams());
		}
	}

	/**
	 * Each row gets a new params object because every child needs its own; only register style
	 * adds the 10dp top gap.
	 */
	private LinearLayout.LayoutParams getParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (register) {
			params.setMargins(0, Common.dip2px(mActivity, 10), 0, 0);
		}
		return params;
	}

	/**多选对话框,确定后以","连接选中项*/
	private void showMultipleChoice(final Field field) {
		final String[] items = getOptionNames(field.options);
		final boolean[] checked = new boolean[items.length];
		// Pre-ticks options from the current text: with options A, B and C and text "A,C", checked
		// becomes true, false, true. Text that matches no option ticks nothing.
		String text = ((TextView) field.view.findViewById(R.id.values)).getText().toString();
		for (String s : text.split(",")) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(s)) checked[i] = true;
			}
		}
		new AlertDialog.Builder(mActivity).setTitle(field.name)
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Ticks change only this local array, so Cancel leaves the shown value as
						// it was.
						checked[which] = isChecked;
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder sb = new StringBuilder();
						// Joined in option order, not tap order: ticking C and then A gives "A,C",
						// and ticking nothing sets "".
						for (int i = 0; i < items.length; i++) {
							if (checked[i]) {
								if (sb.length() > 0) sb.append(",");
								sb.append(items[i]);
							}
						}
						((MultipleChoiceByDataView) field.view).setValues(sb.toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**下拉单选对话框*/
	private void showPullDown(final Field field) {
		final String[] items = getOptionNames(field.options);
		new AlertDialog.Builder(mActivity).setTitle(field.name)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TextView) field.view.findViewById(R.id.values)).setText(items[which]);
					}
				}).show();
	}

	private String[] getOptionNames(JSONArray options) {
		if (options == null) {
			return new String[0];
		}
		String[] items = new String[options.length()];
		for (int i = 0; i < options.length(); i++) {
			JSONObject jsonObject = options.optJSONObject(i);
			// An option may be an object with "name" or a plain string; null options give an empty
			// list of items.
			items[i] = jsonObject == null ? options.optString(i) : jsonObject.optString("name");
		}
		return items;
	}

	/**会员卡号(卡号模式才有输入,否则为空)*/
	public String getIDCard() {
		if (cardView == null) {
			return "";
		}
		return cardView.getTextStr();
	}

	/**注册:提交的配置信息带手机号;必填项为空时该项显示错误,返回null*/
	public String getValues(String phone) {
		// With phone "p" and one required text field with id 5, name "n" and value "x", the result
		// holds "b":"p" and "fl":[{"id":5,"n":"n","v":"x"}].
		JSONObject jsonObject = new JSONObject();
		try {
			if (phone != null) {
				jsonObject.put("b", phone);
			}
			if (cardView != null) {
				String card = cardView.getTextStr();
				if (TextUtils.isEmpty(card)) {
					// An empty card number refuses the whole submission with null.
					return null;
				}
				jsonObject.put("c", card);
			}
			JSONArray array = new JSONArray();
			for (Field field : fields) {
				String value = getFieldValue(field);
				// The first empty required field stops the build and returns null; empty optional
				// fields are still sent with "v" as "".
				if (field.required && TextUtils.isEmpty(value)) {
					return null;
				}
				JSONObject item = new JSONObject();
				item.put("id", field.id);
				item.put("n", field.name);
				item.put("v", value);
				if (field.type == TYPE_AREA) {
					// code stays "" if no area was picked or loaded.
					item.put("code", field.code);
				}
				array.put(item);
			}
			jsonObject.put("fl", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Common.println("mcSetting:" + jsonObject);
		return jsonObject.toString();
	}

	/**修改:提交的配置信息;必填项为空时返回null*/
	public String getValues() {
		// Edit style passes no phone, so "b" is left out.
		return getValues(null);
	}

	private String getFieldValue(Field field) {
		if (field.type == TYPE_NUMBER) {
			return ((EditTextNumberByDataView) field.view).getTextStr();
		} else if (field.type == TYPE_RADIO) {
			return field.select.size() > 0 ? field.select.get(0).optString("name") : "";
		} else if (field.type == TYPE_MULTIPLE) {
			return ((MultipleChoiceByDataView) field.view).getMultipleChoiceText();
		} else if (field.type == TYPE_PULL_DOWN || field.type == TYPE_AREA) {
			return ((RadioButtonPullDownDataView) field.view).getMultipleChoiceText();
		} else if (field.type == TYPE_SUGGEST) {
			return ((SuggestTextViewByDataView) field.view).getTextStr();
		} else {
			return ((EditTextByDataView) field.view).getTextStr();
		}
	}

	/**填入已有的会员资料 [{"id":项id,"v":值}]*/
	public void setValues(JSONArray values) {
		if (values == null) {
			return;
		}
		for (int i = 0; i < values.length(); i++) {
			JSONObject jsonObject = values.optJSONObject(i);
			if (jsonObject == null) {
				continue;
			}
			// Values whose id matches no row are ignored.
			Field field = getField(jsonObject.optInt("id"));
			if (field == null) {
				continue;
			}
			String value = jsonObject.optString("v");
			if (field.type == TYPE_NUMBER) {
				((EditTextNumberByDataView) field.view).setValues(value);
			} else if (field.type == TYPE_RADIO) {
				// The saved choice is wrapped as {"name":value}, and the radio view is rebuilt
				// with it so it shows the choice and getFieldValue returns it.
				field.select.clear();
				JSONObject select = new JSONObject();
				try {
					select.put("name", value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				field.select.add(select);
				((RadioButtomByDataView) field.view).init(field.options, field.select, field.listener, false);
			} else if (field.type == TYPE_MULTIPLE) {
				((MultipleChoiceByDataView) field.view).setValues(value);
			} else if (field.type == TYPE_PULL_DOWN || field.type == TYPE_AREA) {
				((TextView) field.view.findViewById(R.id.values)).setText(value);
				String[] codes = jsonObject.optString("code").split("-");
				// The code is applied only to area fields, and only when it has exactly three
				// parts. A missing "code" splits into one empty part and is skipped, leaving the
				// code as it was.
				if (field.type == TYPE_AREA && codes.length == 3) {
					field.code = jsonObject.optString("code");
					field.area.setDefauleInfo(codes[0], codes[1], codes[2]);
				}
			} else if (field.type == TYPE_SUGGEST) {
				((SuggestTextViewByDataView) field.view).setValues(value);
			} else {
				((EditTextByDataView) field.view).setValues(value);
			}
		}
	}

	/**联想输入返回的结果*/
	public void setSuggestText(int id, String value) {
		Field field = getField(id);
		// Ids that are unknown or that belong to non-suggest fields are ignored.
		if (field != null && field.type == TYPE_SUGGEST) {
			((SuggestTextViewByDataView) field.view).setValues(value);
		}
	}

	private Field getField(int id) {
		// Linear scan; if two rows share an id, the first one wins.
		for (Field field : fields) {
			if (field.id == id) {
				return field;
			}
		}
		return null;
	}

	/**一个配置项*/
	private static class Field {
		int id;
		String name;
		int type;
		boolean required;
		JSONArray options;
		View view;
		ArrayList<JSONObject> select;
		RadioButtomByDataView.RadioSelectFinishListener listener;
		AreaUtil area;
		/**
		 * Starts empty, so an area field with nothing picked submits "code" as "".
		 */
		String code = "";
	}

	private Activity mActivity;

	/**
	 * Register style by default until getView sets it; getParams reads it for margins.
	 */
	private boolean register = true;

	/**
	 * Null whenever the card-number input is not shown.
	 */
	private EditTextByDataView cardView;

	private ArrayList<Field> fields = new ArrayList<Field>();

}
