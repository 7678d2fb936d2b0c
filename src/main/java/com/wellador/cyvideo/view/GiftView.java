/*
 * Shows one type's gifts from RoomModel as pages of twelve in a ViewPager, with a row of dots
 * marking the current page. createView inflates gift_fragment and calls show, which builds at most
 * the first two pages up front. Reaching the last page starts a background HandlerThread whose
 * handler cuts the next twelve gifts, builds a grid and posts it to the UI thread to append with
 * its dot. The pager adapter, the page listener and the handler share mListViews, preSelImgIndex
 * and the dot ids, so these must stay in step.
 */
package com.wellador.cyvideo.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellador.cyvideo.adapter.GiftGridViewAdapter;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.model.room.ShowApi;
import com.wellador.xiaocaobobo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物View
 */
public class GiftView extends BaseView {
	private Context context;

	private int Type;

	private static WeakReference<GiftView> model = null;

	private View rootView;

	/**
	 * The instance is weakly kept in a static field until another context (the next room's screen)
	 * asks, which gets a new panel; the pages on screen hold it, and a destroyed screen is not held.
	 */
	public static GiftView getInstance(Context context) {
		GiftView view = model == null ? null : model.get();
		if (view == null || view.context != context) {
			view = new GiftView(context);
			model = new WeakReference<GiftView>(view);
		}
		return view;
	}

	private TextView girdviewpage;
	List<ShowApi.Gift> gifts;
	/**
	 * Gifts per page; with six columns each grid holds two rows.
	 */
	private int pagesize = 12;
	private int totalNum;
	GiftGridViewAdapter myadapter;
	private ViewPager myViewPager;
	private LinearLayout ll_focus_indicator_container;
	private MyPagerAdapter myAdapter;
	private List<View> mListViews;
	/**
	 * Id, and so page index, of the dot now drawn green; show resets it to 0 to match the first
	 * dot.
	 */
	private int preSelImgIndex = 0;

	public GiftView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * For the same Type the cached root is returned untouched. A different Type inflates a fresh
	 * layout, rebinds the dot container and rebuilds the pages through show. rootView must be set
	 * before show runs, since show looks the pager up inside it.
	 */
	public View createView(int Type) {
		if (rootView == null) {
			rootView = inflate(context, R.layout.gift_fragment, null);
			ll_focus_indicator_container = (LinearLayout) rootView
					.findViewById(R.id.ll_focus_indicator_container);
			this.Type = Type;
			show();
		} else {
			if (this.Type == Type) {
				return rootView;
			} else {
				rootView = inflate(context, R.layout.gift_fragment, null);
				ll_focus_indicator_container = (LinearLayout) rootView
						.findViewById(R.id.ll_focus_indicator_container);
				this.Type = Type;
				show();
			}
		}
		return rootView;
	}

	/**
	 * Adds one dot per page, with dot 0 green for the first page and the rest white. Each dot's id
	 * is its page index so onPageSelected can find it with findViewById.
	 */
	private void InitFocusIndicatorContainer(int size) {
		ImageView dot = new ImageView(context);
		dot.setId(0);
		dot.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				24, 24);
		dot.setLayoutParams(layoutParams);
		dot.setPadding(5, 5, 5, 5);
		dot.setImageResource(R.drawable.banner_circle_green);
		ll_focus_indicator_container.addView(dot);
		for (int i = 1; i < size; i++) {
			addFocusIndicator(i);
		}
	}

	/** Adds the white dot of page i, which is not the one shown. */
	private void addFocusIndicator(int i) {
		ImageView dot = new ImageView(context);
		dot.setId(i);
		dot.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				24, 24);
		dot.setLayoutParams(layoutParams);
		dot.setPadding(5, 5, 5, 5);
		dot.setImageResource(R.drawable.banner_circle_white);
		ll_focus_indicator_container.addView(dot);
	}

	/**
	 * Empties the dots, the page list and this view's own children; rootView and Type stay, so
	 * createView with the same Type returns the old root.
	 */
	public void clearAll() {
		if (ll_focus_indicator_container != null) {
			ll_focus_indicator_container.removeAllViews();
		}
		if (mListViews != null) {
			mListViews.removeAll(mListViews);
		}
		removeAllViews();
	}

	@SuppressWarnings("deprecation")
	public void show() {
		HashMap<String, List<ShowApi.Gift>> allGifts = RoomModel.getInstance()
				.getGifts();
		mListViews = new ArrayList<View>();
		preSelImgIndex = 0;
		// With an empty gift map, no pager adapter, listener or dots are set up and mListViews
		// stays empty.
		if (allGifts.size() > 0) {
			// The map is keyed by the gift type as a string, so Type 2 reads key "2".
			gifts = allGifts.get(Type + "");
			totalNum = gifts.size();
			if (totalNum > 0) {
				// Up to twelve gifts fit on one page. With more, two pages are built now: for 30
				// gifts page 0 takes 0..12 and page 1 takes 12..24, leaving 24..30 for the
				// background load; for 20 gifts page 1 takes 12..20.
				if (totalNum <= pagesize) {
					GridView gd = new GridView(context);
					myadapter = new GiftGridViewAdapter(context,
							R.layout.gift_gridview, gifts);
					gd.setAdapter(myadapter);
					gd.setNumColumns(6);
					gd.setHorizontalSpacing(1);
					gd.setVerticalSpacing(5);
					gd.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					mListViews.add(gd);
				} else {
					int i;
					GridView gd = new GridView(context);
					myadapter = new GiftGridViewAdapter(context,
							R.layout.gift_gridview,
							gifts.subList(0, pagesize));
					gd.setAdapter(myadapter);
					gd.setNumColumns(6);
					gd.setHorizontalSpacing(1);
					gd.setVerticalSpacing(5);
					gd.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					mListViews.add(gd);

					if (gifts.size() < pagesize * 2) {
						i = gifts.size();
					} else {
						i = pagesize * 2;
					}
					GridView gd1 = new GridView(context);
					myadapter = new GiftGridViewAdapter(context,
							R.layout.gift_gridview, gifts.subList(pagesize, i));
					gd1.setAdapter(myadapter);
					gd1.setNumColumns(6);
					gd1.setHorizontalSpacing(1);
					gd1.setVerticalSpacing(5);
					gd1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
					mListViews.add(gd1);
				}
			}
			myAdapter = new MyPagerAdapter();
			myViewPager = (ViewPager) rootView.findViewById(R.id.gift_view_pager);
			myViewPager.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
			myViewPager.setOnPageChangeListener(new myOnPageChangeListener());
			// One or two dots are made here to match the pages built so far; later pages add their
			// own dot when appended.
			InitFocusIndicatorContainer(mListViews.size());
		}
	}

	private class MyPagerAdapter extends PagerAdapter {
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}

	private class myOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// 滑到最后一页时在后台线程加载下一页礼物
			if ((mListViews.size() == position + 1) && (position + 1) > 1) {

				// Runs only on the last page and only when there are at least two pages. Each
				// time, a new HandlerThread is started, which quits once the page is built, and
				// arg1 carries the zero-based index of the page to build.
				HandlerThread handlerthread = new HandlerThread(
						"GetNewViewThread" + position);
				handlerthread.start();
				myhandler mh = new myhandler(handlerthread.getLooper());
				Message ms = mh.obtainMessage();
				ms.arg1 = position + 1;
				ms.sendToTarget();
			}
			// ViewPager positions are below the page count, so i equals position. The previous dot
			// turns white, the selected one turns green, and its index is kept for the next swipe.
			int i = position % mListViews.size();

			if (i < mListViews.size()) {
				ImageView preSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(preSelImgIndex);
				preSelImg.setImageDrawable(context.getResources().getDrawable(
						R.drawable.banner_circle_white));

				ImageView curSelImg = (ImageView) ll_focus_indicator_container
						.findViewById(i);
				curSelImg.setImageDrawable(context.getResources().getDrawable(
						R.drawable.banner_circle_green));

				preSelImgIndex = i;
			}
		}
	}

	/**
	 * Handles a single message on its own HandlerThread: reads the gifts of Type again, cuts out
	 * page arg1, builds its grid and hands it to the UI thread.
	 */
	class myhandler extends Handler {

		public myhandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			HashMap<String, List<ShowApi.Gift>> allGifts = RoomModel.getInstance()
					.getGifts();
			List<ShowApi.Gift> gifts = allGifts.get(Type + "");
			int nextnum = msg.arg1;
			List<ShowApi.Gift> g = new ArrayList<ShowApi.Gift>();
			// Page n covers gifts n*12 up to (n+1)*12, clipped to the list end, and exists only
			// when n*12 is below the count. With 30 gifts, n = 2 gives 24..30; n = 3 gives 36, not
			// below 30, so g stays empty.
			if ((pagesize + (nextnum - 1) * pagesize) < gifts.size()) {
				if (gifts.size() > (pagesize + pagesize * nextnum)) {
					g = gifts.subList(
							pagesize * nextnum,
							pagesize + pagesize * nextnum);
				} else {
					g = gifts.subList(
							pagesize * nextnum,
							gifts.size());
				}
			}
			// gd stays null when no gifts remain, and the UI step then only calls
			// notifyDataSetChanged.
			GridView gd = null;
			if (g.size() > 0) {
				gd = new GridView(context);
				myadapter = new GiftGridViewAdapter(
						context, R.layout.gift_gridview, g);
				gd.setAdapter(myadapter);
				gd.setNumColumns(6);
				gd.setHorizontalSpacing(1);
				gd.setVerticalSpacing(5);
				gd.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			}
			// A new page and its indicator dot are added on the UI thread in the same step that
			// tells the adapter, so no layout pass sees a count the adapter was not told of.
			// context must be an Activity for this call.
			final GridView page = gd;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (page != null) {
						mListViews.add(page);
						addFocusIndicator(mListViews.size() - 1);
					}
					myAdapter.notifyDataSetChanged();
				}
			});
			// Stops this looper after its one message, ending the thread that onPageSelected
			// started for it.
			getLooper().quit();
		}
	}
}
