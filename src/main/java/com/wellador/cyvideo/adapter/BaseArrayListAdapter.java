/*
 * Base class for list adapters whose rows a subclass fills through getViewHolder. ViewHolder pairs
 * a row view with a cache of its child views and is stored as the row's tag, so a recycled row
 * brings back its holder and the views already looked up in it.
 */
package com.wellador.cyvideo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over data; subclasses fill a row through getViewHolder. No data shows no rows.
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {
	protected ArrayList<T> data;

	/**
	 * The list is kept by reference, not copied; call notifyDataSetChanged after changing it.
	 */
	public void setData(ArrayList<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Subclasses can only obtain a holder through ViewHolder.get, since its constructor is
		// private; the holder's row view is what the list shows.
		return getViewHolder(convertView, parent, position).getConvertView();
	}

	public abstract ViewHolder getViewHolder(View convertView, ViewGroup parent, int position);

	/**
	 * One row view and the child views already looked up in it.
	 */
	public static class ViewHolder {
		private final SparseArray<View> views = new SparseArray<View>();
		private final View convertView;

		private ViewHolder(View convertView) {
			this.convertView = convertView;
			// Setting the tag here is what lets get find this holder again when the row comes back
			// as convertView.
			convertView.setTag(this);
		}

		/** The holder of convertView, or of a new row of layoutId when convertView is null. */
		public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
			if (convertView == null)
				return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
			// Relies on every recycled row having been created by this method, so that its tag is
			// a ViewHolder.
			return (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V findViewById(int id) {
			// The first lookup of an id searches the row's views, and later calls for that id come
			// from the SparseArray; an id not found is stored as null and so is searched again on
			// the next call.
			View view = views.get(id);
			if (view == null) {
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return (V) view;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
