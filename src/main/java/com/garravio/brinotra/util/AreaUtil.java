/*
 * Area chooser that shows a CityPicker in a full-width dialog at the bottom of the screen. It
 * keeps the province, city and county codes and names most recently reported. Every picker
 * selection updates those fields and the summary label and notifies the listener. The confirm view
 * reports them once more and closes the dialog. Each showDialog call first shows the dialog, then
 * reads the picker's current values and reports them too.
 */
package com.garravio.brinotra.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.areaPicker.CityPicker;

public class AreaUtil {

	private Context context;
	private OnItemChangeListener listener;
	private Dialog dialog = null;
	private View viewDialog;
	private CityPicker cityPicker;
	private TextView areaText, areaSelect;

	/**
	 * Empty until the first selection, showDialog or setDefauleInfo; setDefauleInfo fills only the
	 * codes.
	 */
	private String provinceCodeStr = "";
	private String cityCodeStr = "";
	private String counyCodeStr = "";

	private String provinceNameStr = "";
	private String cityNameStr = "";
	private String counyNameStr = "";

	public AreaUtil(Context context, OnItemChangeListener listener) {
		this.context = context;
		this.listener = listener;
		init();
	}

	private void init() {
		viewDialog = LayoutInflater.from(context).inflate(
				R.layout.area_dialog, null);
		cityPicker = (CityPicker) viewDialog.findViewById(R.id.citypicker);
		// The callback reads areaText when it runs, and areaText is assigned further down this
		// method.
		cityPicker
				.setOnSelectingListener(new CityPicker.OnSelectingListener() {
					@Override
					public void selected(String provinceCode, String cityCode,
							String counyCode, String provinceName,
							String cityName, String counyName) {
						provinceCodeStr = provinceCode;
						cityCodeStr = cityCode;
						counyCodeStr = counyCode;

						provinceNameStr = provinceName;
						cityNameStr = cityName;
						counyNameStr = counyName;
						// With names P, C and D the label reads "P-C-D".
						areaText.setText(provinceNameStr + "-" + cityNameStr
								+ "-" + counyNameStr);
						// The listener hears every change as it happens, not only the final
						// confirmation.
						listener.onChange(provinceCodeStr, cityCodeStr,
								counyCodeStr, provinceNameStr, cityNameStr,
								counyNameStr);
						System.out.println(":provinceCodeStr:" + provinceCodeStr
								 + ":cityCodeStr:" + cityCodeStr
								 + ":counyCodeStr:" + counyCodeStr
								 + ":provinceNameStr:" + provinceNameStr
								 + ":cityNameStr:" + cityNameStr
								 + ":counyNameStr:" + counyNameStr
								);
					}
				});
		areaText = (TextView) viewDialog.findViewById(R.id.area_text);
		areaSelect = (TextView) viewDialog.findViewById(R.id.area_select);
		areaSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onChange(provinceCodeStr, cityCodeStr, counyCodeStr,
						provinceNameStr, cityNameStr, counyNameStr);
				// dialog is non-null here, because this view can only be clicked while shown
				// inside the dialog that showDialog built.
				dialog.dismiss();
			}
		});
	}

	public void showDialog() {
		// The dialog is built once and reused, so viewDialog gets a parent only once; adding a
		// view that already has a parent would throw.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.FullScreenDialog);
			LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.addContentView(viewDialog, lay);
			// Width comes from Common.getWidth(context) and height wraps the content, with the
			// window pinned to the bottom.
			dialog.getWindow().setLayout(Common.getWidth(context),
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		            // Back dismisses the dialog; returning false leaves the key to default dialog
		            // handling as well.
		            if (keyCode == KeyEvent.KEYCODE_BACK){
		            	dialog.dismiss();
		            }
		            return false;
		        }
		    });
		}
		dialog.show();
		// Reading the picker after show keeps the fields in step with what is on screen. For
		// example, a default set by setDefauleInfo is reported with its names on each open, even
		// if the user picks nothing.
		provinceCodeStr = cityPicker.getProvinceCode();
		cityCodeStr = cityPicker.getCityCode();
		counyCodeStr = cityPicker.getCounyCode();
		provinceNameStr = cityPicker.getProvinceName();
		cityNameStr = cityPicker.getCityName();
		counyNameStr = cityPicker.getCounyName();
		areaText.setText(provinceNameStr + "-" + cityNameStr + "-"
				+ counyNameStr);
		listener.onChange(provinceCodeStr, cityCodeStr, counyCodeStr,
				provinceNameStr, cityNameStr, counyNameStr);
		System.out.println(":provinceCodeStr:" + provinceCodeStr
			 + ":cityCodeStr:" + cityCodeStr
			 + ":counyCodeStr:" + counyCodeStr
			 + ":provinceNameStr:" + provinceNameStr
			 + ":cityNameStr:" + cityNameStr
			 + ":counyNameStr:" + counyNameStr
			);

	}

	public interface OnItemChangeListener {
		void onChange(String provinceCode, String cityCode, String counyCode,
				String provinceName, String cityName, String counyName);
	}

	/**
	 * Stores only codes; the names stay as before until the next selection or showDialog, which
	 * also overwrites these codes from the picker.
	 */
	public void setDefauleInfo(String provinceCode, String cityCode,
			String counyCode) {
		provinceCodeStr = provinceCode;
		cityCodeStr = cityCode;
		counyCodeStr = counyCode;
		cityPicker.init(provinceCode, cityCode, counyCode);
	}
	
}
