/*
 * Draws a sliding on/off switch from three bitmaps: a track that swaps between an off image and an
 * on image, and a knob drawn over it. While a finger is down the knob follows it. On release, the
 * finger's x position is compared with half the track width to pick the new state, and a
 * registered listener hears only about real changes. setEvent can switch touch handling off and
 * force the state to off.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisania.nvrviewer.R;

public class ToggleButtonView extends View {
	private Bitmap bm_slideBg;
	/**
	 * Track image that is drawn and used for sizing. It is only ever one of the two bitmaps below
	 * and starts as the off image.
	 */
	private Bitmap bm_switchBg;
	private Bitmap bm_switch_off_Bg;
	private Bitmap bm_switch_on_Bg;
	private OnCheckedChangeListener listener;
	private boolean isChecked = false;   //是否选择
	private boolean isTouching = false;   //是否按下
	/**
	 * Last touch x in view pixels. onDraw reads it while pressed, and the release check reads it
	 * to pick the new state.
	 */
	private int currentX;
	private boolean enable = true;
	public ToggleButtonView(Context context,AttributeSet attrs) {
		super(context,attrs);
		
		bm_slideBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_circle);
		bm_switch_off_Bg = BitmapFactory.decodeResource(getResources(),R.drawable.switch_off_bg);
		bm_switch_on_Bg = BitmapFactory.decodeResource(getResources(),R.drawable.switch_on_bg);
		bm_switchBg=bm_switch_off_Bg;
	}
	/**
	 * 设置是否选中
	 */
	public void setToggleChecked(boolean isChecked){
		// The track image follows the state, so onDraw and the release check use the matching
		// bitmap.
		this.bm_switchBg=isChecked?bm_switch_on_Bg:bm_switch_off_Bg;
		this.isChecked = isChecked;
	}
	
	/**
	 * 获取是否选中状体
	 */
	public boolean getToggleChecked(){
		return isChecked;
	}
	
	/**
	 * 重写控件测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//设置控件宽度和高度
		if(bm_switchBg!=null){
			// The view takes the track bitmap's own pixel size, overriding whatever the parent's
			// measure specs allowed.
			setMeasuredDimension(bm_switchBg.getWidth(), bm_switchBg.getHeight());
		}
	}
	
	/**
	 * 重写画组件实现类
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.drawBitmap(bm_switchBg, 0, 0, null);
		int left=4;
		if(isTouching){
			// While pressed, the knob is centred on the finger and clamped inside the track. With
			// a 100 px track, a 40 px knob and a touch at x=90, left is 70 and is clamped to 60.
			left = currentX-bm_slideBg.getWidth()/2;
			if(left<0){
				left = 0;
			}else if(left >bm_switchBg.getWidth()-bm_slideBg.getWidth()){
				left = bm_switchBg.getWidth()-bm_slideBg.getWidth();
				
			}
		}else{
			// At rest the knob sits 4 px in from the left when off, or 4 px in from the right when
			// on.
			if(isChecked){
				left = bm_switchBg.getWidth()-bm_slideBg.getWidth()-4;
			}
		}
		
		canvas.drawBitmap(bm_slideBg, left, 4, null);
	}
	
	/**
	 * Asking the parent not to intercept before dispatch keeps a scrolling container from taking
	 * over a horizontal drag of the knob.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//让父容器不要拦截触摸事件
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 重写触摸监听回调
	 * 	触摸事件的处理：
		1. 摁下
		2. 移动
		3. 松开
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled, the event is ignored but still consumed, because the method returns true
		// in every case.
		if(enable){
			boolean prevChecked = isChecked;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://摁下
				isTouching = true;
				currentX = (int)event.getX();
				break;
			case MotionEvent.ACTION_MOVE://移动
				currentX = (int)event.getX();
				break;
			case MotionEvent.ACTION_UP://松开
				isTouching = false;
				//如果当前x坐标大于背景宽度的一半则打开，否则关闭
				isChecked = currentX>bm_switchBg.getWidth()/2?true:false;
				// Release compares the last recorded x with half the track width, so with a 100 px
				// track x=51 turns it on and x=50 turns it off. The listener fires only when this
				// differs from the state before the gesture.
				if(prevChecked!=isChecked){
					/**
					 * 引用调换状态的回调
					 * 当控件的状态发生变化回调此方法，将最新的状态传递给事件方法
					 */
					setToggleChecked(isChecked);
					if(listener!=null){
						listener.onCheckedChanged(ToggleButtonView.this, isChecked);
					}
				}
				
				break;
			}
			//重新绘制当前视图
			invalidate();
		}
		return true;
	}
	
	/*
	 * 通过接口回调来实现事件的暴露
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.listener = listener;
	}
	
	/**
	 * 提供一个调换开关运行与否的接口回调方法，暴露给组件调用者
	 */
	public interface OnCheckedChangeListener{
		
		public void onCheckedChanged(View view,boolean isChecked);
	}
	
	/**
	 * Enabling reapplies the current state. Disabling forces the state to off without notifying
	 * the listener.
	 */
	public void setEvent(boolean event){
		enable = event;
		if(event){
			setToggleChecked(isChecked);
		}else{
			setToggleChecked(false);
		}
	}
}
