/*
 * A quantity box: an EditText between minus and plus ImageButtons. The box watches its own text to
 * keep it at least 1, disable minus at 1 or below, and cut back input above an optional maximum.
 * add and remove change the number by one and pass the result to the given listener, but the
 * buttons only act once the caller wires them with setMinusClickListener and setPlusClickListener.
 * Each setText inside the watcher runs onTextChanged again, so every correction is checked again.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

public class PlusMinusBox extends LinearLayout implements TextWatcher {
	
	private View view;
	public EditText count;
	private ImageButton remove, add;
	private int number;
	/**
	 * -1 means no upper limit; only the two-argument setEditTextValue sets a maximum.
	 */
	private int maxnumber = -1;
	private Context context;

	public PlusMinusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		view = LayoutInflater.from(context).inflate(R.layout.plus_minus_box, null);
		count = (EditText) view.findViewById(R.id.count);
		remove = (ImageButton) view.findViewById(R.id.remove);
		add = (ImageButton) view.findViewById(R.id.add);
		count.addTextChangedListener(this);
		addView(view);
	}
	
	public void addEditChangedListener(TextWatcher listener){
		count.addTextChangedListener(listener);
	}
	
	public void setMinusClickListener(OnClickListener minusClickListener) {
		remove.setOnClickListener(minusClickListener);
	}
	
	public void setMinusButtonOFF() {
		remove.setClickable(false);
		remove.setBackgroundResource(R.drawable.btn_subtract_disabled);
	}
	
	public void setMinusButtonON() {
		remove.setClickable(true);
		remove.setBackgroundResource(R.drawable.btn_subtract_style);
	}

	public void setPlusClickListener(OnClickListener plusClickListener) {
		add.setOnClickListener(plusClickListener);
	}

	public String getEditTextValue() {
		return count.getText().toString();
	}
	
	public void setEditTextValue(int number) {
		count.setText(number + "");
		count.setSelection(count.length());
	}
	
	public void add(IPlusMinusBoxInfoListener listener) {
		// add has no upper check of its own: with a maximum of 5 and a value of 5, setText("6")
		// runs the watcher, which restores 5 and shows the toast, so the listener receives 5.
		count.setText((Integer.parseInt(count.getText().toString()) + 1) + "");
		listener.PlusMinusBoxInfo(Integer.parseInt(count.getText().toString()));
		count.setSelection(count.length());
	}
	
	public void remove(IPlusMinusBoxInfoListener listener) {
		// 1 is the floor; setText("1") still runs the watcher, which turns minus off.
		if (Integer.parseInt(count.getText().toString()) == 1){
			count.setText("1");
		} else {
			count.setText((Integer.parseInt(count.getText().toString()) - 1) + "");
		}
		// The value is read back after setText, so the listener gets whatever the watcher left in
		// the box.
		listener.PlusMinusBoxInfo(Integer.parseInt(count.getText().toString()));
		count.setSelection(count.length());
	}
	
	public void setEditTextValue(int number, int maxNumber) {
		Common.println("number:"+number+":maxNumber:"+maxNumber);
		this.maxnumber=maxNumber;
		count.setText(number + "");
		count.setSelection(count.length());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// An emptied box is refilled with "1" at once.
		if(TextUtils.isEmpty(s)){
			setEditTextValue(1);
		}else{
			// parseInt throws NumberFormatException for text that is not an int.
			number=Integer.parseInt(s.toString());
			Common.println("nimber:"+number+":maxnumber:"+maxnumber);
			// Values of 0 or below also disable the minus button.
			if(number<=1)
				setMinusButtonOFF();
			else{
				setMinusButtonON();
				// Input over the maximum drops the last digit typed; for example, max 5 and typing
				// "12" leaves "1". A value still over the max after that, such as "99" with max 5
				// becoming "9", goes through the check again in the nested callback. A single digit
				// over the max becomes the max.
				if(this.maxnumber!=-1&&this.maxnumber<number){
					String value=s.toString();
					String withoutLastDigit = value.substring(0, value.length()-1);
					Common.println(":::::"+withoutLastDigit+":value:"+value);
					setEditTextValue(TextUtils.isEmpty(withoutLastDigit) ? this.maxnumber : Integer.parseInt(withoutLastDigit));
					
					Toast.makeText(context, "最多选择"+this.maxnumber+"个", Toast.LENGTH_LONG).show();
				}
			}
		}
			
	}
	
	public interface IPlusMinusBoxInfoListener {

		public void PlusMinusBoxInfo(int i);
	}
}
