/*
 * Adapts the "more" list, whose rows are JSON objects of counters; MoreFragment supplies exactly
 * one row. Each new row view is inflated from main_more_item, its menu entries are wired to the
 * click listener passed in, and the view holder is stored as the view's tag. Making a holder also
 * hides the help and about entries for one mid value and starts an update check, whose callback
 * rewrites the version text and badge. On every bind, the row's sn, unc, sg and rc fields decide
 * which entries and count badges are visible.
 */
package com.garravio.brinotra.more;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.updateapp.UpdateAPP;
import com.garravio.brinotra.util.Common;

import java.util.List;

import org.json.JSONObject;

public class MoreAdapter extends BaseAdapter {

    private List<JSONObject> list;
    private Context context;
    private LayoutInflater mInflater;

    Intent intent;
    /**
     * Receives clicks from every wired menu entry; MoreFragment passes itself and dispatches on
     * the view id.
     */
    private View.OnClickListener listener;

    MoreFragment mFragment;

    public MoreAdapter(Context context, List<JSONObject> list,
                       View.OnClickListener listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // One UpdateAPP per adapter, shared by every update check and by the version click
        // handlers.
        updateApp = new UpdateAPP(context);
        this.list = list;
        this.listener = listener;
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
        return position;
    }

    /**
     * Caches the entries and badges that getView or the update callback change later. The local
     * and feedback layouts are only given the listener and are not kept.
     */
    public class ViewHolder {
        LinearLayout more_notice_layout_v2;
        TextView more_notice_count_v2;
        LinearLayout more_game_layout_v2;
        LinearLayout more_help_layout_v2;
        LinearLayout more_share_layout_v2;
        TextView more_feedback_count_v2;
        LinearLayout more_introduce_layout_v2;
        RelativeLayout more_version_layout_v2;
        RelativeLayout more_about_layout_v2;
        TextView more_version_content_v2;
        TextView more_version_count_v2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A recycled view without a tag is treated like a missing view and inflated again, so the
        // cast below only ever sees a holder set here.
        if (convertView == null || convertView.getTag() == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_more_item, null);
            mViewHolder.more_notice_layout_v2 = (LinearLayout) convertView
                    .findViewById(R.id.more_notice_layout_v2);
            mViewHolder.more_notice_layout_v2.setOnClickListener(listener);
            mViewHolder.more_notice_count_v2 = (TextView) convertView
                    .findViewById(R.id.more_notice_count_v2);
            convertView.findViewById(R.id.more_local_layout_v2).setOnClickListener(listener);

            mViewHolder.more_game_layout_v2 = (LinearLayout) convertView
                    .findViewById(R.id.more_game_layout_v2);
            mViewHolder.more_game_layout_v2.setOnClickListener(listener);
            mViewHolder.more_help_layout_v2 = (LinearLayout) convertView
                    .findViewById(R.id.more_help_layout_v2);
            mViewHolder.more_help_layout_v2.setOnClickListener(listener);

            mViewHolder.more_share_layout_v2 = (LinearLayout) convertView
                    .findViewById(R.id.more_share_layout_v2);
            mViewHolder.more_share_layout_v2.setOnClickListener(listener);
            mViewHolder.more_feedback_count_v2 = (TextView) convertView
                    .findViewById(R.id.more_feedback_count_v2);
            convertView.findViewById(R.id.more_feedback_layout_v2).setOnClickListener(listener);

            mViewHolder.more_introduce_layout_v2 = (LinearLayout) convertView
                    .findViewById(R.id.more_introduce_layout_v2);
            mViewHolder.more_introduce_layout_v2.setOnClickListener(listener);
            mViewHolder.more_version_layout_v2 = (RelativeLayout) convertView
                    .findViewById(R.id.more_version_layout_v2);
            // The version layout gets no listener; update clicks go through the version text and
            // badge that checkAppUpdate sets up.
            mViewHolder.more_about_layout_v2 = (RelativeLayout) convertView
                    .findViewById(R.id.more_about_layout_v2);
            mViewHolder.more_about_layout_v2.setOnClickListener(listener);
            mViewHolder.more_version_content_v2 = (TextView) convertView
                    .findViewById(R.id.more_version_content_v2);
            mViewHolder.more_version_count_v2 = (TextView) convertView
                    .findViewById(R.id.more_version_count_v2);

            convertView.setTag(mViewHolder);

            // Both run only when a holder is made, not when a view is rebound, so a recycled view
            // keeps its earlier visibility and update result.
            hideView(mViewHolder);
            checkAppUpdate(mViewHolder);
        } else
            mViewHolder = (ViewHolder) convertView.getTag();

        JSONObject model = list.get(position);
        // optInt returns 0 for a missing key, so the empty placeholder row MoreFragment adds first
        // hides the notice and game entries and both badges.
        if (model.optInt("sn") > 0) {
            mViewHolder.more_notice_layout_v2.setVisibility(View.VISIBLE);
        } else
            mViewHolder.more_notice_layout_v2.setVisibility(View.GONE);
        if (model.optInt("unc") > 0) {
            mViewHolder.more_notice_count_v2.setVisibility(View.VISIBLE);
            // For example, unc 3 shows the badge with the text "3", while 0 or a missing key hides
            // it.
            mViewHolder.more_notice_count_v2.setText(model.optInt("unc")
                    + "");
        } else
            mViewHolder.more_notice_count_v2.setVisibility(View.GONE);
        if (model.optInt("sg") > 0) {
            mViewHolder.more_game_layout_v2.setVisibility(View.VISIBLE);

        } else
            mViewHolder.more_game_layout_v2.setVisibility(View.GONE);
        if (model.optInt("rc") > 0) {
            mViewHolder.more_feedback_count_v2.setVisibility(View.VISIBLE);
            mViewHolder.more_feedback_count_v2.setText(model.optInt("rc") + "");
        } else
            mViewHolder.more_feedback_count_v2.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * The entries hidden here stay hidden, since getView never sets them visible again.
     */
    private void hideView(ViewHolder holder) {
        if (Common.getMid(context).equals("66")) {
            holder.more_help_layout_v2.setVisibility(View.GONE);
            holder.more_about_layout_v2.setVisibility(View.GONE);
        }
    }

    private UpdateAPP updateApp = null;

    private void checkAppUpdate(final ViewHolder mViewHolder) {
        // The callback writes into the holder captured here, not into whichever row is bound when
        // the result arrives.
        updateApp.checkIsNew(false, new UpdateAPP.IsUpdateAppListener() {

            @Override
            public void isOnUpdate(boolean isUpdate) {
                System.out.println("isUpdate:" + isUpdate);
                if (isUpdate) {
                    mViewHolder.more_version_content_v2.setText("有新版本");
                    mViewHolder.more_version_count_v2.setVisibility(View.VISIBLE);

                    // The click handlers read these "true"/"false" tags, so a tap starts updateApp
                    // only while the latest check found a new version.
                    mViewHolder.more_version_content_v2.setTag("true");
                    mViewHolder.more_version_count_v2.setTag("true");
                    mViewHolder.more_version_content_v2
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (v.getTag() != null
                                            && v.getTag().toString()
                                            .equals("true")) {

                                        updateApp.updateApp(false);
                                    }
                                }
                            });
                    mViewHolder.more_version_count_v2
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (v.getTag() != null
                                            && v.getTag().toString()
                                            .equals("true")) {

                                        updateApp.updateApp(false);
                                    }
                                }
                            });
                } else {
                    // No listeners are changed here; any set by an earlier positive result stay
                    // attached but do nothing once the tags read "false".
                    mViewHolder.more_version_content_v2.setText("已是最新版本");
                    mViewHolder.more_version_count_v2.setVisibility(View.GONE);
                    mViewHolder.more_version_content_v2.setTag("false");
                    mViewHolder.more_version_count_v2.setTag("false");
                }
            }
        });
    }
}
