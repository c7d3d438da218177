/*
 * Screen that shows the shop member card list by placing a MyShopVipCardFragment in a frame under
 * a titled header. onCreate runs initView first, so the header and container exist before
 * getShopFragment puts the fragment into that container. The header's left button closes the
 * activity.
 */
package com.garravio.brinotra.user.vipcard;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.header.Header;

/**
 * v3商户会员卡界面
 */
public class MyVipCardsActivityV3 extends FragmentActivity implements View.OnClickListener {


    private Header mHeader;

    private MyShopVipCardFragment shopCardFragment;//商户会员卡界面

    private FrameLayout my_shopvipcard_content_v2;

    /**
     * Holds the most recent transaction, which getShopFragment commits straight away.
     */
    private FragmentTransaction ft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_vipcard_v3);
        initView();

        getShopFragment();
    }

    public void initView() {
        my_shopvipcard_content_v2 = (FrameLayout) findViewById(R.id.my_shopvipcard_content_v2);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("商户会员卡");
        mHeader.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a click from the view with id new_back is handled; any other id is ignored.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }



    public void getShopFragment() {
        my_shopvipcard_content_v2.setVisibility(View.VISIBLE);
        ft = getSupportFragmentManager().beginTransaction();
        // The first call creates the fragment and replaces the container's content under the tag
        // "shop"; a later call re-attaches the same instance instead of making a new one.
        if (shopCardFragment == null) {
            shopCardFragment = new MyShopVipCardFragment();
            ft.replace(R.id.my_shopvipcard_content_v2, shopCardFragment, "shop");

        } else {
            ft.attach(shopCardFragment);
        }
        ft.commit();

    }

}
