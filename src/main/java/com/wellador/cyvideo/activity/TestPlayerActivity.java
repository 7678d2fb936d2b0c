/*
 * Player screen that joins the room for a channel passed in by the starting intent and plays its
 * stream once the room reports a video token. onCreate reads the channel, finds the views,
 * registers for the token message and then joins. handleMessage builds the stream path from the
 * room's video URL, room number and token and hands it to startPlay on the UI thread. onStop
 * leaves the room and onRestart joins it again, which brings a new token message and restarts
 * playback.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.room.RoomModel;
import com.wellador.xiaocaobobo.R;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Test player: joins the room given by the passed channel and plays once MSG_ID_GETVIEDTOKEN_SUCCESS arrives.
 */
public class TestPlayerActivity extends Activity implements IMessageHandler {
    private int nRoomNum;
    private LiveTop liveTop;

    private VideoView mVideoView;
    private View mBufferingIndicator;

    private void testData() {
        // Fixed sample channel; values are set on the fields exactly as written.
        nRoomNum = 100174;

        liveTop = new LiveTop();
        liveTop.setChannelid("100174");
        liveTop.setImgurl("http://www.video.example/PubImgSour/10000180.png");
        liveTop.setLinkurl("http://www.video.example/live/t.html?s=100174");
        liveTop.setHostid("10000180");
        liveTop.setHostname("TestHost");
        liveTop.setNum("2");
        liveTop.setTime("83");
        liveTop.setFromtype("0");
    }

    @Override
    protected void onStop() {
        // 推出房间
        RoomModel.getInstance().quitRoom();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The room left in onStop is joined again, and its MSG_ID_GETVIEDTOKEN_SUCCESS plays the video once more.
        RoomModel.getInstance().joinRoom(nRoomNum, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_player);

        getData();
        initView();

        // 初始化消息拦截
        initMessageFilter();

        // The filter for MSG_ID_GETVIEDTOKEN_SUCCESS is registered before joining, so the message can reach this handler
        // once the join proceeds.
        RoomModel.getInstance().joinRoom(nRoomNum, this);
    }

    private void getData() {
        Intent intent = getIntent();
        // Needs the "currentPlayerData" extra holding a LiveTop whose channel id is numeric;
        // parseInt turns "100174" into room 100174.
        liveTop = (LiveTop) intent.getSerializableExtra("currentPlayerData");

        nRoomNum = Integer.parseInt(liveTop.getChannelid());
    }

    private void initView() {
        mVideoView = (VideoView) findViewById(R.id.test_surface_view);
        mBufferingIndicator = findViewById(R.id.test_buffering_indicator);
    }

    public boolean isfilter = false;

    /**
     * 编辑消息拦截
     */
    private void initMessageFilter() {
        isfilter = true;
        MessageFilter filter = new MessageFilter();
        filter.addMessageId(MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS);

        // Registers this activity with the message manager so that, through the filter, token
        // messages come to handleMessage.
        MessageManager.getInstance().registMessageHandler(this, filter);

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS:
            // The message may arrive off the UI thread, so path building and playback are posted
            // to it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // With video URL U, room 100174 and token K the path is "U/100174 -TK".
                    String path = String.format("%s/%d -T%s",
                            RoomModel.getInstance().getVideo_url(),
                            TestPlayerActivity.this.nRoomNum, RoomModel
                                    .getInstance().getToken());
                    startPlay(path);
                }
            });
            break;
        default:
            break;
        }
    }

    protected void startPlay(String path) {
        ViewGroup parent = (ViewGroup) mVideoView.getParent();

        // The view is detached and put back at the same index, so it keeps its place among its
        // siblings.
        int index = parent.indexOfChild(mVideoView);
        parent.removeView(mVideoView);
        parent.addView(mVideoView, index);

        // The indicator is shown and handed to the view before the path is set, so it is visible
        // while the stream starts buffering.
        mBufferingIndicator.setVisibility(View.VISIBLE);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        mVideoView.setVideoPath(path);
        mVideoView.requestFocus();

        mVideoView.start();
    }

}
