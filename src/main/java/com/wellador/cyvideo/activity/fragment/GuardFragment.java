/*
 * Shows three guard price tiers and a buy button that opens a dialog. onCreateView shows a loading
 * dialog and sends the price request through WebApi, then looks up the views and resizes them. The
 * reply reaches mHandler, which parses it with GuardPriceTools and fills the tiers when at least
 * three entries come back. Both a success and a REQUEST_FAIL reply close the loading dialog. sm,
 * the ScreenMannage created in onCreateView, scales the margins and paddings of the page and of
 * the dialog's close button.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellador.cyvideo.bean.GuardPrice;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.service.GuardPriceTools;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.RequestGPriceRespondHandler;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;

import java.util.ArrayList;
import java.util.List;

public class GuardFragment extends Fragment {

	private ScreenMannage sm ;
	private LoadDialog loadDialog;
	
	private WebApi webApi;
	
	private TextView tv_mall_month;
	private TextView tv_mall_month_money;
	private TextView tv_mall_season;
	private TextView tv_mall_season_money;
	private TextView tv_mall_year;
	private TextView tv_mall_year_money;
	private TextView tv_mall_discount_season;
	private TextView tv_mall_discount_year;
	private Button buyGuardBtn ;
	/**
	 * params is stored under "data" in the arguments bundle, which the system hands back when it
	 * rebuilds the fragment.
	 */
	public static GuardFragment newInstance(String params){
		GuardFragment f = new GuardFragment();
		Bundle args = new Bundle();
		args.putString("data", params);
		f.setArguments(args);
		return f ;
	}
	
	/**
	 * Holds the last parsed reply; each success replaces it.
	 */
	private List<GuardPrice> guardPrices = new ArrayList<GuardPrice>();
	/**
	 * Built with no Looper argument, so replies are handled on the thread that constructs the
	 * fragment, and the text updates in setGuardData run there.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestConstant.REQUEST_GUARD_PRICE_SUCCESS:
				String guardPricecontent = (String) msg.obj;
				guardPrices = GuardPriceTools.parseGuard(guardPricecontent);
				// With fewer than three entries the texts keep their layout values, because
				// setGuardData reads indexes 0, 1 and 2 directly.
				if(guardPrices.size()>=3){
					setGuardData(guardPrices);
				}
				// The loading dialog closes whether or not the tiers were filled.
				dissMissLoadDialog();
				break;
			case RequestConstant.REQUEST_FAIL:
				dissMissLoadDialog();
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Entry 0 fills the month row, entry 1 the season row and entry 2 the year row, each with its
	 * active-day text and its price.
	 */
	protected void setGuardData(List<GuardPrice> prices) {
		tv_mall_month.setText(prices.get(0).getActiveDay());
		tv_mall_month_money.setText(prices.get(0).getPrice());
		tv_mall_season.setText(prices.get(1).getActiveDay());
		tv_mall_season_money.setText(prices.get(1).getPrice());
		tv_mall_year.setText(prices.get(2).getActiveDay());
		tv_mall_year_money.setText(prices.get(2).getPrice());
		try {
			// The discount is shown as the parsed float times ten, so "0.8" is shown as 8.0. If a
			// discount does not parse, the catch leaves the remaining texts unchanged: when the
			// season value parses but the year value does not, only the season text changes.
			String seasonDis = String.valueOf((Float.parseFloat(prices.get(1).getDiscount())*10));
			tv_mall_discount_season.setText(seasonDis);
			String yearDis = String.valueOf((Float.parseFloat(prices.get(2).getDiscount())*10));
			tv_mall_discount_year.setText(yearDis);
		} catch (NumberFormatException e) {
		}
		
	}
	protected void dissMissLoadDialog() {
		// After the dialog has closed, a further call does nothing.
		if(loadDialog != null && loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sm = new ScreenMannage(getActivity());
		ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.xiu_mall_guard, null);
		loadDialog = new LoadDialog(getActivity());
		loadDialog.show();
		webApi = new WebApi();
		webApi.requestGuardData(new RequestGPriceRespondHandler(mHandler));
		// The request is already out when the views are looked up. setGuardData relies on these
		// fields being set by the time REQUEST_GUARD_PRICE_SUCCESS is handled.
		initView(view);
		screenMatch(view);
		return view;
	}
	/**
	 *
	 * @Description:初始化View
	 * @param view
	 */
	private void initView(ViewGroup view){
		tv_mall_month = (TextView) view.findViewById(R.id.tv_mall_month);
		tv_mall_month_money = (TextView) view.findViewById(R.id.tv_mall_month_money);
		tv_mall_season = (TextView) view.findViewById(R.id.tv_mall_season);
		tv_mall_season_money = (TextView) view.findViewById(R.id.tv_mall_season_money);
		tv_mall_year = (TextView) view.findViewById(R.id.tv_mall_year);
		tv_mall_year_money = (TextView) view.findViewById(R.id.tv_mall_year_money);
		tv_mall_discount_season = (TextView) view.findViewById(R.id.tv_mall_discount_season);
		tv_mall_discount_year = (TextView) view.findViewById(R.id.tv_mall_discount_year);
		buyGuardBtn = (Button) view.findViewById(R.id.guard_buy);
		buyGuardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//对话框购买
				// Each press builds a new dialog. Its close button is looked up only after show()
				// and gets its layout params from sm; touching outside the dialog also dismisses
				// it.
				final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_guard_mall, null);
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				Button closeBtn = (Button) dialog.findViewById(R.id.btn_close);
				sm.LinearLayoutParams(closeBtn, 0, 30, 10, 0, 0, 10);
				closeBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
				});
				
			}
		});
	}
	/**
	 *
	 * @Description:屏幕适配
	 * @param view
	 */
	private void screenMatch(ViewGroup view){
		// Every dip value goes through sm so margins and paddings scale with the screen. This must
		// run after initView because buyGuardBtn is set there.
		View rel_mall_guard_first = view.findViewById(R.id.rel_mall_guard_first);
		sm.LinearLayoutParams(rel_mall_guard_first, 0, 0, 6, 0, 0, 0);
		rel_mall_guard_first.setPadding(sm.changeDipWidth(6), sm.changeDipHeight(6), sm.changeDipWidth(6), sm.changeDipHeight(6));
		
		View guard_name = view.findViewById(R.id.guard_name);
		sm.RelativeLayoutParams(guard_name, 0, 0, 4, 10, 0, 0);
		
		View lin_mall_month = view.findViewById(R.id.lin_mall_month);
		sm.RelativeLayoutParams(lin_mall_month, 0, 0, 10, 10, 0, 0);
		
		View tv_mall_month_money = view.findViewById(R.id.tv_mall_month_money);
		sm.LinearLayoutParams(tv_mall_month_money, 0, 0, 0, 10, 0, 0);
		
		View lin_mall_season = view.findViewById(R.id.lin_mall_season);
		sm.RelativeLayoutParams(lin_mall_season, 0, 0, 0, 10, 0, 0);
		
		View tv_mall_season_money = view.findViewById(R.id.tv_mall_season_money);
		sm.LinearLayoutParams(tv_mall_season_money, 0, 0, 0, 10, 0, 0);
		
		View lin_mall_year = view.findViewById(R.id.lin_mall_year);
		sm.RelativeLayoutParams(lin_mall_year, 0, 0, 0, 10, 0, 0);
		
		View tv_mall_year_money = view.findViewById(R.id.tv_mall_year_money);
		sm.LinearLayoutParams(tv_mall_year_money, 0, 0, 0, 10, 0, 0);
		
		sm.RelativeLayoutParams(buyGuardBtn, 0, 34, 0, 0, 0, 0);
		
		View lin_mall_guard_first = view.findViewById(R.id.lin_mall_guard_first);
		sm.LinearLayoutParams(lin_mall_guard_first, 0, 0, 6, 0, 0, 0);
		lin_mall_guard_first.setPadding(sm.changeDipWidth(6), sm.changeDipHeight(6), sm.changeDipWidth(6), sm.changeDipHeight(6));
		
		View tv_mall_guard_first = view.findViewById(R.id.tv_mall_guard_first);
		sm.LinearLayoutParams(tv_mall_guard_first, 0, 0, 4, 6, 0, 0);
		
		View table_layout_mall_guard_first = view.findViewById(R.id.table_layout_mall_guard_first);
		// Only vertical paddings are set on these table views, through changeDipHeight.
		table_layout_mall_guard_first.setPadding(0, 0, 0, sm.changeDipHeight(20));
		
		View table_row_mall_guard_first = view.findViewById(R.id.table_row_mall_guard_first);
		table_row_mall_guard_first.setPadding(0, sm.changeDipHeight(20), 0, 0);
		
		View table_row_mall_guard_sescond = view.findViewById(R.id.table_row_mall_guard_sescond);
		table_row_mall_guard_sescond.setPadding(0, sm.changeDipHeight(20), 0, 0);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
