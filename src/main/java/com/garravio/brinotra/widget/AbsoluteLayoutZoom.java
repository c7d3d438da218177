/*
 * Turns touches on a layout of LinearLayout rows into dragging, pinch zooming and taps on single
 * cells. onTouchEvent keeps a mode field: ACTION_DOWN starts a drag and records an anchor, and
 * ACTION_POINTER_DOWN switches to zoom when two fingers are more than 10 px apart. ACTION_MOVE
 * then either moves the layout with layout() or resizes it and its rows step by step through
 * setScale. On ACTION_UP, a press that did not move is matched against the cell views and passed
 * to the SeatClickListener. The bounds are then pulled back toward the screenW by screenH area,
 * and a TranslateAnimation covers the jump, with several sizes and offsets read from static fields
 * of ChoiceMovieActivity.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.garravio.brinotra.movie.ChoiceMovieActivity;
import com.garravio.brinotra.util.SystemInfoUtil;

public class AbsoluteLayoutZoom extends AbsoluteLayout {
	// 拖拉照片模式
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int BIGGER = 3;
	static final int SMALLER = 4;
	
	/**
	 * Set to DRAG on the first finger down and to ZOOM when a second finger lands far enough away,
	 * then back to NONE on pointer up or final up; BIGGER and SMALLER are only direction arguments
	 * to setScale, never mode values.
	 */
	private int mode = NONE;
	private float beforeLenght; // 两触点距离
	private float afterLenght; // 两触点距离
	/**
	 * Fraction of the current size added or removed per zoom step: a 1000 px wide layout becomes
	 * 1080 px after one step up and 920 px after one step down.
	 */
	private float scale = 0.04f;
	private TranslateAnimation trans; // 移动动画
	
	/**
	 * oldClick is taken on ACTION_DOWN and newClick on ACTION_UP; checkClick compares them to tell
	 * a tap from a drag.
	 */
	float[] oldClick,newClick;
	
	/**
	 * stop_x/stop_y hold the last raw screen position of the finger, and start_x/start_y its
	 * offset inside this view, so stop minus start is the left/top that keeps the view under the
	 * finger.
	 */
	private int stop_x, stop_y, start_x, start_y;
	
	private SeatClickListener seatClickListener = null;
	private int screenW;
	private int screenH;
	
	public AbsoluteLayoutZoom(Context context,int screenW, int screenH) {
		super(context);
		setPadding(0, 0, 0, 0);
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; with one
	 * pointer getX(1) throws before x is assigned, so x and y stay 0 and the result is 0, which
	 * fails every "> 10f" check.
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		try {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking off the pointer-index bits lets ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// for whichever extra finger moved.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		//单个点按下
		case MotionEvent.ACTION_DOWN:
			oldClick = getClickPoint(event);
			//拖动
			mode = DRAG;
			stop_x = (int) event.getRawX();
			stop_y = (int) event.getRawY();
			// start_x is the local touch X, while start_y is derived from the raw Y minus the
			// current top instead of the local Y.
			start_x = (int) event.getX();
			start_y = stop_y - getTop();
			if (event.getPointerCount() == 2) {
				beforeLenght = spacing(event);
			}
			break;
		//单个点抬起
		case MotionEvent.ACTION_UP:
			newClick = getClickPoint(event);
			//如果接近点击事件
			if(checkClick(oldClick, newClick)){
				checkPointIsView(event);
			}
			//动画偏移
			int disX = 0;
			int disY = 0;
			//区域小于屏幕时复位
			if(getRight() - getLeft() < screenW && getBottom() - getTop() < screenH)
			{
				setHoming();
			}
			//区域为拉伸状态
			if(getRight() - getLeft() > screenW && getBottom() - getTop() > screenH){
				//区域整个在界内，则不复位，保持原状态
				if(getLeft() < 0 && getTop() < 0 && getRight() > screenW  && getBottom() > screenH){
					layout(getLeft(), getTop(), getRight(), getBottom());
				}
				//自动复位弹回
				if(getTop() > 0 && getBottom() > screenH + getTop()) {
					layout(getLeft(), 0, getRight(), getBottom() - getTop());
				}
				if(getRight() < screenW && getLeft() < getRight() - screenW && getLeft() < 0) {
					layout(screenW - (getRight() - getLeft()), getTop(), screenW, getBottom());
				}		
				// The bottom edge is aligned to screenH minus the cart height when the cart is
				// visible; e.g. screenH 1000, cart 100, top -300, bottom 850 gives top -250 and
				// bottom 900, keeping the height at 1150.
				if(getBottom() < screenH && getTop() < 0 && getTop() < getBottom() - screenH){	
					int h = 0;
					if(ChoiceMovieActivity.cart.getVisibility() == View.VISIBLE){
						h = ChoiceMovieActivity.cart.getHeight();
					}
					layout(getLeft(), getTop() + (screenH - (getBottom() + h)), getRight(), screenH - h);
				}
				if(getLeft() > 0 && getRight() > screenW && getRight() > getLeft() + screenW) {
					layout(0, getTop(), getRight() - getLeft(), getBottom());
				}
			}
			
			//如果当前区域layout完全在场景中
			if(getHeight() <= screenH && getWidth() <= screenW) {
				if(getTop() < 0){
					int dis = getTop();
					int h = 0;
					if(ChoiceMovieActivity.cart.getVisibility() == View.VISIBLE){
						h = ChoiceMovieActivity.cart.getHeight();
					}
					// The top goes to minus the cart height (0 when the cart is hidden); e.g. top
					// -50 with no cart moves to 0 and disY becomes -50.
					layout(getLeft(), 0 - h, getRight(), 0 + getHeight() - h);
					disY = dis - getTop();
				}else if(getBottom() > screenH){
					// disY is the overflow below the screen, bottom minus screenH: height 800 with
					// top 300 and screenH 1000 gives 100, and the new top is 200.
					disY = (getHeight() - screenH) + getTop();
					
					layout(getLeft(), screenH - getHeight(), getRight(), screenH);
				}
			}
			if(getWidth() <= screenW) {
				
				if(getLeft() < 0){
					disX = getLeft();
					layout(0, getTop(), 0 + getWidth(), getBottom());
				}else if(getRight() > screenW){
					disX = (getWidth() - screenW) + getLeft();
					layout(screenW - getWidth(), getTop(), screenW, getBottom());
				}
			}
			
			if(disX != 0 || disY != 0){
				// The view already sits at its final bounds; the animation draws it from the old
				// offset (disX, disY) back to 0 over 500 ms, so the snap looks like a slide.
				trans = new TranslateAnimation(disX, 0, disY, 0);
				trans.setDuration(500);
				this.startAnimation(trans);
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			//移动
			if (mode == DRAG) {
				// A move is applied only if the target left/top is within 88 px horizontally and
				// 85 px vertically of the current position; the position uses the raw point saved
				// by the previous event, so the view follows one event behind the finger.
				if ((Math.abs((stop_x - start_x) - getLeft()) < 88)
						&& (Math.abs((stop_y - start_y) - getTop()) < 85)) {
					setPosition(
							(stop_x - start_x),
							(stop_y - start_y),
							(stop_x - start_x + getWidth()),
							(stop_y - start_y + getHeight()));
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
				} else {
					// A rejected jump does not move the map: the drag is anchored again at the
					// finger, so the next moves go on from here.
					stop_x = (int) event.getRawX();
					stop_y = (int) event.getRawY();
					start_x = stop_x - getLeft();
					start_y = stop_y - getTop();
				}
			}else{
				//缩放
				if (mode == ZOOM) {
					// Pinches closer than 10 px, including the 0 returned when the second pointer
					// is missing, are ignored.
					if (spacing(event) > 10f) {
						afterLenght = spacing(event);
						float gapLenght = afterLenght - beforeLenght;
						if (gapLenght == 0)
							break;
						// A zoom step fires only once the finger distance has changed by more than
						// 5 px, and beforeLenght is then reset, so every further 5 px of pinch
						// gives another 4% step.
						if (Math.abs(gapLenght) > 5f) {
							if (gapLenght > 0) {
								this.setScale(scale, BIGGER);
							} else {
								this.setScale(scale, SMALLER);
							}
							beforeLenght = afterLenght;
						}
					}
					
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			//两个点按下时的距离
			if (spacing(event) > 10f) {
				// beforeLenght is the baseline that the ZOOM branch of ACTION_MOVE compares
				// against.
				mode = ZOOM;
				beforeLenght = spacing(event);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any extra finger ends both zoom and drag; moves do nothing until the next
			// ACTION_DOWN.
			mode = NONE;
			break;
		}
		// Every event is consumed, so this view keeps receiving the whole gesture.
		return true;
	}
	
	//放大缩小
	private void setScale(float fraction, int direction) {
		// Growth stops once getBoxSize exceeds max_box_size, and shrinking has no limit here; too
		// small a layout is reset on ACTION_UP by setHoming.
		if (direction == BIGGER) {
			//判断是否超过了放大的极限
			if(getBoxSize() <= ChoiceMovieActivity.max_box_size)
			{
				viewBigger(fraction);
				setChildBigger(fraction);
			}
			
		} else if (direction == SMALLER) {
			viewSmaller(fraction);
			setChildSmaller(fraction);
		}
	}
	private int getBoxSize(){
		// Integer division of the layout width by ChoiceMovieActivity.lie.
		return getWidth()/ChoiceMovieActivity.lie;
	}
	//放大
	private void viewBigger(float fraction) {
		// 放大图片
		int left = getLeft() - (int) (this.getWidth() * fraction);
		int top = getTop() - (int) (this.getHeight() * fraction);
		int right = getRight() + (int) (this.getWidth() * fraction);
		int bottom = getBottom() + (int) (this.getHeight() * fraction);
		// Width and height become size plus twice size times fraction, but the new params keep the
		// current left and top, so all the growth goes right and down.
		int width = right - left;
		int height = bottom - top;
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,getLeft(),getTop());
		setLayoutParams(lp);
	}

	private void viewSmaller(float fraction) {
		// 缩小图片
		int left = getLeft() + (int) (this.getWidth() * fraction);
		int top = getTop() + (int) (this.getHeight() * fraction);
		int right = getRight() - (int) (this.getWidth() * fraction);
		int bottom = getBottom() - (int) (this.getHeight() * fraction);
		// The same sum in reverse: the size loses twice size times fraction, and the top-left
		// corner stays put.
		int width = right - left;
		int height = bottom - top;
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,getLeft(),getTop());
		setLayoutParams(lp);
	}
	
	//子类缩放
	private void setChildSmaller(float fraction){
		// Each direct child must be a LinearLayout, or the cast throws ClassCastException; each
		// keeps its own left and top while its size shrinks by the same rule as the parent's.
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout lin = (LinearLayout) getChildAt(i);
			// 缩小图片
			int left = lin.getLeft() + (int) (lin.getWidth() * fraction);
			int top = lin.getTop() + (int) (lin.getHeight() * fraction);
			int right = lin.getRight() - (int) (lin.getWidth() * fraction);
			int bottom = lin.getBottom() - (int) (lin.getHeight() * fraction);
			int width = right - left;
			int height = bottom - top;
			
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,lin.getLeft(),lin.getTop());
			lin.setLayoutParams(lp);
		}
	}
	
	//子类放大
	private void setChildBigger(float fraction){
		// Grows each child row the same way viewBigger grows the parent, anchored at the child's
		// own left and top.
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout lin = (LinearLayout) getChildAt(i);
			// 放大图片
			int left = lin.getLeft() - (int) (lin.getWidth() * fraction);
			int top = lin.getTop() - (int) (lin.getHeight() * fraction);
			int right = lin.getRight() + (int) (lin.getWidth() * fraction);
			int bottom = lin.getBottom() + (int) (lin.getHeight() * fraction);
			int width = right - left;
			int height = bottom - top;
			
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width,height,lin.getLeft(),lin.getTop());
			lin.setLayoutParams(lp);
		}
	}
	
	//获取点击时点的X，Y 存到数组里面
	private float[] getClickPoint(MotionEvent event){
		//获取触摸时点的X，Y坐标
		float x = (int)event.getX();
		// The int casts drop the fractions, so the points hold whole pixels.
		float y = (int)event.getY();
		
		return new float[] { x, y };
	}
	
	//验证是否是点击时间
	private boolean checkClick(float[] old,float[] news){
		
		boolean isClick = true;
		
		float xo = old[0];   //原始点的X坐标  
		float yo = old[1];   //原始点的Y坐标  
		float xn = news[0];   //新点的X坐标  
		float yn = news[1];   //新点的Y坐标  
		
		// Because both points are whole pixels, the ±0.5 window only passes identical coordinates;
		// below GINGERBREAD, the ±2.5 window lets up to 2 px of drift count as a click.
		float maxMove = 0.5f;
		float minMove = -0.5f;
		
		if(SystemInfoUtil.getSDKCode() < Build.VERSION_CODES.GINGERBREAD  ){  
			maxMove = 2.5f;
			minMove = -2.5f;
		}
		
		//如果x和y轴的新旧差值都在阈值范围内，则认为点的位置没有变化，视为点击  
		if((xn - xo <= maxMove) && (xn - xo >= minMove) && (yn - yo <= maxMove) && (yn - yo >= minMove)){
			isClick = true;
		}else{
			isClick = false;
		}
		
		return isClick;
	}
	
	//判断Click在视图中的坐标,并判断点击的是哪个视图
	private void checkPointIsView(MotionEvent event){
	
		// The touch point is moved into row coordinates by taking off seatX/seatY, the row offset
		// that setHoming applies.
		int X = (int)event.getX() - ChoiceMovieActivity.seatX;
		int Y = (int)event.getY() - ChoiceMovieActivity.seatY;
		
		// Walks rows, then columns, then cells, and hit-tests with the cell's horizontal bounds
		// and its column's vertical bounds; break leaves only the innermost loop, so the scan goes
		// on through the other columns and rows.
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout lin = (LinearLayout) getChildAt(i);
			for (int j = 0; j < lin.getChildCount(); j++) {
				LinearLayout col = (LinearLayout) lin.getChildAt(j);
				for (int m = 0; m < col.getChildCount(); m++) {
					
					View view = col.getChildAt(m);
					
					//通过四个值确定当前这个View的范围
					int left = view.getLeft();
					int top = col.getTop();
					int right = view.getRight();
					int bottom = col.getBottom();
					
					//通过点击触点在View中的位置，判断哪个View被点击了
					if((left <= X && right >= X) && (top <= Y && bottom >= Y)){
						// seatClickListener starts null and is called without a check, so
						// setSeatClickListener must be called before the first tap.
						seatClickListener.MovieSeat(view);
						break;
					}
				}
			}
		}
	}
	
	//点击时间回调
    public interface SeatClickListener {  
        public void MovieSeat(View view);  
    }
    //设置点击事件
    public void setSeatClickListener(SeatClickListener oplistener){  
        this.seatClickListener = oplistener;  
    }
    
    //恢复原位
    public void setHoming(){
    	// Undoes all zooming: the layout goes back to screen size at the origin and each row to
    	// seatWidth by seatHeight at seatX, seatY.
    	AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(screenW,screenH,0,0);
		setLayoutParams(lp);
		
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout lin = (LinearLayout) getChildAt(i);
			
			AbsoluteLayout.LayoutParams itemlp = new AbsoluteLayout.LayoutParams(ChoiceMovieActivity.seatWidth, ChoiceMovieActivity.seatHeight, ChoiceMovieActivity.seatX, ChoiceMovieActivity.seatY);
			
			lin.setLayoutParams(itemlp);
		}
    }
    
    private void setCilckChicdWidth(){	
    	// When narrower than 1.5 times the screen, sets the layout to 1.5 times the screen size
    	// (720×1280 becomes 1080×1920) and each row to 1.5 times the seat size at seatX, seatY.
    	float rates = 1.5f;
    	if(getWidth() < screenW * rates){
    		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((int)(screenW * rates),(int) (screenH * rates),getLeft(),getTop());
    		setLayoutParams(lp);
    		
    		for (int i = 0; i < getChildCount(); i++) {
    			LinearLayout lin = (LinearLayout) getChildAt(i);
    			
    			AbsoluteLayout.LayoutParams itemlp = new AbsoluteLayout.LayoutParams((int)(ChoiceMovieActivity.seatWidth * rates), (int)(ChoiceMovieActivity.seatHeight * rates), ChoiceMovieActivity.seatX, ChoiceMovieActivity.seatY);
    			
    			lin.setLayoutParams(itemlp);
    		}
    	}
    }
    
    //根据layout控件移动
  	public void setPosition(int left,int top,int right,int bottom){
  		// layout() changes only the current frame and leaves the LayoutParams as they were.
  		layout(left,top,right,bottom); 
  	}
}
