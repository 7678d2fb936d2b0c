/*
 * Lists the locally stored watch history in a grid and opens one of two player screens for a
 * tapped entry. initView binds the grid to an adapter over the still-empty liveTops, then initData
 * loads the history through WatchHistoryBll and hands it to the adapter. The clear action deletes
 * the history and reloads it the same way. The click handler indexes liveTops, which is reassigned
 * together with each setLives call, so grid positions match the list last given to the adapter.
 */
package com.wellador.cyvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.activity.base.NBaseActivity;
import com.wellador.cyvideo.adapter.LiveGvAdapter;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.database.bll.WatchHistoryBll;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的播放历史页面
 */

public class MeHistoryActivity extends NBaseActivity {

    /**
     * 返回上一页
     */
    private ImageView btn_me_history_back;
    /**
     * 清空历史
     */
    private TextView tv_me_history_clear;
    /**
     * 标题
     */
    private TextView tv_me_history_title;
    /**
     * gridView组件
     */
    private GridView gv_me_history;
    /**
     * 列表数据
     */
    private List<LiveTop> liveTops = new ArrayList<LiveTop>();
    /**
     * 适配器
     */
    private LiveGvAdapter adapter;
    /**
     * 播放记录
     */
    private WatchHistoryBll historyBll;
    /**
     * 定义分辨率的参数
     */
    private ScreenMannage sm;


    /**
     * setListener and screenMatch need the views initView finds, and initData pushes its rows into
     * the adapter initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_history_layout);
        sm = new ScreenMannage(this);
        initView();
        initData();
        setListener();
        screenMatch();
    }

    /**
     * 自适应分辨率
     */
    private void screenMatch() {
        //rel_me_history_first
        View rel_me_history_first = findViewById(R.id.rel_me_history_first);
        sm.RelativeLayoutParams(rel_me_history_first, 0f, 44f, 0f, 0f, 0f, 0f);
        //btn_me_history_back
        sm.RelativeLayoutParams(btn_me_history_back, 0f, 0f, 0f, 10f, 0f, 0f);
        //tv_me_history_clear
        sm.RelativeLayoutParams(tv_me_history_clear, 0f, 0f, 0f, 0f, 10f, 0f);
        //gv_me_history
        sm.RelativeLayoutParams(gv_me_history, 0f, 0f, 10f, 5f, 5f, 0f);
        // 5f grid spacing, vertical through changeDipHeight and horizontal through changeDipWidth.
        gv_me_history.setVerticalSpacing(sm.changeDipHeight(5f));//纵坐标
        gv_me_history.setHorizontalSpacing(sm.changeDipWidth(5f));//横坐标
    }

    private void initData() {
        historyBll = new WatchHistoryBll(this);
        // Replaces the empty list given to the adapter in initView; the null check only matters if
        // this runs before initView.
        liveTops = historyBll.queryLiveTopHistory();
        if (adapter != null) {
            adapter.setLives(liveTops);
            adapter.notifyDataSetChanged();
        }
    }


    private void setListener() {
        /* 返回上一页 */
        btn_me_history_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeHistoryActivity.this.finish();
            }
        });
        /* 清空历史 */
        tv_me_history_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting and then querying again refreshes the grid from storage rather than
                // clearing liveTops in place.
                historyBll.deleteHistory();
                liveTops = historyBll.queryLiveTopHistory();
                if (adapter != null) {
                    adapter.setLives(liveTops);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        /* gridView设置点击事件 */
        gv_me_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*点击进入播放 */
                if (Integer.parseInt(liveTops.get(position).getFromtype()) == 1) {
                    Intent intent = new Intent(MeHistoryActivity.this, VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    // Both player screens receive it under the same "currentPlayerData" key.
                    bundle.putSerializable("currentPlayerData", liveTops.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MeHistoryActivity.this, VideoPlayerActivity_V1.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currentPlayerData", liveTops.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        btn_me_history_back = (ImageView) findViewById(R.id.btn_me_history_back);
        tv_me_history_clear = (TextView) findViewById(R.id.tv_me_history_clear);
        tv_me_history_title = (TextView) findViewById(R.id.tv_me_history_title);
        gv_me_history = (GridView) findViewById(R.id.gv_me_history);
        // Uses the application context and the list as it stands now, which initData then replaces
        // through setLives.
        adapter = new LiveGvAdapter(getApplicationContext(), liveTops);
        gv_me_history.setAdapter(adapter);
    }


}
