package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 活动详情里的一张券：商户图标、商户名、券类型、券名、有效期、已领人数和领取按钮。
 * 不能领取时（setTicketClickOFF）整张券置灰，按钮不响应。
 */
public class PromotionDetailsTicket extends LinearLayout {

	private ImageView shopLogo;
	private TextView shopName, ticketName, ticketTime, ticketNumber, ticketState;
	private PreferentialTag ticketType;

	public PromotionDetailsTicket(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.promotion_details_ticket, this);
		shopLogo = (ImageView) findViewById(R.id.ticket_shop_logo);
		shopName = (TextView) findViewById(R.id.ticket_shop_name);
		ticketType = (PreferentialTag) findViewById(R.id.ticket_type);
		ticketName = (TextView) findViewById(R.id.ticket_name);
		ticketTime = (TextView) findViewById(R.id.ticket_time);
		ticketNumber = (TextView) findViewById(R.id.ticket_number);
		ticketState = (TextView) findViewById(R.id.ticket_state);
	}

	public void setShopName(String name) {
		shopName.setText(name);
	}

	/**
	 * @param tt 券类型，-1 不显示
	 * @param bts 1 可领取，0 不可领取
	 */
	public void setTicketType(int tt, int bts) {
		ticketType.setVisibility(tt == -1 ? View.GONE : View.VISIBLE);
		ticketType.setTicketType(tt);
		ticketType.setEnabled(bts == 1);
	}

	public void setTicketName(String name) {
		ticketName.setText(name);
	}

	public void setTicketTime(String time) {
		ticketTime.setText("有效期至：" + time);
	}

	public void setTicketClickOFF() {
		ticketState.setEnabled(false);
		setBackgroundResource(R.color.ticket_off_bg);
	}

	public void setTicketClickON() {
		ticketState.setEnabled(true);
		setBackgroundResource(R.color.ticket_on_bg);
	}

	public void setTicketSate(String state) {
		ticketState.setText(state);
	}

	public void setTicketNumberVisibility(boolean visible) {
		ticketNumber.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setTicketNumber(String number) {
		ticketNumber.setText(number);
	}

	public void setShopLogo(Bitmap bitmap) {
		shopLogo.setImageBitmap(bitmap);
	}

	public ImageView getShopLogo() {
		return shopLogo;
	}

	public void setTicketClick(View.OnClickListener listener) {
		ticketState.setOnClickListener(listener);
	}
}
