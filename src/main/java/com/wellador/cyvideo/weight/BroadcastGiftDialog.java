/*
 * Full-width dialog at the top of the screen that plays gift broadcasts from a queue.
 * setGiftRecords appends records to giftRecords and, when nothing is playing, calls setData on the
 * head record. setData loads the receiver's avatar and starts GiftBroadcastView, whose end
 * listener replays the head record and then moves on to the next one. currentIndex and isFirst
 * hold the shared playback state, and dismiss resets them. setData uses the views that initView
 * binds during onCreate, so the dialog must be created before the first record arrives.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import com.wellador.cyvideo.bean.GiftRecord;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.cyvideo.view.animations.GiftBroadcastView;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class BroadcastGiftDialog extends Dialog {

	private ScreenMannage sm;
	private Context context;

	private GiftBroadcastView gift_broadcast_view;
	private CircleImageView cimage_broadcast_gift_dialog_user;
	private TextView tv_broadcast_gift_dialog_time;

	private MBitmapService mBitmapService;
	/**
	 * Queue of pending records. Index 0 is the record on screen, and it is removed only when
	 * playback moves on or the dialog is dismissed.
	 */
	private List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();

	/**
	 * Number of repeats already played for the head record, from 0 to 3.
	 */
	private int currentIndex = 0;
	/**
	 * True while no record is playing, so the next setGiftRecords call starts playback.
	 */
	private boolean isFirst = true;
	private String giftTag = "giftBroad";

	/**
	 * Touching outside does not cancel the dialog, so the broadcast keeps playing until code
	 * dismisses it.
	 */
	public BroadcastGiftDialog(Context context) {
		super(context, R.style.MyNoBgDialogAndLight);
		this.context = context;
		sm = new ScreenMannage(context);
		this.setCanceledOnTouchOutside(false);
		this.mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
	}

	public BroadcastGiftDialog(Context context, int theme) {
		super(context, R.style.MyNoBgDialogAndLight);
		this.context = context;
		sm = new ScreenMannage(context);
		this.setCanceledOnTouchOutside(false);
		this.mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
	}

	/**
	 * 保存礼物记录
	 * 
	 * @param giftRecord
	 *            :礼物数据
	 */
	public void setGiftRecords(GiftRecord giftRecord) {
		giftRecords.add(giftRecord);
		// Right after add the size is at least 1, so only isFirst decides. Later records wait in
		// the queue until the end listener reaches them.
		if (giftRecords.size() > 0 && isFirst) {// 刚开始播放
			isFirst = false;
			setData(giftRecords);
		}
	}

	private void setData(final List<GiftRecord> records) {
		GiftRecord giftRecord = records.get(0);
		Log.d(giftTag, "-----mGiftRecord----" + giftRecord);
		if (giftRecord != null) {
			// The avatar URL is Api.HeadRequestUrl with the receiver appended, and the bundled
			// portrait serves as both the loading image and the failure image.
			String headPath = Api.HeadRequestUrl + giftRecord.getReceiver();
			Bitmap loadBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.xiu_portrait_registered);
			mBitmapService.displayCirImage(cimage_broadcast_gift_dialog_user,
					headPath, loadBitmap, loadBitmap);
			gift_broadcast_view.setData(giftRecord);
			gift_broadcast_view.startAnimation();
			gift_broadcast_view.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 播放完成
					gift_broadcast_view.setVisibility(View.VISIBLE);
					// Each record plays four times: the first run, then repeats as currentIndex
					// goes 1, 2, 3. The run that ends with currentIndex at 3 falls through to the
					// else branch.
					if (currentIndex < 3) {
						// 重复播放当前礼物动画
						currentIndex += 1;
						gift_broadcast_view.startAnimation();
					} else {
						if (giftRecords.size() > 1 && currentIndex == 3) {
							// 播放下一个礼物动画
							giftRecords.remove(0);
							// Dropping the finished head makes the next record index 0, which both
							// this listener and dismiss rely on.
							currentIndex = 0;
							gift_broadcast_view.setData(giftRecords.get(0));
							gift_broadcast_view.startAnimation();
						} else if (giftRecords.size() <= 1
								&& currentIndex == 3) {
							// 不再播放礼物
							dismissGiftDialog();
						}
					}
				}
			});
		}
	}

	private void dismissGiftDialog() {
		if (this != null && this.isShowing()) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.broadcast_gift_animation_dialog_layout);
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		// The window height is 50 scaled through ScreenMannage.changeDipHeight.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = sm.changeDipHeight(50);
		lp.gravity = Gravity.TOP;
		win.setAttributes(lp);
		initView();
	}

	private void initView() {
		tv_broadcast_gift_dialog_time = (TextView) findViewById(R.id.tv_broadcast_gift_dialog_time);
		cimage_broadcast_gift_dialog_user = (CircleImageView) findViewById(R.id.cimage_broadcast_gift_dialog_user);
		gift_broadcast_view = (GiftBroadcastView) findViewById(R.id.gift_broadcast_view);
	}

	@Override
	public void show() {
		// Showing only when hidden keeps a repeated show call from reaching Dialog.show on a
		// dialog that is already open.
		if (!this.isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		// Clearing isFirst lets the next record added after dismiss start playback again. The record
		// played so far is dropped and its repeat count starts over, so that record is not replayed.
		if (!isFirst) {
			giftRecords.remove(0);
			currentIndex = 0;
		}
		isFirst = true;
		super.dismiss();
	}

}
