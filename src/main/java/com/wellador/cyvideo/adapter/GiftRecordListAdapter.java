/*
 * Feeds a sticky-header list with two sections of gift records: the ranked list set through
 * setMaxGiftRecords comes first under header id 0, then the full record list under header id 1.
 * Both the row count and the header id keep one hidden placeholder row for each empty section, so
 * that section's header still shows. getViewHolder picks one of four layouts, based on which lists
 * are empty, and passes the row to setMaxRecordData or setRecordData. Those two methods fill the
 * shared row views and load gift icons through bitmapService, and getHeaderView uses the header id
 * as an index into title.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.bean.GiftRecord;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordListAdapter extends BaseArrayListAdapter<GiftRecord> implements StickyListHeadersAdapter {

	/**
	 * Used to inflate each header view and row holder.
	 */
	private Context context;
	/** 本场次收到的所有礼物 */
	private List<GiftRecord> giftRecords;
	/** 本场次收到的礼物排序 */
	private List<GiftRecord> maxGiftRecords = new ArrayList<GiftRecord>();
	private MBitmapService bitmapService;
	/**
	 * Indexed by getHeaderId, so any array given to setTitle needs at least two entries: index 0
	 * for the ranked section and index 1 for the full record section.
	 */
	private String[] title = new String[] { "本场次最高礼物记录", "本场次礼物记录" };

	public GiftRecordListAdapter(Context context, List<GiftRecord> giftRecords) {
		this.context = context;
		this.giftRecords = giftRecords;
		// Icons are loaded through one bitmap service, backed by the app's image cache directory
		// on the SD card.
		bitmapService = MBitmapService.create(MBitmapService.getInstance(context), context, SdCardConfig.getImageCachePath(context));
	}

	public void setTitle(String[] title) {
		this.title = title;
	}

	/**
	 * 排序后的数据
	 * @param maxGiftRecords
	 */
	public void setMaxGiftRecords(List<GiftRecord> maxGiftRecords, String max) {
		Log.d("testMax", "setMaxGiftRecords" + maxGiftRecords.size());
		// Neither setter triggers a redraw here, so the list shows the new data only after the
		// adapter is refreshed.
		this.maxGiftRecords = maxGiftRecords;
	}
	
	/**
	 * 所有的数据
	 * @param giftRecords
	 */
	public void setGiftRecords(List<GiftRecord> giftRecords) {
		Log.d("testMax", "setGiftRecords" + maxGiftRecords.size());
		this.giftRecords = giftRecords;
	}

	@Override
	public int getCount() {
		// Each empty section adds one placeholder row. For example, 0 ranked and 3 records gives 3
		// + 1 = 4 rows: a hidden row 0 under the ranked header, then rows 1 to 3.
		int count = maxGiftRecords.size() + giftRecords.size();
		if (maxGiftRecords.size() == 0) {
			count += 1;
		}
		if (giftRecords.size() == 0) {
			count += 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Positions below the ranked count map to the ranked list, and the rest are shifted down
		// by that count. For example, with 2 ranked records, position 3 reads giftRecords index 1.
		if (position < maxGiftRecords.size()) {
			return maxGiftRecords.get(position);
		} else {
			return giftRecords.get(position - maxGiftRecords.size());
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setRecordData(TextView tv_gift_record_time, ImageView image_gift_record_rank, TextView tv_gift_record_name, TextView tv_gift_record_gift_name, TextView tv_gift_record_gift_num, ImageView image_gift_record_gift, View view_gift_record_hxbar, int recordPosition) {
		if (giftRecords.size() > 0) {
			// Reads the list back to front. With 3 records, recordPosition 0 shows index 2 and
			// recordPosition 2 shows index 0. Time is shown and the rank badge hidden, because
			// holders are recycled between both sections.
			GiftRecord gr = giftRecords.get(giftRecords.size() - recordPosition - 1);
			tv_gift_record_time.setVisibility(View.VISIBLE);
			image_gift_record_rank.setVisibility(View.GONE);
			tv_gift_record_time.setText(gr.getSendtime());
			tv_gift_record_name.setText(gr.getUsername());
			tv_gift_record_gift_name.setText(gr.getGiftname());
			tv_gift_record_gift_num.setText(gr.getNum());
			// 显示礼物图标
			String url = Api.BaseRequestUrl + gr.getIcon();
			bitmapService.display(image_gift_record_gift, url);
			// 最后一项的时候 隐藏分割线
			if (recordPosition == giftRecords.size() - 1) {
				view_gift_record_hxbar.setVisibility(View.GONE);
			} else {
				view_gift_record_hxbar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setMaxRecordData(TextView tv_gift_record_time, ImageView image_gift_record_rank, TextView tv_gift_record_name, TextView tv_gift_record_gift_name, TextView tv_gift_record_gift_num, ImageView image_gift_record_gift, View view_gift_record_hxbar, int maxPosition) {
		// 记录
		tv_gift_record_time.setVisibility(View.GONE);
		// Ranked rows hide the send time and read the ranked list in its own order, with no
		// reversal.
		tv_gift_record_name.setText(maxGiftRecords.get(maxPosition).getUsername());
		tv_gift_record_gift_name.setText(maxGiftRecords.get(maxPosition).getGiftname());
		tv_gift_record_gift_num.setText(maxGiftRecords.get(maxPosition).getNum());
		// 显示礼物图标
		String url = Api.BaseRequestUrl + maxGiftRecords.get(maxPosition).getIcon();
		bitmapService.display(image_gift_record_gift, url);
		// Only the first three ranked rows get a medal drawable. Every later row hides the badge
		// so a recycled holder does not keep an old one.
		if (maxPosition == 0) {
			image_gift_record_rank.setVisibility(View.VISIBLE);
			image_gift_record_rank.setBackgroundResource(R.drawable.new_gift_record_rank1);
		} else if (maxPosition == 1) {
			image_gift_record_rank.setVisibility(View.VISIBLE);
			image_gift_record_rank.setBackgroundResource(R.drawable.new_gift_record_rank2);
		} else if (maxPosition == 2) {
			image_gift_record_rank.setVisibility(View.VISIBLE);
			image_gift_record_rank.setBackgroundResource(R.drawable.new_gift_record_rank3);
		} else {
			image_gift_record_rank.setVisibility(View.GONE);
		}
		// The divider is hidden under the last ranked row, so the section ends cleanly before the
		// next header.
		if (maxPosition == maxGiftRecords.size() - 1) {
			view_gift_record_hxbar.setVisibility(View.GONE);
		} else {
			view_gift_record_hxbar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh header on every call and ignores convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.gift_record_list_title_item, parent, false);
		TextView tv_hlslist_headview = (TextView) view.findViewById(R.id.tv_hlslist_headview);
		tv_hlslist_headview.setText(title[(int) (getHeaderId(position))]);
		return view;
	}

	// Header ids must be stable: the same position always returns the same id.
	@Override
	public long getHeaderId(int position) {
		// Position 0 counts as section 0 even when the ranked list is empty, because that position
		// is its placeholder row. With 2 ranked and 3 records, positions 0 and 1 give 0 and
		// positions 2 to 4 give 1. With 2 ranked and no records, position 2 (the placeholder)
		// gives 1.
		if ((maxGiftRecords.size() == 0 && position == 0) || position < maxGiftRecords.size()) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public ViewHolder getViewHolder(View convertView, ViewGroup parent, int position) {
		// Holders are reused across positions, so each branch below sets the row's visibility
		// itself instead of relying on its earlier state.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.gift_record_list_item);
		// 分割线
		View view_gift_record_hxbar = holder.findViewById(R.id.view_gift_record_hxbar);
		View rel_gift_record_item = holder.findViewById(R.id.rel_gift_record_item);
		View view_gift_record_item_sx = holder.findViewById(R.id.view_gift_record_item_sx);
		ImageView image_gift_record_rank = (ImageView) holder.findViewById(R.id.image_gift_record_rank);
		TextView tv_gift_record_time = (TextView) holder.findViewById(R.id.tv_gift_record_time);
		TextView tv_gift_record_name = (TextView) holder.findViewById(R.id.tv_gift_record_name);
		TextView tv_gift_record_send_label = (TextView) holder.findViewById(R.id.tv_gift_record_send_label);
		TextView tv_gift_record_gift_name = (TextView) holder.findViewById(R.id.tv_gift_record_gift_name);
		ImageView image_gift_record_gift = (ImageView) holder.findViewById(R.id.image_gift_record_gift);
		TextView tv_gift_record_gift_num = (TextView) holder.findViewById(R.id.tv_gift_record_gift_num);
		// With both lists empty, getCount is 2 and both rows are just hidden placeholders under
		// the two headers.
		if (giftRecords.size() == 0 && maxGiftRecords.size() == 0) {
			rel_gift_record_item.setVisibility(View.GONE);
		}
		// Row 0 is the ranked section's placeholder, so record rows start at position 1 and are
		// passed position - 1. The divider check repeats setRecordData's check: position ==
		// giftRecords.size() is the same as recordPosition == size - 1.
		if (maxGiftRecords.size() == 0 && giftRecords.size() > 0) {
			if (position == 0) {
				rel_gift_record_item.setVisibility(View.GONE);
			} else {
				rel_gift_record_item.setVisibility(View.VISIBLE);
				setRecordData(tv_gift_record_time, image_gift_record_rank, tv_gift_record_name, tv_gift_record_gift_name, tv_gift_record_gift_num, image_gift_record_gift, view_gift_record_hxbar, position - 1);
				// 最后一项的时候 隐藏分割线
				if (position == giftRecords.size()) {
					view_gift_record_hxbar.setVisibility(View.GONE);
				} else {
					view_gift_record_hxbar.setVisibility(View.VISIBLE);
				}
			}
		}
		if (maxGiftRecords.size() > 0 && giftRecords.size() == 0) {
			// The record section's placeholder is the row right after the last ranked row. For
			// example, with 3 ranked records it is position 3.
			if (position == maxGiftRecords.size()) {
				rel_gift_record_item.setVisibility(View.GONE);
			} else {
				rel_gift_record_item.setVisibility(View.VISIBLE);
				setMaxRecordData(tv_gift_record_time, image_gift_record_rank, tv_gift_record_name, tv_gift_record_gift_name, tv_gift_record_gift_num, image_gift_record_gift, view_gift_record_hxbar, position);
			}
		}
		if (maxGiftRecords.size() > 0 && giftRecords.size() > 0) {
			rel_gift_record_item.setVisibility(View.VISIBLE);
			// With both lists filled there are no placeholders. For example, with 2 ranked and 3
			// records, positions 0 and 1 are ranked rows and positions 2 to 4 become record
			// positions 0 to 2.
			if (position < maxGiftRecords.size()) {
				setMaxRecordData(tv_gift_record_time, image_gift_record_rank, tv_gift_record_name, tv_gift_record_gift_name, tv_gift_record_gift_num, image_gift_record_gift, view_gift_record_hxbar, position);
			} else {
				setRecordData(tv_gift_record_time, image_gift_record_rank, tv_gift_record_name, tv_gift_record_gift_name, tv_gift_record_gift_num, image_gift_record_gift, view_gift_record_hxbar, position - maxGiftRecords.size());
			}
		}

		return holder;
	}

}
