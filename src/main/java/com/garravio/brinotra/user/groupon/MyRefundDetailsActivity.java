/*
 * Shows a refund details screen. It finds the ticket fields and the views of a three-step refund
 * progress, sets the header title, and routes the header's left click and the help button to one
 * click handler. Only a click on a view with id new_back does anything, and it closes the screen.
 */
package com.garravio.brinotra.user.groupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

public class MyRefundDetailsActivity extends BaseActivity implements View.OnClickListener{

	private Header header;
	/**
	 * Ticket name, code, count and price, followed by the icon, step label, time and content of
	 * each of the three refund steps.
	 */
	private TextView nameText,codeText,numText,priceText,helpBtn,oneIcon,oneStep,oneTime,oneContent,
	twoIcon,twoStep,twoTime,twoContent,threeIcon,threeStep,threeTime,threeContent,refundTip;
	private View oneDivider,twoDivider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_refund_details);
		// Views are found only after setContentView, because findViewById searches the layout set
		// there.
		getView();
		setOnClickListener();
	}
	
	private void getView(){
		header = (Header) findViewById(R.id.my_refund_details_header);
		nameText = (TextView) findViewById(R.id.my_refund_details_ticket_name_text);
		codeText = (TextView) findViewById(R.id.my_refund_details_ticket_code_text);
		numText = (TextView) findViewById(R.id.my_refund_details_ticket_num_text);
		priceText = (TextView) findViewById(R.id.my_refund_details_ticket_price_text);
		
		helpBtn = (TextView) findViewById(R.id.my_refund_details_refund_help_button);
		
		oneIcon = (TextView) findViewById(R.id.my_refund_details_refund_one_icon);
		oneDivider = findViewById(R.id.my_refund_details_refund_one_divider);
		oneStep = (TextView) findViewById(R.id.my_refund_details_refund_one_step);
		oneTime = (TextView) findViewById(R.id.my_refund_details_refund_one_time);
		oneContent = (TextView) findViewById(R.id.my_refund_details_refund_one_content);
		
		twoIcon = (TextView) findViewById(R.id.my_refund_details_refund_two_icon);
		twoDivider = findViewById(R.id.my_refund_details_refund_two_divider);
		twoStep = (TextView) findViewById(R.id.my_refund_details_refund_two_step);
		twoTime = (TextView) findViewById(R.id.my_refund_details_refund_two_time);
		twoContent = (TextView) findViewById(R.id.my_refund_details_refund_two_content);
		
		
		threeIcon = (TextView) findViewById(R.id.my_refund_details_refund_three_icon);
		threeStep = (TextView) findViewById(R.id.my_refund_details_refund_three_step);
		threeTime = (TextView) findViewById(R.id.my_refund_details_refund_three_time);
		threeContent = (TextView) findViewById(R.id.my_refund_details_refund_three_content);
		
		refundTip = (TextView) findViewById(R.id.my_refund_details_refund_three_tip);
		
		
		
		// The title means "Refund details".
		header.setHeaderText("退款详情");
		
		
		
		
		
	}
	private void setOnClickListener(){
		// The activity handles both clicks itself, through onClick.
		header.setLeftClickListener(this);
		helpBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compared by id, so the header's left click closes the screen only if the view it passes
		// has the id new_back.
		if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.my_refund_details_refund_help_button) {
	
		}
	}
}
