/*
 * Binds a grid of LiveTop entries to cells whose child views are cached in a ViewHolder on first
 * inflate and reused through the view tag. Each bind sets the source icon's picture and visibility
 * from the entry's fromtype and time strings. It then loads the host image through MBitmapService,
 * writes the name and count, and applies the sm layout calls to the cached views.
 */
package com.wellador.cyvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class LiveGvAdapter extends BaseAdapter {

private ScreenMannage sm;
	
	//标准上下文
	private Context context;
	//数据源
	private List<LiveTop> lives;
	
	private MBitmapService bitmapService;//位图服务
	
	public LiveGvAdapter(Context context,List<LiveTop> lives) {
		this.context = context;
		this.lives = lives;
		
		bitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
		sm=new ScreenMannage(context);
	}
	
	/**
	 * Swaps the list reference without notifying observers, so the caller must call
	 * notifyDataSetChanged for the grid to re-read the count and rows.
	 */
	public void setLives(List<LiveTop> lives) {
		this.lives = lives;
	}

	@Override
	public int getCount() {
		return lives.size();
	}

	@Override
	public Object getItem(int position) {
		return lives.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are looked up once per inflated cell, so any field not written on a bind keeps the
	 * value from the entry that cell showed before.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.xiu_live_gv_item, null);
			
			holder = new ViewHolder();
			holder.rel_photo_bg=convertView.findViewById(R.id.rel_photo_bg);
			holder.rel_all_live_item_first=convertView.findViewById(R.id.rel_all_live_item_first);
			holder.img_gv_icon_live_item = (ImageView) convertView.findViewById(R.id.img_gv_icon_live_item);
			holder.host_image = (ImageView) convertView.findViewById(R.id.host_image);
			holder.tv_live_host_name = (TextView)convertView.findViewById(R.id.tv_live_host_name);
			holder.tv_live_host_num =(TextView) convertView.findViewById(R.id.tv_live_host_num);
			holder.image_host_person_label=(ImageView) convertView.			findViewById(R.id.image_host_person_label);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder) convertView.getTag();
		}
		
		try {
			// fromtype "1" selects the phone icon and any other number selects the PC icon. A null
			// fromtype leaves the recycled cell's background as it was, and a non-numeric value
			// throws into the catch.
			if(lives.get(position).getFromtype() != null){
				if(Integer.parseInt(lives.get(position).getFromtype()) == 1){
					//手机
					holder.img_gv_icon_live_item.setBackgroundResource(R.drawable.new_phone_live);								
				}else{
					holder.img_gv_icon_live_item.setBackgroundResource(R.drawable.new_pc_live);
				}			
			}
			//设置是否是中断
			if(lives.get(position).getTime() != null){
				// A non-zero time shows the icon and zero hides it, so fromtype picks the icon's
				// picture while time decides whether it is seen. A null time keeps the previous
				// visibility.
				if(Integer.parseInt(lives.get(position).getTime()) != 0){
					//显示中断视频标志
					holder.img_gv_icon_live_item.setVisibility(View.VISIBLE);
				}else{
					holder.img_gv_icon_live_item.setVisibility(View.GONE);
				}
			}	
			
			// Resets the placeholder background on every bind, before the display call, so a
			// recycled cell does not keep an earlier background.
			holder.host_image.setBackgroundResource(R.drawable.lv_all_live_item_bg_moren);
			bitmapService.display(holder.host_image, lives.get(position).getImgurl());
			
			holder.tv_live_host_name.setText(lives.get(position).getHostname().toString());
			holder.tv_live_host_num.setText(lives.get(position).getNum().toString());
		    
		} catch (Exception e) {		
		}
			// An exception above skips the rest of the data binding, but these layout calls still
			// run, so the cell keeps its sizing even with bad data.
			sm.RelativeLayoutParams(holder.rel_photo_bg, 150, 110, 0, 0, 0, 0);
			sm.RelativeLayoutParams(holder.img_gv_icon_live_item, 40, 20, 3, 3, 3, 3);
			sm.RelativeLayoutParams(holder.rel_all_live_item_first, 0, 0, 0, 0, 0, 0);
			sm.RelativeLayoutParams(holder.tv_live_host_name, 0, 0, 0, 10, 0, 0);
			sm.RelativeLayoutParams(holder.image_host_person_label, 15, 15, 0, 0, 5, 0);
		return convertView;
	}
	
	//布局集合
	private class ViewHolder{
		private View rel_all_live_item_first;
		private View rel_photo_bg;
		private ImageView img_gv_icon_live_item;//直播来源图标
		private ImageView host_image,image_host_person_label;//主播头像
		private TextView  tv_live_host_name,tv_live_host_num;
	}

}
