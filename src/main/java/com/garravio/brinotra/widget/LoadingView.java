/*
 * Shows one of three panels from common_loading (a loading animation, a load-failed panel and a
 * no-data message) and makes the whole view visible. Only the two-argument constructor inflates
 * the layout and starts the animation; the one-argument constructor leaves the panel fields null,
 * and the setters need them. Each setter first clears the click listeners on the loading and
 * no-data panels and then sets visibilities; setOnLoadFailClickListener is the only way to make
 * the failed panel clickable for a retry.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

public class LoadingView extends FrameLayout {
	
	private Context context;
	public LinearLayout loadingView,noDataView,loadfailedView;
	public TextView noDataText;
	public ImageView imageView; 
	public AnimationDrawable draw;
	
	public LoadingView(Context context) {
		super(context);
		this.context = context;
	}
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_loading, this);
		loadingView = (LinearLayout) findViewById(R.id.common_loading);
		loadfailedView = (LinearLayout) findViewById(R.id.common_loadfail);
		noDataView = (LinearLayout) findViewById(R.id.common_nodata);
		noDataText = (TextView) findViewById(R.id.common_nodata_text);
		imageView = (ImageView) findViewById(R.id.common_loading_anim);
		// The image's drawable must be an AnimationDrawable for this cast; it starts here and
		// nothing in this class stops it.
		draw = (AnimationDrawable) imageView.getDrawable();  
		draw.start();
	}
	
	/**
	 * 加载动画成功，暂无数据，点击不能刷新页面
	 */
	public void setNoData(){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		loadfailedView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示带文字的提示，同时显示加载视图
	 */
	public void setMessage(String message){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		// Unlike setNoData, the message and the loading panel stay visible together.
		loadingView.setVisibility(View.VISIBLE);
		loadfailedView.setVisibility(View.GONE);
	}
	
	public void setNoData(String str){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		noDataText.setText(str);
		loadingView.setVisibility(View.GONE);
		loadfailedView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示加载或者加载出错可刷新
	 */
	public void setShowLoading(boolean isLoadingView){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		if(isLoadingView){
			loadingView.setVisibility(View.VISIBLE);
			loadfailedView.setVisibility(View.GONE);
		} else {
			loadingView.setVisibility(View.GONE);
			loadfailedView.setVisibility(View.VISIBLE);
		}
		// The listener on the failed panel is not cleared here, so a retry listener set earlier
		// still works when the failed panel shows.
		noDataView.setVisibility(View.GONE);
	}

	public void setOnLoadFailClickListener(OnClickListener listener) {
		loadfailedView.setOnClickListener(listener);
	}
}
