/*
 * Shows the signed-in user's attention list in a grid and opens a tapped entry in the video
 * player. onCreate builds the screen helper, user info and web client, wires the grid to liveTops
 * through initView, then creates the loading dialog and calls requestData. The web call reports
 * back through MyAttentionRespondHandler to mHandler. On success, mHandler parses the response
 * into a fresh list, hands it to the adapter and closes the dialog; on failure it only closes the
 * dialog. The click listener reads liveTops by position, so the field and the adapter must hold
 * the same list.
 */
package com.wellador.cyvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellador.cyvideo.activity.base.NBaseActivity;
import com.wellador.cyvideo.adapter.LiveGvAdapter;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.MyAttentionTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.MyAttentionRespondHandler;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class MeRecordActivity extends NBaseActivity {
    private ScreenMannage sm;
    /**
     * Starts empty so the adapter has a list to show before any response arrives.
     */
    private List<LiveTop> liveTops = new ArrayList<LiveTop>();
    private LiveGvAdapter adapter;
    private LoadDialog loadDialog;
    private UInfo uInfo;
    private WebApi webApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_record_layout);
        sm = new ScreenMannage(this);
        uInfo = new UInfo();
        webApi = new WebApi();
        initView();
        // Must exist before requestData runs, because that method calls show on it.
        loadDialog = new LoadDialog(this);
        requestData();
    }

    /**
     * Any exception from dismiss is dropped, so a dialog whose window is already gone cannot break
     * message handling.
     */
    protected void dissmissDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            try {
                loadDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so its messages run there and may
     * update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestConstant.REQUEST_MYATTENTION_DATA_SUCCESS:
                    String content = (String) msg.obj;
                    // Replaces the field rather than filling the old list, so the adapter must be
                    // given the new one next or taps would read a different list than the grid
                    // shows.
                    liveTops = MyAttentionTools.parseMyAttention(content);
                    if (adapter != null) {
                        adapter.setLives(liveTops);
                        adapter.notifyDataSetChanged();
                    }
                    dissmissDialog();
                    break;
                // A failed request leaves the previous list in place, which is empty on first
                // load.
                case RequestConstant.REQUEST_FAIL:
                    dissmissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void requestData() {
        // Without a login, no request is sent, the list stays empty and the login screen opens;
        // the loading dialog shows only while a request is out.
        if (uInfo != null && uInfo.isLogin()) {
            loadDialog.show();
            webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
        } else {
            Intent intent = new Intent(this, LoginDialogActivity.class);
            startActivity(intent);
        }
    }

    private void initView() {
        ImageView btn_me_record_back = (ImageView) findViewById(R.id.btn_me_record_back);
        GridView gv_me_record = (GridView) findViewById(R.id.gv_me_record);
        // Gets the field's current list; the handler swaps in parsed data later.
        adapter = new LiveGvAdapter(this, liveTops);
        View rel_me_record_first = findViewById(R.id.rel_me_record_first);
        sm.RelativeLayoutParams(rel_me_record_first, 0f, 44f, 0f, 0f, 0f, 0f);
        sm.RelativeLayoutParams(btn_me_record_back, 0f, 0f, 0f, 10f, 0f, 0f);
        sm.RelativeLayoutParams(gv_me_record, 0f, 0f, 10f, 10f, 10f, 0f);
        // Both spacings go through ScreenMannage so they are scaled the same way as the layout
        // margins above.
        gv_me_record.setVerticalSpacing(sm.changeDipHeight(5));
        gv_me_record.setHorizontalSpacing(sm.changeDipWidth(5));
        btn_me_record_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gv_me_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MeRecordActivity.this, VideoPlayerActivity_V1.class);
                Bundle bundle = new Bundle();
                // The position lines up only because the adapter shows this same list.
                bundle.putSerializable("currentPlayerData", liveTops.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gv_me_record.setAdapter(adapter);
    }
}
