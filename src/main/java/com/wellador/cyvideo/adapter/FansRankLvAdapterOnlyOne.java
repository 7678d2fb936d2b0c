/*
 * Binds each FansRank entry to a row of the single-list fan ranking layout. Each row shows a
 * rich-level icon, a VIP badge, a circular avatar built from the uid, the nickname and the coin
 * total. The rank is drawn as an image from LevelIconConfig.getContributionRankIcon for the first
 * fourteen positions and hidden for the rest. As in each bind, the user's singer and rich levels
 * are then recorded through UserInfoUtils.addUserLevel with the shared UserInfoManager.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.FansRank;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class FansRankLvAdapterOnlyOne extends BaseArrayListAdapter<FansRank> {

	private Context context;
	private ScreenMannage sm;
	private UserInfoManager infoManager;

	private MBitmapService mBitmapService;

	public FansRankLvAdapterOnlyOne(List<FansRank> results, Context context) {
		super();
		// The results list must be an ArrayList or null, or this cast throws ClassCastException.
		this.data = (ArrayList<FansRank>) results;
		this.context = context;
		sm = new ScreenMannage(context);
		infoManager = UserInfoManager.getInstance();

		mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));

	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
				R.layout.fans_rank_lv_item_only_one);
		View rel_fans_rank_other_first = viewHolder
				.findViewById(R.id.rel_fans_rank_other_first);
		TextView tv_fans_rank_other_name = viewHolder
				.findViewById(R.id.tv_fans_rank_other_name);
		CircleImageView cimage_fans_rank_head = viewHolder
				.findViewById(R.id.cimage_fans_rank_head);

		ImageView image_fans_rank_user_richlevel = viewHolder
				.findViewById(R.id.image_fans_rank_user_richlevel);
		ImageView image_fans_rank_user_vip = viewHolder
				.findViewById(R.id.image_fans_rank_user_vip);
		ImageView image_fans_rank_icon = viewHolder
				.findViewById(R.id.image_fans_rank_icon);

		ImageView image_fans_rank_other_rank = viewHolder
				.findViewById(R.id.image_fans_rank_other_rank);

		TextView tv_fans_rank_other_money = viewHolder
				.findViewById(R.id.tv_fans_rank_other_money);

		if (data != null) {
			// A non-numeric rich-level string throws NumberFormatException here, and only levels
			// below 29 get an icon.
			int richLevel = Integer.parseInt(data.get(position).getRichManLevel());
			if (richLevel < 29) {
				mBitmapService.displayLocalImage(image_fans_rank_user_richlevel,
						LevelIconConfig.getRichLevelIcon(richLevel));
			}
			// Positions 0 to 13 get a rank icon chosen by the zero-based position; from position
			// 14 on the image is INVISIBLE, so its slot still takes space.
			if (position < 14) {
				image_fans_rank_other_rank.setVisibility(View.VISIBLE);
				mBitmapService.displayLocalImage(
						image_fans_rank_other_rank,
						LevelIconConfig.getContributionRankIcon(position));
			} else {
				image_fans_rank_other_rank.setVisibility(View.INVISIBLE);
			}
			if (data.get(position).getVip() != null) {
				image_fans_rank_user_vip.setVisibility(View.VISIBLE);
				image_fans_rank_user_vip
						.setBackgroundResource(R.drawable.new_live_uer_list_vip);
			} else {
				// GONE removes the badge's space entirely for non-VIP users.
				image_fans_rank_user_vip.setVisibility(View.GONE);
			}
			// The avatar URL is the head host, then the uid, then ".png".
			String lastPhotouUrl = Api.HeadRequestUrl
					+ data.get(position).getUid() + ".png";
			cimage_fans_rank_head.setTag(lastPhotouUrl);// 由于Convertview重用机制
			// The default portrait is shown first, so a recycled row does not show the previous
			// user's face while the remote image loads.
			cimage_fans_rank_head
					.setImageResource(R.drawable.xiu_portrait_registered);

			if (!TextUtils.isEmpty(lastPhotouUrl)) {
				Bitmap b = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.xiu_portrait_registered);
				mBitmapService.displayCirImage(cimage_fans_rank_head,
						lastPhotouUrl, b, b);
			}

			tv_fans_rank_other_name.setText(data.get(position).getNick());
			tv_fans_rank_other_money.setText(data.get(position).getCoin());

		}

		// Called on every bind, so each time a row is redrawn its user's levels are passed to
		// addUserLevel again.
		UserInfoUtils.addUserLevel(infoManager, data.get(position).getUid(),
				data.get(position).getSingerLevel()
				,data.get(position).getRichManLevel());

		return viewHolder;
	}

}
