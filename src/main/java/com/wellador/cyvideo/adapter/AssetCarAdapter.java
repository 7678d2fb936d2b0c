/*
 * Binds a list of CarInfo records to list rows, each showing the record's image, end time, price,
 * name and id. Rows keep their child views in a ViewHolder stored in the view's tag. Every bind
 * re-applies screen-scaled sizes, margins and padding through ScreenMannage. Images load through
 * one MBitmapService built in the constructor.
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
import com.wellador.cyvideo.utils.DateUtil;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;

public class AssetCarAdapter extends BaseAdapter {
	private List<CarInfo> carInfos;
	private Context context;
	private ScreenMannage sm;
	private MBitmapService mBitmapService;

	public AssetCarAdapter(Context context, List<CarInfo> carInfos) {

		this.context = context;
		this.carInfos = carInfos;

		sm = new ScreenMannage(context);

		mBitmapService = MBitmapService.create(MBitmapService
				.getInstance(context), context,
				SdCardConfig.getSDcardPath(context));
	}

	/**
	 * Swaps the list reference only; call notifyDataSetChanged afterwards so the list view
	 * re-reads the count and rows.
	 */
	public void setCarList(List<CarInfo> carInfos) {
		this.carInfos = carInfos;
	}

	/**
	 * The list must be non-null from construction on, since size() is called on it directly.
	 */
	public int getCount() {
		return carInfos.size();
	}

	public Object getItem(int position) {
		return carInfos.get(position);
	}

	/**
	 * Ids are just positions, so they change when records are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Children are looked up only when a row is first inflated; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiu_me_asset_car_item, null);
			holder = new ViewHolder();
			// 图片
			holder.image = (ImageView) convertView
					.findViewById(R.id.car_image);
			// 车名
			holder.name = (TextView) convertView.findViewById(R.id.car_name);
			// 时间
			holder.time = (TextView) convertView.findViewById(R.id.car_time);
			// 编号
			holder.car_id = (TextView) convertView.findViewById(R.id.car_id);
			// 价格
			holder.amount = (TextView) convertView
					.findViewById(R.id.car_tokens);
			// 类型
			holder.carType = (TextView) convertView
					.findViewById(R.id.car_type);
			//按钮
			holder.buyBtn = (LinearLayout) convertView.findViewById(R.id.car_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 座驾Item-图片
		String ipath = Api.BaseRequestUrl + carInfos.get(position).getImage();

		// The record's image path is appended to Api.BaseRequestUrl, so getImage holds a path
		// relative to that base.
		mBitmapService.display(holder.image, ipath);

		// 座驾Item-到期时间
		String datt = DateUtil.getTimeStampFormat(carInfos.get(position)
				.getEndTime());
		holder.time.setText(datt + "");
		// 座驾Item-价格
		int price = Integer.parseInt(carInfos.get(position).getBuyPrice());
		// The price shown was parsed from getBuyPrice just above; a non-numeric or empty value
		// throws NumberFormatException there.
		holder.amount.setText(price + "");


		holder.name.setText(carInfos.get(position).getName());
		holder.car_id.setText(carInfos.get(position).getId());

		// Scaled sizes and margins are set again on every bind, recycled rows included, so each
		// row gets the same layout whatever record it showed before.
		sm.LinearLayoutParams(holder.image, 160f, 100f, 0f, 0f, 0f, 0f);
		sm.LinearLayoutParams(holder.name ,0, 0, 0, 10f, 0, 0);
		holder.name.setPadding(0, 0, 0, sm.changeDipHeight(2));

		// These views are not held in the ViewHolder, so they are found again on each bind.
		View tv_me_asset_car_item_first = convertView
				.findViewById(R.id.tv_me_asset_car_item_first);
		sm.LinearLayoutParams(tv_me_asset_car_item_first, 0, 0, 0, 10f, 0, 0);
		sm.LinearLayoutParams(holder.buyBtn, 0, 34f, 4f, 4f, 4f, 4f);

		View tv_me_asset_car_item_second = convertView
				.findViewById(R.id.tv_me_asset_car_item_second);
		sm.LinearLayoutParams(tv_me_asset_car_item_second, 0f, 0, 6f, 0, 0, 0);
		holder.carType.setPadding(sm.changeDipWidth(10f),sm.changeDipHeight(10f),sm.changeDipWidth(10f),sm.changeDipHeight(10f));

		View car_time_off = convertView.findViewById(R.id.car_time_off);
		sm.RelativeLayoutParams(car_time_off, 0f, 0, 8f, 0, 0, 0);

		return convertView;
	}

	/**
	 * One instance per inflated row, kept in that row's tag.
	 */
	private class ViewHolder {
		private ImageView image;
		private TextView name;
		private TextView time;
		private TextView car_id;
		private TextView amount;
		LinearLayout buyBtn;
		private TextView carType;
	}
}
