/*
 * Shows a room's fan ranking in a list, with tabs for several periods. The constructor registers
 * with MessageManager for MSG_ID_GET_FANS_RANK_SUCCESS, whose payload is a map of rank lists keyed
 * by period, and onDestroy unregisters it. handleMessage stores the map and, on the UI thread,
 * shows the list for the tab recorded in type; later tab switches read from the stored map. A
 * reply that arrives after onAttach but before onCreateView sets fansRanks, which setAdapter then
 * shows.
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
import android.widget.RadioGroup;

import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.adapter.FansRankLvAdapter;
import com.wellador.cyvideo.bean.FansRank;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间粉丝排行
 */
public class FansRankFragment extends Fragment implements IMessageHandler{
	private ListView listView;
	/**
	 * Index of the selected tab (0 day, 1 week, 2 month, 3 the fourth tab); handleMessage uses it
	 * to pick which list to show.
	 */
	private int type = 0;
	private VideoPlayerActivity_V1 activity;
	private FansRankLvAdapter adapter;
	private ArrayList<FansRank> fansRanks = new ArrayList<FansRank>();
	/**
	 * Holds the last map received. It starts empty rather than null, so a tab switch calls
	 * RoomModel.getFansRank only after a message has delivered a null map.
	 */
	Map<String,List<FansRank>> rankLists = new HashMap<String, List<FansRank>>();
	public FansRankFragment(){
		MessageFilter filter = new MessageFilter();
		filter.addMessageId(MessageId.MSG_ID_GET_FANS_RANK_SUCCESS);
		MessageManager.getInstance().registMessageHandler(this, filter);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.fans_rank_fragment_layout, null);
		initView(rootView);
		setAdapter();
		return rootView;
	}

	private void initView(ViewGroup container) {
		listView = (ListView) container.findViewById(R.id.lv_fans_rank);
		RadioGroup rg_fans_rank = (RadioGroup) container.findViewById(R.id.rg_fans_rank);
		rg_fans_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_fans_rank_now:
					type = 0;
					if(rankLists != null){
						// If the map lacks this period or the view is not built yet, the list
						// keeps its current rows.
						if(rankLists.get("dayRankList") != null && adapter!=null){
							fansRanks = (ArrayList<FansRank>) rankLists.get("dayRankList");
							adapter.setData(fansRanks);
							adapter.notifyDataSetChanged();
						}
					}else{
						RoomModel.getInstance().getFansRank();
					}
						break;
				case R.id.rb_fans_rank_week:
					type = 1;
					if(rankLists != null){
						if(rankLists.get("weekRankList")!=null && adapter!=null){
							fansRanks = (ArrayList<FansRank>) rankLists.get("weekRankList");
							adapter.setData(fansRanks);
							adapter.notifyDataSetChanged();
						}
					}else{
						RoomModel.getInstance().getFansRank();
					}
					break;
				case R.id.rb_fans_rank_month:
					type = 2;
					if(rankLists != null){
						if(rankLists.get("monthRankList")!=null && adapter!=null){
							fansRanks = (ArrayList<FansRank>) rankLists.get("monthRankList");
							adapter.setData(fansRanks);
							adapter.notifyDataSetChanged();
						}
					}else{
						RoomModel.getInstance().getFansRank();
					}
					break;
				case R.id.rb_fans_rank_super:
					type = 3;
					if(rankLists != null){
						if(rankLists.get("monthRankList")!=null && adapter!=null){
							fansRanks = (ArrayList<FansRank>) rankLists.get("monthRankList");
							adapter.setData(fansRanks);
							adapter.notifyDataSetChanged();
						}
					}else{
						RoomModel.getInstance().getFansRank();
					}
					break;
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast makes attaching to any other activity type throw ClassCastException; the
		// reference is kept for runOnUiThread.
		this.activity = (VideoPlayerActivity_V1) activity;
		super.onAttach(activity);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so MessageManager stops delivering to a destroyed fragment.
		MessageManager.getInstance().unregistMessageHandler(this);
	}
	private void setAdapter() {
		adapter = new FansRankLvAdapter(fansRanks, getActivity());
		listView.setAdapter(adapter);
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageId.MSG_ID_GET_FANS_RANK_SUCCESS:
			// The map is stored before posting, so a tab switch made before the Runnable runs
			// already reads the new lists. With no attached activity nothing is redrawn until the
			// user switches tabs.
			rankLists = (Map<String, List<FansRank>>) msg.obj; 
			if(activity!=null){
				// Adapter changes are posted to the activity's UI thread, because list views must
				// be updated there.
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if(type == 0){
							fansRanks = (ArrayList<FansRank>) rankLists.get("dayRankList");
						}else if(type == 1){
							fansRanks = (ArrayList<FansRank>) rankLists.get("weekRankList");
						}else if(type == 2){
							fansRanks = (ArrayList<FansRank>) rankLists.get("monthRankList");
						}else if(type == 3){
							fansRanks = (ArrayList<FansRank>) rankLists.get("monthRankList");
						}
						if(adapter!=null){
							adapter.setData(fansRanks);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}
}
