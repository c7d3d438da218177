/*
 * Shows the user's movie orders as a list that pages in more rows as it scrolls. Each page is
 * fetched by POST to Constant.MOVIE_GETMYORDER with a one-based page index and a page size, and
 * the response's "d" array is appended to mData, which backs the adapter. When the list comes to
 * rest with the footer in view, pageIndex goes up and the next page is fetched, until a short page
 * sets noMoreData. Tapping a row routes on its "s" status to order details or to tickets. A cancel
 * result from details marks that row cancelled in place.
 */
package com.garravio.brinotra.user.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.movie.OrderDetailsActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMovieOrderListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout back;
    private TextView text;

    private ListView mListView;
    private View listview_footer;
    public View listview_footer_loading, listview_footer_nodata;
    private LoadingView mLoadingView;
    private List<JSONObject> mData;

    private MyMovieOrderListAdapter mAdapter;
    /**
     * Unused: only declared here.
     */
    private final int GET_MYORDER = 1;

    /**
     * Set once a page comes back shorter than pageSize. After that, scrolling to the end no longer
     * requests pages.
     */
    private boolean noMoreData;
    /**
     * pageIndex is the one-based page last requested. pageSize is both the rows asked for and the
     * threshold that marks the final page.
     */
    private int pageIndex = 1, pageSize = 10;
    private int sid = -1, fid = -1,tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_myorderlist);
        // A tag other than 1, including any value the caller sets explicitly, makes leaving this
        // screen return result 3333.
        tag = getIntent().getIntExtra("tag", 1);
        sid = getIntent().getIntExtra("sid",-1);
        fid = getIntent().getIntExtra("fid",-1);
        Common.println("MyMovieOrderListActivity:"+sid+":fid:"+fid);
        // The views must exist before the first fetch, because getMyOrderList touches mLoadingView
        // and the footer right away.
        setupViews();
        getMyOrderList();
        setOnClickListener();
        Common.uploadBehavior(MyMovieOrderListActivity.this, UserActions.UserActionEnum.MyMovieOrderList, "", "1");
    }

    protected void setupViews() {
        back = (LinearLayout) findViewById(R.id.new_back);
        text = (TextView) findViewById(R.id.text);
        text.setText("电影订单");

        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        mListView = (ListView) findViewById(R.id.list);
        listview_footer = LayoutInflater.from(MyMovieOrderListActivity.this).inflate(R.layout.listview_footer, null);
        listview_footer_loading = listview_footer.findViewById(R.id.listview_footer_loadmoredata);
        listview_footer_nodata = listview_footer.findViewById(R.id.listview_footer_nomoredata);

        mData = new ArrayList<JSONObject>();
        // The adapter holds this same list object, so rows appended to mData show up after
        // notifyDataSetChanged without a new adapter.
        mAdapter = new MyMovieOrderListAdapter(MyMovieOrderListActivity.this, mData, R.layout.movie_myorderlist_item);
        // Passing false makes the footer not selectable, so onItemClick positions only ever index
        // into mData.
        mListView.addFooterView(listview_footer, null, false);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated by onScroll to the position of the last visible row, counting the footer.
            int visibleLastIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = mAdapter.getCount() - 1;
                // The position just past the adapter's last row is where the footer sits. So a
                // match means the footer is on screen. For example, with 10 rows the footer is
                // position 10.
                int lastIndex = itemsLastIndex + 1;
                // Checking only when the scroll settles (idle) avoids firing a request for every
                // intermediate scroll event.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    if (!noMoreData) {
                        pageIndex++;
                        getMyOrderList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    private void setOnClickListener() {
        mListView.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }

    public void getMyOrderList() {
        // Only the first page uses the full-screen loader. Later pages show progress in the footer
        // only.
        if (pageIndex == 1)
            mLoadingView.setShowLoading(true);
        showFooterLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        // Guards against the index having been stepped below 1 by the decrements in the result and
        // error paths.
        if (pageIndex <= 1) {
            pageIndex = 1;
        }
        map.put("pi", "" + pageIndex);
        map.put("ps", "" + pageSize);

        WebAPI.getInstance(MyMovieOrderListActivity.this).requestPost(Constant.MOVIE_GETMYORDER, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        getMyOrderResult(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Common.println("error:" + error.getMessage());
                        // A failed first page shows the loader's fail state; a failed later page
                        // steps the index back, so the next scroll to the end asks for it again.
                        showFooterLoading(false);
                        if (pageIndex == 1)
                            mLoadingView.setShowLoading(false);
                        else
                            pageIndex--;
                    }
                });
    }

    /**
     * Appends one page to mData and decides whether paging is over. The footer is switched to its
     * no-data view first, so it leaves the loading state even when parsing throws.
     */
    public void getMyOrderResult(String result) {
        showFooterLoading(false);
        try {
            JSONObject jObj = new JSONObject(result);
            int checkResult = CheckCallback.checkHttpResult(MyMovieOrderListActivity.this, jObj);
            // 1 is success. -1 and -2 are the other outcomes CheckCallback reports here, and any
            // other value changes nothing on screen.
            if (checkResult == 1) {
                JSONArray arr = jObj.optJSONArray("d");
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        mData.add(arr.getJSONObject(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // A missing array or a page shorter than pageSize ends paging. The index steps
                // back to the last page that actually held rows. For example, with pageSize 10,
                // page 3 returning 4 rows sets noMoreData and leaves pageIndex at 2.
                if (arr == null || pageSize > arr.length()) {
                    noMoreData = true;
                    pageIndex--;
                }
                // The empty message appears only when no page so far has produced any row.
                if (mData.size() == 0)
                    mLoadingView.setNoData("没有电影订单");
                else
                    mLoadingView.setVisibility(View.GONE);
            } else if (checkResult == -1) {
                mLoadingView.setShowLoading(false);
            } else if (checkResult == -2) {
                mLoadingView.setMessage(CheckCallback.getMessage(this, jObj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showFooterLoading(boolean show) {
        // The footer stays visible once any load starts. Passing false swaps the spinner view for
        // the no-more-data view rather than hiding the footer.
        listview_footer.setVisibility(View.VISIBLE);
        if (show) {
            listview_footer_loading.setVisibility(View.VISIBLE);
            listview_footer_nodata.setVisibility(View.GONE);
        } else {
            listview_footer_loading.setVisibility(View.GONE);
            listview_footer_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("MyMovieOrderListActivity:resultCode:"+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        //从订单详情页面退出后，遍历订单数据，找到该订单，并将该订单的状态修改为-1
        if (resultCode == OrderDetailsActivity.CANCEL_ORDER && data != null) {
            String oid = data.getStringExtra("oid");
            // Only the first row with a matching "oid" is changed, and the return ends the search.
            // Setting "s" to -1 makes a later tap on that row show the cancelled toast instead of
            // opening details.
            for (int i = 0; i < mData.size(); i++) {
                JSONObject jsonObject = mData.get(i);
                if (oid.equals(jsonObject.optString("oid"))) {
                    try {
                        jsonObject.put("s", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Safe to index mData directly because the non-selectable footer never reaches this
        // listener.
        JSONObject model = mData.get(position);
        Common.println("model:"+model);
        int status = model.optInt("s");
        String oid = model.optString("oid");
        Intent intent;
        // A "t" of -2 suppresses opening the tickets screen for statuses 2 and 3, so such a tap
        // does nothing.
        int t = model.optInt("t");
        switch (status) {
            case -2:
                Toast.makeText(MyMovieOrderListActivity.this, "您的订单已经超时！", Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(MyMovieOrderListActivity.this, "您的订单已经取消！", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                intent = new Intent();
                intent.setClass(this, OrderDetailsActivity.class);
                intent.putExtra("oid", oid);
                intent.putExtra("type", 2);
                intent.putExtra("sid", model.optInt("sid"));
                intent.putExtra("time", model.optString("st"));
                // Started for a result so that a CANCEL_ORDER reply from the details screen
                // reaches onActivityResult and updates this row.
                startActivityForResult(intent, 500);
                break;
            case 2:
                if(t!=-2){
                	intent = new Intent();
                    intent.setClass(this, MyMovieTicketsActivity.class);
                    intent.putExtra("oid", oid);
                    intent.putExtra("my", 1);
                    startActivity(intent);
                }
                break;
            case 3:
            	if(t!=-2){
            		 intent = new Intent();
                     intent.setClass(this, MyMovieTicketsActivity.class);
                     intent.putExtra("my", 1);
                     intent.putExtra("oid", oid);
                     startActivity(intent);
            	}
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back:
            	// Same exit rule as the back key: tag 1 just finishes, and any other tag reports
            	// 3333 to the caller first.
            	if(tag == 1){
            		finish();
            	}else{
            		setResult(3333);
                    finish();
            	}
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	if(tag == 1){
            		finish();
            	}else{
            		// The result must be set before finish() for the caller to receive it.
            		setResult(3333);
                    finish();
            	}
                break;
        }
        // Falls through to the default handling for every key, including back after finish() has
        // already been requested.
        return super.onKeyDown(keyCode, event);
    }
}
