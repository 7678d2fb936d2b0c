/*
 * Drives two kinds of gift animation inside one ViewGroup. The constructor reads the group's
 * layout width and height and derives scale factors from the 1242 by 880 reference space. It then
 * adds 48 hidden GiftAniView children, followed by one hidden frame view. playAni(Drawable, int)
 * shows one pooled view per pattern point, drops each at a random spot and sends it to its scaled
 * point. playAni(int) plays a frame animation on the frame view and hides it once every frame has
 * run.
 */
package com.wellador.giftanimation;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 礼物动画设置
 *
 */
public class GiftAni {
	WeakReference<ImageView> mFrameView;
	ViewGroup mViewGroup;
	WeakReference<ImageView[]> imageViews;
	float aniXScale,aniYScale;
	int width,height;
	
	public GiftAni(ViewGroup view){
		init(view);
	}
	
	//初始化，设定位置
	private void init(ViewGroup viewgroup){
		Math.random();
		mViewGroup = viewgroup;
		// Width and height come from the layout params, not from the measured size, so the group
		// needs pixel sizes in its params before this runs.
		ViewGroup.LayoutParams para = mViewGroup.getLayoutParams();
		width = para.width;
		height = para.height;
		// Example: a 621 by 440 group gives scales of 0.5 and 0.5, so the point (800, 210) maps to
		// (400, 105).
		aniXScale = width/(float)AniUtil.AniWidth;
		aniYScale = height/(float)AniUtil.AniHeight;

		//默认为MaxViewNum
		// held strongly while filled: a weakly held array alone can be collected mid-loop
		ImageView[] views = new ImageView[AniUtil.MaxViewNum];
		imageViews = new WeakReference<ImageView[]>(views);
		for(int i=0;i<views.length;i++){
			GiftAniView imageView = new GiftAniView(mViewGroup.getContext());
			ViewGroup.LayoutParams imageViewlayout = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageViewlayout.height = AniUtil.GiftviewSize;
			imageViewlayout.width = AniUtil.GiftviewSize;
			imageView.setLayoutParams(imageViewlayout);
			views[i] = imageView;
			imageView.setVisibility(ImageView.INVISIBLE);
			// The pool views are added before the frame view, so they hold child indexes 0 to 47,
			// which playAni reads by index. The group should have no other children when this
			// object is constructed.
			mViewGroup.addView(imageView);
			views[i].layout(100, 100, 150, 150);
		}
		
		//帧ImageView
		// held strongly until the group holds it, like the gift views above
		ImageView frameView = new ImageView(mViewGroup.getContext());
		mFrameView = new WeakReference<ImageView>(frameView);
		ViewGroup.LayoutParams frameviewlayout = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		frameviewlayout.height = AniUtil.GiftviewSize;
		frameviewlayout.width = AniUtil.GiftviewSize;
		frameView.setLayoutParams(frameviewlayout);
		// Laid out to cover the whole group so the frame animation fills it, even though its
		// params say 50 by 50. playAni(int) repeats this layout before each run.
		frameView.layout(0, 0, width, height);
		frameView.setVisibility(ImageView.INVISIBLE);
		
		mViewGroup.addView(frameView);
	}
	/**
	 * 播放Ani
	 */
	@SuppressLint("NewApi")
	public void playAni(Drawable drawable,int num){
		
		int gift = AniGroupData.getAniViewNum(num);
		if(gift == 0){
			return;
		}
		int[][] giftArr = AniGroupData.getAniArray(num);
		
		
		// Reuses pool views 0 to gift-1. gift is at most 48, the pool size.
		for(int i=0;i<gift;i++){
			GiftAniView imageView = (GiftAniView) mViewGroup.getChildAt(i);
			imageView.setBackground(drawable);
			//显示
			imageView.setVisibility(ImageView.VISIBLE);
			//位置初始化
			int[] pos = setRandomPos(imageView);
			//动画
			int disX = (int) (giftArr[i][0]*aniXScale);
			int disY = (int) (giftArr[i][1]*aniYScale);
			imageView.transview(disX, disY,pos);
			
		}
		
	}
	/**
	 * 播放Swf动画
	 */
	public void playAni(int swfGiftId){
		int resId = AniGroupData.getFrameResId(swfGiftId);
		if(resId < 0){
			return;
		}
		mFrameView.get().setVisibility(ImageView.VISIBLE);
		mFrameView.get().layout(0, 0, width, height);
		mFrameView.get().setBackgroundResource(resId);
		
		// Frame durations are summed so the hide runs after one full pass. For example, 20 frames
		// of 80 ms give 1600 ms.
		AnimationDrawable animationDrawable = (AnimationDrawable) mFrameView.get().getBackground();
		//开始动画
	
		animationDrawable.start();
		 //持续时间
		int duration = 0;
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			
		   duration+=animationDrawable.getDuration(i);
		   
		}
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
	        @Override 
	        public void run() { 
	        	//播放结束后隐藏
	        	mFrameView.get().setVisibility(ImageView.INVISIBLE);
	        } 
	     }, duration);

	}
	
	/**
	 * 随机设置礼物初始位置
	 * @param view 当前视图
	 */
	public int[] setRandomPos(ImageView view){
		// left falls in the range from 50 up to, but not including, width. For example, width 1242
		// gives left in 50 to 1241, and the view spans 50 px from there.
		float beginX = (float) ((width-AniUtil.GiftviewSize)*Math.random()+AniUtil.GiftviewSize);
		float beginY = (float) ((height-AniUtil.GiftviewSize)*Math.random()+AniUtil.GiftviewSize);
		int left = (int) beginX;
		int top = (int) beginY;
		view.layout(left, top, left+AniUtil.GiftviewSize, top+AniUtil.GiftviewSize);
		int[] pos = {left,top};
		return pos;
	}

}
