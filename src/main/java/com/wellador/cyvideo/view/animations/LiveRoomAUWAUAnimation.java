/*
 * Runs a three-step vertical drift on one view, chained through end callbacks like the other
 * live-room animation. A nudge of ±10 px, with the sign of the end y offset, splits the path at
 * its midpoint. For end y 200: step one goes from the start offsets to x end, y 90 while fading in
 * (800 ms). Step two creeps from y 90 to 110 (1000 ms). Step three moves from 110 to 200 while
 * fading out (1000 ms).
 */
package com.wellador.cyvideo.view.animations;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 *	1小动画，斜线移动，缓慢前移，再移动并渐变消失
 */
public class LiveRoomAUWAUAnimation {
	
	private View mView;
	private int mStartOffsetX;
	private int mStartOffsetY;
	private int mEndOffsetX;
	private int mEndOffsetY;
	/**
	 * Signed nudge around the y midpoint; set on each start call.
	 */
	private int mAddNum = 0;
	private Animation.AnimationListener mAniListener;
	
	public LiveRoomAUWAUAnimation setAnimationListener(Animation.AnimationListener aniListener){
		mAniListener = aniListener;
		return this;
	}
	
	public void startAnimation(View view,int startOffsetX,int endOffsetX,int startOffsetY,int endOffsetY){
		mView = view;
		mStartOffsetX = startOffsetX;
		mEndOffsetX = endOffsetX;
		mStartOffsetY = startOffsetY;
		mEndOffsetY = endOffsetY;
		// Zero end y counts as non-positive, giving -10, so the view goes to y 10, then back to
		// -10, then to 0.
		mAddNum = mEndOffsetY > 0 ? 10 : -10;
		startAnimation1Step1();
	}
	 /**
	  * 第一步：移动+渐显
	  */
	private void startAnimation1Step1(){
		TranslateAnimation tranAni1;
		AnimationSet aniSet = new AnimationSet(true);

		// Integer division truncates toward zero. For end y -150 the midpoint is -75, so this step
		// ends at -65.
		tranAni1 = new TranslateAnimation(mStartOffsetX, mEndOffsetX, mStartOffsetY, mEndOffsetY/2-mAddNum);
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
				startAnimation1Step2();
			}
		});
		mView.startAnimation(aniSet);
	}
	 /**
	  * 第二步：缓慢移动
	  */
	private void startAnimation1Step2(){
		TranslateAnimation tranAni2;
		AnimationSet aniSet2 = new AnimationSet(true);
		// Horizontal deltas are 0 from here on, so the view is drawn at its layout x during steps
		// two and three.
		tranAni2 = new TranslateAnimation(0, 0, mEndOffsetY/2-mAddNum, mEndOffsetY/2+mAddNum);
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
	  * 第三步：移动+消失
	  */
	private void startAnimation1Step3(){
		TranslateAnimation tranAni2;
		AlphaAnimation alphaAni2;
		AnimationSet aniSet2 = new AnimationSet(true);
		// Resumes from where step two stopped and finishes at the requested end y while the alpha
		// drops to 0.
		tranAni2 = new TranslateAnimation(0,0, mEndOffsetY/2+mAddNum, mEndOffsetY);
		tranAni2.setDuration(1000);
		aniSet2.addAnimation(tranAni2);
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
				// Fires only after all three steps; step two has no link to the caller's listener.
				if (mAniListener != null) {
					mAniListener.onAnimationEnd(animation);
				}
			}
		});
		
		mView.startAnimation(aniSet2);
	}
}
