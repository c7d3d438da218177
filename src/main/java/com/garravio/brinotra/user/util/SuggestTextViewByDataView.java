/*
 * Compound row view that shows an optional label and a value text field, inflated from one layout.
 * The label stays hidden until setName gives it text. The two hint setters choose left or right
 * alignment, and setHintRequired also marks the field as required. getTextStr reads the value back
 * and, for a required field, flags an empty value on the field itself.
 */
package com.garravio.brinotra.user.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

public class SuggestTextViewByDataView extends LinearLayout {

    private Context context;
    private TextView name;
    private TextView values;

    private boolean isRequired = false;
    private View view = null;

    public SuggestTextViewByDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with a null parent, so the root's XML layout params are dropped; addView below
        // attaches it with this LinearLayout's default params.
        view = LayoutInflater.from(context).inflate(R.layout.suggest_text_view_by_data, null);
        name = (TextView) view.findViewById(R.id.name);
        values = (TextView) view.findViewById(R.id.values);
        // The label starts GONE so the value takes the whole row unless setName is called.
        name.setVisibility(View.GONE);
        addView(view);
    }

    /**
     * isRegister true gives left alignment, false gives right; the hint is set either way.
     */
    public void setHintText(String hintStr, boolean isRegister) {
        values.setHint(hintStr);
        if (isRegister) {
            values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }

    public void setHintRequired(String hintStr, boolean isRegister) {
        // Once set, the required flag is never cleared by this class.
        isRequired = true;
        values.setHint(hintStr);
        if (isRegister) {
            values.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            values.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
    }
    public void setValues(String str) {
        values.setText(str);
    }

    public void setName(String str) {
        name.setVisibility(View.VISIBLE);
        name.setText(str);
    }

    public String getValues() {
        return values.getText().toString();
    }
    /**
     * For a required field with empty text, this focuses the field, sets an error on it and
     * returns ""; an optional empty field also returns "", so callers tell the two apart through
     * isRequired.
     */
    public String getTextStr() {
        String str="";
        if (isRequired && TextUtils.isEmpty(values.getText())) {
            values.requestFocus();
            values.setError("不能为空");
        }else{
            str= values.getText().toString();
        }
        return str;
    }

    public boolean isRequired() {
        return isRequired;
    }
}
