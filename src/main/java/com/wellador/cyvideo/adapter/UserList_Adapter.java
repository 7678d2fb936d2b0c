/*
 * Feeds a list view of room users, one row per entry: a nickname or guest label, a round avatar
 * loaded from a URL built from the uid, level and VIP badges, and a chat button. Badge data comes
 * from per-uid maps in the shared UserInfoManager. When a uid is missing there, getView asks
 * WebApi for that user's info, and mHandler parses the reply into the map so a later redraw can
 * show the badges. The streamer's level icon is drawn from the SingerInfo that RoomModel returned
 * when the adapter was built.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.SingerInfo;
import com.wellador.cyvideo.protocol.Protocol.UserInfo;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.cyvideo.utils.bitmap.BitmapUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class UserList_Adapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter's own copy: the constructor and updateList both store a copy, so later edits to
	 * the caller's list don't reach the rows.
	 */
	private List<UserInfo> list = new ArrayList<UserInfo>();
	private LayoutInflater mInflater;
	private IViewPagerParentCallback callback;
	private MBitmapService mBitmapService;
	private UserInfoManager infoManager;
	private WebApi webApi;
	private SingerInfo singerInfo;
	private ScreenMannage sm;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the adapter. Only the
	 * success code is handled. The parsed info goes into infoManager without redrawing any row, so
	 * new badges appear the next time getView runs for that user.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// user info response
			case RequestConstant.REQUEST_GET_USERINFO_SUCCESS:
				String content = (String) msg.obj;
				UserInfoM userInfoM = UserParseTools.parseUser(content);
				// parseUser can return null for a reply it can't read; that case is skipped so no
				// null entry is added.
				if (userInfoM != null) {
					UserInfoUtils.addUserInfo(infoManager, userInfoM);
				}
				break;
			}

		};
	};

	/**
	 * partners must not be null, because the ArrayList copy constructor throws on null. singerInfo
	 * is read from RoomModel once, here.
	 */
	public UserList_Adapter(Context context, List<UserInfo> partners,
			IViewPagerParentCallback callback) {
		this.context = context;
		this.list = new ArrayList<UserInfo>(partners);
		this.callback = callback;
		this.mInflater = LayoutInflater.from(context);
		this.mBitmapService = MBitmapService.create(MBitmapService.getInstance(context),
				context, SdCardConfig.getImageCachePath(context));
		webApi = new WebApi();
		sm = new ScreenMannage(context);
		infoManager = UserInfoManager.getInstance();
		singerInfo = RoomModel.getInstance().getSingerInfo();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 动态更新列表
	 * 
	 * @param partners
	 */
	public void updateList(ArrayList<UserInfo> partners) {
		// A null argument keeps the current list. The method doesn't call notifyDataSetChanged, so
		// the rows change only when that is called.
		if (partners != null) {
			this.list = (ArrayList<UserInfo>) partners.clone();
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when updateList reorders users.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The layout is inflated and its views looked up only for a new row; recycled rows get
		// their ViewHolder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xiu_live_expand_item, null);
			viewHolder.user_name_tv = (TextView) convertView
					.findViewById(R.id.user_name_tv);
			viewHolder.fans_iv = (CircleImageView) convertView
					.findViewById(R.id.fans_iv);
			viewHolder.image_live_user_list_exep_level = (ImageView) convertView
					.findViewById(R.id.image_live_user_list_exep_level);
			viewHolder.image_live_user_list_rich_level = (ImageView) convertView
					.findViewById(R.id.image_live_user_list_rich_level);
			viewHolder.image_live_user_list_vip = (ImageView) convertView
					.findViewById(R.id.image_live_user_list_vip);
			viewHolder.chat_iv = (ImageView) convertView
					.findViewById(R.id.chat_iv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// On a cache miss the row is drawn without the cached badges, and the reply handled by
		// mHandler fills the map for later redraws.
		if (!infoManager.getuInfoMap()
				.containsKey(String.valueOf(list.get(position).uid))) {
			webApi.getUserInfo(String.valueOf(list.get(position).uid),
					new UserInfoRespondHandler(mHandler));
		} else {
			UserInfoM infoM = infoManager.getuInfoMap().get(
					String.valueOf(list.get(position).uid));
			// The rich level is stored as a numeric string; from this map only values below 8 set
			// an icon, e.g. "5" gives getRichLevelIcon(5).
			if (!StringUtil.strIsEmpty(infoM.getRichlevel())
					&& Integer.parseInt(infoM.getRichlevel()) < 8) {
				String richLevelParh = LevelIconConfig.getRichLevelIcon(Integer
						.parseInt(infoM.getRichlevel()));
				viewHolder.image_live_user_list_rich_level.setTag(richLevelParh);
				if (!TextUtils.isEmpty(richLevelParh)) {
					mBitmapService.displayLocalImage(viewHolder.image_live_user_list_rich_level, richLevelParh);
				}
				// Within this branch, the VIP icon shows only when the uid is also in the VIP map.
				if (infoManager.getVipMap().containsKey(
										String.valueOf(list.get(position).uid))) {
					viewHolder.image_live_user_list_vip.setVisibility(View.VISIBLE);
					viewHolder.image_live_user_list_vip
							.setBackgroundResource(R.drawable.new_live_uer_list_vip);
				} else {
					viewHolder.image_live_user_list_vip.setVisibility(View.GONE);
				}

			}
			// A non-null VIP value shows the VIP view even when the branch above has just hidden
			// it.
			if (infoM.getVip() != null) {
				viewHolder.image_live_user_list_vip.setVisibility(View.VISIBLE);
			}
		}
		// This second source accepts levels below 29 and runs after the block above, so for a uid
		// in both maps this icon is the one left on screen; "12" gives getRichLevelIcon(12).
		if (infoManager.getRichLevelMap().containsKey(
				String.valueOf(list.get(position).uid))) {
			String richLevel = infoManager.getRichLevelMap().get(
					String.valueOf(list.get(position).uid));
			if (!StringUtil.strIsEmpty(richLevel)
					&& Integer.parseInt(richLevel) < 29) {
				richLevel = LevelIconConfig.getRichLevelIcon(Integer.parseInt(richLevel));
				viewHolder.image_live_user_list_rich_level.setTag(richLevel);
				if (!TextUtils.isEmpty(richLevel)) {
					mBitmapService.displayLocalImage(
							viewHolder.image_live_user_list_rich_level,
							richLevel);
				}
			}

		}
		// The experience-level icon shows only on the row whose uid equals the streamer's uid.
		if (list.get(position).uid == singerInfo.uid) {
			viewHolder.image_live_user_list_exep_level.setVisibility(View.VISIBLE);
			if (!StringUtil.strIsEmpty(String.valueOf(singerInfo.singerLevel))) {
				String expLevelParh = LevelIconConfig
						.getSingerLevelIcon(singerInfo.singerLevel);
				mBitmapService.displayLocalImage(
						viewHolder.image_live_user_list_exep_level, expLevelParh);
			}
		} else {
			viewHolder.image_live_user_list_exep_level.setVisibility(View.GONE);
		}
		// A null nick falls back to "GUEST" plus the uid, e.g. uid 1024 shows "GUEST1024".
		viewHolder.user_name_tv
				.setText(list.get(position).nick == null ? "GUEST"
						+ list.get(position).uid : list.get(position).nick);

		// The avatar URL is the head base URL plus uid plus ".png". The placeholder is set first,
		// so a recycled row doesn't keep the previous user's face while the image loads.
		String headPath = Api.HeadRequestUrl + list.get(position).uid + ".png";
		viewHolder.fans_iv.setTag(headPath);
		viewHolder.fans_iv.setImageResource(R.drawable.xiu_portrait_registered);
		if (!TextUtils.isEmpty(headPath)) {
			Bitmap loadBitmap = BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.xiu_portrait_registered);
			// The same placeholder bitmap is passed as both the loading image and the failure
			// image.
			mBitmapService.displayCirImage(viewHolder.fans_iv, headPath,
					loadBitmap, loadBitmap);
		} else {
			Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromResource(
					context.getResources(), R.drawable.xiu_portrait_registered,
					sm.changeDipWidth(60), sm.changeDipHeight(60));
			viewHolder.fans_iv.setImageBitmap(bitmap);
		}

		ImageView chatIv = (ImageView) convertView.findViewById(R.id.chat_iv);
		// Chat is offered only for other users who have a nickname. The click listener reads
		// this.list when it is clicked, so after updateList it uses whatever entry is then at that
		// position.
		if (RoomModel.getInstance().getUID() != list.get(position).uid && list.get(position).nick != null) {
			chatIv.setVisibility(View.VISIBLE);
			chatIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					VideoPlayerActivity_V1.toPrivateChat(
							String.valueOf(list.get(position).uid),
							list.get(position).nick);
				}
			});
		}else{
			chatIv.setVisibility(View.GONE);
		}
		// Sizes and margins are re-applied on every bind, recycled rows included.
		sm.RelativeLayoutParams(viewHolder.fans_iv, 40, 40, 0, 10, 10, 0);
		sm.RelativeLayoutParams(
				viewHolder.image_live_user_list_exep_level, 30, 15, 0, 2, 0,
				0);
		sm.RelativeLayoutParams(
				viewHolder.image_live_user_list_rich_level, 30, 12, 0, 2, 0,
				0);
		sm.RelativeLayoutParams(viewHolder.image_live_user_list_vip, 15, 15, 0, 2, 0,
				0);
		sm.RelativeLayoutParams(viewHolder.user_name_tv, 0, 0, 0, 2, 0, 0);
		sm.RelativeLayoutParams(viewHolder.chat_iv, 40, 40, 0, 0, 10, 0);
		View rel_fans_first = convertView.findViewById(R.id.rel_fans_first);
		sm.LinearLayoutParams(rel_fans_first, 0, 50, 0, 0, 0, 0);
		return convertView;
	}

	/**
	 * One holder is kept per row view, in its tag, to avoid repeated findViewById calls.
	 */
	class ViewHolder {
		TextView user_name_tv;
		private CircleImageView fans_iv;
		private ImageView image_live_user_list_vip, image_live_user_list_exep_level, image_live_user_list_rich_level, chat_iv;
	}

}
