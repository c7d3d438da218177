/*
 * Ties a PullToRefreshListView, a centre state text and a list footer into one paging loop run by
 * getList. The pull, scroll and retry callbacks and the responses all share the page number,
 * hasMore, isLoading and requestNumber. Every request raises requestNumber, and only the answer
 * that carries the latest number is applied, so a pull made during a page load wins. Status goes
 * to the centre text while the caller's list is empty and to the footer once it has rows; either
 * becomes tap-to-retry only after a failure. getView must be called first, since it stores the
 * url, params, list and adapter and requests page 1.
 */
package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a paged pull-to-refresh list: each page is POSTed to the url with the caller's params
 * plus "pi" (1-based page) and "ps" (page size), and the rows of "d" are appended to the list
 * the caller gave, which its adapter reads. Pulling down reloads page 1; reaching the end of
 * the list loads the next page while the last page came back full.
 */
public class PullToRefresh {

	private Context context;
	/** 下一次请求的页码，从1开始 */
	private int pi = 1;
	/**
	 * Sent as "ps"; a page returning at least this many rows counts as full.
	 */
	private int ps = 10;
	/** 上一页是满页，可能还有下一页 */
	private boolean hasMore = false;
	/**
	 * True from getList until the latest request is answered. It blocks end-of-list loads and
	 * retry taps meanwhile.
	 */
	private boolean isLoading = false;
	/** 每次请求加一，只处理最后一次请求的返回 */
	private int requestNumber = 0;
	/**
	 * Starts true so that the first scroll event at the top does not report a return to the top.
	 */
	private boolean wasAtTop = true;

	private String url;
	private Map<String, String> params;
	/**
	 * The caller's own list, filled in place; the adapter has to read from this same list.
	 */
	private ArrayList<JSONObject> list;
	private BaseAdapter adapter;
	private IPullToRefreshListener pullToRefreshListener;
	private IScrollListener scrollListener;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private TextView stateText;
	private TextView footerText;

	public PullToRefresh(Context context) {
		this.context = context;
	}

	public void setScrollListener(IScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public View getView(String url, Map<String, String> params, ArrayList<JSONObject> list, BaseAdapter adapter, IPullToRefreshListener listener) {
		this.url = url;
		this.params = params;
		this.list = list;
		this.adapter = adapter;
		this.pullToRefreshListener = listener;

		// Inflated without a parent, so its layout params are set here by hand.
		View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_list, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		stateText = (TextView) view.findViewById(R.id.pull_to_refresh_state);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
		mListView = mPullToRefreshListView.getRefreshableView();

		View footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null);
		footerText = (TextView) footer.findViewById(R.id.pull_to_refresh_footer_text);
		// The footer is not an item: it takes no item clicks, so positions stay data indices.
		mListView.addFooterView(footer, null, false);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the end of the data are not forwarded.
				if (position < PullToRefresh.this.list.size() && pullToRefreshListener != null) {
					pullToRefreshListener.onItemClick(parent, view, position, id);
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// At the top means the first row is position 0 and its top is not above the list
				// padding, or there are no rows at all.
				boolean atTop = firstVisibleItem == 0 && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
				// Fires only on the change from not-at-top to at-top, not on every scroll event
				// spent at the top.
				if (atTop && !wasAtTop && scrollListener != null) {
					scrollListener.onTopListener();
				}
				wasAtTop = atTop;
				// The footer row coming into sight means the end of the list was reached.
				if (hasMore && !isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// For example, 10 rows plus the footer make totalItemCount 11; with row 4
					// first and 7 visible, 4 + 7 >= 11, so page pi is requested.
					getList();
				}
			}
		});
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (scrollListener != null) {
					scrollListener.onEventListener(event, hasMore);
				}
				// Returning false lets the list scroll and the pull header see the same touch.
				return false;
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull always asks page 1, and its answer clears the list before refilling it.
				pi = 1;
				getList();
			}
		});
		View.OnClickListener retry = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a request are ignored. pi moves on only after a success, so a retry
				// asks the page that failed.
				if (!isLoading) {
					getList();
				}
			}
		};
		stateText.setOnClickListener(retry);
		footerText.setOnClickListener(retry);
		// Both texts stay unclickable until a failure enables them.
		stateText.setClickable(false);
		footerText.setClickable(false);

		getList();
		return view;
	}

	/** 请求第pi页 */
	private void getList() {
		isLoading = true;
		// The page is captured here because a pull can reset pi before this answer arrives.
		final int page = pi;
		final int number = ++requestNumber;
		if (list.isEmpty()) {
			// During a pull the header shows progress, so the centre text is left alone.
			if (!mPullToRefreshListView.isRefreshing()) {
				showState(context.getString(R.string.pull_to_refresh_loading), false);
			}
		} else if (page > 1) {
			showFooter(context.getString(R.string.pull_to_refresh_loading), false);
		}
		Map<String, String> map = new HashMap<String, String>();
		if (params != null) {
			map.putAll(params);
		}
		// Put after the caller's params, so "pi" and "ps" override any keys of the same name.
		map.put("pi", page + "");
		map.put("ps", ps + "");
		WebAPI.getInstance(context).requestPost(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A stale answer is dropped, and isLoading stays true for the newer request.
				if (number != requestNumber) {
					return;
				}
				isLoading = false;
				// Runs on every applied answer, pull or not; it collapses the header and clears
				// the refreshing state.
				mPullToRefreshListView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int m = CheckCallback.checkHttpResult(context, jsonObject);
					// Only a result of 1 is success; anything else shows CheckCallback's message
					// as a retryable failure.
					if (m == 1) {
						JSONArray array = jsonObject.optJSONArray("d");
						int count = array == null ? 0 : array.length();
						// Page 1 replaces the rows, later pages append to them.
						if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < count; i++) {
							list.add(array.getJSONObject(i));
						}
						// With ps 10, a page of 10 rows keeps hasMore and moves pi on; a page of 7
						// ends paging and hides the footer.
						hasMore = count >= ps;
						pi = page + 1;
						adapter.notifyDataSetChanged();
						if (list.isEmpty()) {
							showState(context.getString(R.string.pull_to_refresh_no_data), false);
						} else {
							stateText.setVisibility(View.GONE);
						}
						// The footer keeps its loading text while more pages are expected, so
						// scrolling onto it starts the next load.
						if (hasMore) {
							showFooter(context.getString(R.string.pull_to_refresh_loading), false);
						} else {
							footerText.setVisibility(View.GONE);
						}
						if (pullToRefreshListener != null) {
							pullToRefreshListener.onDataLoaded(jsonObject, list);
						}
					} else {
						loadFailed(CheckCallback.getMessage(context, jsonObject));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadFailed(context.getString(R.string.pull_to_refresh_failed));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (number != requestNumber) {
					return;
				}
				Common.println("error:" + error.getMessage());
				isLoading = false;
				mPullToRefreshListView.onRefreshComplete();
				loadFailed(context.getString(R.string.pull_to_refresh_failed));
			}
		});
	}

	/** 加载失败：列表为空时在中间提示，否则在列表底部提示，点击重新加载同一页 */
	private void loadFailed(String message) {
		if (list.isEmpty()) {
			showState(message, true);
		} else {
			// With rows already shown, the failure goes to the footer and the centre text is
			// hidden.
			stateText.setVisibility(View.GONE);
			showFooter(message, true);
		}
	}

	/**
	 * canRetry decides whether the retry listener attached in getView can fire.
	 */
	private void showState(String text, boolean canRetry) {
		stateText.setText(text);
		stateText.setClickable(canRetry);
		stateText.setVisibility(View.VISIBLE);
	}

	private void showFooter(String text, boolean canRetry) {
		footerText.setText(text);
		footerText.setClickable(canRetry);
		footerText.setVisibility(View.VISIBLE);
	}

	public interface IPullToRefreshListener {
		/** position 为数据下标 */
		void onItemClick(AdapterView<?> parent, View view, int position, long id);

		/** 每页加载成功后回调，response 为整个返回，list 为调用者传入的同一个列表 */
		void onDataLoaded(JSONObject response, ArrayList<JSONObject> list);
	}

	public interface IScrollListener {
		/** 列表滚动回到顶部 */
		void onTopListener();

		/** 列表上的每次触摸，hasMore 为是否还有下一页 */
		void onEventListener(MotionEvent ev, boolean hasMore);
	}
}
