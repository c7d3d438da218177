/*
 * Binds a list of JSON gift entries to rows of the points exchange list. Each row shows status,
 * voucher number, name, a score or price text, and a thumbnail. getView reuses rows through a
 * ViewHolder kept in the row's tag and hides any text view whose field is empty. The mall id picks
 * how the image loads: "61" uses the URL unprocessed, and other malls request a 60dp-square image.
 * The list is kept by reference, so whatever the caller adds to it changes the count and rows on
 * the next redraw.
 */
package com.garravio.brinotra.vipcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 积分兑换listadapter
 */

public class MallVipPointsExchangeAdapterV2 extends BaseAdapter{
    //View
    private LayoutInflater mInflater;
    //View end
    //Object
    private Context context;
    private List<JSONObject> list;
    private ImageLoader mImageLoader;
    //Object end
    public MallVipPointsExchangeAdapterV2(Context context, List<JSONObject> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        // One ImageLoader is fetched once and shared by every row's image requests.
        mImageLoader = DownImage.getInstance(context).getImageLoader();
    }
    @Override
    public int getCount() {
        // Reads the list passed in, so items added to that same list change the count.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A recycled view without a tag is treated like a null one and inflated fresh.
        if (convertView==null||convertView.getTag()==null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mall_vip_score_exchange_item_v2, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.statusName = (TextView) convertView.findViewById(R.id.status_name);
            mViewHolder.tno = (TextView) convertView.findViewById(R.id.tno);
            mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mViewHolder.right = (ImageView) convertView.findViewById(R.id.right);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.get(position);

        // optString returns "" for a missing key, so a missing field and an empty one both hide
        // the view. Each branch sets visibility both ways because rows are recycled.
        if (!TextUtils.isEmpty(jsonObject.optString("status"))){
            mViewHolder.statusName.setVisibility(View.VISIBLE);
            mViewHolder.statusName.setText(jsonObject.optString("status"));
        }else{
            mViewHolder.statusName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("tno"))){
            mViewHolder.tno.setVisibility(View.VISIBLE);
            mViewHolder.tno.setText("凭证号："+jsonObject.optString("tno"));
        }else{
            mViewHolder.tno.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("n"))){
            mViewHolder.name.setVisibility(View.VISIBLE);
            mViewHolder.name.setText(jsonObject.optString("n"));
        }else{
            mViewHolder.name.setVisibility(View.GONE);
        }
        String b = jsonObject.optString("b");
        // t picks the format. With b = "120", t 0 gives "120积分" and t 1 gives "120". A missing t
        // reads as 0. Any other t leaves the text the recycled row already had.
        int t = jsonObject.optInt("t");
        if (!TextUtils.isEmpty(b)){
            if (t == 0) {
                mViewHolder.score.setText(b + "积分");
            }else if (t == 1){
                mViewHolder.score.setText(b);
            }
        }else{
            mViewHolder.score.setText("");
        }
        // The time view is always hidden and the score always shown on this list.
        mViewHolder.time.setVisibility(View.GONE);
        mViewHolder.score.setVisibility(View.VISIBLE);

        String imgURL = jsonObject.optString("p");
        // The URL is kept in the image's tag so the click listener can read it when tapped.
        mViewHolder.img.setTag(imgURL);
        // A missing, empty or literal "null" URL shows the placeholder image instead of loading.
        if (imgURL==null||"".equals(imgURL)||"null".equals(imgURL)) {
            mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
        }else {
            if (Common.getMid(context).equals("61")) {
                DownImage.getInstance(context).batchDownloadImgNoProcessUrl(mImageLoader, mViewHolder.img, imgURL);
            } else {
                // 60dp is converted to pixels for both the width and the height of the requested
                // image.
                DownImage.getInstance(context).batchDownloadImg(mImageLoader, mViewHolder.img, imgURL, Common.dip2px(context, 60.0F), Common.dip2px(context, 60.0F), 0);
            }
        }
        // The listener reads the tag at click time, so a recycled row opens its current entry's
        // URL.
        mViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //原图查看操作
                DownImage.getInstance(context).viewPhotos(view.getTag());
            }
        });
        return convertView;
    }


    /**
     * Holds one row's views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        NetworkImageView img;
        TextView name, tno, score, time, img_url, statusName;
        ImageView right;
    }

}
