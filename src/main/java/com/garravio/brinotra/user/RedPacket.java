/*
 * Shows a menu of four ticket categories and sends each tap to the matching ticket-list screen.
 * onCreate inflates the layout, and getView then points every entry and the header's left button
 * at the single onClick handler, which dispatches on the tapped view's id.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainTicketsActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;

/**
 * 我的红包-分组
 *
 */
public class RedPacket extends Activity implements View.OnClickListener{
    
    private Header header;
    
    private TextView redPacketGroup,redPacketPromotion,redPacketActivity,redPacketSale;//团购券，优惠券，活动券，促销券
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_packet);
        // getView must run after setContentView, because findViewById only searches the inflated
        // layout and every field would otherwise be null.
        getView();
    }
    /**
     * 获得所有控件
     */
    private void getView(){
        
        header=(Header)findViewById(R.id.header);
        redPacketGroup=(TextView)findViewById(R.id.red_packet_group);
        redPacketPromotion=(TextView)findViewById(R.id.red_packet_promotion);
        redPacketActivity=(TextView)findViewById(R.id.red_packet_activity);
        redPacketSale=(TextView)findViewById(R.id.red_packet_sale);
        header.setHeaderText("我的红包");
        redPacketGroup.setOnClickListener(this);
        redPacketPromotion.setOnClickListener(this);
        redPacketActivity.setOnClickListener(this);
        redPacketSale.setOnClickListener(this);
        // onClick tests for R.id.new_back, so the back action only fires if the header reports its
        // left click with a view carrying that id.
        header.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.new_back){
            finish();
        }else if(v.getId()==R.id.red_packet_group){
            Intent intent = new Intent(this, MyGrouponTicketsMainActivity.class);
            startActivity(intent);
        }else if(v.getId()==R.id.red_packet_promotion){
            Intent intent;
            // The promotion entry picks its screen with Common.isOldVersion(): the old branch
            // opens MyPreferentialActivityV2 with no extras, and otherwise
            // MyPreferentialActivityV3 opens with ct=2.
            if(Common.isOldVersion()){
                intent = new Intent(this, MyPreferentialActivityV2.class);
            }else{
                intent = new Intent(this, MyPreferentialActivityV3.class);
                intent.putExtra("ct", 2);
            }
            startActivity(intent);
        }else if(v.getId()==R.id.red_packet_activity){
            // The activity entry opens the same V3 screen but with ct=1, so ct is the only thing
            // that separates these two lists.
            Intent intent = new Intent(this, MyPreferentialActivityV3.class);
            intent.putExtra("ct", 1);
            startActivity(intent);
        }else if(v.getId()==R.id.red_packet_sale){
            Intent intent = new Intent(this, MySaleMainTicketsActivity.class);
            startActivity(intent);
        }
    }
}
