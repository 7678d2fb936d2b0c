/*
 * Shows the names of up to five UserInfo entries as white text rows, using the enter-room notice
 * row layout. Each row keeps its TextView in a ViewHolder tag. Every bind sets the text view's
 * scaled layout again through ScreenMannage.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellador.cyvideo.bean.UserInfo;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {

	private List<UserInfo> infos;
	private Context context;
	private ScreenMannage sm;

	public ChatHistoryAdapter(Context context, List<UserInfo> infos) {

		this.context = context;

		this.infos = infos;

		sm = new ScreenMannage(context);

	}

	public void setInfos(List<UserInfo> infos) {
		this.infos = infos;
	}

	public int getCount() {
		// Caps the row count at five: with 8 entries, positions 0 to 4 show the first five in list
		// order.
		return (infos.size() <= 5 ? infos.size() : 5);
	}

	public Object getItem(int position) {
		// Returns the position itself, not the UserInfo record.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.enter_room_notice_item, null);

			holder.tv_enter_room_notice_item = (TextView) convertView
					.findViewById(R.id.tv_enter_room_notice_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		sm.LinearLayoutParams(holder.tv_enter_room_notice_item, 0, 30, 0, 0, 0,
				0);

		// The colour and text are set on every bind, because a recycled row still shows the
		// previous entry's values.
		holder.tv_enter_room_notice_item.setTextColor(context.getResources()
				.getColor(R.color.white));
		holder.tv_enter_room_notice_item.setText(infos.get(position).getName());

		return convertView;
	}

	class ViewHolder {

		private TextView tv_enter_room_notice_item;
	}

}
