/*
 * Builds guard slots for a LinearLayout from a list of SingerGuard entries, always producing at
 * least five slots so that missing guards appear as placeholders. Each filled slot shows the
 * guard's nickname and a circular head image fetched from Api.HeadRequestUrl by uid. It also shows
 * a rich-level icon looked up in the UserInfoManager singleton's map. setAdapter rebuilds the
 * container by calling getView for every slot, and clicks are forwarded by position to the
 * listener set with setOnItemClick.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellador.cyvideo.bean.SingerGuard;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class SingerGuardHlvAdapter extends BaseAdapter {
	private Context context;
	private List<SingerGuard> singerGuards;
	private ScreenMannage sm;
	private MBitmapService mBitmapService;
	private UserInfoManager infoManager;
	public interface OnItemClick {
		public void onItemClick(int position);
	}

	/**
	 * Read at click time, not when views are built, so setOnItemClick works whether it is called
	 * before or after setAdapter; while null, clicks do nothing.
	 */
	public OnItemClick onItemClick;

	public SingerGuardHlvAdapter(Context context, List<SingerGuard> singerGuards) {
		super();
		this.context = context;
		this.singerGuards = singerGuards;
		sm = new ScreenMannage(context);
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
		infoManager = UserInfoManager.getInstance();
	}

	@Override
	public int getCount() {
		// Pads to a minimum of five slots: 2 guards give 5 slots with positions 2 to 4 empty,
		// while 7 guards give 7 slots.
		return singerGuards.size() >= 5 ? singerGuards.size() : 5;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.singer_guard_info_item_layout, null);
		View rel_singer_guard_item_max = itemView.findViewById(R.id.rel_singer_guard_item_max);
		CircleImageView cimage_singer_guard_item = (CircleImageView) itemView.findViewById(R.id.cimage_singer_guard_item);
		TextView tv_singer_guard_item_name = (TextView) itemView.findViewById(R.id.tv_singer_guard_item_name);
		ImageView image_singer_guard_item_vip = (ImageView) itemView.findViewById(R.id.image_singer_guard_item_vip);
		ImageView image_singer_guard_item_rich_level = (ImageView) itemView.findViewById(R.id.image_singer_guard_item_rich_level);

		// Every slot starts with the guard_default image; only slots backed by an entry replace
		// it, so padded slots keep it and show no name.
		Bitmap loadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.guard_default);
		cimage_singer_guard_item.setImageBitmap(loadBitmap);
		if (position < singerGuards.size()) {
			tv_singer_guard_item_name.setText(singerGuards.get(position).getNick());

			String uid = singerGuards.get(position).getUid();

			String headUrl = Api.HeadRequestUrl + uid + ".png";
			loadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiu_portrait_registered);
			mBitmapService.displayCirImage(cimage_singer_guard_item, headUrl, loadBitmap, loadBitmap);

			if (infoManager.getRichLevelMap().containsKey(uid)) {
				int richLevel = Integer.parseInt(infoManager.getRichLevelMap().get(uid));
				// Levels of 29 or more load no icon, leaving the view as the layout defines it; a
				// uid missing from the map loads none either. A non-numeric stored level makes
				// Integer.parseInt throw.
				if (richLevel < 29)
					mBitmapService.displayLocalImage(image_singer_guard_item_rich_level, LevelIconConfig.getRichLevelIcon(richLevel));
			}
		}
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured as final, so each slot reports its own index, padded empty
				// slots included.
				if (onItemClick != null)
					onItemClick.onItemClick(position);
			}
		});

		// 按屏幕尺寸调整布局
		sm.RelativeLayoutParams(rel_singer_guard_item_max, 50, 80, 0, 15, 0, 0);
		sm.RelativeLayoutParams(cimage_singer_guard_item, 50, 50, 0, 0, 0, 0);
		sm.RelativeLayoutParams(image_singer_guard_item_vip, 13, 16, 2, 2, 0, 0);
		sm.RelativeLayoutParams(image_singer_guard_item_rich_level, 30, 15, 2, 0, 0, 0);
		return itemView;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public void setAdapter(LinearLayout container) {
		if (container == null) {
			return;
		}
		container.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			container.addView(getView(i, null, null));
		}

	}
}
