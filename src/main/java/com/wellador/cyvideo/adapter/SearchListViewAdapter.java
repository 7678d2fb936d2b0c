/*
 * Fills search result rows from maps. The image URL is shown through an MBitmapService that caches
 * under the app's image cache path, and name, num and cid are set as text.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.List;
import java.util.Map;

/**
 * Search results, one channel a row from the map keys image, name, num and cid. The row's cid
 * TextView holds the channel id, which SearchActivity reads back on a tap.
 */
public class SearchListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;
	private MBitmapService mBitmapService;

	/**
	 * The list is kept by reference; one bitmap service is created per adapter and shared by all
	 * of its rows.
	 */
	public SearchListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		mBitmapService = MBitmapService.create(MBitmapService.getInstance(context), context,
				SdCardConfig.getImageCachePath(context));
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
			convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
		// Every field is set again on each call, recycled row or not, so a reused row never shows
		// an earlier result's values.
		Map<String, Object> item = list.get(position);
		// The image value is cast to String, while name, num and cid can be of any type because
		// String.valueOf turns them into text; a missing key among those three shows as "null".
		mBitmapService.display((ImageView) convertView.findViewById(R.id.search_item_image), (String) item.get("image"));
		((TextView) convertView.findViewById(R.id.search_item_name)).setText(String.valueOf(item.get("name")));
		((TextView) convertView.findViewById(R.id.search_item_num)).setText(String.valueOf(item.get("num")));
		((TextView) convertView.findViewById(R.id.cid)).setText(String.valueOf(item.get("cid")));
		return convertView;
	}
}
