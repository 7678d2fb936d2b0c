/*
 * Hosts four tab fragments (live, rank, mall and me) in one container, switched by the bottom
 * RadioGroup. setTabSelection is the one place a switch happens: it records position, hides every
 * fragment already made, adds the chosen one on first use or shows it later, and commits. onCreate
 * shows tab 0 before the listener is attached. The current position is written out in
 * onSaveInstanceState and replayed in onRestoreInstanceState. Pressing back twice within two
 * seconds ends the process.
 */
package com.wellador.cyvideo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.wellador.cyvideo.activity.base.NBaseFragmentActivity;
import com.wellador.cyvideo.activity.fragment.AllLiveFragment;
import com.wellador.cyvideo.activity.fragment.MallFragmentActivity;
import com.wellador.cyvideo.activity.fragment.MeFragmentActivity;
import com.wellador.cyvideo.activity.fragment.RankFragmentActivity;
import com.wellador.cyvideo.adapter.FragmentTabAdapter;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home 四个tab activity每个tab里面 继承Fragment
 */
public class HomeActivity extends NBaseFragmentActivity {

    public List<Fragment> fragments = new ArrayList<Fragment>();
    FragmentManager fragmentManager;
    /**
     * Each tab fragment is created on its first selection and kept, so it keeps its state while
     * hidden. null means it has not been added yet.
     */
    private AllLiveFragment liveActivity;
    private RankFragmentActivity rankActivity;
    private MeFragmentActivity meActivity;
    private MallFragmentActivity mallActivity;
    /**
     * Starts at 0, so the first setTabSelection in onCreate shows the live tab.
     */
    private int position;
    private ScreenMannage sm;
    private FragmentTabAdapter tabAdapter;
    private RadioGroup tabs_rg;
    // 用于监听用户是否是两次点击back按钮
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nactivity_home_index);
        sm = new ScreenMannage(this);
        tabs_rg = (RadioGroup) findViewById(R.id.tabs_rg);
        setFragment();
        sm.LinearLayoutParams(tabs_rg, 0, 45, 0, 0, 0, 0);
    }

    private void setFragment() {
        // 获取Fragment管理,通过Activity.getSupportFragmentManager()可得到FragmentManager
        fragmentManager = getSupportFragmentManager();
        // 当position值为0时，设置直播Fragment显示。<br>----值为1时，设置排行Fragment显示。<br>----值为2时，设置商城Fragment显示。<br>----值为3时，设置我的Fragment显示。<br>
        setTabSelection(position);
        // 设置底栏RadioGroup监听
        tabs_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching none of the four tabs leaves position unchanged, so the current
                // tab is shown again.
                switch (checkedId) {
                    case R.id.tab_rb_live:
                        position = 0;
                        break;
                    case R.id.tab_rb_rank:
                        position = 1;
                        break;
                    case R.id.tab_rb_mall:
                        position = 2;
                        break;
                    case R.id.tab_rb_me:
                        position = 3;
                        break;
                    default:
                        break;
                }
                setTabSelection(position);
            }
        });
    }

    /**
     * 实现连击两次退出app的功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast. E.g. a press at
            // t=10000 shows the toast and sets exitTime to 10000. A press at 11500 (1500 ms later)
            // exits. A press at 12500 would show the toast again and restart the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.xiu_msg_exit_system),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // After finish, System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never finishes
            // the activity on the first press.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 该方法用来设置直播、排行、商城、我的首页的切换操作。
     */
    private void setTabSelection(int position) {
        // Storing position here keeps the field right for onSaveInstanceState, even when this is
        // called from onCreate or onRestoreInstanceState rather than the listener.
        this.position = position;
        // 在开启一个事务前, 先从fragmentManager中获取一个FragmentTransaction.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // 在每次切换Fragment的时候, 避免出现多个Fragment重叠.对之前的Fragment进行隐藏.
        hideFragments(fragmentTransaction);
        // A position outside 0 to 3 only hides every fragment, which leaves the container empty.
        switch (position) {
            case 0:
                // Adding on the first visit and showing on later ones pairs with hideFragments.
                // The same fragment is never added twice.
                if (liveActivity == null) {
                    liveActivity = AllLiveFragment.newInstance("homeAllLive");
                    // 如果Fragment为空,就新建一个实例<br>----并通过FragmentTransaction.add()添加到Activity中。
                    fragmentTransaction.add(R.id.tab_home_content, liveActivity);
                } else {
                    // 如果Fragment不为空,就直接将它显示出来。
                    fragmentTransaction.show(liveActivity);
                }
                break;
            case 1:
                if (rankActivity == null) {
                    rankActivity = RankFragmentActivity.newInstance("homeRank");
                    fragmentTransaction
                            .add(R.id.tab_home_content, rankActivity);
                } else {
                    fragmentTransaction.show(rankActivity);
                }
                break;
            case 2:
                if (mallActivity == null) {
                    mallActivity = MallFragmentActivity.newInstance("homeMall");
                    fragmentTransaction
                            .add(R.id.tab_home_content, mallActivity);
                } else {
                    fragmentTransaction.show(mallActivity);
                }
                break;
            case 3:
                if (meActivity == null) {
                    meActivity = MeFragmentActivity.newInstance("homeMe");
                    fragmentTransaction.add(R.id.tab_home_content, meActivity);
                } else {
                    fragmentTransaction.show(meActivity);
                }
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved. A
        // commit made after that point is not part of the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Only fragments already created are hidden. A null field means that fragment was never
        // added to the manager.
        if (liveActivity != null) {
            transaction.hide(liveActivity);
        }
        if (mallActivity != null) {
            transaction.hide(mallActivity);
        }
        if (rankActivity != null) {
            transaction.hide(rankActivity);
        }
        if (meActivity != null) {
            transaction.hide(meActivity);
        }

    }

    /**
     * 恢复Activity销毁前保存的tab位置
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // 恢复位置
        position = savedInstanceState.getInt("position");
        // Fragments are not restored (see onSaveInstanceState), so only the tab 0 fragment made in
        // onCreate exists here. E.g. a saved position of 2 hides that live fragment and adds a new
        // mall fragment.
        setTabSelection(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 用于在Activty销毁的时候保存当前tab的位置
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The views (the tab bar's checked button among them) are saved; the tab fragments are
        // not, since onRestoreInstanceState makes the saved tab's fragment anew.
        super.onSaveInstanceState(outState);
        // Removing the support library's saved-fragments entry stops FragmentActivity from
        // recreating the old tab fragments. The null fields of a new instance could not track
        // them, and they would overlap.
        outState.remove("android:support:fragments");
        // 保存当前tab的位置
        outState.putInt("position", position);
    }

}
