/*
 * Shows one page of an emoji grid, taking its cells from a slice of the Emojicon array chosen by
 * the page index. Each page has 35 cells, and the last one is a delete key. A tap on that cell
 * calls the callback's delEmoji, and a tap on any other cell passes that cell's Emojicon to emoji.
 */
package com.wellador.cyvideo.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.wellador.cyvideo.interfacelistener.IEmojiCallback;
import com.wellador.cyvideo.utils.CommonFuncation;
import com.wellador.xiaocaobobo.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The Class EmojiAdapter.
 * 
 * 
 */
public class EmojiAdapter extends ArrayAdapter<Emojicon> {

	private int viewPagerPosition;
	private IEmojiCallback mCallback;

	public EmojiAdapter(Context context, Emojicon[] data, int viewPagerPosition,
			IEmojiCallback callback) {
		super(context, R.layout.cy_emojicon_item, data);
		this.viewPagerPosition = viewPagerPosition;
		this.mCallback = callback;
	}

	/** Page p holds the 35 items from 35*p, fewer on a short last page. */
	@Override
	public int getCount() {
		// With 70 items, pages 0 and 1 get 35 cells each; page 2 would get min(35, 70 - 70) = 0.
		return Math.min(35, super.getCount() - viewPagerPosition * 35);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = View.inflate(getContext(), R.layout.cy_emojicon_item, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (EmojiconTextView) v
					.findViewById(R.id.cy_emojicon_icon);
			holder.icon.setEmojiconSize(CommonFuncation.dipToPx(getContext(),30));
			v.setTag(holder);
		}

		// 每页35格，最后一格为删除键
		final Emojicon emoji = getItem(viewPagerPosition * 35 + position);
		final ViewHolder holder = (ViewHolder) v.getTag();
		// Clears text left on a recycled view before this cell decides what to show.
		holder.icon.setText("");

		// Position 34 is the 35th cell; its emoji at index page*35 + 34 is fetched but never
		// shown.
		if (position == 34) {
			holder.icon
					.setBackgroundResource(R.drawable.orca_emoji_backspace_back);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.delEmoji();
				}
			});
		} else {
			holder.icon.setText(emoji.getEmoji());
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.emoji(emoji);
				}
			});
		}

		return v;
	}

	class ViewHolder {

		EmojiconTextView icon;
	}
}
