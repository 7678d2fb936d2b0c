/*
 * An ImageView that moves to a target with an 800 ms decelerating translate and then commits the
 * end position to its layout. It then fades out over 1200 ms and hides itself. bMoveFlag separates
 * the first move, which starts from the given offset, from later moves, which start where the view
 * already is.
 */
package com.wellador.giftanimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 礼物动画View
 *
 */
public class GiftAniView extends ImageView {
	/**
	 * Lets the anonymous listeners reach this view.
	 */
	ImageView selfview;
	float curX,curY;
	float disX,disY;
	boolean bMoveFlag;
	public GiftAniView(Context context) {
		super(context);
		init();
	}
	
	public GiftAniView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public GiftAniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		selfview = this;
		bMoveFlag = false;
	}
	
	/**
	 * 设定View的结束位置
	 * @param endX 目标X
	 * @param endY 目标Y
	 * @param pos 首次移动时的起始位置
	 */
	public void transview(float endX,float endY,int[] pos){
		int startoffsetx,startoffsety;
		// On later calls, getX includes any translation, so the delta runs from the current spot
		// to the target. For example, x 300 and endX 400 give disX 100.
		if(bMoveFlag){
			curX = getX();
			curY = getY();
			disX = endX - curX;
			disY = endY - curY;
			startoffsetx = 0;
			startoffsety = 0;
		}else{
			// On the first call the flag is set before the animation starts, so the end listener
			// already sees it as true.
			bMoveFlag = true;
			startoffsetx = pos[0];
			startoffsety = pos[1];
			disX = endX;
			disY = endY;
		}
		
		TranslateAnimation tran = new TranslateAnimation(startoffsetx, disX, startoffsety, disY);
		tran.setInterpolator(new DecelerateInterpolator());
		tran.setDuration(800);
		// Keeps the end frame drawn until onAnimationEnd moves the real layout there.
		tran.setFillAfter(true);
		tran.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(bMoveFlag){
					
					int left = selfview.getLeft()+(int)disX;
					int top = selfview.getTop()+(int)disY;
					int twidth = selfview.getWidth();
					int theight = selfview.getHeight();
					
					// The animation is cleared before the relayout; with the fill-after transform
					// still applied, the delta would be added twice.
					selfview.clearAnimation();
					selfview.layout(left, top, left+twidth, top+theight);
					
				}else{
					int left = (int)disX;
					int top = (int)disY;
					int twidth = selfview.getWidth();
					int theight = selfview.getHeight();
					
					selfview.clearAnimation();
					selfview.layout(left, top, left+twidth, top+theight);
				}
				
				//点开始渐变
				AlphaAnimation alpha = new AlphaAnimation(1, 0);
				alpha.setDuration(1200);
				alpha.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						clearAnimation();
						// Hidden at the end, so the pooled view stays invisible until GiftAni
						// shows it again.
						setVisibility(ImageView.INVISIBLE);
					}
				});
				startAnimation(alpha);
			}
		});
		startAnimation(tran);
	}
}
