/*
 * Lists coupon entries from a JSONArray, one row each, and keeps a ViewHolder in each row's tag so
 * recycled rows skip the view lookups. Each row shows the "n" name and the "sn" status. An "s" of
 * 1 colors the status green and shows "et" as the expiry; any other value colors it red and shows
 * "ut" as the use date. The "p" image URL is loaded at 60 by 60 and also stored on the image's
 * tag, so a tap opens that URL in the photo viewer.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGrouponDetailsAdapter extends BaseAdapter
{
	public Context mContext;
	public JSONArray jsonArray;
	private ImageLoader mImageLoader;
	public LayoutInflater inflater;

	public MyGrouponDetailsAdapter(Context context, JSONArray jsonArray)
	{
		super();
		this.mContext = context;
		this.jsonArray = jsonArray;
		inflater = LayoutInflater.from(mContext);
		mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount()
	{
		// The row count is the array length, so the array passed to the constructor must not be
		// null.
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position)
	{
		Object object = null;
		try
		{
			// Returns the raw element; if the position is out of range, the JSONException is
			// printed and null is returned.
			object = jsonArray.get(position);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so ids are not stable if the array changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
		// A recycled view is reused only when it carries a holder tag; otherwise a new row is
		// inflated and tagged.
		if (null == convertView || null == convertView.getTag())
		{
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_groupon_details_item,
					null);
			mViewHolder.img = (NetworkImageView) convertView
					.findViewById(R.id.img);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.status = (TextView) convertView
					.findViewById(R.id.status);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		try
		{
			// A missing key makes getString throw, and the catch below then stops filling the row
			// partway, so a recycled row can keep values from its previous entry.
			JSONObject model = jsonArray.optJSONObject(position);
			Common.println("model:" + model);
			mViewHolder.name.setText(model.getString("n"));
			mViewHolder.status.setText(model.getString("sn"));
			if (model.optInt("s") == 1)
			{
				mViewHolder.status.setTextColor(mContext.getResources()
						.getColor(R.color.green_text));
				mViewHolder.time.setText("有效期至:" + model.getString("et"));
			} else
			{
				mViewHolder.status.setTextColor(mContext.getResources()
						.getColor(R.color.red_text));
				mViewHolder.time.setText("使用日期:" + model.getString("ut"));
			}

			String imgURL = model.getString("p");
			// The URL is stored on the view so the click listener can read it back through
			// v.getTag() instead of capturing the position.
			mViewHolder.img.setTag(imgURL);
			DownImage.getInstance(mContext).batchDownloadImg(mImageLoader,
					mViewHolder.img, imgURL, 60, 60);
			mViewHolder.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DownImage.getInstance(mContext).viewPhotos(
							v.getTag().toString());
				}
			});
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder
	{
		public NetworkImageView img;
		public TextView name;
		public TextView status;
		public TextView time;
	}

}
