/*
 * Keeps a scrolling list of world chat rows that is fed by six message ids from MessageManager.
 * handleMessage casts each message's payload and hands it to one add method. That method builds a
 * ChatInfo on the UI thread, appends it to the shared list, passes the list to the adapter and
 * scrolls to the last row. The list, adapter and ListView are made in onCreateView, and the host
 * activity is kept in onAttach. Until parent is set, the add methods do nothing. Tapping a row
 * opens the sender's info through mHandler when the user is logged in, and the login dialog
 * otherwise.
 */
package com.wellador.cyvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.adapter.WorldChatList_Adapter;
import com.wellador.cyvideo.bean.ChatInfo;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.interfacelistener.IViewPagerParentCallback;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.cyvideo.protocol.Protocol;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BUserInfoRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.CarInRoomRespondHandler;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.utils.CommonFuncation;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the world chat list and turns messages from MessageManager into rows. It registers on
 * construction, so messages can arrive before the fragment is attached, and unregisters when it
 * is destroyed.
 */
public class WorldChatFragment extends Fragment implements IMessageHandler
{
    private View rootView;
    /**
     * Rows in arrival order. The adapter is given this same list on every update, so a click
     * position indexes it directly.
     */
    private List<ChatInfo> list;
    private WorldChatList_Adapter worldChatList_Adapter;
    private ListView list_view;
    /**
     * Host activity, set in onAttach. While it is null, every add method drops its message.
     */
    private Activity parent;
    /**
     * Set only by the one-argument constructor. It receives the dialog request and the three web
     * responses.
     */
    private Handler mHandler;
    /**
     * Replaced with a new UInfo each time the view is created. Its islogin decides the click path,
     * and its uid is sent with the attention request.
     */
    private UInfo uInfo;

    /**
     * Passed to the adapter when the view is created, so it must come from the setter or from
     * onAttach before onCreateView to reach the rows.
     */
    private IViewPagerParentCallback callback;
    private WebApi webApi = new WebApi();

    public WorldChatFragment()
    {
        super();
        // These six ids must stay in step with the cases in handleMessage and with the other
        // constructor's filter. An id left out here is never delivered.
        MessageFilter filter = new MessageFilter();
        filter.addMessageId(MessageId.CY_MSG_ID_WORLDMSG_RESP);
        filter.addMessageId(MessageId.CY_MSG_ID_RECEIVERFLLOWER);
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_SENDGIFT);
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_CARINFO);
        filter.addMessageId(MessageId.MSG_ID_SYSTEM_INFO);
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_NO_CARINFO);

        MessageManager.getInstance().registMessageHandler(this, filter);
    }

    /**
     * The system re-creates fragments through the no-argument constructor, which leaves mHandler
     * null. Only an instance built with this constructor can open the user dialog.
     */
    public WorldChatFragment(Handler mHandler)
    {
        this.mHandler = mHandler;

        MessageFilter filter = new MessageFilter();
        filter.addMessageId(MessageId.CY_MSG_ID_WORLDMSG_RESP);
        filter.addMessageId(MessageId.CY_MSG_ID_RECEIVERFLLOWER);
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_SENDGIFT);
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_CARINFO);
        filter.addMessageId(MessageId.MSG_ID_SYSTEM_INFO);
        filter.addMessageId(MessageId.MSG_ID_BROADCAST_NO_CARINFO);

        MessageManager.getInstance().registMessageHandler(this, filter);
    }

    public void setViewPagerParentCallback(IViewPagerParentCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The FragmentManager adds the returned view to the container itself, so nothing is
        // attached here.
        rootView = inflater.inflate(R.layout.worldchat_fragment, null);
        // A fresh list on each view creation means rows gathered for an earlier view are not shown
        // again.
        list = new ArrayList<ChatInfo>();
        list_view = (ListView) rootView.findViewById(R.id.chat_lv);
        uInfo = new UInfo();
        // parent is already set here, because onAttach runs before onCreateView.
        worldChatList_Adapter = new WorldChatList_Adapter(parent, list,
                callback);
        list_view.setAdapter(worldChatList_Adapter);

        setListener();
        return rootView;
    }

    private void setListener()
    {
        list_view
                .setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id)
                    {
                        // Only a logged-in user is shown the tapped row's sender. position is
                        // valid for list because the adapter shows that same list.
                        if (uInfo != null && uInfo.islogin == true)
                        {
                            showUserDialog(list.get(position).getFrom_uid());
                        }
                        else
                        {
                            Intent intent = new Intent(getActivity(),
                                    LoginDialogActivity.class);
                            // Starting an activity from the application context rather than from
                            // an activity needs FLAG_ACTIVITY_NEW_TASK. Without it, startActivity
                            // throws.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().getApplicationContext()
                                    .startActivity(intent);
                        }

                    }
                });
    }

    /**
     * Posts SHOW_USERINFO_BASIC_DIALOG with the uid as a string, then starts three requests whose responders also
     * report to mHandler. The attention request uses the current user's uid, not from_uid.
     */
    protected void showUserDialog(int from_uid)
    {
        // A page the system made again has no mHandler: there is no dialog to ask for.
        if (mHandler == null)
        {
            return;
        }
        Message showUserMsg = new Message();
        showUserMsg.what = RequestConstant.SHOW_USERINFO_BASIC_DIALOG;
        // The dialog request is queued on mHandler before any request starts, so it is handled
        // ahead of any of the responses.
        showUserMsg.obj = String.valueOf(from_uid);
        mHandler.sendMessage(showUserMsg);

        // 获取用户个人信息
        webApi.getUserInfo(String.valueOf(from_uid), new BUserInfoRespondHandler(
                mHandler));

        // 获取用户在房间的车的信息
        webApi.getCarInfoInRoom(String.valueOf(from_uid), new CarInRoomRespondHandler(
                mHandler));

        // 获取我的关注信息
        webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(
                mHandler));
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Kept for the adapter and for runOnUiThread in the add methods.
        parent = activity;
        // A page the system made again gets the callback from its host.
        if (callback == null && activity instanceof IViewPagerParentCallback)
        {
            callback = (IViewPagerParentCallback) activity;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in the constructors, so handleMessage stops being called
        // once the fragment is destroyed.
        MessageManager.getInstance().unregistMessageHandler(this);
    }

    public void addMsg(final Protocol.PChatText pChatText)
    {
        if (parent != null)
        {
            // runOnUiThread keeps every change to list, the adapter and the ListView on the UI
            // thread, whatever thread delivered the message. When already on the UI thread, it
            // runs the Runnable at once.
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ChatInfo chatInfo = new ChatInfo();
                    String nick = RoomModel.getInstance().getUserNickByUid(
                            pChatText.from_uid);
                    // An empty nick is shown as Guest; any other value is shown as it is.
                    if ("".equals(nick))
                    {
                        chatInfo.setWho("Guest");
                    }
                    else
                    {
                        chatInfo.setWho(nick);
                    }
                    chatInfo.setTime(CommonFuncation.getTime());
                    chatInfo.setSpeak(pChatText.msg_text);
                    chatInfo.setFrom_uid(pChatText.from_uid);
                    // Each add method sets its own type code: 4 here, 5 for flowers, 6 for gifts,
                    // 7 for car entries, 0 for entries without a car and 100 for system text.
                    chatInfo.setType(4);

                    list.add(chatInfo);
                    worldChatList_Adapter.updateList(list);
                    list_view.setSelection(list.size() - 1); // 移动到最新一行
                }
            });
        }
    }

    public void addFlowerMsg(final int uid)
    {
        if (parent != null)
        {
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ChatInfo chatInfo = new ChatInfo();
                    // A flower row carries only the sender uid and the time; who and speak stay
                    // unset.
                    chatInfo.setFrom_uid(uid);
                    chatInfo.setTime(CommonFuncation.getTime());
                    chatInfo.setType(5);

                    list.add(chatInfo);
                    worldChatList_Adapter.updateList(list);
                    list_view.setSelection(list.size() - 1); // 移动到最新一行
                }
            });
        }
    }

    public void addSystemInfoMsg(final String msg)
    {
        if (parent != null)
        {
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ChatInfo chatInfo = new ChatInfo();
                    // A system row holds text only, with no time, sender or nick.
                    chatInfo.setType(100);
                    chatInfo.setSpeak(msg);
                    list.add(chatInfo);
                    worldChatList_Adapter.updateList(list);
                    list_view.setSelection(list.size() - 1); // 移动到最新一行
                }
            });
        }
    }

    public void addCarInfoMsg(final JSONObject msg)
    {
        if (parent != null)
        {
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // All five keys must be present. getString and getInt throw JSONException
                        // on a missing key, which skips the whole row, so a message without
                        // richManLevel adds nothing.
                        String nick = msg.getString("nick");
                        int uid = msg.getInt("uid");
                        String carName = msg.getString("carname");
                        String carimg = msg.getString("carimg");
                        String richLevel = msg.getString("richManLevel");

                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setTime(CommonFuncation.getTime());
                        chatInfo.setWho(nick);
                        chatInfo.setFrom_uid(uid);
                        chatInfo.setcarNum(carName);
                        chatInfo.setCarUrl(carimg);
                        chatInfo.setRichManLevel(richLevel);
                        chatInfo.setType(7);

                        list.add(chatInfo);
                        worldChatList_Adapter.updateList(list);
                        list_view.setSelection(list.size() - 1); // 移动到最新一行
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void addGiftMsg(final Object msg)
    {
        if (parent != null)
        {
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // msg arrives untyped from handleMessage and is cast to a JSONObject here,
                        // inside the try.
                        JSONObject item = (JSONObject) msg;

                        int uid = item.getInt("uid");
                        String nick = item.getString("nick");
                        int itemid = item.getInt("id");
                        int num = item.getInt("num");

                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setTime(CommonFuncation.getTime());
                        chatInfo.setFrom_uid(uid);
                        chatInfo.setWho(nick);
                        // The gift id is turned into an image URL through RoomModel, and the row
                        // stores that URL, not the id.
                        chatInfo.setGifturl(RoomModel.getInstance()
                                .GetGiftImgUrl(itemid));
                        chatInfo.setGiftnum(num);

                        chatInfo.setType(6);

                        list.add(chatInfo);
                        worldChatList_Adapter.updateList(list);
                        list_view.setSelection(list.size() - 1); // 移动到最新一行
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        // The casts follow the sender's contract: the world chat message is a PChatText, the
        // flower message a numeric uid string, the gift, car and no-car messages JSON objects, and
        // the system info message plain text.
        switch (msg.what)
        {
            case MessageId.CY_MSG_ID_WORLDMSG_RESP:
                addMsg((Protocol.PChatText) msg.obj);
                break;
            case MessageId.CY_MSG_ID_RECEIVERFLLOWER:
                // For example, the string "1024" becomes uid 1024 before the row is built.
                addFlowerMsg(Integer.parseInt((String) msg.obj));
                break;
            case MessageId.MSG_ID_BROADCAST_SENDGIFT:
                addGiftMsg(msg.obj);
                break;
            case MessageId.MSG_ID_BROADCAST_CARINFO:
                addCarInfoMsg((JSONObject) msg.obj);
                break;
            case MessageId.MSG_ID_SYSTEM_INFO:
                addSystemInfoMsg((String) msg.obj);
                break;
            case MessageId.MSG_ID_BROADCAST_NO_CARINFO:
                addNoCarMsg((JSONObject) msg.obj);
                break;
            default:
                break;
        }
    }

    private void addNoCarMsg(final JSONObject msg)
    {
        if (parent != null)
        {
            parent.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Only nick and uid are read. If either is missing, the method throws
                        // before the row is added.
                        String nick = msg.getString("nick");
                        int uid = msg.getInt("uid");

                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setTime(CommonFuncation.getTime());
                        // An empty nick falls back to a fixed guest label, which differs from the
                        // Guest used by addMsg.
                        if (TextUtils.isEmpty(nick))
                        {
                            nick = "游客";
                        }
                        chatInfo.setWho(nick);
                        chatInfo.setFrom_uid(uid);

                        chatInfo.setType(0);

                        list.add(chatInfo);
                        worldChatList_Adapter.updateList(list);
                        list_view.setSelection(list.size() - 1); // 移动到最新一行
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
