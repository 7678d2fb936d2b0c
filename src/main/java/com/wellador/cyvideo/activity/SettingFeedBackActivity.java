/*
 * Feedback screen: at creation it shows a toast and closes if there is no network, otherwise it
 * wires up the form. While the user types, a counter shows the characters left. Submitting 5 to
 * 180 characters posts the text as form field "content" to the feedback endpoint on a background
 * thread. A success reply from the HTTP client sends message 1 to messageHandler, which opens the
 * confirmation dialog. Cancelling that dialog in any way finishes the activity. A failure reply
 * sends no message, so the screen stays as it is.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.utils.NetworkUtil;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import org.apache.http.Header;

/**
 * 意见反馈页面
 */
public class SettingFeedBackActivity extends Activity {
	private static final String TAG = SettingFeedBackActivity.class
			.getSimpleName();
	/**
	 * Most characters a feedback may have, checked on submit. The counter counts down from this value.
	 */
	private int maxlength = 180;
	public Context context;
	/**
	 * Read by networkTask when it runs, so the posted text is whatever the field holds at that
	 * moment.
	 */
	private EditText contentEdit;
	private TextView countTextView;
	private ScreenMannage sm;

	/**
	 * 反馈提交的结果: 服务器收下后通知显示反馈提示框 (在主线程创建)
	 */
	AsyncHttpResponseHandler feedbackHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] reply) {
			// Message code 1 is the only code messageHandler acts on; it opens showDialog.
			Message msg = new Message();
			msg.what = 1;
			messageHandler.sendMessage(msg);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] reply, Throwable error) {
		}
	};

	/**
	 * 后台任务：提交反馈
	 */
	Thread networkTask = new Thread() {
		@Override
		public void run() {
			String content = contentEdit.getText().toString();
			// The endpoint is Api.BaseRequestUrl plus a fixed path; TwitterRestClient performs the
			// POST and calls feedbackHandler back.
			String post_url = Api.BaseRequestUrl + "business/mobile/api/feedback";
			TwitterRestClient.post(post_url, new RequestParams("content", content), feedbackHandler);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_user_feedback);
		sm = new ScreenMannage(this);
		context = this;
		// The connectivity check runs before initView, so offline nothing is wired up before
		// finish.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(getApplicationContext(),
					context.getString(R.string.xiu_msg_no_network),
					Toast.LENGTH_SHORT).show();
			SettingFeedBackActivity.this.finish();
		} else {
			initView();
		}

	}

	public void initView() {
		ImageView backBtn = (ImageView) this.findViewById(R.id.left_bt);
		TextView title = (TextView) this.findViewById(R.id.title_text);
		contentEdit = (EditText) this.findViewById(R.id.content_edittext);
		countTextView = (TextView) this.findViewById(R.id.count_textview);
		Button submitBtn = (Button) this.findViewById(R.id.submit_btn);
		// The counter starts at the full 180 and counts down from there.
		countTextView.setText(String.valueOf(maxlength));

		View top_view = this.findViewById(R.id.top_view);
		sm.RelativeLayoutParams(top_view, 0.0f, 44.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		sm.RelativeLayoutParams(backBtn, 0.0f, 0.0f, 0.0f, 11.0f, 0.0f, 0.0f);

		View edit_layout = this.findViewById(R.id.edit_layout);
		sm.RelativeLayoutParams(edit_layout, 0.0f, 0.0f, 6.0f, 6.0f, 6.0f,
				6.0f);
		contentEdit.setPadding(sm.changeDipWidth(10.0f),
				sm.changeDipHeight(10.0f), sm.changeDipWidth(10.0f),
				sm.changeDipHeight(10.0f));
		View toolbar_layout = this.findViewById(R.id.toolbar_layout);
		toolbar_layout.setPadding(sm.changeDipWidth(7f),
				sm.changeDipHeight(7f), sm.changeDipWidth(7f),
				sm.changeDipHeight(7f));
		sm.RelativeLayoutParams(submitBtn, 0.0f, 34.0f, 0.0f, 0.0f, 0.0f, 0.0f);

		title.setText(R.string.xiu_me_feedback_title);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows maxlength minus the current length, e.g. 30 characters typed shows 150.
				int count = maxlength - contentEdit.getText().length();
				countTextView.setText("" + count);
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString();
				// Accepts 5 to maxlength (180) characters inclusive; 4 or 181 shows the length toast.
				if (content.equals("") || content.length() < 5
						|| content.length() > maxlength) {
					Toast.makeText(
							getApplicationContext(),
							context.getString(R.string.xiu_msg_feedback_content_length),
							Toast.LENGTH_SHORT).show();
				} else {
					// Each valid tap starts another thread and another post.
					new Thread(networkTask).start();
				}
			}
		});
	}

	/**
	 * 反馈提交后的提示框，关闭时退出页面
	 */
	private void showDialog() {
		// The close button, the submit button and a touch outside all cancel the dialog. The
		// cancel listener then finishes the activity, so any of them leaves the feedback screen.
		final Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
		dialog.setContentView(R.layout.xiu_dialog_msg);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		ImageView closeBtn = (ImageView) dialog
				.findViewById(R.id.dialog_close_btn);
		TextView dialogMsg = (TextView) dialog.findViewById(R.id.dialog_msg);
		TextView dialogTip = (TextView) dialog.findViewById(R.id.dialog_tip);
		Button dialogSubmit = (Button) dialog.findViewById(R.id.dialog_submit);
		dialogMsg.setText(R.string.xiu_me_feedback_msg);
		dialogTip.setText(R.string.xiu_me_feedback_tip);
		dialogSubmit.setText(R.string.xiu_me_feedback_back);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialogSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * Created on the thread that builds the activity, so showDialog runs there whichever thread
	 * the HTTP callback used.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showDialog();
				break;
			default:
				break;
			}
		}
	};
}
