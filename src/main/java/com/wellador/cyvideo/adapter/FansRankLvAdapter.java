/*
 * Binds each FansRank entry to one row of a ranked fan list, drawing every row's content and its
 * rank decorations from the row position. Data flows from the data list into the views found
 * through ViewHolder. The rich-level icon and circular avatar go through MBitmapService, the rank
 * badges are picked by position, and child sizes are set through ScreenMannage. After binding, the
 * user's singer and rich levels are passed to UserInfoUtils.addUserLevel with the shared
 * UserInfoManager, so every bind also records that user.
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

public class FansRankLvAdapter extends BaseArrayListAdapter<FansRank> {

	private Context context;
	private ScreenMannage sm;
	private UserInfoManager infoManager;

	private MBitmapService mBitmapService;

	public FansRankLvAdapter(List<FansRank> results, Context context) {
		super();
		// The cast requires the caller to pass an ArrayList or null; any other List type throws
		// ClassCastException here.
		this.data = (ArrayList<FansRank>) results;
		this.context = context;
		sm = new ScreenMannage(context);
		infoManager = UserInfoManager.getInstance();

		// One bitmap service per adapter, backed by the app's image cache directory, serves both
		// local level icons and remote avatars.
		mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));

	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent,
			int position) {
		ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
				R.layout.fans_rank_lv_item_other);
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

		ImageView image_fans_rank_pileum = viewHolder
				.findViewById(R.id.image_fans_rank_pileum);

		TextView tv_fans_rank_other_rank = viewHolder
				.findViewById(R.id.tv_fans_rank_other_rank);
		TextView tv_fans_rank_other_money = viewHolder
				.findViewById(R.id.tv_fans_rank_other_money);

		if (data != null) {
			// The rich level arrives as a string, so a non-numeric value makes parseInt throw
			// NumberFormatException and fails the whole bind.
			int richLevel = Integer.parseInt(data.get(position).getRichManLevel());
			// Only levels 0 to 28 are given an icon here; at level 29 or above this step sets
			// nothing.
			if (richLevel < 29) {
				mBitmapService.displayLocalImage(image_fans_rank_user_richlevel,
						LevelIconConfig.getRichLevelIcon(richLevel));
			}
			if (data.get(position).getVip() != null) {
				image_fans_rank_user_vip.setVisibility(View.VISIBLE);
				image_fans_rank_user_vip
						.setBackgroundResource(R.drawable.new_live_uer_list_vip);
			} else {
				// GONE rather than INVISIBLE, so the name and other views close up the space the
				// badge would take.
				image_fans_rank_user_vip.setVisibility(View.GONE);
			}
			// The avatar URL is the head host plus the user's uid and ".png"; for example, uid
			// 1001 gives HeadRequestUrl + "1001.png".
			String lastPhotouUrl = Api.HeadRequestUrl
					+ data.get(position).getUid() + ".png";
			cimage_fans_rank_head.setTag(lastPhotouUrl);// 由于Convertview重用机制
			// The placeholder portrait is set before the remote load starts, so a reused row shows
			// the default face rather than the previous user's avatar while loading.
			cimage_fans_rank_head
					.setImageResource(R.drawable.xiu_portrait_registered);

			if (!TextUtils.isEmpty(lastPhotouUrl)) {
				// The same decoded placeholder bitmap is passed as both bitmap arguments of
				// displayCirImage.
				Bitmap b = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.xiu_portrait_registered);
				mBitmapService.displayCirImage(cimage_fans_rank_head,
						lastPhotouUrl, b, b);
			}

			tv_fans_rank_other_name.setText(data.get(position).getNick());
			tv_fans_rank_other_money.setText(data.get(position).getCoin());

		}

		// Only the first three rows get a pileum image, each with its own drawable; later rows use
		// INVISIBLE so the row keeps the same layout width.
		if (position == 0) {
			image_fans_rank_pileum.setVisibility(View.VISIBLE);
			image_fans_rank_pileum
					.setBackgroundResource(R.drawable.new_pileum_one);
		} else if (position == 1) {
			image_fans_rank_pileum.setVisibility(View.VISIBLE);
			image_fans_rank_pileum
					.setBackgroundResource(R.drawable.new_pileum_two);

		} else if (position == 2) {
			image_fans_rank_pileum.setVisibility(View.VISIBLE);
			image_fans_rank_pileum
					.setBackgroundResource(R.drawable.new_pileum_three);
		} else {
			image_fans_rank_pileum.setVisibility(View.INVISIBLE);
		}

		// Rows 0 to 4 show a numbered image with empty text. Later rows show the one-based rank as
		// text on a transparent background; for example, position 7 shows "8".
		if (position == 0) {
			tv_fans_rank_other_rank
					.setBackgroundResource(R.drawable.new_number_one);
			tv_fans_rank_other_rank.setText("");
		} else if (position == 1) {
			tv_fans_rank_other_rank
					.setBackgroundResource(R.drawable.new_number_two);
			tv_fans_rank_other_rank.setText("");
		} else if (position == 2) {
			tv_fans_rank_other_rank
					.setBackgroundResource(R.drawable.new_number_three);
			tv_fans_rank_other_rank.setText("");
		} else if (position == 3) {
			tv_fans_rank_other_rank
					.setBackgroundResource(R.drawable.new_number_four);
			tv_fans_rank_other_rank.setText("");
		} else if (position == 4) {
			tv_fans_rank_other_rank
					.setBackgroundResource(R.drawable.new_number_five);
			tv_fans_rank_other_rank.setText("");
		} else {
			tv_fans_rank_other_rank.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
			tv_fans_rank_other_rank.setText((position + 1) + "");
		}

		// Sizes and margins are set again on every bind, so reused views get the same dimensions
		// as newly inflated ones.
		sm.LinearLayoutParams(rel_fans_rank_other_first, 0, 70, 0, 10, 10, 0);
		sm.RelativeLayoutParams(tv_fans_rank_other_rank, 26, 0, 0, 0, 0, 0);
		sm.RelativeLayoutParams(cimage_fans_rank_head, 50, 50, 0, 0, 0, 0);
		sm.RelativeLayoutParams(image_fans_rank_user_richlevel, 30, 12, 0, 0,
				0, 0);
		sm.RelativeLayoutParams(image_fans_rank_user_vip, 15, 15, 0, 0, 0, 0);
		sm.RelativeLayoutParams(tv_fans_rank_other_name, 0, 0, 0, 10, 0, 0);

		sm.RelativeLayoutParams(image_fans_rank_icon, 25, 25, 0, 0, 0, 0);
		sm.RelativeLayoutParams(image_fans_rank_pileum, 30, 30, 0, 0, 0, 0);

		// Runs on every bind, so scrolling records the same uid again each time its row is
		// redrawn.
		UserInfoUtils.addUserLevel(infoManager, data.get(position).getUid(),
				data.get(position).getSingerLevel()
				,data.get(position).getRichManLevel());

		return viewHolder;
	}

}
