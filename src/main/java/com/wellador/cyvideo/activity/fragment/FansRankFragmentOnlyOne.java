/*
 * Shows one ranked fan list taken from a rank map that MessageManager delivers. The constructor
 * registers for MSG_ID_GET_FANS_RANK_SUCCESS and onDestroy unregisters. handleMessage keeps the
 * whole map and, once an activity is attached, moves the "weekRankList" entry into the adapter on
 * the UI thread.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.adapter.FansRankLvAdapterOnlyOne;
import com.wellador.cyvideo.bean.FansRank;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that lists the "weekRankList" entry of the rank map that arrives as message
 * MSG_ID_GET_FANS_RANK_SUCCESS.
 */
public class FansRankFragmentOnlyOne extends Fragment implements IMessageHandler{
	private ListView listView;
	private ArrayList<FansRank> fansRanks = new ArrayList<FansRank>();
	private FansRankLvAdapterOnlyOne adapter;
	private VideoPlayerActivity_V1 activity;
	
	/**
	 * Last map received; each message replaces it whole rather than merging into it.
	 */
	Map<String, List<FansRank>> rankLists = new HashMap<String, List<FansRank>>();
	public FansRankFragmentOnlyOne() {
		MessageFilter msgFilter = new MessageFilter();
		msgFilter.addMessageId(MessageId.MSG_ID_GET_FANS_RANK_SUCCESS);
		MessageManager.getInstance().registMessageHandler(this, msgFilter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fans_rank_fragment_layout_only_one, null);
		initView(view);
		setAdapter();
		return view;
	}

	private void initView(ViewGroup container) {
		listView = (ListView) container.findViewById(R.id.lv_fans_rank);
	}
	@Override
	public void onAttach(Activity activity) {
		// Kept so handleMessage can post to the UI thread; the cast means this fragment can only
		// attach to VideoPlayerActivity_V1.
		this.activity = (VideoPlayerActivity_V1) activity;
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().unregistMessageHandler(this);
	}
	private void setAdapter(){
		// Built from whatever fansRanks holds at view creation, so a list delivered after onAttach
		// but before onCreateView still appears.
		adapter = new FansRankLvAdapterOnlyOne(fansRanks, getActivity());
		listView.setAdapter(adapter);
	}
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MessageId.MSG_ID_GET_FANS_RANK_SUCCESS:
			rankLists = (Map<String, List<FansRank>>) msg.obj;
			//当Activity不为空的时候，才设置数据，Fragment的UI线程和Activity一样
			if(activity != null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Read inside the Runnable, so if a later message replaces rankLists
						// before this runs, that newer map decides what is shown.
						fansRanks = (ArrayList<FansRank>) rankLists.get("weekRankList");
						if(adapter != null){
							adapter.setData(fansRanks);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			break;
		}
	}
}
