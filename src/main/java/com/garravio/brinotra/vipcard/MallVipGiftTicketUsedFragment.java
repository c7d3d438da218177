/*
 * Shows a pull-to-refresh list of gift tickets fetched from the coupon list endpoint with status
 * "2", and opens a ticket's detail screen on tap. onCreateView inflates the layout, then
 * onActivityCreated stores the activity and calls getViews. getViews builds the adapter over a
 * list, hands the request parameters and adapter to PullToRefresh, and adds the returned view to
 * the container. The click handler and onDataLoaded share the arrayList field, so taps index into
 * the most recently loaded data.
 */
package com.garravio.brinotra.vipcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 礼品券已使用
 */

public class MallVipGiftTicketUsedFragment extends Fragment {
    //view
    private View view;
    private LinearLayout lin;
    //View end

    //Object
    private Activity mActivity;
    private MallVipGiftTicketAdapter mAdapter;
    private ArrayList<JSONObject> arrayList;
    //Object end

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mall_vip_gift_ticket_used_fra, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // getViews needs both the inflated view from onCreateView and the activity stored just
        // above, so it has to run after both are set.
        getViews();
    }

    private void getViews() {
        lin = (LinearLayout) view.findViewById(R.id.lin);

        // The same list instance goes to the adapter and to PullToRefresh; onDataLoaded later
        // repoints the field to whatever list the loader reports.
        arrayList = new ArrayList<>();
        mAdapter = new MallVipGiftTicketAdapter(mActivity, arrayList);
        Map<String, String> map = new HashMap<>();
        map.put("status", "2");
        PullToRefresh pullToRefresh = new PullToRefresh(mActivity);
        View mView = pullToRefresh.getView(Constant.COUPON_LIST, map, arrayList, mAdapter, new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here arrayList is the outer field, not a parameter, so position indexes the list
                // last reported by onDataLoaded.
                JSONObject jsonObject = arrayList.get(position);
                Common.println("jsonObject:" + jsonObject);
                // When the mall id is "61", a tap only logs the entry and opens nothing.
                if (!Common.getMid(mActivity).equals("61")) {

                    Intent intent = new Intent(mActivity, MallVipGiftTicketDetailActivityV2.class);
                    intent.putExtra("cid", arrayList.get(position).optString("cid"));
                    startActivity(intent);

                }
            }

            @Override
            public void onDataLoaded(JSONObject js, ArrayList<JSONObject> arrayList) {
                // The outer-class qualifier is needed because the parameter has the same name; a
                // bare assignment would only write to the parameter.
                MallVipGiftTicketUsedFragment.this.arrayList = arrayList;
            }
        });
        lin.addView(mView);

    }
}
