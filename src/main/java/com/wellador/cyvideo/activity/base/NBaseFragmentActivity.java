package com.wellador.cyvideo.activity.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带Fragment的页面基类
 */
public class NBaseFragmentActivity extends FragmentActivity {
}
