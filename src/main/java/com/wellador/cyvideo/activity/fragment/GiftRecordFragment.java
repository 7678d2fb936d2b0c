/*
 * Shows one session's gift records in a sticky-header list, with a separate top group of highest
 * gifts fetched from the server. setGiftRecords appends records one at a time; each append
 * refreshes the adapter and then, through compareMax, may fetch the top list again through WebApi.
 * The reply reaches mHandler, which replaces maxGiftRecords and hands both lists and the header
 * titles to the adapter. init runs first in onCreateView and sends the first request before the
 * list view and adapter exist.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellador.cyvideo.adapter.GiftRecordListAdapter;
import com.wellador.cyvideo.bean.GiftRecord;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.service.GiftRecordListTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.GiftMaxRecordRespondHandler;
import com.wellador.cyvideo.utils.StringUtil;
import com.wellador.xiaocaobobo.R;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.ArrayList;
import java.util.List;

public class GiftRecordFragment extends Fragment {
	private StickyListHeadersListView listView;
	private String sid;
	private WebApi webApi;
	private List<GiftRecord> maxGiftRecords = new ArrayList<GiftRecord>();
	private List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();
	private GiftRecordListAdapter adapter;
	private boolean isFirstLoad = true;
	
	public GiftRecordFragment() {}

	/**
	 * sid is needed for every server request. It is kept in the arguments too, which the system
	 * hands back with the empty constructor when it makes the page again; with neither, it stays
	 * null and requestMaxData sends nothing.
	 */
	public GiftRecordFragment(String sid) {
		this.sid = sid;
		Bundle args = new Bundle();
		args.putString("sid", sid);
		setArguments(args);
	}

	public List<GiftRecord> getMaxGiftRecords() {
		return maxGiftRecords;
	}
	/**
	 * 设置显示的礼物记录<Br>
	 * 并判断是否需要比较 {@code maxGiftRecords}
	 * @param giftRecord
	 */
	public void setGiftRecords(GiftRecord giftRecord){
		isFirstLoad = false;
		this.giftRecords.add(giftRecord);
		setTitle();
		if(adapter != null){
			adapter.setGiftRecords(giftRecords);
			adapter.notifyDataSetChanged();
		}
		// Runs after the adapter update, so the new record is already listed when a refresh of the
		// top group is requested.
		compareMax(giftRecord);
	}
	/**
	 * 比较当前的 {@code GiftRecord} 位置是否发生变换
	 * @param giftRecord
	 */
	private void compareMax(GiftRecord giftRecord) {
		boolean isRequest = false;
		// A refetch is requested when fewer than 3 top records are held, or when the new cost ties
		// or beats any of them. With top costs 500, 300 and 100, a gift of 100 triggers a request
		// because 100 >= 100, and a gift of 99 does not. Every cost must be an integer string for
		// Integer.parseInt.
		if(maxGiftRecords.size() >= 3){
			for(int i=0 ; i<maxGiftRecords.size() ; i++){
				int maxCost = Integer.parseInt(maxGiftRecords.get(i).getCost());
				int giftCost = Integer.parseInt(giftRecord.getCost());
				if(giftCost >= maxCost){
					isRequest = true;
					break;
				}
			}
		}else {
			isRequest = true;
		}
		if(isRequest){
			requestMaxData();
		}
	}
	/**
	 * 设置最高礼物记录的标题文字
	 */
	private void setTitle() {
		// Index 0 carries the size of the top list and index 1 the size of the full record list;
		// both are rebuilt on each call so the counts follow the lists.
		String [] title = {"本场次最高礼物记录("+maxGiftRecords.size()+")","本场次礼物记录("+giftRecords.size()+")"};
		adapter.setTitle(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.gift_record_fragment_layout, null);
		listView = (StickyListHeadersListView) view.findViewById(R.id.stl_gift_record);
		setAdapter();
		return view;
	}
	/**
	 * stickyListHeader 添加自定义底部显示页面
	 */
	private void addListFooter() {
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_record_list_footer, null);
		ImageView more = (ImageView) footView.findViewById(R.id.btn_gift_record_footer_more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = listView.getFirstVisiblePosition();
				Log.d("maxGift", "---getFirstVisiblePosition---"+position);
				// The list steps one row down only while position+1 is below giftRecords.size()
				// minus maxGiftRecords.size(). With 10 records and 3 top ones, a first visible
				// position of 5 moves to 6, and 6 stays put.
				if(position+1<giftRecords.size()-maxGiftRecords.size()){
					listView.setSelection(position+1);
					Toast.makeText(getActivity(), "加载更多 + if", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getActivity(), "加载更多 + else", Toast.LENGTH_SHORT).show();
				}
			}
		});
		listView.addFooterView(footView);
	}
	private void init() {
		webApi = new WebApi();
		// When arguments are present their sid overrides the constructor's value, which is how a
		// fragment rebuilt through the empty constructor gets its sid back.
		if (getArguments() != null) {
			sid = getArguments().getString("sid");
		}
		requestMaxData();
	}
	private void requestMaxData() {
		if(!StringUtil.strIsEmpty(sid)){
			// The count 3 is sent as a string and matches the threshold in compareMax; the reply
			// comes back to mHandler through GiftMaxRecordRespondHandler.
			webApi.requestGiftMaxRecord(sid,String.valueOf(3),new GiftMaxRecordRespondHandler(mHandler));
		}
	}
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructs the
	 * fragment, and the adapter updates below run there.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case RequestConstant.REQUEST_GET_MAXGIFTRECORD_SUCCESS:
				String content = (String) msg.obj;
				if(!StringUtil.strIsEmpty(content)){
					Log.d("maxGift", "---mHandler--"+maxGiftRecords.size());
					// The parsed list replaces the field outright. giftRecords is handed to the
					// adapter again as well, so both groups are set together before the single
					// notify.
					maxGiftRecords = GiftRecordListTools.parseGiftRecord(content);
					adapter.setMaxGiftRecords(maxGiftRecords, "max");
					adapter.setGiftRecords(giftRecords);
					setTitle();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
		
	};

	private void setAdapter(){
		adapter = new GiftRecordListAdapter(getActivity(), giftRecords);
		
		listView.setFitsSystemWindows(true);
		// GiftRecordListAdapter is wrapped in a fade-in animation adapter, which is wrapped in
		// turn by a sticky-header decorator. The list view gets only the outermost layer, while
		// data changes are signalled on the inner adapter.
		AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
		StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(animationAdapter);
		stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));

		assert animationAdapter.getViewAnimator() != null;
		animationAdapter.getViewAnimator().setInitialDelayMillis(500);

		assert stickyListHeadersAdapterDecorator.getViewAnimator() != null;
		// Both layers delay their first appearance animation by 500 ms.
		stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);

		listView.setAdapter(stickyListHeadersAdapterDecorator);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onResume() {
		super.onResume();
		Log.d("mFragment", "----------onResume--------");
	}
	@Override
	public void onStart() {
		super.onStart();
		Log.d("mFragment", "----------onStart--------");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("mFragment", "----------onDestroy--------");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.d("mFragment", "----------onPause--------");
	}
}
