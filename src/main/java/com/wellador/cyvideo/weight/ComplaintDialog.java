/*
 * Bottom sheet dialog where the user types a complaint and submits it. The submit button trims the
 * text and, if any text remains, passes it to WebApi.submitConplaint with a
 * ComplaintRespondHandler wrapping mHandler, then shows a LoadDialog spinner. mHandler receives
 * the result: on success it closes the spinner, shows a toast and dismisses this dialog. dismiss
 * also drops any success message that is still queued.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.ComplaintRespondHandler;
import com.wellador.xiaocaobobo.R;

public class ComplaintDialog extends Dialog {

	private ScreenMannage sm;
	private Context context;

	private Button btn_live_userinfo_close, btn_complaint_dialog_submit;
	private EditText et_complaint_dialog;
	private TextView tv_complaint_word_count;

	private WebApi webApi;
	
	private LoadDialog loadDialog;

	/**
	 * The spinner is built once here and reused for every submit.
	 */
	public ComplaintDialog(Context context) {
		super(context, R.style.MyNoBgDialog);
		this.context = context;
		sm = new ScreenMannage(context);
		webApi = new WebApi();
		loadDialog=new LoadDialog(context);
	}

	public ComplaintDialog(Context context, int theme) {
		super(context, R.style.MyNoBgDialog);
		this.context = context;
		sm = new ScreenMannage(context);
		webApi = new WebApi();
		loadDialog=new LoadDialog(context);
	}
	
	/**
	 * Closes the spinner only when it is showing. Any exception from its dismiss is swallowed, so
	 * it does not propagate out of the handler.
	 */
	private void dissmissLoadDialog(){
		if (loadDialog != null && loadDialog.isShowing()) {
			try {
				loadDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_dialog_layout);
		Window win = this.getWindow();
		win.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The window height is 270 scaled by ScreenMannage, and initView passes the same 270 for
		// the outer container.
		lp.height = this.sm.changeDipHeight(270);
		win.setAttributes(lp);
		win.setWindowAnimations(R.style.dialogStyle); // 添加动画
		win.setGravity(Gravity.BOTTOM);
		// initView must run first, because setListener attaches listeners to buttons that stay
		// null until initView looks them up.
		initView();
		setListener();
	}

	private void setListener() {
		btn_live_userinfo_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		btn_complaint_dialog_submit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String complain = et_complaint_dialog.getText().toString()
						.trim();
				// Input that is empty or only whitespace, such as three spaces trimmed to an empty
				// string, sends nothing and shows no spinner.
				if (!TextUtils.isEmpty(complain)) {
					// The request goes out before the spinner is shown, and the spinner stays up
					// until mHandler gets a success or failure code.
					webApi.submitConplaint(complain, new ComplaintRespondHandler(mHandler));
					loadDialog.show();
				}
			}
		});
	}

	/**
	 * On REQUEST_FAIL only the spinner closes, so this dialog stays open with the text kept for a
	 * retry. Other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
		// results are handled on that thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestConstant.SUBMIT_COMPLAINT_SUCCESS: // 投诉提交成功
				dissmissLoadDialog();
				Toast.makeText(context,context.getResources().getString(R.string.str_complain_succss_describe), Toast.LENGTH_SHORT).show();
				// This dismiss also removes further queued success messages, so a second one
				// already waiting does not show another toast.
				dismiss();
				break;
			case RequestConstant.REQUEST_FAIL: // 网络请求失败
				dissmissLoadDialog();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		btn_live_userinfo_close = (Button) findViewById(R.id.btn_live_userinfo_close);
		et_complaint_dialog = (EditText) findViewById(R.id.et_complaint_dialog);
		btn_complaint_dialog_submit = (Button) findViewById(R.id.btn_complaint_dialog_submit);
		View rel_complaint_max = findViewById(R.id.rel_complaint_max);
		// 270 here is the same figure onCreate uses for the window height.
		this.sm.RelativeLayoutParams(rel_complaint_max, 0, 270, 0, 0, 0, 0);
		View rel_complaint_dialog_max = findViewById(R.id.rel_complaint_dialog_max);
		this.sm.RelativeLayoutParams(rel_complaint_dialog_max, 0, 260, 0, 0, 0,
				0);
		View rel_zw = findViewById(R.id.rel_zw);
		this.sm.RelativeLayoutParams(rel_zw, 0, 5, 0, 0, 0, 0);
		// 关闭按钮布局
		this.sm.RelativeLayoutParams(btn_live_userinfo_close, 30, 30, 0, 0, 10, 0);
		this.sm.RelativeLayoutParams(btn_complaint_dialog_submit, 150, 40, 0,
				0, 0, 20);
		this.sm.RelativeLayoutParams(et_complaint_dialog, 0, 0, 0, 10, 10, 10);
		et_complaint_dialog.setMinHeight(sm.changeDipHeight(140));
		et_complaint_dialog.setPadding(sm.changeDipWidth(10),
				sm.changeDipHeight(10), sm.changeDipWidth(10),
				sm.changeDipHeight(10));
		View tv_complaint_word_count = findViewById(R.id.tv_complaint_word_count);
		this.sm.RelativeLayoutParams(tv_complaint_word_count, 0, 0, 0, 0, 15,
				15);
		View image_complaint_dialog_title = findViewById(R.id.image_complaint_dialog_title);
		this.sm.RelativeLayoutParams(image_complaint_dialog_title, 50, 25, 0,
				0, 0, 10);
	}

	@Override
	public void show() {
		if (!this.isShowing()) {
			super.show();
		}
	}

	@Override
	public void dismiss() {
		// Only a showing dialog is dismissed, and exceptions are swallowed. A success message
		// already queued at that moment is removed and never handled.
		if (this != null && this.isShowing()) {
			try {
				super.dismiss();
				if(mHandler.hasMessages(RequestConstant.SUBMIT_COMPLAINT_SUCCESS)){
					mHandler.removeMessages(RequestConstant.SUBMIT_COMPLAINT_SUCCESS);
				}
			} catch (Exception e) {
			}
		}
	}

}
