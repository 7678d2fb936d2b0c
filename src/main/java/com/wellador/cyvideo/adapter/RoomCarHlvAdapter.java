/*
 * Builds item views for a list of CarInfo entries. Each item shows the car image fetched from
 * Api.BaseRequestUrl plus the entry's image path, along with its name, and a marker when its type
 * is 1. setAdapter fills a LinearLayout directly by calling getView for every position, instead of
 * going through an AdapterView.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellador.cyvideo.bean.CarInfo;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class RoomCarHlvAdapter extends BaseAdapter {
	private Context context;
	private List<CarInfo> carInfos;
	private ScreenMannage sm;
	private MBitmapService mBitmapService;

	public RoomCarHlvAdapter(Context context, List<CarInfo> carInfos) {
		super();
		this.context = context;
		this.carInfos = carInfos;
		sm = new ScreenMannage(context);

		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
	}

	@Override
	public int getCount() {
		return carInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so the alpha set
		// below never carries over to another item.
		View itemView = LayoutInflater.from(context).inflate(R.layout.dialog_show_singer_info_car_item_layout, null);
		ImageView image_singer_info_car_item_used = (ImageView) itemView.findViewById(R.id.image_singer_info_car_item_used);
		ImageView image_singer_info_car_item = (ImageView) itemView.findViewById(R.id.image_singer_info_car_item);
		TextView tv_singer_info_car_item_name = (TextView) itemView.findViewById(R.id.tv_singer_info_car_item_name);
		// Type 1 shows the marker at full opacity. Any other numeric type hides the marker while
		// keeping its space (INVISIBLE) and dims the whole item to half opacity. A non-numeric
		// type makes Integer.parseInt throw.
		if (Integer.parseInt(carInfos.get(position).getType()) == 1) {
			image_singer_info_car_item_used.setVisibility(View.VISIBLE);
		} else {
			image_singer_info_car_item_used.setVisibility(View.INVISIBLE);
			itemView.setAlpha(0.5f);
		}

		String carPath = Api.BaseRequestUrl + carInfos.get(position).getImage();
		mBitmapService.display(image_singer_info_car_item, carPath);
		tv_singer_info_car_item_name.setText(carInfos.get(position).getName());
		return itemView;
	}

	public void setAdapter(LinearLayout container) {
		if (container == null) {
			return;
		}
		// Old children are removed first, so calling setAdapter again rebuilds the row rather than
		// appending duplicates; getView is given null for convertView and parent, which it does
		// not use.
		container.removeAllViews();
		for (int i = 0; i < getCount(); i++) {
			container.addView(getView(i, null, null));
		}

	}

	public interface OnItemClick {
		public void onItemClick(int position);
	}
}
