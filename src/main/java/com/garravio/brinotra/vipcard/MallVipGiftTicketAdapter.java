/*
 * Binds gift-ticket JSON rows to the shared score-exchange item layout. getView reuses a row
 * through its ViewHolder tag and shows each text field only when it is non-empty. It always hides
 * the score line, hides the arrow for one mall id, and loads the picture through the cached
 * ImageLoader or falls back to a default drawable.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 礼品券listadapter
 * 每行:"n"礼品名称,"status"状态,"tno"凭证号,"et"有效期至,"p"图片
 */
public class MallVipGiftTicketAdapter extends BaseAdapter {
    //View
    private LayoutInflater mInflater;
    //View end
    //Object
    private Context context;
    /**
     * Held by reference, so getCount and getView always read the caller's current rows; rows the
     * caller adds appear after notifyDataSetChanged.
     */
    private ArrayList<JSONObject> list;
    private ImageLoader mImageLoader;
    //Object end
    public MallVipGiftTicketAdapter(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        // Fetched once so that every row shares one loader instead of asking DownImage on each
        // bind.
        mImageLoader = DownImage.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the ticket.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A recycled view without a tag is rebuilt as if it were new, so a holder is always
        // present below.
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            // Inflated with no parent, so the item root's layout params from XML are not applied.
            convertView = mInflater.inflate(R.layout.mall_vip_score_exchange_item_v2, null);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.statusName = (TextView) convertView.findViewById(R.id.status_name);
            mViewHolder.tno = (TextView) convertView.findViewById(R.id.tno);
            mViewHolder.score = (TextView) convertView.findViewById(R.id.score);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);
            mViewHolder.right = (ImageView) convertView.findViewById(R.id.right);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = list.get(position);

        // optString returns "" for a missing key, so a missing field hides its view. Each branch
        // sets visibility both ways because a recycled row may carry the previous row's state.
        if (!TextUtils.isEmpty(jsonObject.optString("n"))) {
            mViewHolder.name.setVisibility(View.VISIBLE);
            mViewHolder.name.setText(jsonObject.optString("n"));
        } else {
            mViewHolder.name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("status"))) {
            mViewHolder.statusName.setVisibility(View.VISIBLE);
            mViewHolder.statusName.setText(jsonObject.optString("status"));
        } else {
            mViewHolder.statusName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("tno"))) {
            mViewHolder.tno.setVisibility(View.VISIBLE);
            mViewHolder.tno.setText("凭证号：" + jsonObject.optString("tno"));
        } else {
            mViewHolder.tno.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(jsonObject.optString("et"))) {
            mViewHolder.time.setVisibility(View.VISIBLE);
            mViewHolder.time.setText("有效期至：" + jsonObject.optString("et"));
        } else {
            mViewHolder.time.setVisibility(View.GONE);
        }
        // 礼品券不显示积分,点击进入详情
        mViewHolder.score.setVisibility(View.GONE);
        // The arrow is hidden when the current mall id is "61" and shown for every other id.
        mViewHolder.right.setVisibility(Common.getMid(context).equals("61") ? View.GONE : View.VISIBLE);

        String imgURL = jsonObject.optString("p");
        // Null, empty or the text "null" all fall back to the default head image; e.g.
        // {"p":"null"} shows the drawable and sends no request.
        if (imgURL == null || "".equals(imgURL) || "null".equals(imgURL)) {
            mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
        } else {
            // The image is requested at 60dp square, converted to pixels for the screen's density.
            DownImage.getInstance(context).batchDownloadImg(mImageLoader, mViewHolder.img, imgURL, Common.dip2px(context, 60.0F), Common.dip2px(context, 60.0F), 0);
        }
        return convertView;
    }

    class ViewHolder {
        NetworkImageView img;
        TextView name, tno, score, time, statusName;
        ImageView right;
    }

}
