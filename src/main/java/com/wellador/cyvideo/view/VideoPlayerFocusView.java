/*
 * Shows a focus button with a count label. On success the button shrinks and fades while an add
 * label floats upward and fades. Clicks on the inner button go to the listener given to
 * setOnClickListener, or fall back to doFocusSuccess when none is set. doFocusSuccess, doFocused
 * and undoFocused each store the count and redraw the label through updateFocusCount, which
 * abbreviates large numbers; isFocused reports whether the count is positive.
 */
package com.wellador.cyvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellador.xiaocaobobo.R;

import java.text.NumberFormat;

public class VideoPlayerFocusView extends RelativeLayout{

	private int mFocusCount = 0;
	private ImageView mImgViewPlayFocus;
	private ImageView mImgViewPlayFocusPress;
	private TextView mTxtViewCount;
	private TextView mTxtViewAdd;
	
	private OnClickListener mOnClickListener;
	private Context mContext;

	public VideoPlayerFocusView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.video_player_focus_view,
				this);
		// Called with null so the inner button gets its click handler during construction; the
		// handler is attached to the child button, not to this layout.
		setOnClickListener(null);
	}

	public VideoPlayerFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.video_player_focus_view,
				this);
		setOnClickListener(null);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mOnClickListener = l;
		mImgViewPlayFocus = (ImageView)findViewById(R.id.imgview_play_focus);
		mImgViewPlayFocus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mOnClickListener != null)
					mOnClickListener.onClick(VideoPlayerFocusView.this);
				else{
					// With no listener set, a click runs the success animation with a fixed count.
					doFocusSuccess(456000);
				}	
			}
		});
	}

	private void updateFocusCount(){
		String str;
		// Zero or negative shows a string resource. Below 1000 the plain number is shown; below
		// 10000, thousands with K, e.g. 1234 gives "1.23K"; below 100000, ten-thousands with W,
		// e.g. 45678 gives "4.57W". Larger counts fall into 100000-wide buckets with a plus, e.g.
		// 250000 gives "20W+", and 990000 or more shows "99W+".
		if (mFocusCount <= 0){
			str = mContext.getString(R.string.video_play_focus_count);
		}
		else{
			if (mFocusCount < 1000){
				str = "" + mFocusCount;
			}
			else if (mFocusCount < 10000){
				str = getString(mFocusCount/1000.0f) + "K";
			}
			else if (mFocusCount < 100000){
				str = getString(mFocusCount/10000.0f) + "W";
			}
			else if (mFocusCount < 200000){
				str = "10W+";
			}
			else if (mFocusCount < 300000){
				str = "20W+";
			}
			else if (mFocusCount < 400000){
				str = "30W+";
			}
			else if (mFocusCount < 500000){
				str = "40W+";
			}
			else if (mFocusCount < 600000){
				str = "50W+";
			}
			else if (mFocusCount < 700000){
				str = "60W+";
			}
			else if (mFocusCount < 800000){
				str = "70W+";
			}
			else if (mFocusCount < 900000){
				str = "80W+";
			}
			else if (mFocusCount < 990000){
				str = "90W+";
			}
			else {
				str = "99W+";
			}
		}
		mTxtViewCount = (TextView)findViewById(R.id.txt_play_focus_count);
		mTxtViewCount.setText(str);
	}
	public static Display getScreenProterty(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}
	public void doPressDown() {
	}

	public void doPressUp() {
	}
	public void doFocusSuccess(int count) {
		mFocusCount = count;

		// Re-fetches the child views; mImgViewPlayFocusPress and mTxtViewAdd are assigned only
		// here, and the end listeners below read these fields.
		mImgViewPlayFocus = (ImageView)findViewById(R.id.imgview_play_focus);
		mImgViewPlayFocusPress = (ImageView)findViewById(R.id.imgview_play_focus_press);
		mTxtViewCount = (TextView)findViewById(R.id.txt_play_focus_count);
		mTxtViewAdd = (TextView)findViewById(R.id.txt_play_focus_add);

		updateFocusCount();

		AnimationSet aniSet = new AnimationSet(true);

		ScaleAnimation scaleAni = new ScaleAnimation(1f, 0.8367347f, 1f,
				0.8367347f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAni.setDuration(1000);
		aniSet.addAnimation(scaleAni);

		// Scale and fade both last 1000 ms and run together in one set, whose end hides the
		// button.
		AlphaAnimation alphaAni = new AlphaAnimation(1f, 0f);
		alphaAni.setDuration(1000);
		aniSet.addAnimation(alphaAni);

		aniSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mImgViewPlayFocus.setVisibility(View.GONE);
			}
		});
		mImgViewPlayFocus.startAnimation(aniSet);

		mTxtViewAdd.setVisibility(View.VISIBLE);
		AnimationSet aniSetAdd = new AnimationSet(true);

		// Moves the add label up by twice its own height over 2000 ms while it fades, then hides
		// it when the set ends.
		TranslateAnimation tranAniAdd = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-2f);
		tranAniAdd.setDuration(2000);
		aniSetAdd.addAnimation(tranAniAdd);
		
		AlphaAnimation alphaAniAdd = new AlphaAnimation(1f, 0f);
		alphaAniAdd.setDuration(2000);
		aniSetAdd.addAnimation(alphaAniAdd);
		
		aniSetAdd.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mTxtViewAdd.setVisibility(View.GONE);
			}
		});
		mTxtViewAdd.startAnimation(aniSetAdd);

	}

	public void doFocused(int count) {
		mFocusCount = count;

		// Updates without animation; it relies on mImgViewPlayFocus having been cached by
		// setOnClickListener during construction.
		mImgViewPlayFocus.setVisibility(View.GONE);

		updateFocusCount();
	}

	public void undoFocused() {
		mFocusCount = 0;

		mImgViewPlayFocus.setVisibility(View.VISIBLE);

		updateFocusCount();
	}

	@Override
	public boolean isFocused() {
		return mFocusCount > 0;
	}

	public static String getString(float value) {
		// Uses the default-locale number format with at most two fraction digits, so separators
		// follow the device locale, e.g. 1.234 formats as "1.23".
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		return numberFormat.format(value);
	}
}
