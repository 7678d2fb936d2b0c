/*
 * Renders ranking rows from RankTop entries through the holder-based getViewHolder hook, using the
 * inherited data list. Every row gets a rank icon chosen by its position. Rows whose uid parses to
 * a nonzero number also show an avatar, an experience-level image and a name, loaded through an
 * MBitmapService backed by the SD-card image cache. Rich-level and VIP badges come from the
 * UserInfoManager singleton's maps, and only the first row can show them.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.RankTop;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;

public class RankListViewAdapter extends BaseArrayListAdapter<RankTop> {

	private Context context;
	private UserInfoManager infoManager;
	private MBitmapService mBitmapService;
	private ScreenMannage sm;

	public RankListViewAdapter(Context context, ArrayList<RankTop> ranks) {
		this.context = context;
		// The list is held by reference in the inherited data field; getCount and getItem read it
		// directly, so an empty list gives no rows.
		this.data = ranks;
		sm = new ScreenMannage(context);
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
		infoManager = UserInfoManager.getInstance();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.xiu_rank_list_item);
		// 用户头像
		CircleImageView cimage_rank_list_head = (CircleImageView) holder.findViewById(R.id.cimage_rank_list_head);
		// 用户经验等级
		ImageView image_rank_list_user_explevel = (ImageView) holder.findViewById(R.id.image_rank_list_user_explevel);
		// 用户豪华等级
		ImageView image_rank_list_user_richlevel = (ImageView) holder.findViewById(R.id.image_rank_list_user_richlevel);
		// 用户VIP标识
		ImageView image_rank_list_user_vip = (ImageView) holder.findViewById(R.id.image_rank_list_user_vip);
		// 用户昵称
		TextView tv_rank_list_user_name = (TextView) holder.findViewById(R.id.tv_rank_list_user_name);
		// 用户排名
		ImageView tv_rank_list_rank = (ImageView) holder.findViewById(R.id.tv_rank_list_rank);

		// The rank icon depends only on position and is set before the uid check, so rows with uid
		// 0 still show it.
		mBitmapService.displayLocalImage(tv_rank_list_rank, LevelIconConfig.getRankIcon(position));

		// A uid of 0 marks an empty row: its avatar, badges and name are hidden and only the rank
		// icon remains. Integer.parseInt throws NumberFormatException if the uid is null or not
		// numeric.
		if (Integer.parseInt(data.get(position).getUid()) != 0) {
			cimage_rank_list_head.setVisibility(View.VISIBLE);
			image_rank_list_user_explevel.setVisibility(View.VISIBLE);
			tv_rank_list_user_name.setVisibility(View.VISIBLE);
			// 设置头像
			String imageUrl = data.get(position).getImgurl();
			// The default portrait is set right away so the circle shows it while displayCirImage
			// fetches imageUrl; the same decoded bitmap is passed for both bitmap arguments.
			cimage_rank_list_head.setImageResource(R.drawable.xiu_portrait_registered);
			Bitmap loadBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.xiu_portrait_registered);
			mBitmapService.displayCirImage(cimage_rank_list_head, imageUrl, loadBitmap,loadBitmap);
			// 设置用户经验等级图片URL
			String expurl = data.get(position).getExpurl();
			mBitmapService.display(image_rank_list_user_explevel, expurl);
			// 设置用户昵称
			tv_rank_list_user_name.setText(data.get(position).getUsername());
			// 设置用户豪华等级图片
			if (position == 0) {
				// Badges apply only to row 0, where data.get(0) is the current entry. The map
				// stores rich levels as strings, parsed to pick a local icon, e.g. a stored "5"
				// gives getRichLevelIcon(5).
				if (infoManager.getRichLevelMap().containsKey(data.get(0).getUid())) {
					image_rank_list_user_richlevel.setVisibility(View.VISIBLE);
					String richUrl = infoManager.getRichLevelMap().get(data.get(0).getUid());
					mBitmapService.displayLocalImage(image_rank_list_user_richlevel, LevelIconConfig.getRichLevelIcon(Integer.parseInt(richUrl)));
				}else
					image_rank_list_user_richlevel.setVisibility(View.GONE);

				if (infoManager.getVipMap().containsKey(data.get(0).getUid())) {
					image_rank_list_user_vip.setVisibility(View.VISIBLE);
				}else
					image_rank_list_user_vip.setVisibility(View.GONE);
			}else{
				// Each branch sets every badge's visibility explicitly, so a view bound again for
				// another entry keeps no badge from before.
				image_rank_list_user_richlevel.setVisibility(View.GONE);
				image_rank_list_user_vip.setVisibility(View.GONE);
			}
		}else {
			cimage_rank_list_head.setVisibility(View.GONE);
			image_rank_list_user_explevel.setVisibility(View.GONE);
			image_rank_list_user_richlevel.setVisibility(View.GONE);
			image_rank_list_user_vip.setVisibility(View.GONE);
			tv_rank_list_user_name.setVisibility(View.GONE);
		}
		return holder;
	}

}
