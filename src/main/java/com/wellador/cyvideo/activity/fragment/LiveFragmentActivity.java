/*
 * Hosts two pages in one content container and switches between them with a radio group: tab 0
 * shows all live streams and tab 1 shows the user's followed streams. Switching hides every page
 * that has been added and then shows or first adds the chosen one, so both pages stay in the
 * fragment manager and keep their state. Tab 1 opens only when uInfo reports a login; otherwise
 * LoginDialogActivity is started for a result, and onActivityResult opens tab 1 or falls back to
 * tab 0. The current tab index is kept in position, saved with the instance state and re-applied
 * in onViewStateRestored.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.activity.MeHistoryActivity;
import com.wellador.cyvideo.adapter.FragmentTabAdapter;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class LiveFragmentActivity extends Fragment{
	private AllLiveFragment allLiveFragment;// Fragment1
	private MyAttentionFragment myAttentionFragment;// Fragment2
	private FragmentActivity activity;
	private FragmentTabAdapter tabAdapter;
	RadioButton rb_title_live_fragment;
	RadioButton rb_title_record_fragment;
	RadioGroup rg_live_fragment_tab;
	private Dialog loginDialog;
	private UInfo uInfo;
	FragmentManager fragmentManager;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private ScreenMannage sm;
	/**
	 * Index of the tab on screen (0 or 1); setTabSelection writes it and onSaveInstanceState saves
	 * it.
	 */
	private int position = 0;

	/**
	 * Factory that puts the given string into the arguments bundle under the key "data".
	 */
	public static LiveFragmentActivity newInstance(String data) {
		LiveFragmentActivity newFragment = new LiveFragmentActivity();

		Bundle bundle = new Bundle();
		bundle.putString("data", data);

		newFragment.setArguments(bundle);

		return newFragment;
	}

	// 当Fragment与Activity发生关联时调用。
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host to be a FragmentActivity; any other host throws
		// ClassCastException here.
		this.activity = (FragmentActivity) activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.live_fragment_layout, null);
		// A new UInfo is made on each view creation; onResume re-initialises it before the tab
		// listener reads isLogin.
		uInfo = new UInfo();
		fragmentManager = getFragmentManager();
		// After a re-creation the fragment manager has brought the pages back itself.
		allLiveFragment = (AllLiveFragment) fragmentManager.findFragmentByTag("allLive");
		myAttentionFragment = (MyAttentionFragment) fragmentManager.findFragmentByTag("myAttention");
		sm = new ScreenMannage(getActivity());
		initView(rootView);
		// On first creation position is 0, so the all-live page is added here.
		setTabSelection(position);
		rg_live_fragment_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_title_live_fragment:
					position = 0;
					setTabSelection(position);
					break;
				case R.id.rb_title_record_fragment:
					// A null uInfo counts as logged out, so the login screen is opened instead.
					if(uInfo!=null&&uInfo.isLogin()){
						position = 1;
						setTabSelection(position);
					}else{
						Intent intent = new Intent(getActivity(), LoginDialogActivity.class);
						// Request code 1 is sent, but onActivityResult reacts only to the result
						// code.
						startActivityForResult(intent, 1);
					}
					break;

				}

			}
		});
		return rootView;
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Only a login (LoginDialogActivity.RESULT_LOGIN) opens
		// the attention page, and any other result sends the radio buttons back to tab 0.
		if(resultCode==LoginDialogActivity.RESULT_LOGIN){
			position = 1;
			setTabSelection(position);
		}else{
			position = 0;
			// Checking the first button makes the radio group fire the listener with the first
			// button's id, which calls setTabSelection(0). This also clears the attention button
			// the user tapped, whose page was never shown.
			rb_title_live_fragment.setChecked(true);
			rb_title_record_fragment.setChecked(false);
		}
	}
	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示全部直播，1表示我的关注。
	 */
	private void setTabSelection(int index) {
		// Stored here as well, so a call that does not come from a click is still saved.
		position = index;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding first means only the page picked below is visible, whichever page was shown
		// before.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (allLiveFragment == null) {
				allLiveFragment = AllLiveFragment.newInstance("allLive");
				// This tag is the one onCreateView looks up, so a re-created view reuses the page
				// instead of adding a second copy.
				transaction.add(R.id.tab_live_attention_content, allLiveFragment, "allLive");
			} else {
				transaction.show(allLiveFragment);
			}
			break;
		case 1:
			if (myAttentionFragment == null) {
				myAttentionFragment = MyAttentionFragment.newInstance("myAttention");
				transaction.add(R.id.tab_live_attention_content, myAttentionFragment, "myAttention");
			} else {
				transaction.show(myAttentionFragment);
			}
			break;
		}
		// Unlike commit, this does not throw when the instance state has already been saved, but
		// such a change may be lost on restore.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (allLiveFragment != null) {
			transaction.hide(allLiveFragment);
		}
		if (myAttentionFragment != null) {
			transaction.hide(myAttentionFragment);
		}
		
	}

	// 初始化控件
		private void initView(ViewGroup view) {
			// Tapping the history icon opens MeHistoryActivity.
			ImageView btn_live_history = (ImageView) view.findViewById(R.id.btn_live_history);
			rg_live_fragment_tab = (RadioGroup) view.findViewById(R.id.rg_live_fragment_tab);
			rb_title_live_fragment = (RadioButton) view.findViewById(R.id.rb_title_live_fragment);
			rb_title_record_fragment = (RadioButton) view.findViewById(R.id.rb_title_record_fragment);
			
			btn_live_history.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(getActivity(), MeHistoryActivity.class);
					getActivity().startActivity(intent);
				}
			});
			// 组件适应屏幕
			sm.RelativeLayoutParams(btn_live_history, 0,0, 0, 10,0,0);
			
		}
		
	@Override
	public void onResume() {
		// Called on every resume, before the superclass call.
		uInfo.init();
		super.onResume();
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// 恢复现场
		if (savedInstanceState != null) {
			// getInt returns 0 when the key is missing. This runs after onCreateView, so a saved 1
			// replaces the tab 0 shown at creation with the attention page.
			position = savedInstanceState.getInt("position");
			setTabSelection(position);
		}
		super.onViewStateRestored(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 保存当前页
		outState.putInt("position", position);
	}
}
