/*
 * Shows the "more" menu as a pull-to-refresh list holding one row of counters fetched from
 * Constant.GET_MORE, and sends taps on its entries to other screens. onActivityCreated runs
 * setupViews, setMoreAdapter and getMoreList in that order. The list view must exist before the
 * adapter is attached, and the placeholder row lets the menu appear before the response replaces
 * it. getMoreList runs again on pull-to-refresh, on the load-failed retry and whenever
 * MessageActivity returns. The check-in entry gets a location, posts it to Constant.REGISRATION
 * and shows the server's message, offering to open a details page when a positive tid comes back.
 * The notice, check-in, game and feedback entries act only when UserUtil.isLogin passes.
 */
package com.garravio.brinotra.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.game.MallGameActivity;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.mall.MallIntroductionActivity;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.user.AboutActivity_v2;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.preferential.MyPreferentialDetailsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.HelpWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MoreFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    private Activity mActivity;
    private Header mHeader;
    private PullToRefreshListView mPullToRefreshListView;
    public ListView mlistView;
    private TextView title;
    private LinearLayout back;

    private MoreAdapter mAdapter;
    private LoadingView mLoadingView;

    private List<JSONObject> mList;

    private Intent intent;
    private View view;

    private static final int GET_MORE = 0x01;
    private final int REGISRATION = 0x02;

    private boolean isRefresh = false;
    /**
     * Only the one-argument constructor sets it; it controls whether the header back button is
     * visible and routed to onClick.
     */
    private boolean isShowBack = false;

    private TextView more_notice_count_v2;
    private TextView more_feedback_count_v2;

    private TextView more_version_count_v2;
    private TextView more_version_content_v2;

    public MoreFragment() {
    }

    public MoreFragment(boolean isShowBack) {
        this.isShowBack = isShowBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        view = inflater.inflate(R.layout.main_more, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setMoreAdapter();
        getMoreList();
    }

    /**
     * Must run after onCreateView has stored view, since every lookup goes through it.
     */
    public void setupViews() {
        mHeader = (Header) view.findViewById(R.id.header);
        mHeader.setHeaderText("更多");
        mHeader.setLeftVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);

        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // Retrying from the load-failed view sends the same request again.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoreList();
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.list);
        mlistView = mPullToRefreshListView.getRefreshableView();
        // A pull gesture calls onRefresh, which sets isRefresh and reloads.
        mPullToRefreshListView.setOnRefreshListener(this);

        if (isShowBack) {
            mHeader.setLeftClickListener(this);
        }
    }

    private void setMoreAdapter() {
        mList = new ArrayList<JSONObject>();
        mAdapter = new MoreAdapter(mActivity, mList, this);
        mlistView.setAdapter(mAdapter);
        // An empty JSONObject as the only row lets the menu render at once; every counter reads as
        // 0 until the response replaces it.
        mList.add(new JSONObject());
        mAdapter.notifyDataSetChanged();
    }

    private void getMoreList() {
        // The request carries an empty parameter map, and the parsed response object itself
        // becomes the adapter's single row, read for sn, unc, sg and rc.
        Map<String, String> map = new HashMap<>();
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_MORE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Common.println("response == " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
                    // Only a result of 1 replaces the row; -1 ends a pull-to-refresh and shows the
                    // load-failed state, and any other value leaves the current row and spinner as
                    // they are.
                    if (m == 1) {
                        mLoadingView.setVisibility(View.GONE);
                        // removeAll(mList) empties the list in place, so the adapter, which holds
                        // this same list object, sees the new row. Assigning a new list here would
                        // leave the adapter on the old one.
                        mList.removeAll(mList);
                        mPullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        mList.add(jsonObject);
                        mAdapter.notifyDataSetChanged();
                    } else if (m == -1) {
                        mPullToRefreshListView.onRefreshComplete();
                        isRefresh = false;
                        mLoadingView.setShowLoading(false);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged; the spinner and refresh
                    // state stay as they were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends any pull-to-refresh and switches to the load-failed view,
                // from which the retry listener reloads.
                Common.println("error:" + error.getMessage());
                mPullToRefreshListView.onRefreshComplete();
                isRefresh = false;
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private double x;
    private double y;
    private boolean isIndoor = false;
    private boolean isBadu = false;
    private double lat;
    private double lng;
    private String sid;

    private void checkin() {
        // Without a connection the tap does nothing and shows no message.
        if (Common.isConnect(mActivity)) {
            final BaiduLocationAPI api = BaiduLocationAPI.getInstance(mActivity);
            api.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // api.stop() is called on the first callback, before the fix is checked.
                    api.stop();
                    // A fix with no city is treated as a failure and only shows a toast.
                    if (location != null && location.getCity() != null) {
                        double lat = location.getLatitude();
                        double lng = location.getLongitude();
                        Map<String, String> map = new HashMap<>();
                        // im, x and y are always sent as "0", while lat and lng are sent as Java
                        // double strings, so 31.2 becomes "31.2".
                        map.put("im", "0");
                        map.put("lng", lng + "");
                        map.put("lat", lat + "");
                        map.put("x", "0");
                        map.put("y", "0");
                        WebAPI.getInstance(mActivity).requestPost(Constant.REGISRATION, map, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                regisration(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mLoadingView.setShowLoading(false);
                                Common.println("error:" + error.getMessage());
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, "定位失败，无法签到。请重试...", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void regisration(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only a result of 1 leads to a dialog or toast from this method.
            int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
            if (m == 1) {
                final int tid = jsonObject.optInt("tid");
                String strMsg = jsonObject.optString("r");

                // With a positive tid, the dialog's button starts MyPreferentialDetailsActivityV3
                // with tid as the cid extra. Otherwise the r text is shown as a long toast.
                if (tid > 0) {
                    new LoadingDialog().alertDialogCallback(mActivity, "提示", strMsg, "立即查看", new LoadingDialog.CallbackListener() {
                        @Override
                        public void callback(int type) {
                            Intent intent = new Intent(mActivity, MyPreferentialDetailsActivityV3.class);
                            intent.putExtra("cid", tid);
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(mActivity, strMsg, Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        getMoreList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_notice_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MessageActivity.class);
                // The request code matches the result code MessageActivity sets.
                startActivityForResult(intent, MessageActivity.MESSAGE_REFRESH);
            }
        } else if (v.getId() == R.id.more_local_layout_v2) {
            if (UserUtil.isLogin(mActivity))
                checkin();
        } else if (v.getId() == R.id.more_game_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallGameActivity.class);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.more_help_layout_v2) {
            Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallHelp, "", "1");
            intent = new Intent(mActivity, HelpWebViewActivity.class);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.more_share_layout_v2) {
            intent = new Intent(mActivity, ShareAppAcitivity_v2.class);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.more_feedback_layout_v2) {
            if (UserUtil.isLogin(mActivity)) {
                intent = new Intent(mActivity, MallQAActivity.class);
                // findViewById returns the first match in the fragment's view, which is the row's
                // feedback badge. It is hidden now, and getView shows it again on the next bind if
                // rc is still positive.
                more_feedback_count_v2 = (TextView) view.findViewById(R.id.more_feedback_count_v2);
                more_feedback_count_v2.setVisibility(View.GONE);
                mActivity.startActivity(intent);
            }
        } else if (v.getId() == R.id.more_introduce_layout_v2) {
            intent = new Intent(mActivity, MallIntroductionActivity.class);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.more_about_layout_v2) {
            intent = new Intent(mActivity, AboutActivity_v2.class);
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.new_back) {
            // Reached only when isShowBack has wired the header back button to this listener.
            mActivity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the resultCode is, so every return from MessageActivity refreshes the
        // counts.
        if (requestCode == MessageActivity.MESSAGE_REFRESH) {
            getMoreList();
        }
    }
}
