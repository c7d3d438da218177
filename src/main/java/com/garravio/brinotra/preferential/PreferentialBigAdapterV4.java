/*
 * Turns a list of promotion records held as JSON objects into list rows, reusing each row's views
 * through a ViewHolder kept as the view's tag. A record without an id, or with id -1, becomes a
 * header row that shows only the title text. Any other id shows the full card: name, ticket tag,
 * time range or expired icon, and a banner image. Images load through the loader taken once from
 * the DownImage singleton.
 */
package com.garravio.brinotra.preferential;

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
import com.garravio.brinotra.widget.PreferentialTag;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PreferentialBigAdapterV4 extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private Context context;
    /**
     * Held by reference, so getCount and getView always read the list's current contents.
     */
    private ArrayList<JSONObject> mArrayList;

    public PreferentialBigAdapterV4(Context context,
                                    ArrayList<JSONObject> mArrayList) {

        this.mArrayList = mArrayList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Taken once and reused for every row's banner request.
        mImageLoader = DownImage.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow list order and change when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A recycled view with no ViewHolder tag is treated like a missing one and inflated fresh.
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            // With a null parent, the root's layout_ attributes from the XML are not applied.
            convertView = mInflater
                    .inflate(R.layout.preferential_big_item, null);

            mViewHolder.img = (NetworkImageView) convertView
                    .findViewById(R.id.img);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.tiketType = (PreferentialTag) convertView.findViewById(R.id.tiket_type);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.expiredIcon = (ImageView) convertView.findViewById(R.id.expired_icon);
            mViewHolder.itemView = convertView.findViewById(R.id.expired_item_layout);
            mViewHolder.titleText = (TextView) convertView.findViewById(R.id.expired_title_text);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = mArrayList.get(position);
        // Every branch sets the visibility of both the card and the title, because a recycled
        // holder may come from the other kind of row.
        int id = jsonObject.optInt("id", -1);
        if (id == -1) {
            mViewHolder.itemView.setVisibility(View.GONE);
            mViewHolder.titleText.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.itemView.setVisibility(View.VISIBLE);
            mViewHolder.titleText.setVisibility(View.GONE);

            mViewHolder.name.setText(jsonObject.optString("n"));
            int pre = jsonObject.optInt("pre", 0);
            // pre equal to 1 swaps the time text for the expired icon; any other value, including
            // a missing key, shows the time.
            if (pre == 1) {
                mViewHolder.expiredIcon.setVisibility(View.VISIBLE);
                mViewHolder.time.setVisibility(View.GONE);
            } else {
                mViewHolder.expiredIcon.setVisibility(View.GONE);
                mViewHolder.time.setVisibility(View.VISIBLE);
            }
            String url = jsonObject.optString("p");
            String endTime = jsonObject.optString("et");
            String startTime = jsonObject.optString("st");
            // optInt returns 0 for a missing key, so the tag stays visible unless tt is explicitly
            // -1.
            int ticketType = jsonObject.optInt("tt");
            if (ticketType == -1) {
                mViewHolder.tiketType.setVisibility(View.GONE);
            } else {
                mViewHolder.tiketType.setVisibility(View.VISIBLE);
            }

            mViewHolder.time.setText(Common.getTimeInfo(startTime, endTime));
            mViewHolder.tiketType.setTicketType(ticketType);
            if (!TextUtils.isEmpty(url)) {
                mViewHolder.img.setTag(url);
                // The banner is 20 pixels narrower than the screen, at a 0.46 aspect. For example,
                // a 1080-pixel screen gives 1060 by (int) 487.6 = 487.
                int imgWidth = Common.getWidth(context) - 20;
                int height = (int) (imgWidth * 0.46);
                DownImage.getInstance(context).batchDownloadImg(mImageLoader,
                        mViewHolder.img, url, imgWidth, height);
            } else {
                // Resetting the image and tag stops a recycled row from keeping the previous row's
                // banner.
                mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
                mViewHolder.img.setTag("");
            }
        }
        return convertView;
    }

    public final class ViewHolder {
        private ImageView expiredIcon;
        private NetworkImageView img;
        private TextView name;
        private PreferentialTag tiketType;
        private TextView time;
        private TextView titleText;
        private View itemView;
    }

}
