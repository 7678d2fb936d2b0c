/*
 * Collects incoming private chat lines pushed through MessageManager and shows them in a ListView.
 * The fragment registers for one message id when it is constructed and unregisters in onDestroy.
 * handleMessage drops the user's own lines and passes the rest to addMsg, which builds a ChatInfo,
 * appends it to the list the adapter shares, and posts a refresh that scrolls to the newest row on
 * the UI thread. setSingerId and setViewPagerParentCallback have to be called before onCreateView,
 * because the adapter receives their values only there.
 */
package com.wellador.cyvideo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.wellador.cyvideo.adapter.PrivateChatList_Adapter;
import com.wellador.cyvideo.bean.ChatInfo;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.utils.CommonFuncation;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows incoming private chat text (message CY_MSG_ID_PRIVATEMSG_RESP) as a list; messages the current user sent are
 * not shown.
 */
public class PrivateChatFragment extends Fragment implements IMessageHandler{
	private List<ChatInfo> list;
	private PrivateChatList_Adapter privateChatList_Adapter;
	private Activity parent;
	private ListView list_view;
	private IViewPagerParentCallback callback;
	private View rootView;
	/**
	 * Defaults to 0 and is copied into the adapter once, in onCreateView, so a later setSingerId
	 * does not reach an adapter that already exists.
	 */
	private int singerId=0;
	public PrivateChatFragment() {
		// Registration happens at construction, before any view or list exists; onDestroy
		// unregisters.
		MessageFilter filter = new MessageFilter();
		// 私聊文本消息
		filter.addMessageId(MessageId.CY_MSG_ID_PRIVATEMSG_RESP);
		MessageManager.getInstance().registMessageHandler(this, filter);
	}
	
	/**
	 * 设置IViewPagerParentCallback供adapter使用
	 * @param callback
	 */
	public void setViewPagerParentCallback(IViewPagerParentCallback callback){
		this.callback = callback;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.privatechat_fragment, null);
		// A fresh list is made each time the view is created, so lines received before the view is
		// recreated are not kept.
		list = new ArrayList<ChatInfo>();
		list_view = (ListView) rootView.findViewById(R.id.chat_lv);
		privateChatList_Adapter = new PrivateChatList_Adapter(parent, list,callback,singerId);
		list_view.setAdapter(privateChatList_Adapter);
		return rootView;
	}
	
	/**
	 * 设置singerId
	 * @param singerId
	 */
	public void setSingerId(int singerId){
		this.singerId = singerId;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		parent = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().unregistMessageHandler(this);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MessageId.CY_MSG_ID_PRIVATEMSG_RESP:
			Protocol.PPrivateChatText pPrivateChatText = (Protocol.PPrivateChatText) msg.obj;
			// Until onCreateView has made the list (onAttach has set parent before), a line is
			// dropped.
			if(list != null && pPrivateChatText.from_uid != RoomModel.getInstance().getUID()){
				addMsg(pPrivateChatText);
			}
			
			break;
		default:
			break;
		}
	}
	
	public void addMsg(Protocol.PPrivateChatText pPrivateChatText){
		ChatInfo chatInfo = new ChatInfo();
		// The nick is looked up for to_uid, the receiver of the line, not for the sender.
		String nick = RoomModel.getInstance().getUserNickByUid(pPrivateChatText.to_uid);
		
		// When the nick is empty, only the toast is shown: the ChatInfo set to "Guest" is never
		// added to the list, so no row appears for that line.
		if("".equals(nick)){
			chatInfo.setWho("Guest");
			Toast.makeText(getActivity(), getResources().getString(R.string.live_private_chat_no_to_preson), Toast.LENGTH_SHORT).show();
		}else{
			chatInfo.setWho(nick);
			chatInfo.setWho2(pPrivateChatText.to_uid+"");
			chatInfo.setTime(CommonFuncation.getTime());
			chatInfo.setSpeak(pPrivateChatText.msg_text);
			chatInfo.setTo_uid(pPrivateChatText.to_uid);
			chatInfo.setFrom_uid(pPrivateChatText.from_uid);
			chatInfo.setType(5);
			// The adapter holds this same list instance, so appending here is enough for the
			// refresh below to show the row.
			list.add(chatInfo);
			
			// The adapter refresh and scroll are posted to the UI thread. With 3 lines in the
			// list, setSelection(2) moves to the newest one.
			parent.runOnUiThread(new Runnable() {
				public void run() {
					if(privateChatList_Adapter != null){
						privateChatList_Adapter.notifyDataSetChanged();
						list_view.setSelection(list.size() - 1);
					}
				}
			});
		}
	}
}
