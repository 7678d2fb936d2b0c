/*
 * Shows one group of gifts in a grid and lets the user pick at most one gift across all groups.
 * Each cell shows the gift image loaded from RoomModel's image host, its name and its price. The
 * gift's isclick flag drives the cell highlight. A tap toggles that flag, stores or clears the
 * chosen gift in the RoomModel singleton, and clears isclick on every other gift in this list and
 * in every group RoomModel holds. The grid is then redrawn.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.ShowApi.Gift;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.util.Iterator;
import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null before the grid asks for its count, since getCount calls size() on it
	 * directly.
	 */
	private List<Gift> list;
	int viewResId;
	private MBitmapService mBitmapService;

	public GiftGridViewAdapter(Context context, int resourceId,
			List<Gift> gifts) {
		this.context = context;
		this.list = gifts;
		viewResId = resourceId;

		mBitmapService = MBitmapService.create(
				MBitmapService.getInstance(context), context,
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

	/**
	 * Replaces the list reference and redraws the grid; highlights come from the new list's
	 * isclick flags.
	 */
	public void updateList(List<Gift> list) {
		this.list = list;
		if (this != null) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Holds only the most recently inflated cell; each getView call overwrites it.
	 */
	View view;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new cell is inflated on every call and convertView is not reused; passing false uses
		// the parent's layout params without attaching the cell.
		view = vi.inflate(viewResId, parent, false);
		TextView nameView = (TextView) view.findViewById(R.id.txtlable1);
		TextView score_tv = (TextView) view.findViewById(R.id.score_tv);
		ImageView gift_iv = (ImageView) view.findViewById(R.id.gift_iv);

		View ivg = view.findViewById(R.id.rel_gift_video_view);

		// The full image address is the room's image host followed by the gift's relative
		// imageUrl.
		String imagePath = RoomModel.getInstance().getImageHost()
				+ list.get(position).imageUrl;

		mBitmapService.display(gift_iv, imagePath);
		nameView.setText(list.get(position).name);
		score_tv.setText(context.getString(R.string.xiu_me_token)
				+ list.get(position).price);
		// The highlight reflects isclick, so the selected cell is redrawn highlighted after any
		// notifyDataSetChanged.
		if (list.get(position).isclick) {
			ivg.setBackgroundResource(R.drawable.gift_videoview_iv_bg);
		} else {
			ivg.setBackgroundResource(context.getResources().getColor(
					R.color.transparent));
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggle the selection of this gift
				if (list.get(position).isclick) {
					// Tapping a gift that is already selected clears the room's chosen gift,
					// leaving nothing selected.
					RoomModel.getInstance().setGift(null);
					list.get(position).isclick = false;
				} else {
					RoomModel.getInstance().setGift(list.get(position));
					list.get(position).isclick = true;
				}

				// Only one gift can stay selected, across all gift groups
				for (int i = 0; i < list.size(); i++) {
					// For example, if index 0 was selected and index 2 is tapped, index 2 becomes
					// true and index 0 false.
					if (i != position) {
						list.get(i).isclick = false;
					}
				}
				// Clear the mark in every group held by RoomModel. Gifts whose id equals the
				// tapped one's are left untouched.
				Iterator<String> iterator = RoomModel.getInstance().getGifts()
						.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					List<Gift> glist = RoomModel.getInstance()
							.getGifts().get(key);
					for (Gift gift : glist) {
						// Gifts whose id matches the tapped gift keep their flag, so the tapped
						// gift's own state survives this sweep.
						if (gift.id != list.get(position).id) {
							gift.isclick = false;
						}
					}
				}

				if (this != null) {
					// Inside the listener this call resolves to the enclosing adapter, so every
					// visible cell is rebuilt with the updated flags.
					notifyDataSetChanged();
				}

			}
		});

		return view;
	}

}
