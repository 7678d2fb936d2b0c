/*
 * Supplies a fixed number of identical gallery cells, each showing the default portrait image
 * sized through ScreenMannage. The count comes only from the constructor, and getItem returns the
 * position itself.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

public class GradeGalleryAdapter extends BaseAdapter {
	
	private Context context;
	private int dataSize;
	private ScreenMannage sm;
	
	public GradeGalleryAdapter(Context context,int dataSize) {
		this.context=context;
		this.dataSize = dataSize;
		sm = new ScreenMannage(context);
	}
	
	@Override
	public int getCount() {
		return dataSize;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new cell on every call, ignoring convertView, so every cell gets the same
		// default image and size.
		View gif_view = LayoutInflater.from(context).inflate(R.layout.gallery_image_item_layout, null);
		ImageView image_gallery_item = (ImageView) gif_view.findViewById(R.id.image_gallery_item);
		image_gallery_item.setBackgroundResource(R.drawable.xiu_default_sculpture);
		// Sets the image to 30 by 30 in ScreenMannage's units, with all four margins at zero.
		sm.LinearLayoutParams(image_gallery_item, 30.0F, 30.0F, 0.0F, 0.0F, 0.0F, 0.0F);
		return gif_view;
	}
}
