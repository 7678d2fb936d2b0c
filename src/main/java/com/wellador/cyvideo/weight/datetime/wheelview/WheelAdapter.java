/*
 * Supplies a wheel with its item count, the text of an item by index, and a maximum length.
 */
package com.wellador.cyvideo.weight.datetime.wheelview;

/**
 * adapter接口
 */

public interface WheelAdapter {
	
	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
