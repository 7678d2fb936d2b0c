/*
 * Shows the emoji from People.DATA as swipeable pages of grids, with a dot indicator below them.
 * Each constructor inflates emoji_fragment into this view and keeps the application context for
 * inflating grids. It keeps the given context as the IEmojiCallback that every page's EmojiAdapter
 * receives, then runs initView. initView works out the page count, connects FacePagerAdapter to
 * the ViewPager and keeps the indicator's dot in step with the selected page.
 */
package com.wellador.cyvideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.wellador.cyvideo.emoji.EmojiAdapter;
import com.wellador.cyvideo.emoji.GrapeGridview;
import com.wellador.cyvideo.emoji.People;
import com.wellador.cyvideo.interfacelistener.IEmojiCallback;
import com.wellador.xiaocaobobo.R;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * 表情View
 */
public class EmojiView extends BaseView {
	ViewPager viewPager;
	CirclePageIndicator indicator;
	// 当前索引
	private int viewPagerPosition;
	// 表情个数
	public static final int isonNum = 34;
	private IEmojiCallback callback;

	private Context context;

	private int Type;

	private static EmojiView model = null;

	public EmojiView(Context context) {
		super(context);
		this.context = context.getApplicationContext();
		// The context passed in must implement IEmojiCallback, or this cast throws
		// ClassCastException; the same holds in the other two constructors.
		callback = (IEmojiCallback) context;
		LayoutInflater.from(context).inflate(
				R.layout.emoji_fragment, this);
		initView();
	}

	public EmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.emoji_fragment, this);
		this.context = context.getApplicationContext();
		callback = (IEmojiCallback) context;
		initView();
	}

	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context.getApplicationContext();
		callback = (IEmojiCallback) context;
		LayoutInflater.from(context).inflate(
				R.layout.emoji_fragment, this);
		initView();
	}

	/**
	 * 初始数据
	 */
	private void initView() {
		indicator = (CirclePageIndicator) findViewById(R.id.cy_indicator);
		indicator.setCentered(true);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		indicator.setPageColor(getResources().getColor(
				R.color.default_circle_indicator_page_color));
		indicator.setStrokeColor(Color.parseColor("#e4a7a7"));
		indicator.setStrokeWidth(getResources().getDimension(
				R.dimen.default_circle_indicator_stroke_width));
		indicator.setFillColor(Color.parseColor("#c73a57"));
		indicator.setRadius(getResources().getDimension(
				R.dimen.default_circle_indicator_radius));
		indicator.setSnap(false);
		viewPager = (ViewPager) findViewById(R.id.cy_viewPager);
		// Ceiling division by isonNum + 1 (35): with 100 emoji, 100 / 35 is 2, and 2 * 35 = 70 is
		// less than 100, so a third page is added for the remaining 30.
		int size = People.DATA.length / (isonNum + 1);
		if (People.DATA.length > size * (isonNum + 1)) {
			size += 1;
		}
		FacePagerAdapter adapter = new FacePagerAdapter(People.DATA, size);
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(0);
		indicator.setViewPager(viewPager);
		// viewPagerPosition is still 0 here, so the first dot starts selected.
		indicator.setCurrentItem(viewPagerPosition);
		// Only page selection is tracked; the chosen index is stored and pushed to the indicator,
		// while the scroll callbacks stay empty.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				viewPagerPosition = position;
				indicator.setCurrentItem(viewPagerPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Builds one grid per page on first display and keeps it, and also registers itself as each
	 * grid's item-click listener.
	 */
	private class FacePagerAdapter extends PagerAdapter implements
			AdapterView.OnItemClickListener {

		private Emojicon[] iconsList;
		/**
		 * One cached grid per page, indexed by page position and sized to the page count given to
		 * the constructor.
		 */
		private GrapeGridview[] iconGridList;
		private int curPagerCount;

		public FacePagerAdapter(Emojicon[] iconsList, int nums) {
			this.iconsList = iconsList;
			curPagerCount = nums;
			iconGridList = new GrapeGridview[nums];
		}

		public CharSequence getPageTitle(int position) {
			return " ";
		}

		public Emojicon[] getIconsList() {
			return iconsList;
		}

		public int getCount() {
			return curPagerCount;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// A page's grid is inflated and given its adapter only the first time it is shown;
			// later calls reuse the cached grid, so its adapter survives the page being swiped
			// away.
			GrapeGridview iconGrid = iconGridList[position];
			if (iconGrid == null) {
				iconGrid = (GrapeGridview) LayoutInflater.from(context)
						.inflate(R.layout.cy_emojicon_grid, null);
				iconGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// Each page's adapter gets the whole emoji array plus this page's index, not a
				// pre-cut slice.
				iconGrid.setAdapter(new EmojiAdapter(context, iconsList,
						position, callback));
				iconGrid.setOnItemClickListener(this);
				iconGridList[position] = iconGrid;
			}
			container.addView(iconGrid, 0);
			return iconGrid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the grid from the pager; it stays in iconGridList for instantiateItem
			// to reuse.
			container.removeView((View) object);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}
}
