/*
 * Binds a list of GoodsList entries to grid cells, one cell per entry, showing each entry's price
 * and point count. getView inflates a cell only when no recycled view is passed in. It keeps the
 * cell's two TextViews in a ViewHolder stored as the view's tag. Then, on every call, it fills the
 * text and applies the ScreenMannage sizing.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellador.cyvideo.bean.GoodsList;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class MeRechargeGvAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsList> goodsLists;
	private ScreenMannage sm;

	public MeRechargeGvAdapter(Context context, List<GoodsList> goodsLists) {
		super();
		this.context = context;
		this.goodsLists = goodsLists;
		sm = new ScreenMannage(context);
	}
	/**
	 * 设置更新数据
	 */
	public void setGoodsLists(List<GoodsList> goodsLists) {
		// Only the reference is swapped; getCount and getView read this field on each call, so any
		// binding after this uses the new list.
		this.goodsLists = goodsLists;
	}
	@Override
	public int getCount() {
		return goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled convertView already carries its ViewHolder in the tag, so the findViewById
		// lookups run once per inflated cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.me_recharge_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_me_recharge_item_rmb = (TextView)convertView.findViewById(R.id.tv_me_recharge_item_rmb);
			viewHolder.tv_me_recharge_item_coin_show = (TextView)convertView.findViewById(R.id.tv_me_recharge_item_coin_show);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The unit suffix is appended to the raw value, e.g. a price of 6 shows "6(元)" and 60
		// points show "60(秀币)".
		viewHolder.tv_me_recharge_item_rmb.setText(goodsLists.get(position).getPrice()+"(元)");
		viewHolder.tv_me_recharge_item_coin_show.setText(goodsLists.get(position).getPoint()+"(秀币)");

		// 按屏幕尺寸调整布局
		View rel_me_recharge_item_first = convertView.findViewById(R.id.rel_me_recharge_item_first);
		sm.LinearLayoutParams(rel_me_recharge_item_first, 145, 55, 0, 0, 0, 0);
		sm.RelativeLayoutParams(viewHolder.tv_me_recharge_item_rmb, 0, 0, 0, 10, 0, 0);
		sm.RelativeLayoutParams(viewHolder.tv_me_recharge_item_coin_show, 0, 0, 0, 0, 10, 0);
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_me_recharge_item_rmb;
		private TextView tv_me_recharge_item_coin_show;

	}
}
