/*
 * Dialog that lists room-entry notices through EnterRoomNoticeAdapter, placed from the coordinates
 * given to its constructor. Each constructor builds the adapter over the empty enterRoomInfos
 * list, so setEnterRoomInfos can push data before or after the dialog is shown. onCreate sizes and
 * positions the window, and initView attaches the adapter and the cancel button.
 */
package com.wellador.cyvideo.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.wellador.cyvideo.adapter.EnterRoomNoticeAdapter;
import com.wellador.cyvideo.bean.EnterRoomInfo;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class EnterRoomNoticeDialog extends Dialog {
    private ScreenMannage sm;
    private Context context;

    private EnterRoomNoticeAdapter adapter;
    private List<EnterRoomInfo> enterRoomInfos = new ArrayList<EnterRoomInfo>();

    private TextView btn_enter_room_cancle;
    private float enterX;
    private float enterY;

    /**
     * Hands the list to the adapter and refreshes it. The enterRoomInfos field itself is left
     * unchanged.
     */
    public void setEnterRoomInfos(List<EnterRoomInfo> enterRoomInfos) {
        if (adapter != null) {
            adapter.setInfos(enterRoomInfos);
            adapter.notifyDataSetChanged();
        }
    }

    public EnterRoomNoticeDialog(Context context, float enterX, float enterY) {
        super(context, R.style.MyNoBgDialogAndLight);
        this.context = context;
        sm = new ScreenMannage(context);
        this.enterX = enterX;
        this.enterY = enterY;
        this.setCanceledOnTouchOutside(false);
        adapter = new EnterRoomNoticeAdapter(context, enterRoomInfos);
    }

    /**
     * This constructor leaves enterX and enterY at 0, so onCreate offsets the window only by the
     * height terms.
     */
    public EnterRoomNoticeDialog(Context context, int theme) {
        super(context, R.style.MyNoBgDialogAndLight);
        this.context = context;
        sm = new ScreenMannage(context);
        this.setCanceledOnTouchOutside(false);
        adapter = new EnterRoomNoticeAdapter(context, enterRoomInfos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_room_notice_dialog);
        Window win = this.getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = sm.changeDipHeight(255);
        // No gravity is set here, so x and y act as offsets under the gravity the window already
        // has.
        lp.x = (int) enterX;
        // The cast applies to enterY alone. With enterY 120.8 and lp.height 510, y is 120 + 255
        // minus sm.changePixHeight(30).
        lp.y = (int) enterY + lp.height / 2 - sm.changePixHeight(30);
        win.setAttributes(lp);
        initView();
    }

    private void initView() {
        btn_enter_room_cancle = (TextView) findViewById(R.id.btn_enter_room_cancle);
        btn_enter_room_cancle.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception from dismiss is swallowed, so a failing dismiss makes the tap do
                // nothing.
                try {
                    if (EnterRoomNoticeDialog.this != null && EnterRoomNoticeDialog.this.isShowing()) {
                        EnterRoomNoticeDialog.this.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
        ListView lv_enter_room_notice_dialog = (ListView) findViewById(R.id.lv_enter_room_notice_dialog);
        lv_enter_room_notice_dialog.setAdapter(adapter);
    }

    @Override
    public void show() {
        // Showing only when hidden keeps a repeated show call from reaching Dialog.show while the
        // dialog is open.
        if (!this.isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
