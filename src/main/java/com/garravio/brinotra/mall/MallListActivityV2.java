/*
 * Lists the malls of the city given in the "city" extra and lets the user pick one. onCreate binds
 * an empty ArrayAdapter of names to the list and starts getMallList. On a successful result,
 * getMallList appends each returned mall to both malls and adapter in the same loop, so a row
 * position indexes the matching JSON object. A tap reads that object's mid, saves it and closes
 * with result 500.
 */
package com.garravio.brinotra.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场列表
 * 列出 "city" 城市的商场（GET_MALL_LIST，发送 city；返回 {"m":1,"d":[{"mid":商场id,"n":商场名}]}）；
 * 点选一个商场后保存它的mid（MallData.setMid），以结果码500返回，MainActivity据此重建全部页面。
 */
public class MallListActivityV2 extends BaseActivity implements View.OnClickListener {

	private ListView list;
	/**
	 * Raw mall objects kept in step with adapter: entry i here is the object whose name is shown
	 * in row i, and onItemClick relies on that.
	 */
	private final List<JSONObject> malls = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_list_v2);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("选择商场");
		header.setLeftClickListener(this);
		list = (ListView) findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into malls because both lists were filled together; a
				// mall without a "mid" key gives an empty string from optString.
				MallData.setMid(MallListActivityV2.this, malls.get(position).optString("mid"));
				setResult(500);
				finish();
			}
		});
		getMallList();
	}

	private void getMallList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", getIntent().getStringExtra("city"));
		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_LIST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (CheckCallback.checkHttpResult(MallListActivityV2.this, jsonObject) == 1) {
						JSONArray d = jsonObject.optJSONArray("d");
						// The null check makes a response without a "d" array produce an empty
						// list instead of throwing.
						for (int i = 0; d != null && i < d.length(); i++) {
							malls.add(d.getJSONObject(i));
							adapter.add(d.getJSONObject(i).optString("n"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The header's left click listener is this activity, so this checks the id new_back before
		// closing the screen.
		if (v.getId() == R.id.new_back) {
			finish();
		}
	}
}
