/*
 * A banner view that shows one gift record and slides it across the screen. It inflates the banner
 * layout into itself, looks up its child views once, and builds a bitmap service that caches
 * images under the image cache path. Call setData to fill in the sender, receiver nickname, gift
 * name, count and icon. Then call startAnimation, which runs a single ten-second horizontal
 * translation. A listener set before that call receives the animation's events.
 */
package com.wellador.cyvideo.view.animations;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellador.cyvideo.bean.GiftRecord;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

public class GiftBroadcastView extends LinearLayout{
	private Context context;
	public static final String TAG = "GiftBroadcastView";
	private HorizontalScrollView hlv_broadcast_gift_view;
	private TextView tv_broadcast_gift_username;
	private TextView tv_broadcast_gift_singername;
	private TextView tv_broadcast_gift_gift_name;
	private TextView tv_broadcast_gift_gift_num;
	private ImageView image_broadcast_gift_gift_icon;
	
	private MBitmapService mBitmapService;
	/**
	 * Not read anywhere in this class.
	 */
	private final int scrollToRight = 100;
	
	/**
	 * Attached only to animations started after it is set; null means no callbacks.
	 */
	private Animation.AnimationListener mAniListener;

	public GiftBroadcastView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.broadcast_gift_animation,
				this);
		this.context = context;
		initView();
		
		// Icons passed to display are loaded and cached under this path, using the app-wide
		// service instance.
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context),context, SdCardConfig.getImageCachePath(context));
	}
	
	public GiftBroadcastView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.broadcast_gift_animation,
				this);
		initView();
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
	}
	
	/**
	 * Both constructors call this right after inflation, so the fields are non-null before setData
	 * or startAnimation run.
	 */
	private void initView() {
		hlv_broadcast_gift_view = (HorizontalScrollView) findViewById(R.id.hlv_broadcast_gift_view);
		tv_broadcast_gift_username = (TextView)findViewById(R.id.tv_broadcast_gift_username);
		tv_broadcast_gift_singername = (TextView)findViewById(R.id.tv_broadcast_gift_singername);
		tv_broadcast_gift_gift_name = (TextView)findViewById(R.id.tv_broadcast_gift_gift_name);
		tv_broadcast_gift_gift_num = (TextView)findViewById(R.id.tv_broadcast_gift_gift_num);
		image_broadcast_gift_gift_icon = (ImageView) findViewById(R.id.image_broadcast_gift_gift_icon);
	}
	
	protected void startGiftAnimation(){
		TranslateAnimation ta = null;
		int toX = this.getWidth();
		// With this constructor the deltas are absolute pixels, so the view moves from one width
		// to the right to one width to the left. For example, a width of 720 moves it from +720 to
		// -720, which is 1440 px in 10000 ms.
		ta = new TranslateAnimation(getWidth(), -toX, 0, 0);
		Log.d(TAG, "坐标：this.getWidth()-->" + getWidth());
		ta.setDuration(10000);
		// The listener is read at this moment, so setAnimationListener must come before
		// startAnimation to take effect.
		if (mAniListener != null) {
			Log.d(TAG, "mAniListener,设置动画监听");
			ta.setAnimationListener(mAniListener);
		}
		hlv_broadcast_gift_view.setFillViewport(true);
		// Starting a new animation replaces any translation still running on this view.
		this.startAnimation(ta);
		this.setVisibility(View.VISIBLE);
		Log.d(TAG, "坐标：x-->" + this.getX() + "y-->" + this.getY());
	
	}
	
	public void setAnimationListener(Animation.AnimationListener animationListener){
		mAniListener = animationListener;
	}
  
	public void startAnimation(){  
		startGiftAnimation();
	}
	
	public void setData(GiftRecord giftRecord){
		tv_broadcast_gift_username.setText(giftRecord.getUsername());
		tv_broadcast_gift_singername.setText(giftRecord.getReceiverNick());
		tv_broadcast_gift_gift_name.setText(giftRecord.getGiftname());
		tv_broadcast_gift_gift_num.setText(giftRecord.getNum());
		// The icon URL is the API base plus "live/images/" plus the record's icon name.
		String giftPath = Api.BaseRequestUrl+"live/images/"+giftRecord.getIcon();
		mBitmapService.display(image_broadcast_gift_gift_icon, giftPath);
	}
}
