/*
 * Turns room chat events into rows. The event type picks the text and, for gifts and cars, an
 * image. The name comes from the event's who field, except for flowers, which look up the sender's
 * nick, and system lines, which have none. A name is tappable for a private chat only when the
 * sender is a known other user. stripMarker is shared with PrivateChatListAdapter.
 */
package com.wellador.cyvideo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.ChatInfo;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;

/**
 * World chat rows by ChatInfo type: 4 text, 5 flower, 6 gift, 7 car entrance, 0 entrance, 100
 * system line. Tapping another user's name asks the callback for a private chat with them.
 */
public class WorldChatList_Adapter extends BaseAdapter {
	private Activity context;
	private List<ChatInfo> list;
	private IViewPagerParentCallback callback;
	private MBitmapService mBitmapService;

	public WorldChatList_Adapter(Activity context, List<ChatInfo> list, IViewPagerParentCallback callback) {
		this.context = context;
		this.list = list;
		this.callback = callback;
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
	}

	/**
	 * Replaces the list by reference and redraws at once.
	 */
	public void updateList(List<ChatInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_list_item, parent, false);
		TextView who = (TextView) convertView.findViewById(R.id.chat_item_who);
		TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
		ImageView image = (ImageView) convertView.findViewById(R.id.chat_item_image);
		final ChatInfo info = list.get(position);
		String name = info.getWho();
		// Stays null for every type except 6 and 7, and null hides the image slot below.
		String image_url = null;
		switch (info.getType()) {
		case 4:
			text.setText(stripMarker(info.getSpeak()));
			break;
		case 5:
			name = RoomModel.getInstance().getUserNickByUid(info.getFrom_uid());
			text.setText("送了一朵花");
			break;
		case 6:
			text.setText("赠送 X" + info.getGiftnum());
			image_url = info.getGifturl();
			break;
		case 7:
			text.setText("驾驶 " + info.getcarNum() + " 进入房间");
			// A car image path from the event is joined to the base URL, while a gift URL is used
			// as it comes.
			image_url = Api.BaseRequestUrl + info.getCarUrl();
			break;
		case 100:
			// A null name hides the name line and also turns off the tap below.
			name = null;
			text.setText(info.getSpeak());
			break;
		default:
			text.setText("进入房间");
			break;
		}
		// An empty name shows as 游客, while a null one stays hidden.
		if (name != null && name.length() == 0)
			name = "游客";
		who.setVisibility(name == null ? View.GONE : View.VISIBLE);
		who.setText(name);
		final String nick = name;
		// Taps are wired only for a positive sender uid that is not the current user, so one's own
		// lines and system lines stay inert; the else branch clears any listener left on a
		// recycled row.
		if (callback != null && name != null && info.getFrom_uid() > 0
				&& info.getFrom_uid() != RoomModel.getInstance().getUID()) {
			who.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.goPrivateChatFragment(info.getFrom_uid(), nick);
				}
			});
		} else {
			who.setOnClickListener(null);
			who.setClickable(false);
		}
		// Visibility is set on every call, so a row recycled from a gift line does not keep its
		// image.
		image.setVisibility(image_url == null ? View.GONE : View.VISIBLE);
		if (image_url != null)
			mBitmapService.display(image, image_url);
		return convertView;
	}

	/** Room chat text carries its target before "xw=="; only what follows is shown. */
	static String stripMarker(String text) {
		// For example, "abcxw==hello" gives "hello"; only the first marker counts, and text
		// without the marker comes back whole.
		int index = text.indexOf("xw==");
		return index >= 0 ? text.substring(index + 4) : text;
	}
}
