package com.wellador.cyvideo.weight.datetime.wheelview;

/**
 * 滚轮滚动改变了
 */

public interface OnWheelChangedListener {

	/**
	 * 幻灯片改变现在的时候
	 * @param  wheel 滚轮view
	 * @param  oldValue 旧值
	 * @param  newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
