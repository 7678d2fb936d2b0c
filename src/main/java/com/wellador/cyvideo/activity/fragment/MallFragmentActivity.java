/*
 * Builds three pages (car mall, guard, VIP) each time the view is created and passes them, with
 * the rg_mall radio group and the tab_mall_content container, to FragmentTabAdapter, which handles
 * switching between them. Beyond creating the adapter, no code here shows or hides a page.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellador.cyvideo.adapter.FragmentTabAdapter;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class MallFragmentActivity extends Fragment{
	private CarMallFragment carMallFragment;
	private GuardFragment guardFragment;
	private VipFragment vipFragment;
	private FragmentTabAdapter tabAdapter;

	private RadioGroup rg_mall;
	private Activity activity;
	/**
	 * Filled in initView in the order car mall, guard, VIP.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private ScreenMannage sm;

    public static MallFragmentActivity newInstance(String data){
    	MallFragmentActivity newFragment = new MallFragmentActivity();
		Bundle bundle = new Bundle();
		bundle.putString("data",data);
		newFragment.setArguments(bundle);
		return newFragment;
	}
    
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.mall_fragment_layout, null);
        sm = new ScreenMannage(getActivity());
        initView(rootView);
        return rootView;  
    }
	
	
	private void initView(ViewGroup view){
		rg_mall = (RadioGroup) view.findViewById(R.id.rg_mall);
		// Each page receives the same argument string "aaa".
		carMallFragment= CarMallFragment.newInstance("aaa");
		guardFragment= GuardFragment.newInstance("aaa");
		vipFragment= VipFragment.newInstance("aaa");
		fragments.add(carMallFragment);
		fragments.add(guardFragment);
		fragments.add(vipFragment);
		// The adapter gets the host activity, the page list, the container id and the radio group.
		tabAdapter=new FragmentTabAdapter(getActivity(),fragments,R.id.tab_mall_content, rg_mall);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept, but not read anywhere in this fragment.
		this.activity = activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
