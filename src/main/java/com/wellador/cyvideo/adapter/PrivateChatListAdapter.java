/*
 * Builds private chat rows from ChatInfo. Sender and receiver names come from RoomModel's nick
 * lookup, and the speech is shown through WorldChatList_Adapter.stripMarker. The row's image is
 * always hidden. When a callback is set, the name line opens a private chat with whichever side is
 * not the current user.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.ChatInfo;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.xiaocaobobo.R;

import java.util.List;

/**
 * Private chat rows, "sender to receiver: text", the singer's name marked. With a callback,
 * tapping the names opens a private chat with the other side.
 */
public class PrivateChatListAdapter extends BaseAdapter {
	private Context context;
	private List<ChatInfo> list;
	private int singerId;
	/**
	 * Protected so that PrivateChatList_Adapter can set it; it stays null in this class, which
	 * leaves the name lines untappable.
	 */
	protected IViewPagerParentCallback callback;

	public PrivateChatListAdapter(Context context, List<ChatInfo> list, int singerId) {
		this.context = context;
		this.list = list;
		this.singerId = singerId;
	}

	public void setList(List<ChatInfo> list) {
		this.list = list;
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
		((ImageView) convertView.findViewById(R.id.chat_item_image)).setVisibility(View.GONE);
		ChatInfo info = list.get(position);
		who.setText(name(info.getFrom_uid()) + " 对 " + name(info.getTo_uid()) + " 说:");
		text.setText(WorldChatList_Adapter.stripMarker(info.getSpeak()));
		// If the current user sent the message, the other side is the receiver; otherwise it is
		// the sender.
		final int other = info.getFrom_uid() == RoomModel.getInstance().getUID() ? info.getTo_uid() : info.getFrom_uid();
		final String otherNick = RoomModel.getInstance().getUserNickByUid(other);
		// With no callback, or no known nick for the other user, the listener is cleared and the
		// view made unclickable, so a recycled row does not keep an earlier row's tap target.
		if (callback != null && !TextUtils.isEmpty(otherNick)) {
			who.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.goPrivateChatFragment(other, otherNick);
				}
			});
		} else {
			who.setOnClickListener(null);
			who.setClickable(false);
		}
		return convertView;
	}

	private String name(int uid) {
		String nick = RoomModel.getInstance().getUserNickByUid(uid);
		if (TextUtils.isEmpty(nick))
			nick = "游客";
		// An unknown nick falls back to 游客; for example, the singer's uid with nick "A" gives
		// "A(主播)".
		return uid == singerId ? nick + "(主播)" : nick;
	}
}
