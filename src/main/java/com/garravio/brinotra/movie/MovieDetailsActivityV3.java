/*
 * Shows one film and its showtimes at one cinema, using the integer ids from the "sid" and "fid"
 * extras (0 when absent). getData posts both ids, and on success setMovie fills in the title and
 * synopsis. It then rebuilds the showtimes list together with a parallel list of display rows, and
 * either hides the loading view or shows a no-data message. A tapped row's JSON, with sid, fid and
 * the film name added, goes to the seat-choice screen as a string. The loading view's retry click
 * runs getData again.
 */
package com.garravio.brinotra.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.user.action.UserActionUtil;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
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
 * 电影详情（extra "sid" 影院、"fid" 影片）：影片和它在这家影院的场次，点场次进选座（ChoiceMovieActivity 的 "info"）。
 * MOVIE_DETAILS 请求 "sid"、"fid"，返回 "d" {"n":片名,"d":简介,"sl":[{"pid":场次,"p":单价,"ut","st":放映时间,"h":影厅}]}
 */
public class MovieDetailsActivityV3 extends BaseActivity {

	private int sid, fid;
	private LoadingView mLoadingView;
	/**
	 * Showtime objects with ids added, in list order; row i of the ListView adapter was built from
	 * entry i, and onItemClick depends on that.
	 */
	private final List<JSONObject> showtimes = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_details_v3);
		sid = getIntent().getIntExtra("sid", 0);
		fid = getIntent().getIntExtra("fid", 0);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText("电影详情");
		header.setRightVisibility(View.INVISIBLE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		((ListView) findViewById(R.id.list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MovieDetailsActivityV3.this, ChoiceMovieActivity.class);
				// toString on the JSONObject gives its compact JSON text, and that text is what
				// the "info" extra carries.
				intent.putExtra("info", showtimes.get(position).toString());
				startActivity(intent);
			}
		});
		getData();
		UserActionUtil.MovieDetail(this);
	}

	private void getData() {
		// Shown before every request, including retries from the failure click.
		mLoadingView.setShowLoading(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid + "");
		map.put("fid", fid + "");
		WebAPI.getInstance(this).requestPost(Constant.MOVIE_DETAILS, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (CheckCallback.checkHttpResult(MovieDetailsActivityV3.this, json) == 1) {
						setMovie(json.getJSONObject("d"));
					} else {
						// When the result is not 1, the loading view shows the text from
						// CheckCallback.getMessage instead of the film.
						mLoadingView.setMessage(CheckCallback.getMessage(MovieDetailsActivityV3.this, json));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.setShowLoading(false);
			}
		});
	}

	/**
	 * 每个场次带上影院、影片和片名，就是选座页要的 "info"
	 */
	private void setMovie(JSONObject d) throws JSONException {
		String name = d.optString("n");
		((TextView) findViewById(R.id.movie_name)).setText(name);
		((TextView) findViewById(R.id.movie_info)).setText(d.optString("d"));
		// Cleared first so a retried load does not append a second copy of every showtime.
		showtimes.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		JSONArray sl = d.optJSONArray("sl");
		for (int i = 0; sl != null && i < sl.length(); i++) {
			JSONObject info = sl.getJSONObject(i);
			// Changes the parsed showtime in place. put replaces any existing sid, fid or n keys,
			// and the chain works because put returns the same object.
			info.put("sid", sid).put("fid", fid).put("n", name);
			showtimes.add(info);
			Map<String, String> row = new HashMap<String, String>();
			// Only the display row gets the time reformatted with the pattern MM-dd HH:mm; the
			// object in showtimes keeps the raw st.
			row.put("st", Common.formatDateTime(info.optString("st"), "MM-dd HH:mm"));
			row.put("h", info.optString("h"));
			// The raw price text gets a yuan sign in front, so "45" is shown as ￥45.
			row.put("p", "￥" + info.optString("p"));
			rows.add(row);
		}
		((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(this, rows, R.layout.movie_showtime_item,
				new String[] { "st", "h", "p" }, new int[] { R.id.showtime_time, R.id.showtime_hall, R.id.showtime_price }));
		// An empty or missing "sl" array leaves the loading view in place with the no-showtimes
		// message.
		if (showtimes.isEmpty()) {
			mLoadingView.setNoData("今天没有场次");
		} else {
			mLoadingView.setVisibility(View.GONE);
		}
	}
}
