/*
 * Runs a three-step animation on one view by chaining plain view animations. Step one slides from
 * the start offsets to the end offsets while fading in over 800 ms. Step two holds at the end
 * offsets for 1000 ms. Step three fades out there over 1000 ms. Each step starts the next from its
 * onAnimationEnd, so the whole sequence takes about 2.8 s. The caller's listener hears
 * onAnimationStart from the first step and onAnimationEnd from the last.
 */
package com.wellador.cyvideo.view.animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 *	1小动画，先平移并渐显至目标位置
 *	2再在目标位置停留
 *	3.最后渐变消失
 */
public class LiveRoomAUWAAnimation {

	private View mView;
	private int mStartOffsetX;
	private int mStartOffsetY;
	private int mEndOffsetX;
	private int mEndOffsetY;
	/**
	 * Optional listener; only its start and end callbacks are forwarded, and never its repeat
	 * callback.
	 */
	private Animation.AnimationListener mAniListener;
	
	/**
	 * Returns this, so setting the listener and starting can be chained in one expression.
	 */
	public LiveRoomAUWAAnimation setAnimationListener(Animation.AnimationListener aniListener){
		mAniListener = aniListener;
		return this;
	}
	
	/**
	 * Offsets are pixel deltas from the view's layout position, given x start, x end, y start, y
	 * end. They are kept in fields because the later steps read them; calling this again
	 * overwrites them mid-sequence.
	 */
	public void startAnimation(View view,int startOffsetX,int endOffsetX,int startOffsetY,int endOffsetY){
		mView = view;
		mStartOffsetX = startOffsetX;
		mEndOffsetX = endOffsetX;
		mStartOffsetY = startOffsetY;
		mEndOffsetY = endOffsetY;
		startAnimation1Step1();
	}
	 /**
	  * 第一步：平移并渐显
	  */
	private void startAnimation1Step1(){
		TranslateAnimation tranAni1;
		// The set shares its interpolator, so the translation and the fade progress together over
		// the same 800 ms.
		AnimationSet aniSet = new AnimationSet(true);

		tranAni1 = new TranslateAnimation(mStartOffsetX, mEndOffsetX, mStartOffsetY, mEndOffsetY);
		tranAni1.setDuration(800);
		aniSet.addAnimation(tranAni1);
		AlphaAnimation alphaAni1 = new AlphaAnimation(0, 1.0f);
		alphaAni1.setDuration(800);
		aniSet.addAnimation(alphaAni1);
		aniSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (mAniListener != null) {
					mAniListener.onAnimationStart(animation);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chaining from the end callback keeps the steps in order without timers.
				startAnimation1Step2();
			}
		});
		mView.startAnimation(aniSet);
	}
	 /**
	  * 第二步：在终点停留
	  */
	private void startAnimation1Step2(){
		TranslateAnimation tranAni2;
		AnimationSet aniSet2 = new AnimationSet(true);
		// No fill-after is set, so the end offsets are applied again to keep the view there for
		// 1000 ms.
		tranAni2 = new TranslateAnimation(mEndOffsetX, mEndOffsetX, mEndOffsetY, mEndOffsetY);
		tranAni2.setDuration(1000);
		aniSet2.addAnimation(tranAni2);
		aniSet2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				startAnimation1Step3();
			}
		});
		
		mView.startAnimation(aniSet2);
	}
	
	 /**
	  * 第三步：渐变消失
	  */
	private void startAnimation1Step3(){
		TranslateAnimation tranAni3;
		AlphaAnimation alphaAni2;
		AnimationSet aniSet2 = new AnimationSet(true);
		// The view fades where it stopped, at the end offsets.
		tranAni3 = new TranslateAnimation(mEndOffsetX, mEndOffsetX, mEndOffsetY, mEndOffsetY);
		tranAni3.setDuration(1000);
		aniSet2.addAnimation(tranAni3);
		// Opacity goes from 1 to 0 in step with the 1000 ms hold. Without fill-after, the view
		// draws untransformed and opaque again once this ends.
		alphaAni2 = new AlphaAnimation(1.0f, 0);
		alphaAni2.setDuration(1000);
		aniSet2.addAnimation(alphaAni2);
		
		aniSet2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The last step's Animation object is what the caller receives here, not the first
				// step's.
				if (mAniListener != null) {
					mAniListener.onAnimationEnd(animation);
				}
			}
		});
		
		mView.startAnimation(aniSet2);
	}
}
