/*
 * Builds the intro pages for an adapter view from a list of drawable ids. getCount and getItem
 * read the list given to the constructor, so the list order is the page order. Each getView call
 * builds a new FrameLayout holding a full-size ImageView that is stretched with FIT_XY. The last
 * position also gets a bottom-centred button whose click starts MainActivity and then finishes the
 * context, which must therefore be an Activity.
 */
package com.garravio.brinotra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garravio.brinotra.util.Common;

import java.util.List;

/**
 * Pages of the first-run intro: one full-screen picture per drawable id. The last page carries
 * the "立即体验" button, which opens MainActivity and closes the intro.
 */
public class FirstAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> list;

	public FirstAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds the whole page again.
		FrameLayout page = new FrameLayout(context);
		ImageView img = new ImageView(context);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(list.get(position));
		page.addView(img, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// With three ids, only position 2 gets the button. With one id, the only page gets it. An
		// empty list has no pages and no button.
		if (position == list.size() - 1) {
			Button enter = new Button(context);
			enter.setText("立即体验");
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// The margin is 60 run through Common.dip2px, measured up from the bottom edge of the
			// page.
			lp.bottomMargin = Common.dip2px(context, 60);
			page.addView(enter, lp);
			enter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast on the next line fails unless the adapter was built with the
					// hosting Activity as its context.
					context.startActivity(new Intent(context, MainActivity.class));
					((Activity) context).finish();
				}
			});
		}
		return page;
	}

}
