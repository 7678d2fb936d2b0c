/*
 * Shows up to five room-entry notices, reading the list from its end backwards. Each row's text is
 * formatted by one of four ShowPicTxt methods, chosen by guard status and by whether a car image
 * is present. Rows reuse a ViewHolder kept in the view's tag.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellador.cyvideo.bean.EnterRoomInfo;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.service.utils.ShowPicTxt;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class EnterRoomNoticeAdapter extends BaseAdapter {

	private List<EnterRoomInfo> infos;
	private Context context;
	private ScreenMannage sm;

	public EnterRoomNoticeAdapter(Context context, List<EnterRoomInfo> infos) {

		this.context = context;
		this.infos = infos;

		sm = new ScreenMannage(context);
	}

	public void setInfos(List<EnterRoomInfo> infos) {
		this.infos = infos;
	}

	public int getCount() {
		// With more than five entries only the last five in the list appear, since getView counts
		// back from the end.
		return (infos.size() <= 5 ? infos.size() : 5);
	}

	public Object getItem(int position) {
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

		// 倒序取出进场信息
		EnterRoomInfo enterInfo = infos.get((infos.size()-position)-1);
		
		// Position counts back from the list end: with 8 entries, position 0 reads index 7 and
		// position 4 reads index 3. An Isguard value above zero picks a guard notice, with or
		// without a car depending on whether getCarimg is empty; a value of zero or below picks
		// the car notice or the plain notice. Isguard must parse as an integer, or getView throws
		// NumberFormatException.
		if(Integer.parseInt(enterInfo.getIsguard())>0&&!StringUtil.strIsEmpty(enterInfo.getCarimg())){
			ShowPicTxt.setGuardCarNotify(enterInfo,holder.tv_enter_room_notice_item, context, sm,true);
		}else if(Integer.parseInt(enterInfo.getIsguard())>0&&StringUtil.strIsEmpty(enterInfo.getCarimg())){
			ShowPicTxt.setGuardNoCarNotify(enterInfo,holder.tv_enter_room_notice_item, context, sm,true);
		}else if(Integer.parseInt(enterInfo.getIsguard())<=0&&!StringUtil.strIsEmpty(enterInfo.getCarimg())){
			ShowPicTxt.setCarNotify(enterInfo,holder.tv_enter_room_notice_item, context, sm,true);
		}else{
			ShowPicTxt.setNoCarNotify(enterInfo,holder.tv_enter_room_notice_item, context, sm,true);
		}

		return convertView;
	}

	class ViewHolder {

		private TextView tv_enter_room_notice_item;
	}

}
