/*
 * Shows the about screen. onCreate sets the layout, builds a ScreenMannage for this activity and
 * then calls initView. initView sets the title, passes the top bar, back button, logo and content
 * views, each with six float values, to sm.RelativeLayoutParams, and makes the back button close
 * the screen.
 */
package com.wellador.cyvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

//关于
public class SettingAboutActivity extends Activity {
    private static final String TAG = "SettingAboutActivity";

    public Context context;

    private ScreenMannage sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiu_me_about);

        // Must be created before initView(), which calls sm for each view. Calling initView above
        // this line would use a null sm.
        sm = new ScreenMannage(this);

        context = this;
        initView();
    }

    public void initView(){
        ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.xiu_about_title);

        View top_view = findViewById(R.id.top_view);
        // One call per view, each with its own six values, made before any click listener is set.
        sm.RelativeLayoutParams(top_view, 0.0F, 44.0F, 0.0F, 0.0F, 0.0F, 0.0F);

        sm.RelativeLayoutParams(backBtn, 0.0F, 0.0F, 0.0F, 11.0F, 0.0F,0.0F);

        View top_logo = findViewById(R.id.top_logo);
        sm.RelativeLayoutParams(top_logo, 0.0F, 0.0F, 24.0F, 0.0F, 0.0F,0.0F);

        View about_sign = findViewById(R.id.about_sign);
        sm.RelativeLayoutParams(about_sign, 0.0F, 0.0F, 14.0F, 0.0F, 0.0F,0.0F);

        View about_content = findViewById(R.id.about_content);
        sm.RelativeLayoutParams(about_content, 0.0F, 120.0F, 26.0F, 26.0F, 26.0F, 26.0F);

        View about_www = findViewById(R.id.about_www);
        sm.RelativeLayoutParams(about_www, 0.0F, 0.0F, 4.0F, 10.0F, 0.0F, 0.0F);

        View about_fb = findViewById(R.id.about_fb);
        sm.RelativeLayoutParams(about_fb, 0.0F, 0.0F, 4.0F, 0.0F, 0.0F, 0.0F);

        View about_service = findViewById(R.id.about_service);
        sm.RelativeLayoutParams(about_service, 0.0F, 0.0F, 4.0F, 46.0F, 0.0F, 0.0F);

        View about_bottom = findViewById(R.id.about_bottom);
        sm.RelativeLayoutParams(about_bottom, 0.0F, 0.0F, 26.0F, 26.0F, 26.0F, 26.0F);

        // The only click handler on this screen: the back button finishes the activity.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
