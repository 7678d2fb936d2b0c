/*
 * Developer screen for trying parts of the app by hand: one button empties the image caches,
 * another launches two activities at once, and two methods time the watch-history SQL.
 * testInsertTime writes ten rows with channel ids mq0 to mq9, each stamped with the time it was
 * made. testSelectTime reads those same ids back and logs each stored stamp beside the current
 * time, so the two can be compared.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.database.bll.WatchHistoryBll;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.xiaocaobobo.R;

import java.text.SimpleDateFormat;

public class TestActivity extends Activity {

    private MBitmapService bitmapService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        historyBll = new WatchHistoryBll(this);
        bitmapService = MBitmapService.create(MBitmapService.getInstance(this), this, SdCardConfig.getImageCachePath(this));

        // 清除缓存
        Button btn_clear_test_load_way = (Button) findViewById(R.id.btn_clear_test_load_way);
        btn_clear_test_load_way.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the general, memory and disk caches of the image service in turn, so the
                // next image load has to fetch again.
                bitmapService.clearCache();
                bitmapService.clearMemoryCache();
                bitmapService.clearDiskCache();
            }

        });
        // startActivity
        Button btn_clear_intent = (Button) findViewById(R.id.btn_clear_intent);
        btn_clear_intent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(TestActivity.this,
                        HomeActivity.class);
                Intent historyIntent = new Intent(TestActivity.this,
                        MeHistoryActivity.class);
                Intent[] intents = { homeIntent, historyIntent };
                // Both activities start together with the history screen on top and the home
                // screen under it in the back stack.
                startActivities(intents);
            }

        });
    }

    private WatchHistoryBll historyBll;
    /**
     * Hours, minutes, seconds and milliseconds, so logged stamps show millisecond gaps between
     * inserts and reads.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");

    /**
     * 测试SQL插入时间
     * 
     * @param view
     */
    public void testInsertTime(View view) {

        for (int i = 0; i < 10; i++) {
            final LiveTop liveTop = new LiveTop();
            liveTop.setChannelid("mq" + i);
            liveTop.setHostname("测试SQL" + i);
            // The insert time is stored in the expand2 field, which testSelectTime reads back.
            liveTop.setExpand2(sdf.format(System.currentTimeMillis()));
            historyBll.insertHistoryInfo(liveTop);
        }
    }

    /**
     * 测试SQL查找时间有差别不
     * 
     * @param view
     */
    public void testSelectTime(View view) {
        // A full history query runs first and its result is not kept; only the per-channel lookups
        // below are logged.
        historyBll.queryLiveTopHistory();
        // Looks up the same mq0 to mq9 ids that testInsertTime writes, logging stored time beside
        // current time. An id not inserted yet logs null.
        for (int i = 0; i < 10; i++) {
            LiveTop liveTopBychannel = historyBll
                    .queryLiveTopBychannel("mq" + i);
            Log.d("testSQL", "------" + (liveTopBychannel == null ? null : liveTopBychannel.getExpand2()) + "-----"
                    + sdf.format(System.currentTimeMillis()));
        }

    }
}
