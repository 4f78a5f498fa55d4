/*
 * Callbacks reporting the carousel's scroll offset and current face index.
 */
package com.gallatix.bank.widget.view;

public interface CoverFlowListener {

	//滚动变化监听
	void onOffsetChanged(int currentFaceIndex, int offset);

	//表面移动监听
	void onFaceChanged(int currentFaceIndex);
}
