package com.wellador.cyvideo.activity.base;

import android.app.Activity;

/**
 * 普通页面基类
 */
public class NBaseActivity extends Activity {
}
