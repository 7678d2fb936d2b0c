/*
 * Binds CarInfo entries to cells that hold an image, a name and a buy button. Those three views
 * are cached in a ViewHolder on first inflate and reused through the view tag. Each bind loads the
 * image from the server base URL, sets the name and applies the sm layout calls.
 */
package com.wellador.cyvideo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class MallCarAdapter extends BaseAdapter {

	//标准上下文
	private Context context;
	
	//数据源
	private List<CarInfo> carInfos;
	
	//位图服务
	private MBitmapService mBitmapService;
	
	private ScreenMannage sm;
	
	public MallCarAdapter(Context context,List<CarInfo> carInfos) {
		this.context = context;
		this.carInfos = carInfos;
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,SdCardConfig.getImageCachePath(context));
		sm=new ScreenMannage(context);
	}
	
	/**
	 * Replaces the list reference without notifying observers, so the caller must call
	 * notifyDataSetChanged before the grid shows the new entries.
	 */
	public void setCarInfos(List<CarInfo> carInfos) {
		this.carInfos = carInfos;
	}

	@Override
	public int getCount() {
		return carInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return carInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the image and the name depend on the entry at position. The button is looked up and
	 * sized, but this method sets nothing on it.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.car_mall_item, null);
			
			holder = new ViewHolder();
			holder.image_car_item = (ImageView) convertView.findViewById(R.id.image_car_item);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.btn_car_buy = (Button) convertView.findViewById(R.id.btn_car_buy);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The stored image path is appended to BaseRequestUrl with no separator added. For
		// example, getImage "car/a.png" gives BaseRequestUrl + "car/a.png".
		String imagePath = Api.BaseRequestUrl+carInfos.get(position).getImage();
		mBitmapService.display(holder.image_car_item, imagePath);
		holder.tv_car_name.setText(carInfos.get(position).getName());
		
		// rel_max_car is not cached in the holder, so it is looked up again on every bind.
		View rel_max_car=convertView.findViewById(R.id.rel_max_car);
		sm.RelativeLayoutParams(rel_max_car, 155, 165, 0, 0, 0, 0);
		sm.RelativeLayoutParams(holder.image_car_item, 0, 100, 0, 2, 2, 0);
		sm.RelativeLayoutParams( holder.tv_car_name, 0, 0, 5, 10, 0, 0);
		sm.RelativeLayoutParams( holder.btn_car_buy, 0, 0,5,5,5,5);
		
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView image_car_item;
		private TextView  tv_car_name;
		private Button btn_car_buy;
	}
}
