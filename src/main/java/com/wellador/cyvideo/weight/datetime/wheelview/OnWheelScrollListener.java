package com.wellador.cyvideo.weight.datetime.wheelview;

/**
 * 滚轮滚动监听器
 */

public interface OnWheelScrollListener {
	/**
	 * 启动之后调用滚动
	 * @param  wheel 滚轮view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 在完成滚动调用
	 * @param  wheel 滚动轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
