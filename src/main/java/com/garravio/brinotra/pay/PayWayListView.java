/*
 * Builds one tappable row per pay-channel entry in a JSON array. A tap marks that row as the only
 * selected one and reports its channel number through PaymentTypeListener.
 */
package com.garravio.brinotra.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式列表：GET_PAYTYPE 的每一项（"pt" 渠道编号，"n" 名称）一行，点一行即选中并报告渠道编号。
 * 没点之前不选任何一项。
 */
public class PayWayListView extends LinearLayout {

	public PayWayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void initView(JSONArray payTypes, final PaymentTypeListener listener) {
		// Clears earlier rows so that calling initView again replaces the list; a null array
		// leaves the list empty.
		removeAllViews();
		if (payTypes == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < payTypes.length(); i++) {
			JSONObject item = payTypes.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so a row's child index can differ
			// from its array index.
			if (item == null) {
				continue;
			}
			final int pt = item.optInt("pt");
			View row = inflater.inflate(R.layout.pay_way_item, this, false);
			((TextView) row.findViewById(R.id.pay_way_name)).setText(item.optString("n"));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int j = 0; j < getChildCount(); j++) {
						// Only the tapped row stays selected; every other child loses its
						// selection.
						getChildAt(j).setSelected(getChildAt(j) == v);
					}
					listener.onPaymentTypeListener(pt);
				}
			});
			addView(row);
		}
	}

	public interface PaymentTypeListener {
		void onPaymentTypeListener(int paymentType);
	}
}
