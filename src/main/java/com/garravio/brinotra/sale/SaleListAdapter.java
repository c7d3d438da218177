/*
 * Binds a list of JSON objects, one per sale item, to sale_list_item rows. getView reuses a row's
 * ViewHolder when the row's tag holds one. It then fills name, prices, discount and image from the
 * item's keys and shows either a progress bar or a sold-out label, chosen from tc and sc. The
 * image view's tag carries the image URL so the click handler can open that photo. The list passed
 * in is kept by reference, so changes to it appear once the adapter is notified.
 */
package com.garravio.brinotra.sale;

import android.content.Context;
import android.graphics.Paint;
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
import com.garravio.brinotra.widget.ProgressView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import org.json.JSONObject;

/**
 * 促销商品列表
 *
 **/
public class SaleListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<JSONObject> mList;
    /**
     * One shared loader from DownImage, passed to every image download.
     */
    private ImageLoader mImageLoader;

    public SaleListAdapter(Context context, List<JSONObject> showList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mList = showList;
        mImageLoader = DownImage.getInstance(context).getImageLoader();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A recycled view without a holder tag is discarded and a fresh row is inflated.
        if (convertView != null && convertView.getTag() != null) {

            mViewHolder = (ViewHolder) convertView.getTag();

        } else {

            mViewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.sale_list_item, null);

            mViewHolder.img = (NetworkImageView) convertView.findViewById(R.id.img);

            mViewHolder.mProgress = (ProgressView) convertView.findViewById(R.id.progress);

            mViewHolder.right = (ImageView) convertView.findViewById(R.id.right);

            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);

            mViewHolder.price = (TextView) convertView.findViewById(R.id.price);

            mViewHolder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);

            mViewHolder.Stock = (TextView) convertView.findViewById(R.id.stock);

            mViewHolder.discount = (TextView) convertView.findViewById(R.id.discount);

            convertView.setTag(mViewHolder);

        }

        JSONObject json_obj = mList.get(position);

        // optDouble gives NaN for a missing or non-numeric key; NaN fails all three tests below,
        // so such an item takes the bar branch with a NaN ratio, keeps the initial "#DF380F" and
        // passes 0 for both counts.
        double tc = json_obj.optDouble("tc");
        double sc = json_obj.optDouble("sc");

        Common.println("tc:" + tc + ":sc:" + sc);

        // Both branches set the bar visibility and the stock text, so a recycled row never keeps
        // the previous item's state; tc of 0, or sc equal to or above tc, shows the sold-out
        // label.
        if (tc == 0 || tc == sc || tc < sc) {

            mViewHolder.mProgress.setVisibility(View.INVISIBLE);
            mViewHolder.Stock.setText("卖完了");
            mViewHolder.Stock.setTextColor(context.getResources().getColor(R.color.ultra_light_grey_text));

        } else {

            String progressColor = "#DF380F";

            // salescale is the share of tc left over. tc 100 with sc 30 gives 0.7 ("#698C00"), sc
            // 50 gives 0.5 ("#FFBF00"), and sc 90 gives 0.1 ("#DF380F"). Exactly 0.2 stays
            // "#DF380F" and exactly 0.6 takes "#698C00".
            double salescale = sc / tc;
            salescale = 1 - salescale;

            Common.println("LLLLLLLLLLLLLLLLLLLLLL:" + json_obj.optString("n") + ":" + salescale + ":tc:" + tc + ":sc:" + sc);

            if (salescale > 0.2 && salescale < 0.6)
                progressColor = "#FFBF00";
            else if (salescale >= 0.6)
                progressColor = "#698C00";
            else if (salescale <= 0.2)
                progressColor = "#DF380F";

            mViewHolder.mProgress.setVisibility(View.VISIBLE);
            mViewHolder.Stock.setText("");
            mViewHolder.Stock.setTextColor(context.getResources().getColor(R.color.text_999999));
            // The bar gets the remaining count out of tc, e.g. 70 of 100, with both values cast
            // down to int.
            mViewHolder.mProgress.init(progressColor, (int) (tc - sc), (int) tc, 130, 30);

        }

        mViewHolder.name.setText(json_obj.optString("n"));

        mViewHolder.oldPrice.setText(json_obj.optString("op"));
        // Strike-through is OR-ed onto the existing flags, so repeating it on a recycled row
        // changes nothing.
        mViewHolder.oldPrice.getPaint().setFlags(mViewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mViewHolder.price.setText("￥" + json_obj.optString("cp"));

        // optString returns "" for a missing d, which hides the discount view.
        if (!TextUtils.isEmpty(json_obj.optString("d"))) {
            mViewHolder.discount.setVisibility(View.VISIBLE);
            mViewHolder.discount.setText(Common.getScore(json_obj.optString("d"), context.getResources().getColor(R.color.red_text), 14, 10) + "折");
        } else {
            mViewHolder.discount.setVisibility(View.GONE);
        }

        String imgURL = json_obj.optString("p");

        // The tag must be set here because the click listener below reads the URL from it.
        mViewHolder.img.setTag(imgURL);

        DownImage.getInstance(context).batchDownloadImg(mImageLoader, mViewHolder.img, imgURL, 120, 75);

        mViewHolder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The URL comes from the clicked view's tag, so it follows the latest bind of that
                // row.
                DownImage.getInstance(context).viewPhotos(v.getTag());

            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation and stored as the row's tag.
     */
    class ViewHolder {
        ImageView right;
        NetworkImageView img;
        TextView name;
        TextView price;
        TextView oldPrice;
        TextView Stock;
        TextView discount;
        ProgressView mProgress;

    }

}
