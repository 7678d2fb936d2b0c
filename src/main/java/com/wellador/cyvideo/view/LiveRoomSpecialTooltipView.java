/*
 * Shows live-room tooltip messages one at a time. Each message fills the inflated layout, and then
 * an animation runs on this view. Callers pass messages to putLiveRoomTooltipMessage: if nothing
 * is playing, the message starts at once; otherwise it waits in the inner queue. When an animation
 * ends, its listener hides the view and pops the next message, so mPlaying stays true until the
 * queue is found empty. The display height, recorded while the background is set, gives the offset
 * passed to the animation.
 */
package com.wellador.cyvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellador.cyvideo.adapter.AutoAdapter;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.animations.LiveRoomAUWAAnimation;
import com.wellador.cyvideo.view.animations.LiveRoomAUWAUAnimation;
import com.wellador.cyvideo.view.animations.infos.LiveRoomTooltipMessage;
import com.wellador.xiaocaobobo.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LiveRoomSpecialTooltipView extends LinearLayout
{
	private final static String TAG = "LiveRoomSpecialTooltipView";
	/**
	 * Pending messages in arrival order; the head is the next one shown.
	 */
	private LiveRoomTooltipMessageQueue msgQueue = new LiveRoomTooltipMessageQueue();
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * True from the moment a message starts until playNextAnimation finds the queue empty; it
	 * decides whether a new message starts now or waits.
	 */
	private boolean mPlaying = false;

	/**
	 * FIFO of pending messages; each public method takes locker before touching the list.
	 */
	class LiveRoomTooltipMessageQueue
	{
		private Object locker = new Object();
		private List<LiveRoomTooltipMessage> mMessageList = new LinkedList<LiveRoomTooltipMessage>();

		public LiveRoomTooltipMessageQueue()
		{

		}

		public void push(LiveRoomTooltipMessage msg)
		{
			synchronized (locker)
			{
				mMessageList.add(msg);
				// drop the oldest message once the queue grows past 1000
				if (mMessageList.size() > 1000)
					_pop();
			}
		}

		/**
		 * Removes and returns the head, or null when the list is empty. It takes no lock itself,
		 * so callers must already hold locker, as push and pop do.
		 */
		private LiveRoomTooltipMessage _pop()
		{
			int size = mMessageList.size();
			if (size <= 0)
				return null;
			else
			{
				LiveRoomTooltipMessage msg = null;
				Iterator<LiveRoomTooltipMessage> it = mMessageList.iterator();
				if (it.hasNext())
				{
					msg = it.next();
					// remove(Object) drops the first equal element, which is the head just read.
					mMessageList.remove(msg);
				}
				return msg;
			}
		}

		public LiveRoomTooltipMessage pop()
		{
			synchronized (locker)
			{
				return _pop();
			}
		}

		public int size()
		{

			synchronized (locker)
			{
				return mMessageList.size();
			}
		}
	}

	private ScreenMannage mScreenManager;
	private MBitmapService mBitmapService;
	private Bitmap headBitmap;

	public LiveRoomSpecialTooltipView(Context context)
	{
		super(context);
		// Inflated here as in the layout constructor below, so the setters find their views.
		LayoutInflater.from(context).inflate(R.layout.video_player_special_tooltip, this);
		this.mScreenManager = new ScreenMannage(context);
		this.mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
		this.headBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiu_portrait_registered);
		mAutoAda = new AutoAdapter(getContext());
		mIsAdapter = true;
		mAutoAda.adapter((ViewGroup)findViewById(R.id.rl_special_toast_base));
	}

	public LiveRoomSpecialTooltipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.video_player_special_tooltip, this);

		this.mScreenManager = new ScreenMannage(context);
		this.mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
		this.headBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiu_portrait_registered);
		mAutoAda = new AutoAdapter(getContext());
		// The flag is cleared just before the check, so in this constructor the adapter always
		// runs once on the base layout group.
		mIsAdapter = false;
		if (!mIsAdapter){
			mIsAdapter = true;
			ViewGroup viewMain = (ViewGroup)findViewById(R.id.rl_special_toast_base);
			mAutoAda.adapter(viewMain);
		}
	}

	AutoAdapter mAutoAda;
	private boolean mIsAdapter;

	public LiveRoomSpecialTooltipView setBackgroundImage(int imgResId)
	{
		ImageView imgView = (ImageView) findViewById(R.id.img_special_toast_background);
		imgView.setImageResource(imgResId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), imgResId, options);

		Rect rectDisplay = ScreenMannage.GetDisplaySize(getContext());

		int screenX = rectDisplay.left;
		int screenY = (rectDisplay.top + rectDisplay.bottom) / 2;
		// Records the full display size; startAnimation relies on mHeight being set here before
		// its switch computes an offset.
		mWidth = rectDisplay.width();
		mHeight = rectDisplay.height();
		return this;
	}

	private LiveRoomSpecialTooltipView setHeaderImage(String imgUrl)
	{

		CircleImageView imgView = (CircleImageView) findViewById(R.id.img_special_toast_header);
		// headBitmap, the decoded portrait drawable, is passed both as the placeholder and as the
		// failure image.
		mBitmapService.displayCirImage(imgView, imgUrl, headBitmap, headBitmap);
		return this;
	}

	private LiveRoomSpecialTooltipView setRichManLevelImage(String imgUrl)
	{
		ImageView imgView = (ImageView) findViewById(R.id.img_special_toast_header_userlevel);
		this.mBitmapService.display(imgView, imgUrl);
		return this;
	}

	private LiveRoomSpecialTooltipView setVipLevelImage(int imgResId)
	{
		ImageView imgView = (ImageView) findViewById(R.id.img_special_toast_title_viplevel);
		imgView.setImageResource(imgResId);
		return this;
	}

	private LiveRoomSpecialTooltipView setUsernick(String title)
	{
		TextView txtView = (TextView) findViewById(R.id.txt_special_toast_usernick);
		txtView.setText(title);
		return this;
	}

	private LiveRoomSpecialTooltipView setContent(String content)
	{
		TextView txtView = (TextView) findViewById(R.id.txt_special_toast_content);
		txtView.setText(content);
		return this;
	}

	private LiveRoomSpecialTooltipView setGiftImage(String imgUrl)
	{
		ImageView imgView = (ImageView) findViewById(R.id.img_special_toast_content);
		mBitmapService.display(imgView, imgUrl);
		return this;
	}

	private LiveRoomSpecialTooltipView setGiftImage(int imgResId)
	{
		ImageView imgView = (ImageView) findViewById(R.id.img_special_toast_content);
		imgView.setImageResource(imgResId);
		return this;
	}

	private LiveRoomSpecialTooltipView setFootContent(String content)
	{
		TextView txtView = (TextView) findViewById(R.id.txt_special_toast_foot_content);
		txtView.setText(content);
		return this;
	}
	private void _putLiveRoomTooltipMessage(LiveRoomTooltipMessage msg)
	{
		// On the idle path the message still goes through the queue, so if anything is already
		// waiting the oldest message runs first and the new one stays queued.
		if (!mPlaying)
		{
			mPlaying = true;
			msgQueue.push(msg);
			LiveRoomTooltipMessage m = msgQueue.pop();
			startAnimation(m);
		}
		else
		{
			msgQueue.push(msg);
		}
	}

	public void putLiveRoomTooltipMessage(LiveRoomTooltipMessage msg)
	{
		_putLiveRoomTooltipMessage(msg);
	}

	private void playNextAnimation()
	{
		if(mPlaying)
		{
			// Runs after each animation ends or fails; an empty queue returns null, which clears
			// mPlaying so the next put starts immediately.
			LiveRoomTooltipMessage nextMsg = msgQueue.pop();
			if(nextMsg == null){
				mPlaying = false;
			}
			else{
				startAnimation(nextMsg);

			}
		}
	}
	private void clearBitmap()
	{

	}

	private Animation.AnimationListener mAniListener = new Animation.AnimationListener()
	{

		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Hides the view between messages; startAnimation makes it visible again for the next
			// one.
			setVisibility(View.GONE);
			clearBitmap();
			playNextAnimation();

		}
	};

	private void startAnimation(LiveRoomTooltipMessage msg)
	{
		try
		{
			// Order matters here: setBackgroundImage fills mHeight, which the switch below
			// divides.
			setBackgroundImage(msg.mImgBkResId);
			setHeaderImage(msg.mImgHeaderUrl);
			setRichManLevelImage(msg.mImgRichManLevelUrl);
			setUsernick(msg.mUsernick);
			setContent(msg.mContent);
			setGiftImage(msg.mImgGiftUrl);
			setFootContent(msg.mContentFoot);
			setVisibility(View.VISIBLE);

			switch (msg.mAnimationType)
			{
			case ANITYPE_ALPHAUP_WAIT_ALPHAUP:
				// The last argument is minus half the display height, e.g. -960 for a height of
				// 1920; the case below passes a quarter instead, -480.
				new LiveRoomAUWAUAnimation().setAnimationListener(mAniListener).startAnimation(LiveRoomSpecialTooltipView.this, 0, 0, 0, -mHeight / 2);
				break;
			case ANITYPE_ALPHAUP_WAIT_ALPHA:
				new LiveRoomAUWAAnimation().setAnimationListener(mAniListener).startAnimation(LiveRoomSpecialTooltipView.this, 0, 0, 0, -mHeight / 4);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			// A failure while filling or starting skips this message and goes on to the next, so
			// one bad message does not halt the queue.
			LogHelper.e(TAG, "startAnimation,msg:" + e.getLocalizedMessage());
			playNextAnimation();
		}
	}
}
