/*
 * Shows the group-buy ticket list. onCreate wires up the header and the loading view, then
 * getTickets posts GET_GROUPON_TICKETS_LIST with no parameters and fills the ListView from the "d"
 * array of the reply. The loading view also acts as the failure screen: tapping it calls
 * getTickets again, so a retry repeats the whole request.
 */
package com.garravio.brinotra.user.groupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的团购券：GET_GROUPON_TICKETS_LIST返回的d数组用MyGrouponDetailsAdapter显示。
 */
public class MyGrouponTicketsMainActivityV2 extends BaseActivity {

	private ListView mListView;
	private LoadingView mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_groupon_tickets_main);

		Header mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("我的团购券");
		mHeader.setRightVisibility(View.INVISIBLE);
		mHeader.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.list);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTickets();
			}
		});
		getTickets();
	}

	private void getTickets() {
		// The spinner is turned on before every request, retries included, so a tap on the failure
		// screen visibly starts loading again.
		mLoadingView.setShowLoading(true);
		WebAPI.getInstance(this).requestPost(Constant.GET_GROUPON_TICKETS_LIST, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (CheckCallback.checkHttpResult(MyGrouponTicketsMainActivityV2.this, jsonObject) == 1) {
						// A new adapter is built on each success and replaces any list from an
						// earlier attempt.
						mListView.setAdapter(new MyGrouponDetailsAdapter(MyGrouponTicketsMainActivityV2.this, jsonObject.getJSONArray("d")));
						// An empty "d" array shows the no-data state; otherwise the loading view
						// is hidden so the list shows through.
						if (mListView.getAdapter().getCount() == 0)
							mLoadingView.setNoData();
						else
							mLoadingView.setVisibility(View.GONE);
					} else
						mLoadingView.setMessage(CheckCallback.getMessage(MyGrouponTicketsMainActivityV2.this, jsonObject));
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that does not parse only stops the spinner; no message is shown.
					mLoadingView.setShowLoading(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only stops the spinner; the log line is printed only when
				// Constant.getApi() is true.
				mLoadingView.setShowLoading(false);
				Common.println("error: " + error.getMessage());
			}
		});
	}
}
