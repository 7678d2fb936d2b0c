/*
 * Shows the streams the logged-in user follows as a grid, and opens the player for a tapped entry.
 * onCreateView builds the loading dialog, WebApi and ScreenMannage, sets up the grid with an
 * adapter over recordList and reads the login state. onResume reads the state again and requests
 * the list. The reply reaches mHandler, which replaces recordList with the parsed list, hands it
 * to the adapter and closes the dialog; item clicks index into that same list. A guest is sent to
 * LoginDialogActivity at most once per fragment instance.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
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

/**
 * 我的关注
 */
public class MyAttentionFragment extends Fragment {

    private Activity activity;

    private UInfo uInfo;

    private ScreenMannage sm;

    private WebApi webApi;

    private GridView gv_live_attention;

    private LiveGvAdapter adapter;

    /**
     * Backs the grid. Each parsed reply replaces it, and item clicks read from it by position, so
     * it must stay the same list the adapter holds.
     */
    private List<LiveTop> recordList = new ArrayList<LiveTop>();

    private LoadDialog dialog;

    /**
     * Set once the login screen was opened, so a return from it without a login does not open it
     * again.
     */
    private boolean loginAsked;

    /**
     * Builds the fragment with the given string stored in its arguments under "data".
     */
    public static MyAttentionFragment newInstance(String data) {
        MyAttentionFragment newFragment = new MyAttentionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        newFragment.setArguments(bundle);
        return newFragment;

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestConstant.REQUEST_MYATTENTION_DATA_SUCCESS:// 关注列表返回
                    String content = (String) msg.obj;
                    // The parsed list replaces the field and is also given to the adapter. This
                    // keeps click positions in line with what the grid shows.
                    recordList = MyAttentionTools.parseMyAttention(content);
                    if (adapter != null) {
                        adapter.setLives(recordList);
                        adapter.notifyDataSetChanged();
                    }
                    // Both result branches close the dialog shown by requestData.
                    dismissDialog();
                    break;
                case RequestConstant.REQUEST_FAIL:// 请求失败
                    dismissDialog();
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog, webApi and sm are created before initView, which uses sm. The list is
        // requested by onResume, which follows.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.live_attention_fragment_layout, null);
        dialog = new LoadDialog(getActivity());
        webApi = new WebApi();
        sm = new ScreenMannage(getActivity());
        initView(root);
        initData();
        setListener();
        return root;
    }

    private void setListener() {
        gv_live_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), VideoPlayerActivity_V1.class);
                Bundle bundle = new Bundle();
                // The position comes from the grid and is used to index recordList, which the
                // adapter was last given. The chosen entry is passed in serialized form to the
                // player.
                bundle.putSerializable("currentPlayerData", recordList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * It does nothing unless the dialog is showing, and any exception thrown by dismiss is
     * ignored.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    private void requestData() {
        // When not logged in, no request is sent and no dialog shown; LoginDialogActivity is
        // started instead, once.
        if (uInfo != null && uInfo.isLogin()) {
            webApi.getMyAttention(uInfo.uid, new MyAttentionRespondHandler(mHandler));
            dialog.show();
        } else if (!loginAsked) {
            loginAsked = true;
            Intent intent = new Intent(getActivity(), LoginDialogActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Creates a new UInfo and loads its login state through init(). It is called from onCreateView
     * and again on each resume.
     */
    private void initData() {
        // 登录信息
        uInfo = new UInfo();
        uInfo.init();
    }

    private void initView(ViewGroup root) {
        gv_live_attention = (GridView) root.findViewById(R.id.gv_live_attention);
        // The adapter starts with the empty recordList, so the grid stays empty until the first
        // reply arrives.
        adapter = new LiveGvAdapter(getActivity(), recordList);
        gv_live_attention.setAdapter(adapter);

        // Margins and the 5-unit grid spacing are passed through sm's conversions before being
        // applied.
        sm.LinearLayoutParams(gv_live_attention, 0, 0, 10, 5, 5, 5);
        gv_live_attention.setHorizontalSpacing(sm.changeDipWidth(5)); // 水平间距
        gv_live_attention.setVerticalSpacing(sm.changeDipHeight(5)); // 垂直间距

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Re-reads the login state and requests the list on every resume, the first one included,
     * picking up a login done meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        requestData();
    }

}
