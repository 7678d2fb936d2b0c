/*
 * Small positioned dialog that lists chat-history users through ChatHistoryAdapter. Tapping a row
 * opens a private chat with that user through the static VideoPlayerActivity_V1.toPrivateChat,
 * then closes the dialog. onCreate sizes and places the window from the constructor coordinates,
 * then initView builds the adapter over userInfos and setListener wires row clicks. setListener
 * needs the listView that initView looks up, so that order is required.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.adapter.ChatHistoryAdapter;
import com.wellador.cyvideo.bean.UserInfo;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatHistoryDialog extends Dialog {
	private ScreenMannage sm;
	private Context context;

	private List<UserInfo> userInfos = new ArrayList<UserInfo>();
	private ListView listView;
	private ChatHistoryAdapter adapter;
	private float enterX;
	private float enterY;

	/**
	 * initView builds the adapter from whichever list this field holds at that moment; a list set
	 * after that is handed to the adapter too, so the rows and the clicks read the same list.
	 */
	public void setUserInfos(List<UserInfo> userInfos) {
		this.userInfos = userInfos;
		if (adapter != null) {
			adapter.setInfos(userInfos);
			adapter.notifyDataSetChanged();
		}
	}

	public PrivateChatHistoryDialog(Context context, float enterX, float enterY) {
		super(context, R.style.MyNoBgDialogAndLight);
		this.context = context;
		sm = new ScreenMannage(context);
		this.enterX = enterX;
		this.enterY = enterY;
	}

	/**
	 * This constructor leaves enterX and enterY at 0, so the window is offset only by the height
	 * terms.
	 */
	public PrivateChatHistoryDialog(Context context, int theme) {
		super(context, R.style.MyNoBgDialogAndLight);
		this.context = context;
		sm = new ScreenMannage(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_chat_history_dialog_layout);
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		// Width and height are both 100 scaled by ScreenMannage. y uses the same formula as
		// EnterRoomNoticeDialog, with the cast applying to enterY only.
		lp.width = sm.changeDipWidth(100);
		lp.height = sm.changeDipHeight(100);
		lp.x = (int) enterX;
		lp.y = (int) enterY + lp.height / 2 - sm.changePixHeight(30);
		win.setAttributes(lp);
		initView();
		setListener();

	}

	private void setListener() {
		listView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					// Row position indexes userInfos directly, and the toast appends that
					// position, so the third row shows 聊天历史2. The user id goes through
					// String.valueOf and the name is passed unchanged.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 进入该用户的私聊
						Toast.makeText(context, "聊天历史" + position,
								Toast.LENGTH_SHORT).show();
						VideoPlayerActivity_V1.toPrivateChat(
								String.valueOf(userInfos.get(position)
										.getUser_id()), userInfos.get(position)
										.getName());
						dismiss();
					}
				});
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_private_chat_history_dialog);
		adapter = new ChatHistoryAdapter(context, userInfos);
		listView.setAdapter(adapter);
	}

	@Override
	public void show() {
		if (!this.isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
