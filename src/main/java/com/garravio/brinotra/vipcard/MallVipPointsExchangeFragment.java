/*
 * Shows the gift list for one category through PullToRefresh, sending the gcid taken from the
 * fragment's arguments as the request parameter. Tapping an entry with t 0 opens the exchange
 * detail screen for a result through the host activity, which rebuilds this fragment on a REFRESH
 * result. An entry with t 1 opens a web view on a lottery page, using the test or production host
 * chosen by Constant.getApi(). onDataLoaded repoints the list field so taps read the latest loaded
 * data.
 */
package com.garravio.brinotra.vipcard;

import android.annotation.SuppressLint;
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
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换fragment
 */

public class MallVipPointsExchangeFragment extends Fragment {
    //view
    private View view;
    private LinearLayout lin;
    //view end

    //object
    private Activity mActivity;
    private MallVipPointsExchangeAdapterV2 mAdapter;
    private ArrayList<JSONObject> arrayList;
    //object end

    private int gcid = 0;


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mall_vip_points_exchange_fra, null);
        // Arguments must be set before the fragment is shown, otherwise getArguments returns null
        // here; setFragment in MallVipPointsExchangeListActivityV2 sets gcid in them.
        gcid = getArguments().getInt("gcid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        getViews();
    }

    private void getViews() {
        lin = (LinearLayout) view.findViewById(R.id.lin);

        arrayList = new ArrayList<>();
        mAdapter = new MallVipPointsExchangeAdapterV2(mActivity, arrayList);
        Map<String, String> map = new HashMap<>();
        // gcid is sent as a decimal string; it is "0" until a category is picked in the host's
        // filter.
        map.put("gcid", ""+gcid);
        PullToRefresh pullToRefresh = new PullToRefresh(mActivity);
        View mView = pullToRefresh.getView(Constant.GET_MALL_GIFT_LIST, map, arrayList, mAdapter, new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // arrayList is the outer field, kept current by onDataLoaded, so position matches
                // the displayed data.
                JSONObject jsonObject = arrayList.get(position);
                Common.println("jsonObject:"+jsonObject);
                int t = jsonObject.optInt("t");
                if (t == 0) {
                    Intent intent = new Intent(mActivity, MallVipGiftExchangeDetailsActivityV2.class);
                    intent.putExtra("gid", jsonObject.optString("id"));
                    // Started from the activity rather than the fragment, so the result goes to
                    // the activity's onActivityResult, which checks the result code against
                    // REFRESH.
                    mActivity.startActivityForResult(intent, MallVipPointsExchangeListActivityV2.REFRESH);
                }else if (t == 1){
                    JSONObject jo = new JSONObject();
                    String url;
                    // getApi() returning true selects the test host; false selects production.
                    if (Constant.getApi()) {
                        url = "http://test.lottery-host.example/lottery/index";//测试
                    }else {
                        url = "http://lottery-host.example/lottery/index";//正式
                    }
                    try {
                        jo.put("url", url);
                        jo.put("activityName","大乐透");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                    // The web view receives the chosen URL and a fixed title as extras.
                    intent.putExtra("url", url);
                    intent.putExtra("title", "大乐透");
                    startActivity(intent);
                }
            }

            @Override
            public void onDataLoaded(JSONObject js, ArrayList<JSONObject> arrayList) {
                // Qualified because the parameter shadows the field; without it the field would
                // keep the old list.
                MallVipPointsExchangeFragment.this.arrayList = arrayList;
            }
        });
        lin.addView(mView);
    }
}
