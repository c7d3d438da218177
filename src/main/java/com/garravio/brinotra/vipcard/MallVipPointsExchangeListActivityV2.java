/*
 * Hosts the points exchange fragment and rebuilds it when the category changes or a detail screen
 * returns REFRESH. For mall 27, getViews shows a filter; picking an item stores its cid as gcid
 * and recreates the fragment, while other malls keep gcid 0. setFragment creates a fragment
 * carrying gcid only when the field is null, so every caller clears the field first. The header's
 * right button opens the gift ticket list for a logged-in user.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.header.CydycPromotionFilter;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONObject;

/**
 * 积分兑换二期页面
 */

public class MallVipPointsExchangeListActivityV2 extends BaseFragmentActivity implements View.OnClickListener {
    //view
    private Header mHeader;
    /**
     * Only shown and initialised when checkMall returns 27.
     */
    private CydycPromotionFilter filter;//条件筛选
    //view end

    //Object
    private MallVipPointsExchangeFragment fragment;
    private FragmentTransaction ft;
    /**
     * Used by the fragment as the request code and checked here as the result code that triggers a
     * rebuild.
     */
    public static int REFRESH = 10;
    private int gcid = 0;
    //Object end

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_score_exchange_list_v2);

        getViews();
        // The fragment field is null at first, so this creates the first fragment with gcid 0.
        setFragment();
    }

    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        filter = (CydycPromotionFilter) findViewById(R.id.filter);

        if (Common.checkMall(this) == 27){
            filter.setVisibility(View.VISIBLE);
            mHeader.setLineGone();
            initFilter();
        }
        mHeader.setHeaderText("积分兑换");
        mHeader.setRightText("我的礼品券");

        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);
    }

    /**
     * 初始化筛选数据
     */
    private void initFilter() {
        filter.init(new CydycPromotionFilter.IOnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jo) {
                // optInt gives 0 when the item has no cid, which requests the list with gcid "0".
                gcid = jo.optInt("cid");
                Common.println("gcid == " + gcid);
                // Clearing the field makes setFragment build a new fragment with the new gcid
                // instead of keeping the old one.
                fragment = null;
                setFragment();
            }
        });
    }

    private void setFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        Common.println("setFragment");
        // If the field is not null, the transaction commits with no operations and the current
        // fragment stays.
        if (fragment == null) {
            Common.println("fragment == null");
            fragment = new MallVipPointsExchangeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("gcid", gcid);
            fragment.setArguments(bundle);
            // replace removes whatever fragment is in the container, so the old list goes away
            // with its data.
            ft.replace(R.id.mall_vip_points_exchange_fra, fragment, "mall_vip_points_exchange_fra");
        }
        // commitAllowingStateLoss lets this run even after the activity's state has been saved,
        // such as when a result arrives; the change can be lost if that state is restored later.
        ft.commitAllowingStateLoss();
    }

    /**
     * 接收回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; any request code that comes back with REFRESH rebuilds
        // the list.
        if(resultCode == REFRESH) {
            fragment = null;
            setFragment();
        }
    }

    @Override
    public void onClick(View view) {
        // Header back button closes the screen.
        if (view.getId() == R.id.new_back) {
            finish();
        }else if (view.getId() == R.id.new_share) {//我的礼品券
            // The gift ticket list opens only for a logged-in user; otherwise the tap opens
            // the login screen.
            if (UserUtil.isLogin(this)) {
                Intent intent = new Intent(this, MallVipGiftTicketListActivityV2.class);
                startActivity(intent);
            }
        }
    }
}
